// Stand-in for the host's Java API: the common base of the plain in-memory model elements.
package com.telelogic.rhapsody.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RPModelElement implements IRPModelElement {

    private final String metaClass;
    private String name;
    private RPModelElement owner;
    private String guid = "GUID " + UUID.randomUUID();
    private String description = "";
    private int isUnresolved = 0;
    private final List<RPModelElement> nested = new ArrayList<RPModelElement>();
    private final Map<String, String> properties = new LinkedHashMap<String, String>();
    private final List<IRPStereotype> stereotypes = new ArrayList<IRPStereotype>();

    public RPModelElement(String metaClass, String name) {
        this.metaClass = metaClass == null ? "" : metaClass;
        this.name = name == null ? "" : name;
    }

    /** Makes a new element of the class that stands for the given metaclass (not yet owned). */
    static RPModelElement create(String metaClass, String name) {
        // Any metaclass not listed, including an empty or misspelt one, yields a plain
        // RPModelElement, and addNewAggr never checks that this owner may hold it; the host's
        // addNewAggr fails instead.
        String mc = metaClass == null ? "" : metaClass;
        switch (mc) {
            case "Package": return new RPPackage(mc, name);
            case "Profile": return new RPProfile(name);
            case "Class": return new RPClass(name);
            case "Actor": return new RPActor(name);
            case "Type": return new RPType(name);
            case "Stereotype": return new RPStereotype(name);
            case "Operation": return new RPOperation(name);
            case "Event": return new RPEvent(name);
            case "EventReception": return new RPEventReception(name);
            case "Attribute": return new RPAttribute(name);
            case "Argument": return new RPArgument(name);
            case "Tag": return new RPTag(name);
            case "EnumerationLiteral": return new RPEnumerationLiteral(name);
            case "Object":
            case "Instance": return new RPInstance("Object", name);
            case "Module": return new RPModule(name);
            case "Port": return new RPPort(name);
            case "FlowPort":
            case "SysMLPort": return new RPSysMLPort(mc, name);
            case "Link": return new RPLink(name);
            case "AssociationEnd": return new RPRelation(mc, name);
            case "Statechart": return new RPStatechart(name);
            case "ActivityDiagram":
            case "Flowchart": return new RPFlowchart(name);
            case "StatechartDiagram": return new RPStatechartDiagram(name);
            case "State": return new RPState(name);
            case "Connector": return new RPConnector(mc, name);
            case "Pin": return new RPPin(name);
            case "Transition": return new RPTransition(name);
            case "SequenceDiagram": return new RPSequenceDiagram(name);
            case "Collaboration": return new RPCollaboration(mc, name);
            case "ClassifierRole": return new RPClassifierRole(name);
            case "Message": return new RPMessage(name);
            case "MessagePoint": return new RPMessagePoint(name);
            case "InteractionOccurrence": return new RPInteractionOccurrence(name);
            case "CombinedFragment":
            case "InteractionOperator": return new RPInteractionOperator(name);
            case "InteractionOperand": return new RPInteractionOperand(name);
            case "Comment": return new RPComment(name);
            case "Constraint": return new RPConstraint(name);
            case "Component": return new RPComponent(name);
            case "Configuration": return new RPConfiguration(name);
            case "ControlledFile": return new RPControlledFile(name);
            case "Dependency": return new RPDependency(name);
            case "HyperLink": return new RPHyperLink(name);
            case "MatrixLayout": return new RPMatrixLayout(name);
            case "TableLayout": return new RPTableLayout(name);
            case "File": return new RPFile(name);
            default: return new RPModelElement(mc, name);
        }
    }

    // ---- the host's part: plain setters and model helpers ----

    public void setGUID(String guid) {
        this.guid = guid;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPropertyValue(String key, String value) {
        properties.put(key, value);
    }

    /**
     * The type argument is ignored and the value is stored as setPropertyValue would; the host
     * also records the property's type.
     */
    public void addProperty(String key, String type, String value) {
        properties.put(key, value);
    }

    /** Adds an element made elsewhere as the last nested element of this one. */
    public void addNested(RPModelElement child) {
        child.owner = this;
        nested.add(child);
    }

    /** The project this element belongs to, or null. */
    public RPProject getProject() {
        RPModelElement e = root();
        return e instanceof RPProject ? (RPProject) e : null;
    }

    /** Nested elements in creation order (a copy). */
    public IRPCollection getNestedElements() {
        return new RPCollection(nested);
    }

    protected List<RPModelElement> nestedList() {
        return nested;
    }

    protected RPCollection nestedOf(java.lang.Class<?> type) {
        RPCollection coll = new RPCollection();
        for (RPModelElement e : nested) {
            if (type.isInstance(e)) {
                coll.addObject(e);
            }
        }
        return coll;
    }

    @SuppressWarnings("unchecked")
    protected <T> T firstNested(java.lang.Class<T> type) {
        for (RPModelElement e : nested) {
            if (type.isInstance(e)) {
                return (T) e;
            }
        }
        return null;
    }

    protected void collectRecursive(List<RPModelElement> out) {
        for (RPModelElement e : nested) {
            out.add(e);
            e.collectRecursive(out);
        }
    }

    protected RPModelElement root() {
        RPModelElement e = this;
        while (e.owner != null) {
            e = e.owner;
        }
        return e;
    }

    // ---- IRPModelElement ----

    public IRPModelElement addNewAggr(String metaClass, String name) {
        RPModelElement child = create(metaClass, name);
        addNested(child);
        return child;
    }

    public void addSpecificStereotype(IRPStereotype stereotype) {
        for (IRPStereotype st : stereotypes) {
            if (st.getGUID().equals(stereotype.getGUID())) {
                return;
            }
        }
        stereotypes.add(stereotype);
    }

    public void removeStereotype(IRPStereotype stereotype) {
        for (int i = 0; i < stereotypes.size(); i++) {
            if (stereotypes.get(i).getGUID().equals(stereotype.getGUID())) {
                stereotypes.remove(i);
                return;
            }
        }
    }

    public IRPModelElement findNestedElement(String name, String metaClass) {
        for (RPModelElement e : nested) {
            if (e.name.equals(name) && e.metaClass.equals(metaClass)) {
                return e;
            }
        }
        return null;
    }

    public IRPCollection getAllTags() {
        return nestedOf(IRPTag.class);
    }

    public IRPCollection getControlledFiles() {
        return nestedOf(IRPControlledFile.class);
    }

    public IRPCollection getDependencies() {
        return nestedOf(IRPDependency.class);
    }

    public String getDescriptionPlainText() {
        return description;
    }

    public String getFullPathName() {
        StringBuilder sb = new StringBuilder();
        for (RPModelElement e = this; e != null && !(e instanceof RPProject); e = e.owner) {
            if (e.name.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.insert(0, "::");
            }
            sb.insert(0, e.name);
        }
        return sb.toString();
    }

    public String getGUID() {
        return guid;
    }

    public IRPCollection getHyperLinks() {
        return nestedOf(IRPHyperLink.class);
    }

    public int getIsUnresolved() {
        // Always 0 in this stub, since nothing sets it; the host gives 1 for an unresolved
        // element.
        return isUnresolved;
    }

    public String getMetaClass() {
        return metaClass;
    }

    public String getName() {
        return name;
    }

    public IRPCollection getNestedElementsByMetaClass(String metaClass, int recursive) {
        List<RPModelElement> candidates = new ArrayList<RPModelElement>();
        if (recursive != 0) {
            collectRecursive(candidates);
        } else {
            candidates.addAll(nested);
        }
        RPCollection coll = new RPCollection();
        for (RPModelElement e : candidates) {
            if (e.metaClass.equals(metaClass)) {
                coll.addObject(e);
            }
        }
        return coll;
    }

    public IRPCollection getNestedElementsRecursive() {
        List<RPModelElement> all = new ArrayList<RPModelElement>();
        collectRecursive(all);
        return new RPCollection(all);
    }

    public IRPModelElement getOwner() {
        return owner;
    }

    public String getPropertyValue(String key) {
        return properties.get(key);
    }

    /** Elements of the whole model that point at this one: dependencies (and hyperlinks) on it. */
    public IRPCollection getReferences() {
        // Only dependencies and hyperlinks that depend on this element count here; the host also
        // reports other referencing elements, such as attributes typed by it.
        List<RPModelElement> all = new ArrayList<RPModelElement>();
        RPModelElement top = root();
        all.add(top);
        top.collectRecursive(all);
        RPCollection coll = new RPCollection();
        for (RPModelElement e : all) {
            if (e instanceof RPDependency && ((RPDependency) e).getDependsOn() == this) {
                coll.addObject(e);
            }
        }
        return coll;
    }

    public IRPUnit getSaveUnit() {
        for (RPModelElement e = this; e != null; e = e.owner) {
            if (e instanceof IRPUnit) {
                return (IRPUnit) e;
            }
        }
        return null;
    }

    public IRPCollection getStereotypes() {
        return new RPCollection(stereotypes);
    }

    public IRPTag getTag(String name) {
        for (RPModelElement e : nested) {
            if (e instanceof RPTag && e.name.equals(name)) {
                return (IRPTag) e;
            }
        }
        return null;
    }

    public void highLightElement() {
        // Does nothing when the element has no project or the project has no application; the host
        // always shows the element in its browser.
        RPProject project = getProject();
        if (project != null && project.getApplication() != null) {
            project.getApplication().setSelectedElement(this);
        }
    }

    /** Sets the value of a tag of this element; a tag owned elsewhere gets a local tag of the same name. */
    public void setTagValue(IRPTag tag, String value) {
        RPTag local = null;
        if (tag instanceof RPTag && ((RPModelElement) tag).owner == this) {
            local = (RPTag) tag;
        } else {
            local = (RPTag) getTag(tag.getName());
            if (local == null) {
                local = (RPTag) addNewAggr("Tag", tag.getName());
            }
        }
        local.setValue(value);
    }
}
