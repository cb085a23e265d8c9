/*
 * Extracts the fixture model through ModelManager and checks the written XML element by element.
 * The main test starts from the project and walks through the kinds the fixture builds. Other
 * tests start from a class, chart, state, message, tag, controlled file, dependency, comments
 * inside charts, an actor or a class-owned type. They check that the surrounding project comes out
 * with the start element exactly once. The last test covers lookup by GUID and by qualified name,
 * and writing a single element.
 */
package com.valritro.rhapsody.metamodel;

import static com.valritro.rhapsody.metamodel.ModelFixture.all;
import static com.valritro.rhapsody.metamodel.ModelFixture.one;
import static org.junit.jupiter.api.Assertions.*;

import com.telelogic.rhapsody.core.IRPModelElement;
import com.telelogic.rhapsody.core.RPDependency;
import com.telelogic.rhapsody.core.RPType;
import com.valritro.rhapsody.pluginapi.TTestingProfileStereotypesTC;
import com.valritro.rhapsody.pluginapi.TestingProfileFixture;

import java.nio.file.Path;

import org.jdom2.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** M1: a host model extracted by ModelManager and written as XML. */
class ModelExtractionTest {

    @TempDir
    Path dir;

    /**
     * Returns the QName attribute of a named reference child; a missing child throws
     * NullPointerException, which fails the test.
     */
    private static String ref(Element e, String child) {
        return e.getChild(child).getAttributeValue("QName");
    }

    /**
     * The Id sits on the element's own ModelElement part, not on the element tag itself.
     */
    private static String id(Element e) {
        return ModelFixture.me(e).getAttributeValue("Id");
    }

