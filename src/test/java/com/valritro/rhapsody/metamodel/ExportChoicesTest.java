/*
 * Checks that exporter options change the written XML. Each test extracts the whole fixture
 * project with a configured ModelManager, writes it to a temporary file and reads it back with
 * JDOM. The first test compares the default output with the standard profile plus two global
 * settings and one group exclusion. The second test switches between the converter,
 * requirement-result and profile profiles while changing the sequence-diagram modes.
 */
package com.valritro.rhapsody.metamodel;

import static com.valritro.rhapsody.metamodel.ModelFixture.all;
import static com.valritro.rhapsody.metamodel.ModelFixture.one;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.jdom2.Element;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** M2: exclusion profiles, exclusions, global settings and the sequence diagram modes change what is written. */
class ExportChoicesTest {

    @TempDir
    Path dir;

    /**
     * The sequence-diagram modes are static, so without this reset they would carry into later
     * tests.
     */
    @AfterEach
    void resetStaticModes() {
        SequenceDiagram.setExtractionMode(SequenceDiagram.TExtractionMode.ENHANCED);
        SequenceDiagram.setDetailedMode(false);
    }

    private Element extract(ModelManager mm) throws Exception {
        // Builds the fixture model anew for each extraction, so each call sees the same input.
        ModelFixture f = new ModelFixture(dir);
        return ModelFixture.writeAndRead(mm.retrieveModelElementFromRhapsodyModelByIRP(f.prj), dir.resolve("out.xml"));
    }

    private static int count(Element root, String name) {
        // A null qualified name matches every element with this tag, the root included.
        return all(root, name, null).size();
    }

    @Test
    void standardProfileWithSettingsAndExclusion() throws Exception {
        Element plain = extract(new ModelManager());
        // These baseline checks show the default output has descriptions, comments and A's
        // operations, and no GUID on the message point's message reference.
        assertTrue(count(plain, "itsDescription") > 0);
        assertTrue(count(plain, "itsComments") > 0);
        assertNotNull(one(plain, "Class", "Pkg::A").getChild("Classifier").getChild("itsOperation"));
        assertNull(one(plain, "MessagePoint", "Pkg::Scenario::mp1").getChild("itsMessage").getAttribute("GUID"));

        ModelManager mm = new ModelManager();
        mm.setProfileStandardExtraction();
        // SHOW_EMPTY_TAGS makes empty groups appear, such as B's dependencies below.
        mm.setGlobalSettingsValue(ModelManager.TSettingsGlobal.SHOW_EMPTY_TAGS, true);
        mm.setGlobalSettingsValue(SDMessagePoint.TSettings_MessagePoint.SHOW_GUID_OF_CONNECTED_MESSAGE, true);
        // The two-argument addExclude affects the XML but not extraction, as the hierarchy test in
        // ExtractionMendsTest shows.
        mm.getItsExclusionManager().addExclude(Class.class, Classifier.TClassifierTagsAndAttributes.TAG_NAME_PART_OPERATION);
        Element root = extract(mm);
        // Under the standard profile, no ModelElement part carries Id, GUID, description or
        // comments.
        for (Element me : all(root, "ModelElement", null)) {
            assertNull(me.getAttribute("Id"));
            assertNull(me.getAttribute("GUID"));
            assertNull(me.getChild("itsDescription"));
            assertNull(me.getChild("itsComments"));
        }
        // empty groups shown, e.g. the dependencies of class B
        assertNotNull(ModelFixture.me(one(root, "Class", "Pkg::B")).getChild("itsDependency"));
        assertNotNull(one(root, "MessagePoint", "Pkg::Scenario::mp1").getChild("itsMessage").getAttribute("GUID"));
        assertNull(one(root, "Class", "Pkg::A").getChild("Classifier").getChild("itsOperation"));
        // only the excluded group is left out
        assertNotNull(one(root, "Class", "Pkg::A").getChild("Classifier").getChild("itsAttribute"));
    }

    @Test
    void otherProfilesAndSequenceDiagramModes() throws Exception {
        ModelManager mm = new ModelManager();
        mm.setProfileRhapConverterMode();
        SequenceDiagram.setExtractionMode(SequenceDiagram.TExtractionMode.STUB);
        SequenceDiagram.setDetailedMode(true);
        Element root = extract(mm);
        Element st = one(root, "Stereotype", "Prof::Important");
        assertNull(st.getAttribute("isNewTerm"));
        assertNull(st.getAttribute("applicableTo"));
        assertNull(ModelFixture.me(st).getChild("Properties"));
        Element collab = one(root, "SequenceDiagram", "Pkg::Scenario").getChild("Collaboration");
        // The scenario has two messages and two roles, yet STUB mode writes both groups with a
        // count of 0.
        assertEquals("0", collab.getChild("itsMessage").getAttributeValue("Count"));
        assertEquals("0", collab.getChild("itsClassifierRole").getAttributeValue("Count"));

        mm = new ModelManager();
        mm.setProfileRequirementResultExtraction();
        SequenceDiagram.setExtractionMode(SequenceDiagram.TExtractionMode.FULL);
        root = extract(mm);
        // The requirement-result profile leaves out the collaboration even though the mode is
        // FULL.
        assertNull(one(root, "SequenceDiagram", "Pkg::Scenario").getChild("Collaboration"));

        mm = new ModelManager();
        mm.setProfileProfileExtraction();
        root = extract(mm);
        Element pkg = ModelFixture.me(one(root, "Package", "Pkg"));
        // The profile extraction keeps the GUID but drops the Id, leaves out the package's
        // components and writes no descriptions.
        assertNull(pkg.getAttribute("Id"));
        assertNotNull(pkg.getAttribute("GUID"));
        assertNull(one(root, "Package", "Pkg").getChild("itsComponent"));
        assertEquals(0, count(root, "itsDescription"));
    }
}
