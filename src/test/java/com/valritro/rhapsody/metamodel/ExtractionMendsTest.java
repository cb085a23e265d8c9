/*
 * Tests the bookkeeping that extraction relies on: the registry that maps host elements to
 * wrappers, owner lookup when extraction starts deep in the model, single output of elements built
 * while their owner completes, and exclusion lookup across the class hierarchy. Most tests build a
 * fresh fixture and ModelManager and extract from one starting element. They then query the
 * manager or write the project and count matches with ModelFixture.one and all. The exclusion test
 * uses an ExclusionManager directly, without a model.
 */
package com.valritro.rhapsody.metamodel;

import static com.valritro.rhapsody.metamodel.ModelFixture.all;
import static com.valritro.rhapsody.metamodel.ModelFixture.one;
import static org.junit.jupiter.api.Assertions.*;

import com.telelogic.rhapsody.core.IRPModelElement;
import com.telelogic.rhapsody.core.RPAttribute;
import com.telelogic.rhapsody.core.RPType;

import java.nio.file.Path;

import org.jdom2.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The registry, owner and exclusion rules that extraction rests on. */
class ExtractionMendsTest {

    @TempDir
    Path dir;

    @Test
    void variablesAlreadyExtractedAreFoundAgain() throws Exception {
        ModelFixture f = new ModelFixture(dir);
        ModelManager mm = new ModelManager();
        // Extracting class A also registers its tag and its operation's argument, so
        // getVariable(..., true) returns them with the expected wrapper types.
        mm.retrieveModelElementFromRhapsodyModelByIRP(f.a);
        assertInstanceOf(Tag.class, mm.getVariable(f.tag, true));
        assertInstanceOf(Argument.class, mm.getVariable(f.arg, true));
    }

    /** The root state registered first (through its transition) keeps its transitions when the chart completes. */
    @Test
    void rootStateRegisteredFirstKeepsItsTransitions() throws Exception {
        ModelFixture f = new ModelFixture(dir);
        ModelManager mm = new ModelManager();
        // Starting from the default transition registers the root state before its statechart; the
        // second extraction on the same manager then completes the chart.
        mm.retrieveModelElementFromRhapsodyModelByIRP(f.tDefault);
        ModelElement sc = mm.retrieveModelElementFromRhapsodyModelByIRP(f.sc);
        Element root = ModelFixture.writeAndRead(sc, dir.resolve("sc.xml"));
        // The transition is searched under the root state's qualified name; isDefaultTransition
        // true shows the root kept the transition it was registered with.
        Element t = one(one(root, "Statechart", "Pkg::A::sc"), "Transition", "Pkg::A::sc::ROOT");
        assertEquals("true", t.getAttributeValue("isDefaultTransition"));
    }

    /** An element built while its owner completes comes out once. */
    @Test
    void elementsBuiltByTheirOwnerComeOutOnce() throws Exception {
        ModelFixture f = new ModelFixture(dir);
        ModelManager mm = new ModelManager();
        // Starting from the message builds its sequence diagram while the message is still being
        // completed, which is where a second copy could appear.
        ModelElement msg = mm.retrieveModelElementFromRhapsodyModelByIRP(f.msg);
        Element root = ModelFixture.writeAndRead(msg, dir.resolve("msg.xml"));
        assertEquals(1, all(root, "Message", "Pkg::Scenario::evGo").size());
        assertEquals("evGo", one(root, "MessagePoint", "Pkg::Scenario::mp1").getChild("itsMessage").getAttributeValue("QName"));

        // a type owned by an attribute typed with it
        RPAttribute y = (RPAttribute) f.b.addNewAggr("Attribute", "y");
        // The type is owned by the very attribute it types, so owner and type refer to each other.
        RPType inline = (RPType) y.addNewAggr("Type", "TIn");
        inline.setKind("Typedef");
        y.setType(inline);
        mm = new ModelManager();
        ModelElement type = mm.retrieveModelElementFromRhapsodyModelByIRP(inline);
        // The type's owner is the same wrapper object the registry returns for the attribute.
        assertSame(mm.getVariable(y, false), type.getOwner());
        root = ModelFixture.writeAndRead(type, dir.resolve("type.xml"));
        Element var = one(root, "Attribute", "Pkg::B::y").getChild("Variable");
        assertEquals("TIn", var.getChild("itsOwnedType").getAttributeValue("QName"));
        // itsType and itsOwnedType must point at the same RefId, so both references name a single
        // written type.
        assertEquals(var.getChild("itsType").getAttributeValue("RefId"), var.getChild("itsOwnedType").getAttributeValue("RefId"));
    }