    @Test
    void projectIsWrittenWithEveryKind() throws Exception {
        ModelFixture f = new ModelFixture(dir);
        ModelElement prj = new ModelManager().retrieveModelElementFromRhapsodyModelByIRP(f.prj);
        Element root = ModelFixture.writeAndRead(prj, dir.resolve("prj.xml"));
        // The root is Project because writeAndRead always writes the whole project of the
        // extracted element.
        assertEquals("Project", root.getName());

        Element pkg = one(root, "Package", "Pkg");
        assertEquals("the package", ModelFixture.me(pkg).getChildText("itsDescription"));
        // The return value is unused; one itself asserts that exactly one such comment exists.
        one(ModelFixture.me(pkg), "Comment", "Pkg::Note");
        Element tInt = one(pkg, "Type", "Pkg::TInt");
        // The fixture sets the kind "Language", and it is written as "language" in the type
        // attribute.
        assertEquals("language", tInt.getAttributeValue("type"));
        assertEquals("int", tInt.getChildText("Declaration"));
        assertEquals("1", one(pkg, "EnumerationLiteral", "Pkg::TColor::RED").getAttributeValue("Value"));
        one(pkg.getChild("itsEvent"), "Event", "Pkg::evGo");

        // the class, its groups and the references it makes
        Element a = one(root, "Class", "Pkg::A");
        Element aMe = ModelFixture.me(a);
        assertEquals("Prof::Important", aMe.getChild("itsStereotype").getAttributeValue("QName"));
        assertEquals("me", one(aMe, "Tag", "Pkg::A::owner").getChildText("Value"));
        // Dependency targets are named in a QualifiedName attribute, unlike the QName used by
        // other references.
        assertEquals("Pkg::B", one(aMe, "Dependency", "Pkg::A::usesB").getChild("itsDependsOnElement").getAttributeValue("QualifiedName"));
        assertEquals("http://example.org", one(aMe, "HyperLink", "Pkg::A::web").getChildText("itsURL"));
        Element cls = a.getChild("Classifier");
        assertEquals("Pkg::B", ref(cls, "itsBaseClassifiers"));
        Element x = one(cls.getChild("itsAttribute"), "Attribute", "Pkg::A::x");
        assertEquals("RED", x.getChild("Variable").getChildText("itsDefaultValue"));
        // Type references use "id_" plus the target's Id, so if TColor has Id 12 the attribute's
        // itsType RefId is "id_12".
        assertEquals("id_" + id(one(root, "Type", "Pkg::TColor")), x.getChild("Variable").getChild("itsType").getAttributeValue("RefId"));
        Element calc = one(cls.getChild("itsOperation"), "Operation", "Pkg::A::calc");
        // QName values here are short names such as "TInt", while the stereotype reference above
        // carries "Prof::Important".
        assertEquals("TInt", ref(calc, "itsReturn"));
        assertEquals("evGo", ref(one(cls, "EventReception", "Pkg::A::evGo"), "itsEvent"));
        Element port = one(cls.getChild("itsPorts"), "Port", "Pkg::A::p");
        // The fixture calls setIsBehavioral(1), which is written as "true".
        assertEquals("true", port.getAttributeValue("isBehavioral"));
        assertEquals("Pkg::Itf", ref(port, "itsProvidedInterfaces"));
        assertEquals("In", one(cls.getChild("itsFlowPorts"), "FlowPort", "Pkg::A::fp").getAttributeValue("direction"));
        // The two parts are itsB and itsB2, both of type B.
        assertEquals(2, cls.getChild("itsPart").getChildren("Object").size());
        Element link = one(cls.getChild("itsLinks"), "Link", "Pkg::A::l");
        // Link ends are named by their instances, not by the instances' class.
        assertEquals("itsB", ref(link, "itsFromInstance"));
        assertEquals("itsB2", ref(link, "itsToInstance"));

        // behaviour: states, sub states, connector, transitions, activity diagram with a pin
        Element sc = one(cls.getChild("itsBehavioralDiagrams"), "Statechart", "Pkg::A::sc");
        Element s1 = one(sc, "State", "Pkg::A::sc::S1");
        // S1 owns the substate S11, which makes it composite.
        assertEquals("true", s1.getAttributeValue("isComposite"));
        one(s1.getChild("itsSubStates"), "State", "Pkg::A::sc::S11");
        assertEquals("x=1;", one(sc, "State", "Pkg::A::sc::S2").getChildText("entryaction"));
        assertEquals("Condition", one(sc, "Connector", "Pkg::A::sc::c").getAttributeValue("type"));
        // t12 is owned by S1, so its qualified name runs through S1 and it is listed in S1's
        // itsTransitions.
        Element t12 = one(s1.getChild("itsTransitions"), "Transition", "Pkg::A::sc::S1::t12");
        assertEquals("evGo", ref(t12, "itsTriggerRef"));
        // Exactly one transition is marked default: the fixture's sourceless transition from the
        // root state to S1.
        assertEquals(1, all(sc, "Transition", null).stream().filter(t -> "true".equals(t.getAttributeValue("isDefaultTransition"))).count());
        Element ad = one(cls, "ActivityDiagram", "Pkg::A::ad");
        assertEquals("TInt", ref(one(ad, "Pin", "Pkg::A::ad::in1"), "itsType"));

        // the sequence diagram with its collaboration
        Element sd = one(pkg.getChild("itsSequenceDiagram"), "SequenceDiagram", "Pkg::Scenario");
        Element collab = sd.getChild("Collaboration");
        assertEquals("Pkg::A", one(collab, "ClassifierRole", "Pkg::Scenario::a").getChild("itsFormalClassifier").getAttributeValue("QName"));
        Element msg = one(collab.getChild("itsMessage"), "Message", "Pkg::Scenario::evGo");
        assertEquals("EVENT", msg.getAttributeValue("MessageType"));
        // The source names the sending role u; the target location names mp2, the receiving
        // message point.
        assertEquals("u", ref(msg, "itsSource"));
        assertEquals("mp2", ref(msg, "itsTargetLocation"));
        // The condition message writes its condition text as ConditionValue.
        assertEquals("x==0", one(collab, "Message", "Pkg::Scenario::c1").getChildText("ConditionValue"));
        assertEquals("Other", ref(one(collab, "InteractionOccurrence", "Pkg::Scenario::ref"), "itsReferencedSequenceDiagram"));
        assertEquals("alt", one(collab, "InteractionOperator", "Pkg::Scenario::alt").getAttributeValue("Type"));
        assertEquals("x>0", one(collab, "InteractionOperand", "Pkg::Scenario::alt::op1").getAttributeValue("InteractionConstraint"));

        // component, layouts, the profile reached through the stereotype
        one(one(pkg, "Component", "Pkg::Cmp"), "Configuration", "Pkg::Cmp::Host");
        assertEquals("Dependency", one(pkg, "MatrixLayout", "Pkg::ML").getChild("itsCellElementTypes").getChildText("CellElementType"));
        assertEquals("Name", one(pkg, "TableLayout", "Pkg::TL").getChild("itsColumns").getChildText("Column"));
        Element st = one(one(root, "Profile", "Prof"), "Stereotype", "Prof::Important");
        assertEquals("Class", st.getAttributeValue("applicableTo"));
        assertEquals(4, ModelFixture.me(st).getChild("Properties").getChildren().size());
    }

