/*
 * Runs the library end to end. It first builds a small model through the host API: a project with
 * a package, a class with a typed attribute and an operation, and a second class carrying a
 * TestContext stereotype. It then calls the plugin API and the model extractor as a caller would.
 * It prints whether each class counts as a test context, looks up the first class by qualified
 * name, requests a test architecture and shows the helper call the host recorded. Finally it
 * extracts the class and writes its project as XML.
 */
package com.valritro.rhapsody.example;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import com.telelogic.rhapsody.core.IRPClass;
import com.telelogic.rhapsody.core.IRPModelElement;
import com.telelogic.rhapsody.core.IRPStereotype;
import com.telelogic.rhapsody.core.RPApplication;
import com.telelogic.rhapsody.core.RPAttribute;
import com.telelogic.rhapsody.core.RPModelElement;
import com.telelogic.rhapsody.core.RPProject;
import com.telelogic.rhapsody.core.RPType;
import com.telelogic.rhapsody.core.RhapsodyAppServer;
import com.valritro.rhapsody.metamodel.ModelElement;
import com.valritro.rhapsody.metamodel.ModelManager;
import com.valritro.rhapsody.pluginapi.TCAPI;
import com.valritro.rhapsody.pluginapi.enhanced.EnhancedTCAPI;

/**
 * The library's example over the host stand-in (stubs/): the first part does the host's part (a project with a small
 * model), the rest calls the library as a caller would. Run from the project folder (see README).
 */
public class LibraryExample {

	public static void main(String[] args) throws Exception {
		// the host's part
		RPApplication app = (RPApplication) RhapsodyAppServer.getActiveRhapsodyApplication();
		// The project path is resolved against the working directory, so the place the example
		// runs from decides where Example.rpy lives.
		app.openProject(Paths.get("Example.rpy").toAbsolutePath().toString());
		RPProject prj = (RPProject) app.activeProject();
		prj.setLanguage("C++");
		IRPModelElement pkg = prj.addNewAggr("Package", "Controller");
		IRPModelElement cl = pkg.addNewAggr("Class", "Motor");
		RPType tInt = (RPType) pkg.addNewAggr("Type", "Speed");
		tInt.setKind("Language");
		tInt.setDeclaration("int");
		((RPAttribute) cl.addNewAggr("Attribute", "speed")).setType(tInt);
		cl.addNewAggr("Operation", "start");
		IRPModelElement stereotype = prj.addNewAggr("Profile", "TestingProfile").addNewAggr("Stereotype", "TestContext");
		((RPModelElement) stereotype).setGUID("GUID 5ad0c909-4e8f-446f-927a-662f22177045");
		IRPModelElement ctx = pkg.addNewAggr("Class", "MotorTest");
		// Only MotorTest gets the stereotype, so the two isTestContext lines below are expected to
		// differ.
		ctx.addSpecificStereotype((IRPStereotype) stereotype);

		// the caller's part
		System.out.println("isTestContext(Motor): " + TCAPI.getInstance().isTestContext(cl));
		System.out.println("isTestContext(MotorTest): " + TCAPI.getInstance().isTestContext(ctx));
		IRPClass found = EnhancedTCAPI.getInstance().findIRPClassByQName("Controller::Motor");
		System.out.println("findIRPClassByQName(Controller::Motor): " + found.getFullPathName());
		TCAPI.getInstance().createTestArchitecture(found);
		// Takes the most recent helper call, which is the one createTestArchitecture just made;
		// with no recorded calls get(-1) would throw.
		RPApplication.HelperCall call = app.getHelperCalls().get(app.getHelperCalls().size() - 1);
		System.out.println("host received: '" + call.getName() + "' on " + call.getSelectedElement().getFullPathName());
		ModelElement motor = new ModelManager().retrieveModelElementFromRhapsodyModelByIRP(found);
		Path xml = Paths.get("example.xml");
		// Writes the whole project that holds Motor, not the class alone.
		ModelManager.writeProjectToFile(motor.getItsProject(), xml);
		System.out.println("wrote " + xml + " (" + Files.size(xml) + " bytes)");

		// M3: ModelManager.main extracts the selected element and writes its project to e:/element.xml
		found.highLightElement();
		// Highlighting Motor above is what gives main a selected element to work on.
		ModelManager.main(new String[0]);
		// Only checks that the file exists; an older file at that path would also print true.
		System.out.println("ModelManager.main wrote e:/element.xml: " + Files.exists(Paths.get("e:/element.xml")));
	}
}