    /** A statechart diagram resolves to the chart already registered, a statechart or an activity diagram alike. */
    @Test
    void statechartDiagramResolvesToItsRegisteredChart() throws Exception {
        ModelFixture f = new ModelFixture(dir);
        ModelManager mm = new ModelManager();
        // Runs the same check for the statechart and for the activity diagram, which is found by
        // name and metaclass.
        for (IRPModelElement chart : new IRPModelElement[] {f.sc, f.a.findNestedElement("ad", "ActivityDiagram")}) {
            ModelElement me = mm.retrieveModelElementFromRhapsodyModelByIRP(chart);
            // A statechart diagram added under the chart resolves through getElement to the
            // chart's registered wrapper, not to a new one.
            assertSame(me, mm.getElement(chart.addNewAggr("StatechartDiagram", "d"), true));
        }
    }

    @Test
    void componentWritesEachConfigurationOnce() throws Exception {
        ModelFixture f = new ModelFixture(dir);
        ModelElement cmp = new ModelManager().retrieveModelElementFromRhapsodyModelByIRP(f.cmp);
        Element root = ModelFixture.writeAndRead(cmp, dir.resolve("cmp.xml"));
        assertEquals(1, all(root, "Configuration", "Pkg::Cmp::Host").size());
    }

    /** Exclusions set on a class count for its subclasses, for the XML and for extraction alike. */
    @Test
    void exclusionsFollowTheClassHierarchy() {
        ExclusionManager em = new ExclusionManager();
        ModelElement.TModelElementTagsAndAttributes tag = ModelElement.TModelElementTagsAndAttributes.TAG_NAME_PART_TAG;
        // Two arguments exclude for the XML only: Class inherits the exclusion from Classifier,
        // while extraction and the unrelated Attribute stay unaffected until the three-argument
        // call.
        em.addExclude(Classifier.class, tag);
        assertTrue(em.isExcludedForXML(Class.class, tag));
        assertFalse(em.isExcludedForExtraction(Class.class, tag));
        assertFalse(em.isExcludedForXML(Attribute.class, tag));
        em.addExclude(Classifier.class, tag, true);
        assertTrue(em.isExcludedForExtraction(Class.class, tag));
        // The exclusion holds for the class it was set on as well as its subclasses.
        assertTrue(em.isExcludedForExtraction(Classifier.class, tag));
        assertFalse(em.isExcludedForExtraction(Attribute.class, tag));

        ModelManager mm = new ModelManager();
        mm.setProfileRhapConverterMode();
        // The converter profile excludes isNewTerm from extraction, which matches
        // ExportChoicesTest finding no isNewTerm attribute.
        assertTrue(mm.getItsExclusionManager().isExcludedForExtraction(Stereotype.class, Stereotype.TStereotypesTagsAndAttributes.ATTRIBUTE_NAME_ISNEWTERM));
    }

    /** Under the GUID exclusion the referenced sequence diagram keeps its RefId; under the ID exclusion both references lose it. */
    @Test
    void classifierRoleReferencesFollowTheIdExclusion() throws Exception {
        // The first pass, hideId false, passes (false, true), which is the GUID-exclusion case;
        // the second pass, hideId true, passes (true, false), the ID-exclusion case.
        for (boolean hideId : new boolean[] {false, true}) {
            ModelFixture f = new ModelFixture(dir);
            ModelManager mm = new ModelManager();
            mm.setProfileCommonBaseExtraction(hideId, !hideId);
            Element root = ModelFixture.writeAndRead(mm.retrieveModelElementFromRhapsodyModelByIRP(f.sd), dir.resolve("sd.xml"));
            Element role = one(root, "ClassifierRole", "Pkg::Scenario::a");
            Element refSD = role.getChild("itsReferencedSD");
            assertEquals("Pkg::Other", refSD.getAttributeValue("QName"));
            // RefId is "id_" followed by the target's Id, so a diagram with Id 7 is expected as
            // "id_7"; when ids are hidden the expectation is null.
            String other = hideId ? null : "id_" + ModelFixture.me(one(root, "SequenceDiagram", "Pkg::Other")).getAttributeValue("Id");
            assertEquals(other, refSD.getAttributeValue("RefId"));
            // The formal classifier's RefId is missing exactly when ids are hidden.
            assertEquals(hideId, role.getChild("itsFormalClassifier").getAttribute("RefId") == null);
        }
    }
}
