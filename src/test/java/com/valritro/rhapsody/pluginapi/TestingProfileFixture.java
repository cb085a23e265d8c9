package com.valritro.rhapsody.pluginapi;

import java.nio.file.Path;

import com.telelogic.rhapsody.core.IRPModelElement;
import com.telelogic.rhapsody.core.RPApplication;
import com.telelogic.rhapsody.core.RPDependency;
import com.telelogic.rhapsody.core.RPModelElement;
import com.telelogic.rhapsody.core.RPProfile;
import com.telelogic.rhapsody.core.RPProject;
import com.telelogic.rhapsody.core.RPStereotype;
import com.telelogic.rhapsody.core.RPTag;
import com.telelogic.rhapsody.core.RhapsodyAppServer;

/**
 * Shared test fixture: a fresh stand-in project and the testing profile's stereotypes, made with the GUIDs that
 * {@link TCAPI} maps its stereotype enums to (so getRegisteredStereotype / hasStereotypeX find them).
 */
public final class TestingProfileFixture {

	private TestingProfileFixture() {
	}

	public static RPApplication app() {
		// The active application is cast to RPApplication for its helper-call recording and
		// selection setters.
		return (RPApplication) RhapsodyAppServer.getActiveRhapsodyApplication();
	}

	/** Opens a fresh project named Prj in dir (a test's temp folder); clears selection and recorded helper calls. */
	public static RPProject openProject(Path dir) {
		RPApplication app = app();
		app.openProject(dir.resolve("Prj.rpy").toString());
		// Recorded calls and the selection live on the shared application and would otherwise
		// carry over from earlier tests.
		app.clearHelperCalls();
		app.setSelectedElement(null);
		return (RPProject) app.activeProject();
	}

	/** The stereotype for st in the profile "TestingProfile" of prj, made on first use with TCAPI's GUID for st. */
	public static RPStereotype stereotype(RPProject prj, TStereotype st) {
		RPProfile profile = (RPProfile) prj.findNestedElement("TestingProfile", "Profile");
		if (profile == null) {
			profile = (RPProfile) prj.addNewAggr("Profile", "TestingProfile");
		}
		String guid = TCAPI._map_stereotypes.get(st);
		// Looking up by GUID first makes repeated calls return the same stereotype instead of
		// adding another. A stereotype whose GUID was changed is no longer found.
		IRPModelElement found = prj.findElementByGUID(guid);
		if (found != null) {
			return (RPStereotype) found;
		}
		// Named after the enum constant, e.g. TestPackage.
		RPStereotype s = (RPStereotype) profile.addNewAggr("Stereotype", ((Enum<?>) st).name());
		s.setGUID(guid);
		return s;
	}

	/** Makes every stereotype that TCAPI maps to a GUID (as a complete testing profile has them) in prj. */
	public static void profile(RPProject prj) {
		for (TStereotype st : TCAPI._map_stereotypes.keySet()) {
			stereotype(prj, st);
		}
	}

	/** Applies the given profile stereotypes (made as needed) to el and returns el. */
	public static <T extends IRPModelElement> T apply(T el, TStereotype... sts) {
		RPProject prj = ((RPModelElement) el).getProject();
		for (TStereotype st : sts) {
			el.addSpecificStereotype(stereotype(prj, st));
		}
		return el;
	}

	/** A dependency owned by (and so dependent) from, on to, with the given profile stereotypes. */
	public static RPDependency dependency(IRPModelElement from, IRPModelElement to, TStereotype... sts) {
		// Named dep_ plus the target's name, e.g. dep_Cfg.
		RPDependency dep = (RPDependency) from.addNewAggr("Dependency", "dep_" + to.getName());
		dep.setDependsOn(to);
		return apply(dep, sts);
	}

	/** Adds the tag name = value to el and returns el. */
	public static <T extends IRPModelElement> T tag(T el, String name, String value) {
		((RPTag) el.addNewAggr("Tag", name)).setValue(value);
		return el;
	}
}
