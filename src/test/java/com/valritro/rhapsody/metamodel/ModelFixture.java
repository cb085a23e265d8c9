/*
 * Builds a small model in the active host project for the extraction tests, keeps handles to the
 * elements tests start from, and offers helpers for reading the written XML. The constructor opens
 * MyProj.rpy in the given folder and clears recorded helper calls. It then adds a profile, a
 * package with types and an event, classes A and B with their features, a statechart, an activity
 * diagram, two sequence diagrams, a component and layouts. Later elements refer to earlier ones,
 * so the creation order matters. writeAndRead writes an extracted element's project and parses it,
 * and all, one and me search the parsed tree by tag and by the QualifiedName on each element's
 * ModelElement part.
 */
package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.*;

import java.nio.file.Path;

import org.jdom2.Element;
import org.jdom2.filter.Filters;
import org.jdom2.input.SAXBuilder;

/** Test fixture: a stand-in model that holds every kind ModelManager.getElement dispatches. */
final class ModelFixture {

    final RPApplication app = (RPApplication) RhapsodyAppServer.getActiveRhapsodyApplication();
    final RPProject prj;
    final RPPackage pkg;
    final RPClass a, b;
    final RPAttribute x;
    final RPTag tag;
    final RPArgument arg;
    final RPStatechart sc;
    final RPTransition tDefault;
    final RPSequenceDiagram sd;
    final RPMessage msg;
    final RPComponent cmp;
    final RPConfiguration cfg;
    final RPControlledFile cf;

    ModelFixture(Path dir) {
        app.openProject(dir.resolve("MyProj.rpy").toString());
        // Clears helper calls recorded before, so each fixture starts with an empty list.
        app.clearHelperCalls();
        prj = (RPProject) app.activeProject();
        RPProfile prof = add(prj, "Profile", "Prof");
        // Makes the stereotype applicable to Class, which the output shows as
        // applicableTo="Class".
        RPStereotype st = add(prof, "Stereotype", "Important"); st.setOfMetaClass("Class");
        pkg = add(prj, "Package", "Pkg"); pkg.setDescription("the package");
        add(pkg, "Comment", "Note");
        cf = add(pkg, "ControlledFile", "spec.txt"); cf.setFullPathFileName("/docs/spec.txt");

        RPType tInt = add(pkg, "Type", "TInt"); tInt.setKind("Language"); tInt.setDeclaration("int");
        RPType tColor = add(pkg, "Type", "TColor"); tColor.setKind("Enumeration");
        ((RPEnumerationLiteral) add(tColor, "EnumerationLiteral", "RED")).setValue("1");
        RPEvent evGo = add(pkg, "Event", "evGo");
        ((RPArgument) add(evGo, "Argument", "speed")).setType(tInt);

        RPClass itf = add(pkg, "Class", "Itf");
        b = add(pkg, "Class", "B");
        // A derives from B and carries the Important stereotype, giving a base classifier and a
        // stereotype reference to check.
        a = add(pkg, "Class", "A"); a.addSpecificStereotype(st); a.addBaseClassifier(b);
        tag = add(a, "Tag", "owner"); tag.setType(tInt); tag.setValue("me");
        x = add(a, "Attribute", "x"); x.setType(tColor); x.setDefaultValue("RED"); x.setVisibility("public");
        RPOperation op = add(a, "Operation", "calc"); op.setReturns(tInt);
        arg = add(op, "Argument", "n"); arg.setType(tInt);
        RPEventReception rec = add(a, "EventReception", "evGo"); rec.setEvent(evGo);
        RPPort port = add(a, "Port", "p"); port.setPortContract(itf); port.addProvidedInterface(itf);
        // The flag is an int; 1 comes out as "true" in the XML.
        port.setIsBehavioral(1);
        RPSysMLPort flowPort = add(a, "FlowPort", "fp"); flowPort.setType(tInt); flowPort.setPortDirection("In");
        // Two parts of type B, which the link l joins.
        RPInstance partB = add(a, "Object", "itsB"); partB.setOtherClass(b);
        RPInstance partB2 = add(a, "Object", "itsB2"); partB2.setOtherClass(b);
        RPLink link = add(a, "Link", "l"); link.setFrom(partB); link.setTo(partB2);

        sc = add(a, "Statechart", "sc");
        RPState s1 = add(sc, "State", "S1");
        add(s1, "State", "S11");
        RPState s2 = add(sc, "State", "S2"); s2.setEntryAction("x=1;");
        RPConnector cond = add(sc, "Connector", "c"); cond.setConnectorType("Condition");
        RPTransition t12 = add(s1, "Transition", "t12"); t12.setTarget(s2); t12.setItsTrigger(evGo, false);
        t12.setItsGuard("x>0"); t12.setItsAction("x=0;");
        // The default transition is added under the root state with an empty name and no source,
        // and targets S1.
        tDefault = add((RPState) sc.getRootState(), "Transition", ""); tDefault.setSource(null); tDefault.setTarget(s1);
        RPFlowchart ad = add(a, "ActivityDiagram", "ad");
        RPPin pin = add(ad, "Pin", "in1"); pin.setPinType(tInt); pin.setPinDirection("In");

        RPDependency dep = add(a, "Dependency", "usesB"); dep.setDependsOn(b); dep.setDependent(a);
        RPHyperLink hl = add(a, "HyperLink", "web"); hl.setURL("http://example.org"); hl.setTarget(b);

        RPActor usr = add(pkg, "Actor", "Usr");
        // Other is created before Scenario so that role a and the interaction occurrence can
        // reference it.
        RPSequenceDiagram sd2 = add(pkg, "SequenceDiagram", "Other");
        sd = add(pkg, "SequenceDiagram", "Scenario");
        RPClassifierRole roleU = add(sd, "ClassifierRole", "u"); roleU.setFormalClassifier(usr);
        RPClassifierRole roleA = add(sd, "ClassifierRole", "a"); roleA.setFormalClassifier(a);
        roleA.setReferencedSequenceDiagram(sd2);
        // The message evGo goes from role u to role a and carries one actual parameter, "3".
        msg = add(sd, "Message", "evGo"); msg.setMessageType("EVENT"); msg.setFormalInterfaceItem(evGo);
        msg.setSource(roleU); msg.setTarget(roleA); msg.addActualParameter("3");
        RPMessage condMsg = add(sd, "Message", "c1"); condMsg.setMessageType("CONDITION"); condMsg.setCondition("x==0");
        condMsg.setSource(roleA); condMsg.setTarget(roleA);
        // Two message points mark the send on u and the receive on a of the same message.
        RPMessagePoint mpSent = add(sd, "MessagePoint", "mp1"); mpSent.setType("SENT"); mpSent.setMessage(msg);
        mpSent.setClassifierRole(roleU);
        RPMessagePoint mpRecv = add(sd, "MessagePoint", "mp2"); mpRecv.setType("RECEIVED"); mpRecv.setMessage(msg);
        mpRecv.setClassifierRole(roleA);
        RPInteractionOccurrence occ = add(sd, "InteractionOccurrence", "ref"); occ.setReferenceSequenceDiagram(sd2);
        // The CombinedFragment metaclass comes back as an RPInteractionOperator.
        RPInteractionOperator frag = add(sd, "CombinedFragment", "alt"); frag.setInteractionType("alt");
        RPInteractionOperand operand = add(frag, "InteractionOperand", "op1"); operand.setInteractionConstraint("x>0");
        sd.addGraphicalElement(msg).setGraphicalProperty("LineWidth", "2");

        cmp = add(pkg, "Component", "Cmp");
        cfg = add(cmp, "Configuration", "Host"); cfg.setPath("Cmp/Host");
        RPMatrixLayout ml = add(pkg, "MatrixLayout", "ML"); ml.addCellElementType("Dependency");
        RPTableLayout tl = add(pkg, "TableLayout", "TL"); tl.addElementType("Class"); tl.addColumn("Name");
    }

