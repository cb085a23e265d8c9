/*
 * Tests RhapsodyName, which splits a qualified name into a chain of segments, and the lookup of
 * predefined types by GUID.
 */
package com.valritro.rhapsody.pluginapi.enhanced;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Job E11: qualified names split into segments; predefined types found by GUID. */
class RhapsodyNameTest {

	private static List<String> segments(RhapsodyName name) {
		List<String> parts = new ArrayList<String>();
		for (RhapsodyName n = name; n != null; n = n.getNextSegment()) {
			// Each segment is shown with the delimiter that follows it, if any.
			parts.add(n.getFirstSegment() + (n.getNextDelimiter() == null ? "" : n.getNextDelimiter().toString()));
		}
		return parts;
	}

	@Test
	void qualifiedNamesSplitIntoSegments() throws Exception {
		RhapsodyName name = new RhapsodyName("MSC::MSC1::Config1");
		assertEquals(Arrays.asList("MSC::", "MSC1::", "Config1"), segments(name));
		assertFalse(name.isSimpleName());
		name.removeLastSegment();
		assertEquals("MSC::MSC1", name.getFullName());
		// "." and "::" may be mixed, and a trailing "::" leaves an empty last segment.
		assertEquals(Arrays.asList("ABC.", "PackABC::", "ValABC"), segments(new RhapsodyName("ABC.PackABC::ValABC")));
		assertEquals(Arrays.asList("A::", ""), segments(new RhapsodyName("A::")));
		RhapsodyName simple = new RhapsodyName("Motor");
		// Removing the last segment of a simple name leaves the name unchanged.
		simple.removeLastSegment();
		assertTrue(simple.isSimpleName());
		assertEquals("Motor", simple.getFullName());
		assertTrue(RhapsodyName.isSimpleName("Motor"));
		assertFalse(RhapsodyName.isSimpleName("P.Motor"));
	}

	@Test
	void predefinedTypesByGuid() {
		RhapsodyPredefinedTypes cppInt = RhapsodyPredefinedTypes
				.getRhapsodyBuildinTypeByGUID("GUID 6024c6ab-fe9e-402e-954f-27aca6d3b5e4");
		assertEquals(RhapsodyPredefinedTypes.PredefinedTypesCpp__int, cppInt);
		assertEquals("int", cppInt.getTypeName());
		assertEquals(RhapsodyPredefinedTypes.PredefinedTypesC__int,
				RhapsodyPredefinedTypes.getRhapsodyBuildinTypeByGUID(RhapsodyPredefinedTypes.PredefinedTypesC__int.getGUID()));
		// Only the form with the "GUID " prefix resolves; the bare string gives null. C and C++
		// int are separate entries.
		assertNull(RhapsodyPredefinedTypes.getRhapsodyBuildinTypeByGUID("6024c6ab-fe9e-402e-954f-27aca6d3b5e4"));
	}
}
