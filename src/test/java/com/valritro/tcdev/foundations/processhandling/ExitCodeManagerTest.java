/*
 * Checks the exit code registry: range allocation per owner name, registration of code objects,
 * lookup by number, and text form. The registry is reached through static calls and already holds
 * the project's own codes, so the tests use their own numbers in the 900s and their own owner
 * names.
 */
package com.valritro.tcdev.foundations.processhandling;

import static org.junit.jupiter.api.Assertions.*;

import com.valritro.tcdev.foundations.Range;

import org.junit.jupiter.api.Test;

class ExitCodeManagerTest {

    @Test
    void registeredCodeIsFoundByNumber() {
        ExitCodeManager.allocateRange("test.Registered", new Range(900, 909));
        ExitCodeManager.ExitCodeObject code =
                ExitCodeManager.createAndRegisterExitCodeObject("test.Registered", 901, "Disk full.", null);

        assertSame(code, ExitCodeManager.getExitCodeObjectForExitCode(901));
        assertEquals("Disk full.", ExitCodeManager.getErrorMessageForExitCode(901));
        // A null description comes back as an empty string.
        assertEquals("", code.description());
        // toString gives the number, followed by the message in parentheses when there is one.
        assertEquals("901 (Disk full.)", code.toString());
    }

    @Test
    void projectCodesAreRegisteredAndUnknownCodesHaveNoMessage() {
        // extTIMEOUT is found under 80, and 0 reads "Ok." even though this test registers neither
        // code.
        assertSame(ProcessHandler.extTIMEOUT, ExitCodeManager.getExitCodeObjectForExitCode(80));
        assertEquals("Ok.", ExitCodeManager.getErrorMessageForExitCode(0));

        // An unregistered number still yields an object carrying that number, an empty message and
        // a bare-number text form.
        ExitCodeManager.ExitCodeObject unknown = ExitCodeManager.getExitCodeObjectForExitCode(12345);
        assertEquals(12345, unknown.errorCode());
        assertEquals("", unknown.errorMessage());
        assertEquals("12345", unknown.toString());
    }

    @Test
    void codesOutsideADeclaredRangeAndCollidingCodesAreStillRegistered() {
        // Registration is not checked against ranges: a code outside its owner's range, a code
        // whose owner has no range, and a duplicate are all accepted, and the second registration
        // of 911 replaces the first.
        ExitCodeManager.allocateRange("test.Outside", new Range(910, 919));
        ExitCodeManager.createAndRegisterExitCodeObject("test.Outside", 920, "outside", "");
        ExitCodeManager.createAndRegisterExitCodeObject("test.NoRange", 921, "no range", "");
        ExitCodeManager.createAndRegisterExitCodeObject("test.Outside", 911, "first", "");
        ExitCodeManager.createAndRegisterExitCodeObject("test.Outside", 911, "second", "");

        assertEquals("outside", ExitCodeManager.getErrorMessageForExitCode(920));
        assertEquals("no range", ExitCodeManager.getErrorMessageForExitCode(921));
        assertEquals("second", ExitCodeManager.getErrorMessageForExitCode(911));
    }
}
