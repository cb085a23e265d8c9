/*
 * Checks small foundation helpers with JUnit 5: stack-location lookup, null-aware boolean
 * combining, inclusive integer ranges, architecture lookup by name, the version string and joined
 * exception messages. Each test stands alone and shares no state.
 */
package com.valritro.tcdev.foundations;

import static org.junit.jupiter.api.Assertions.*;

import com.valritro.tcdev.foundations.configuration.EConfigurationException;
import com.valritro.tcdev.foundations.os.TArchitecture;
import com.valritro.tcdev.foundations.processhandling.EProcessHandlingException;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class UtilitiesTest {

    @Test
    void locationDetectorFindsCallingMethod() {
        // Without an argument, getStackTraceElement reports its caller's frame, so the method name
        // is this test's own.
        assertEquals("locationDetectorFindsCallingMethod", LocationDetector.getStackTraceElement().getMethodName());
        // Passing the value of getStackHierarchyLocation() back as an index gives null rather than
        // a frame.
        assertNull(LocationDetector.getStackTraceElement(LocationDetector.getStackHierarchyLocation()));
        // Calling through nested() adds exactly one frame, so the location reported there is one
        // higher than here.
        assertEquals(LocationDetector.getStackHierarchyLocation() + 1, nested());
    }

    private static int nested() {
        return LocationDetector.getStackHierarchyLocation();
    }

    @Test
    void typeUtilitiesAndKeepsOrIgnoresNull() {
        // evaluateBoolean gives null as soon as one operand is null, even next to false;
        // evaluateBooleanAN skips a null operand and returns the other, giving null only when both
        // are null.
        assertNull(TypeUtilities.evaluateBoolean(false, null));
        assertFalse(TypeUtilities.evaluateBoolean(true, false));
        assertTrue(TypeUtilities.evaluateBoolean(true, true));
        assertFalse(TypeUtilities.evaluateBooleanAN(null, false));
        assertTrue(TypeUtilities.evaluateBooleanAN(true, null));
        assertFalse(TypeUtilities.evaluateBooleanAN(true, false));
        assertNull(TypeUtilities.evaluateBooleanAN(null, null));
    }

    @Test
    void rangeContainsItsBoundsAndOverlapsTouchingOrNestedRanges() {
        Range r = new Range(10, 20);
        assertTrue(r.contains(10) && r.contains(20));
        assertFalse(r.contains(9) || r.contains(21));
        // Sharing a single endpoint, 20 or 10, already counts as overlap; a gap of one, as between
        // 20 and 21, does not.
        assertTrue(r.overlaps(new Range(20, 30)) && r.overlaps(new Range(0, 10)));
        assertTrue(r.overlaps(new Range(12, 13)) && r.overlaps(new Range(0, 30)));
        assertFalse(r.overlaps(new Range(21, 30)) || new Range(0, 9).overlaps(r));
        assertThrows(IllegalArgumentException.class, () -> new Range(2, 1));
    }

    @Test
    void architectureIsFoundByName() {
        assertEquals(TArchitecture.ARCH64, TArchitecture.getTArchitecture("X64"));
        assertEquals("32", TArchitecture.getTArchitecture("x32").getBitSize());
        // "X64" and "x32" are recognised, but the bare number "64" maps to UNKNOWN, and null gives
        // null rather than UNKNOWN.
        assertEquals(TArchitecture.UNKNOWN, TArchitecture.getTArchitecture("64"));
        assertNull(TArchitecture.getTArchitecture(null));
    }

    @Test
    void versionStringJoinsNumbersWithDots() {
        assertEquals("4.3.0.4", VersionInfo.getVersionString());
    }

    @Test
    void getMessagesListsTheWholeCauseChain() {
        EConfigurationException inner = new EConfigurationException("inner", new IOException("disk"));
        EProcessHandlingException outer = new EProcessHandlingException("outer", inner);

        // getMessages walks the cause chain from outside in, one message per line, and includes
        // the message of a plain IOException cause.
        assertEquals("outer\ninner\ndisk", outer.getMessages());
        assertEquals("", new EConfigurationException("", null).getMessages());
    }
}