    /** Each starting point writes its project with the start element in place, once. */
    @Test
    void extractionFromSeveralStartingPoints() throws Exception {
        String[][] expected = {{"Class", "Pkg::A"}, {"Statechart", "Pkg::A::sc"}, {"State", "Pkg::A::sc::S11"},
            {"ClassifierRole", "Pkg::Scenario::u"}, {"Message", "Pkg::Scenario::evGo"}, {"Tag", "Pkg::A::owner"},
            {"ControlledFile", "Pkg::spec.txt"}};
        for (int i = 0; i < expected.length; i++) {
            // A fresh fixture and manager on each pass keep one starting point from affecting the
            // next.
            ModelFixture f = new ModelFixture(dir);
            // The start array is rebuilt on each pass because it must point into the new fixture.
            IRPModelElement start = new IRPModelElement[] {f.pkg, f.a, f.sc, f.sd, f.msg, f.tag, f.cf}[i];
            ModelElement me = new ModelManager().retrieveModelElementFromRhapsodyModelByIRP(start);
            // The wrapper's qualified name equals the host element's full path name.
            assertEquals(start.getFullPathName(), me.getQualifiedName());
            // one asserts that the start element appears exactly once in the written project.
            Element e = one(ModelFixture.writeAndRead(me, dir.resolve("start.xml")), expected[i][0], expected[i][1]);
            if (start == f.cf)
                assertEquals("/docs/spec.txt", e.getChildText("Path"));
        }
    }

    /** Started from a state, the statechart is written with its states and transitions, the state once. */
    @Test
    void extractionFromAStateWritesItsStatechart() throws Exception {
        // The fixture is built only to fill the active project that the lookup by name searches.
        new ModelFixture(dir);
        ModelElement s11 = new ModelManager().retrieveModelElementFromRhapsodyModelByQName("Pkg::A::sc::S11");
        Element sc = one(ModelFixture.writeAndRead(s11, dir.resolve("s11.xml")), "Statechart", "Pkg::A::sc");
        one(one(sc, "State", "Pkg::A::sc::S1").getChild("itsSubStates"), "State", "Pkg::A::sc::S11");
        one(sc, "State", "Pkg::A::sc::S11");
        one(sc, "State", "Pkg::A::sc::S2");
        one(sc, "Transition", "Pkg::A::sc::S1::t12");
        // Two transitions are expected: t12 and the default transition from the root.
        assertEquals(2, all(sc, "Transition", null).size());
    }

    /** Started from a state's dependency or a chart's comment, the chart is written whole, the element in it once. */
    @Test
    void statechartOwnedElementsAreWrittenOnce() throws Exception {
        ModelFixture f = new ModelFixture(dir);
        // The dependency from state S2 to B gives a start element that lives inside the
        // statechart.
        RPDependency dep = (RPDependency) f.sc.findNestedElement("S2", "State").addNewAggr("Dependency", "d");
        dep.setDependsOn(f.b);
        IRPModelElement ad = f.a.findNestedElement("ad", "ActivityDiagram");
        // Each row gives the chart tag and name, the start element's tag, and a sibling's tag and
        // name that prove the chart was written whole; row i belongs to starts[i].
        String[][] expected = {{"Statechart", "Pkg::A::sc", "Dependency", "State", "Pkg::A::sc::S2"},
            {"Statechart", "Pkg::A::sc", "Comment", "State", "Pkg::A::sc::S2"}, {"ActivityDiagram", "Pkg::A::ad", "Comment", "Pin", "Pkg::A::ad::in1"}};
        IRPModelElement[] starts = {dep, f.sc.addNewAggr("Comment", "scNote"), ad.addNewAggr("Comment", "adNote")};
        for (int i = 0; i < starts.length; i++) {
            Element chart = one(ModelFixture.writeAndRead(new ModelManager().retrieveModelElementFromRhapsodyModelByIRP(starts[i]), dir.resolve("sc.xml")), expected[i][0], expected[i][1]);
            one(chart, expected[i][3], expected[i][4]);
            // The start element is looked up by its own full path name and must appear once inside
            // the chart.
            one(chart, expected[i][2], starts[i].getFullPathName());
        }
    }

