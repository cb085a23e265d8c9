/*
 * Builds a model with the testing profile applied: package TP, test context TC, test case tc1 and
 * test set TS. It checks how TCAPI classifies elements by their profile stereotypes and what
 * happens when a registered stereotype's GUID is missing or sits on another element. It also
 * checks how elements are found by path and how version, build number and language are read.
 * Registered stereotypes are found by the GUIDs in TCAPI._map_stereotypes, so changing a GUID
 * changes the outcome.
 */
package com.valritro.rhapsody.pluginapi;

import static com.valritro.rhapsody.pluginapi.TestingProfileFixture.*;
import static com.valritro.rhapsody.pluginapi.TTestingProfileStereotypesTC.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.telelogic.rhapsody.core.*;

/** P10, P11: test-element kinds, stereotype queries, lookup and environment. */
class TCAPIElementTest {

	private final ITCAPI api = TCAPI.getInstance();
	private final TCAPI tcapi = (TCAPI) api;
	private RPProject prj;
	private RPPackage tp;
	private RPClass tc;
	private RPOperation op;
	private RPComment ts;

	@BeforeEach
	void model(@TempDir Path dir) {
		prj = openProject(dir);
		profile(prj);
		tp = apply((RPPackage) prj.addNewAggr("Package", "TP"), TestPackage);
		tc = apply((RPClass) tp.addNewAggr("Class", "TC"), TestContext);
		op = apply((RPOperation) tc.addNewAggr("Operation", "tc1"), TestCase);
		ts = apply((RPComment) tc.addNewAggr("Comment", "TS"), TestSet);
	}

	@AfterEach
	void defaults() {
		// Restores the version and build number that one test changes, because the application is
		// shared.
		app().setVersion("9.0.1");
		app().setBuildNo("1234567");
	}

	private List<IAbstractStereotype> list(IAbstractStereotype... sts) {
		return Arrays.asList(sts);
	}

	@Test
	void p10TellsTestElementKindsByTheirProfileStereotypes() throws APIException {
		RPClass plain = (RPClass) tp.addNewAggr("Class", "Plain");
		RPClass comp = apply((RPClass) tp.addNewAggr("Class", "Comp"), TestComponent);
		// An extra Scheduler or SCArbiter stereotype still counts as a test component, but not as
		// a straight one.
		RPClass sched = apply((RPClass) tp.addNewAggr("Class", "Sched"), TestComponent, Scheduler);
		RPClass arb = apply((RPClass) tp.addNewAggr("Class", "Arb"), TestActor, SCArbiter);
		RPActor actor = apply((RPActor) tp.addNewAggr("Actor", "Act"), TestActor);
		// A class inside an object stereotyped TestComponentObject counts as a test component, and
		// as a straight one.
		RPClass implicit = (RPClass) apply(tc.addNewAggr("Object", "itsDriver"), TestComponentObject).addNewAggr("Class", "Driver");
		assertTrue(api.isTestContext(tc) && api.isTestCase(op) && api.isTestSet(ts) && api.isTestPackage(tp));
		// The IRPModelElement cast selects the isTestCase overload that takes any model element.
		assertFalse(api.isTestContext(plain) || api.isTestCase((IRPModelElement) tc) || api.isTestSet(tp) || api.isTestPackage(tc));
		for (IRPClassifier c : new IRPClassifier[] {tc, comp, sched, arb, actor, implicit}) {
			assertTrue(api.isTestComponent(c), c.getName());
		}
		assertFalse(api.isTestComponent(plain));
		assertTrue(api.isStraightTestComponent(comp) && api.isStraightTestComponent(actor) && api.isStraightTestComponent(implicit));
		assertFalse(api.isStraightTestComponent(sched) || api.isStraightTestComponent(arb) || api.isStraightTestComponent(plain));
		assertSame(stereotype(prj, TestCase), tcapi.getRegisteredStereotype(TestCase));
		assertTrue(api.hasStereotypeX(ts, TestSet));
		// hasStereotypeXYZ is true when any stereotype in the list is present.
		assertTrue(api.hasStereotypeXYZ(ts, list(TestCase, TestSet)));
		assertFalse(api.hasStereotypeXYZ(plain, list(TestCase, TestSet)));
		// With false, only stereotypes applied directly to the element count.
		assertTrue(api.hasStereotypeXByName(op, "TestCase", false));
		assertTrue(tcapi.hasMetaClassX(tc, "Class"));
		assertFalse(tcapi.hasMetaClassX(tc, "Package"));
	}