    @SuppressWarnings("unchecked")
    private static <T> T add(IRPModelElement owner, String metaClass, String name) {
        return (T) owner.addNewAggr(metaClass, name);
    }

    /** Writes the project of the extracted element and reads the file back. */
    static Element writeAndRead(ModelElement me, Path file) throws Exception {
        // Boolean.TRUE.equals counts a null result as a failure, the same as false.
        if (!Boolean.TRUE.equals(ModelManager.writeProjectToFile(me, file)))
            throw new AssertionError("writeProjectToFile failed");
        return new SAXBuilder().build(file.toFile()).getRootElement();
    }

    /** The element's own ModelElement part: the nearest one below it. */
    static Element me(Element e) {
        // Breadth-first search below e, one level at a time. It returns the shallowest
        // ModelElement, taking the first in document order when several share a level, or null if
        // none is found. The nearest one is the element's own part, because nested elements keep
        // theirs deeper.
        java.util.List<Element> level = java.util.Collections.singletonList(e);
        while (!level.isEmpty()) {
            java.util.List<Element> next = new java.util.ArrayList<>();
            for (Element c : level) {
                // The check c != e skips e itself, so calling me on a ModelElement tag finds one
                // nested below it instead.
                if (c != e && c.getName().equals("ModelElement")) return c;
                next.addAll(c.getChildren());
            }
            level = next;
        }
        return null;
    }

    /** The elements named tag (the root included) whose own ModelElement has this qualified name. */
    static java.util.List<Element> all(Element root, String tag, String qname) {
        java.util.List<Element> out = new java.util.ArrayList<>();
        java.util.List<Element> cands = new java.util.ArrayList<>();
        cands.add(root);
        // getDescendants leaves out the root, so the root is added first to make it a candidate
        // too.
        for (Element e : root.getDescendants(Filters.element())) cands.add(e);
        // A candidate matches by tag and, when a qualified name is given, by the QualifiedName on
        // its own ModelElement part; candidates without such a part never match.
        for (Element e : cands)
            if (e.getName().equals(tag) && (qname == null || (me(e) != null && qname.equals(me(e).getAttributeValue("QualifiedName")))))
                out.add(e);
        return out;
    }

    static Element one(Element root, String tag, String qname) {
        java.util.List<Element> l = all(root, tag, qname);
        // The message names the tag, the qualified name and the count, for example "Class 'Pkg::A'
        // found 0 times".
        if (l.size() != 1) throw new AssertionError(tag + " '" + qname + "' found " + l.size() + " times");
        return l.get(0);
    }
}