    /** Actors come out under their package or class; a testing configuration dependency names its resolved target by qualified name. */
    @Test
    void actorsAndResolvedDependencyTargetsAreWritten() throws Exception {
        ModelFixture f = new ModelFixture(dir);
        IRPModelElement inner = f.a.addNewAggr("Actor", "Inner");
        TestingProfileFixture.dependency(f.a, f.cfg, TTestingProfileStereotypesTC.TestConfiguration);
        ModelManager mm = new ModelManager();
        ModelElement prj = mm.retrieveModelElementFromRhapsodyModelByIRP(f.prj);
        // The inner actor is extracted after the project with the same manager, and the written
        // project must then show it under A's itsClassifier.
        mm.retrieveModelElementFromRhapsodyModelByIRP(inner);
        Element root = ModelFixture.writeAndRead(prj, dir.resolve("actors.xml"));
        one(one(root, "Package", "Pkg").getChild("itsClass"), "Actor", "Pkg::Usr");
        Element a = one(root, "Class", "Pkg::A");
        one(a.getChild("Classifier").getChild("itsClassifier"), "Actor", "Pkg::A::Inner");
        Element dep = one(ModelFixture.me(a), "Dependency", "Pkg::A::dep_Host");
        // The dependency names its resolved target, the configuration, by qualified name.
        assertEquals("Pkg::Cmp::Host", dep.getChild("itsDependsOnElement").getAttributeValue("QualifiedName"));
    }

    /** A type owned by a class is written once, under the class's itsType. */
    @Test
    void classOwnedTypeIsWrittenOnce() throws Exception {
        RPType tLocal = (RPType) new ModelFixture(dir).a.addNewAggr("Type", "TLocal");
        tLocal.setKind("Language");
        Element root = ModelFixture.writeAndRead(new ModelManager().retrieveModelElementFromRhapsodyModelByIRP(tLocal), dir.resolve("t.xml"));
        // assertSame shows that the type's parent is exactly A's Classifier/itsType element, and
        // one guarantees the type appears only there.
        assertSame(one(root, "Class", "Pkg::A").getChild("Classifier").getChild("itsType"), one(root, "Type", "Pkg::A::TLocal").getParentElement());
    }

    /** By GUID and by qualified name; the registry gives the same wrapper for the same element. */
    @Test
    void lookupByGuidAndQualifiedName() throws Exception {
        ModelFixture f = new ModelFixture(dir);
        ModelManager mm = new ModelManager();
        ModelElement x = mm.retrieveModelElementFromRhapsodyModelByQName("Pkg::A::x");
        assertInstanceOf(Attribute.class, x);
        // Lookup by GUID returns the same wrapper object that lookup by qualified name created.
        assertSame(x, mm.retrieveModelElementFromRhapsodyModelByGUID(f.x.getGUID()));
        // The attribute's owner is the wrapper the registry holds for class A.
        assertSame(x.getOwner(), mm.getClass(f.a, true));
        ModelElement cfg = mm.retrieveModelElementFromRhapsodyModelByGUID(f.cfg.getGUID());
        assertEquals("Pkg::Cmp::Host", cfg.getQualifiedName());
        // writeElementToFile writes only the element, stamped with the version
        assertTrue(ModelManager.writeElementToFile(cfg, dir.resolve("cfg.xml")));
        // The file is parsed directly because writeElementToFile writes only the element, not its
        // project.
        Element root = new org.jdom2.input.SAXBuilder().build(dir.resolve("cfg.xml").toFile()).getRootElement();
        // The stamp is compared with an exact literal, so this assertion must change when the
        // extractor's version does.
        assertEquals("2.7.1", one(root, "Configuration", "Pkg::Cmp::Host").getAttributeValue("ExtractorVersion"));
    }
}