	@Test
	void stereotypesCountThroughTheirBaseStereotypesOnlyWithInheritance() throws APIException {
		RPStereotype base = stereotype(prj, TestContext);
		RPStereotype mine = (RPStereotype) prj.addNewAggr("Stereotype", "MyContext");
		// The base that is not a stereotype does not block the match. The TestContext base alone
		// makes Derived a test context.
		mine.addBaseClassifier((IRPClassifier) prj.addNewAggr("Class", "NotAStereotype"));
		mine.addBaseClassifier(base);
		RPClass c = (RPClass) tp.addNewAggr("Class", "Derived");
		c.addSpecificStereotype(mine);
		assertTrue(api.isTestContext(c));
		assertTrue(api.hasStereotypeX(c, TestContext));
		// true lets a match pass through base stereotypes; false requires the stereotype itself on
		// the element.
		assertTrue(api.hasStereotypeX(c, base, true));
		assertFalse(api.hasStereotypeX(c, base, false));
		assertTrue(api.hasStereotypeXByName(c, "TestContext", true));
		assertFalse(api.hasStereotypeXByName(c, "TestContext", false));
		assertTrue(api.hasStereotypeXByName(c, "MyContext", false));
		// Name matching is case-sensitive, even with inheritance on.
		assertFalse(api.hasStereotypeXByName(c, "testcontext", true));
	}

	@Test
	void stereotypeQueriesNeedRegisteredStereotypesPresentInTheModel() throws APIException {
		// CodeCoverageResultRef has no GUID in TCAPI's map
		assertThrows(APIException.class, () -> tcapi.getRegisteredStereotype(CodeCoverageResultRef));
		assertThrows(APIException.class, () -> api.hasStereotypeXYZ(ts, list(CodeCoverageResultRef, TestSet)));
		// The list is checked in order. TestSet matches first, so the unregistered entry after it
		// is never looked up.
		assertTrue(api.hasStereotypeXYZ(ts, list(TestSet, CodeCoverageResultRef))); // stops at the first match
		assertThrows(APIException.class, () -> api.hasStereotypeXYZ(ts, list(new IAbstractStereotype() {})));
		// a profile stereotype missing from the model: null, hasStereotypeX false, the kind checks throw
		stereotype(prj, TestSet).setGUID("GUID moved");
		// With its GUID changed, TestSet is not found. hasStereotypeX gives false, while isTestSet
		// throws.
		assertNull(tcapi.getRegisteredStereotype(TestSet));
		assertFalse(api.hasStereotypeX(ts, TestSet));
		assertThrows(APIException.class, () -> api.isTestSet(ts));
		// the GUID on an element that is no stereotype
		((RPClass) tp.addNewAggr("Class", "Impostor")).setGUID(TCAPI._map_stereotypes.get(TestSet));
		assertThrows(APIException.class, () -> api.hasStereotypeX(ts, TestSet));
		// A null element throws for both the stereotype and the name query.
		assertThrows(APIException.class, () -> api.hasStereotypeX(null, stereotype(prj, TestCase), true));
		assertThrows(APIException.class, () -> api.hasStereotypeXByName(null, "TestCase", true));
	}

	@Test
	void p11LooksUpElementsAndReadsTheEnvironment() throws APIException {
		IRPOperation fn = (IRPOperation) tp.addNewAggr("Operation", "X");
		// TP holds an operation and a class both named X, so getTestElement must choose between
		// them.
		tp.addNewAggr("Class", "X");
		assertSame(op, api.getModelElement("TP::TC::tc1", "Operation"));
		// Dots are accepted as path separators as well as "::".
		assertSame(op, api.getModelElement("TP.TC.tc1", "Operation"));
		// The metaclass argument filters the match, so a wrong kind gives null.
		assertNull(api.getModelElement("TP::TC::tc1", "Class"));
		assertNull(api.getModelElement("TP::TC::nope", "Operation"));
		assertSame(fn, api.getTestElement("TP::X")); // operations first
		assertSame(tc, api.getTestElement("TP::TC"));
		assertSame(tp, api.getTestElement("TP"));
		assertSame(ts, api.getTestElement("TP::TC::TS"));
		assertNull(api.getTestElement("TP::nope"));
		app().setVersion("9.0.2");
		app().setBuildNo("202105060016");
		assertEquals("9.0.2", api.getRhapsodyVersion());
		assertEquals("202105060016", api.getRhapsodyBuildNo());
		prj.setLanguage("C++");
		// The language comes from the nearest owner that sets one. tc1 takes C++ from the project
		// until TC sets C, while TP keeps C++.
		assertEquals(TLanguage.Cpp, api.getLanguage(op));
		tc.setLanguage("C");
		assertEquals(TLanguage.C, api.getLanguage(op));
		assertEquals(TLanguage.Cpp, api.getLanguage(tp));
		assertThrows(APIException.class, () -> api.getLanguage(null));
		// A comment belonging to no project has no language to find and throws.
		assertThrows(APIException.class, () -> api.getLanguage(new RPComment("loose")));
	}
}
