package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPSequenceDiagram;

import org.jdom2.Element;

/**
 * Model element representation
 *
 */
public class SequenceDiagram extends Diagram {

    /**
     * The tag names and attributes for XML export
     */
    public enum TSequenceDiagramTagsAndAttributes implements TTagsAndAttributesNames {

        TAG_NAME_PART_COLLABORATION ("itsCollaboration");

        private final String itsName;

        TSequenceDiagramTagsAndAttributes (String sName) {
            itsName = sName;
        }

        @Override
        public String getName () {
            return itsName;
        }
    }

    /**
     * The modes of exporting a sequence diagram: STUB, FULL and ENHANCED.
     */
    public enum TExtractionMode {STUB, FULL, ENHANCED};

    /**
     * Controls how much information should be exported for all sequence diagrams
     * @param mode the extraction mode
     */
    public static void setExtractionMode(TExtractionMode mode) {
        // The mode is static, so a change applies to every sequence diagram, including ones
        // already built; it defaults to ENHANCED.
        theExtractionMode = mode;
    }

    /**
     * Constructs a new {@code SequenceDiagram} object
     * not including its collaboration part. Notice that the creation of the collaboration part
     * is done separately by calling {@link #complete()}.
     *
     * @param sd a {@link IRPSequenceDiagram} object
     * @param owner a {@link Package} object
     */

    public SequenceDiagram(IRPSequenceDiagram sd, Package owner, ModelManager modelmanager) {
        super(sd, owner, modelmanager);
        // Registering with the owner happens in the constructor, so a diagram becomes visible to
        // its package before complete() has run.
        owner.addSequenceDiagram(this);
    }

    public SequenceDiagram(IRPSequenceDiagram sd, Classifier owner, ModelManager modelmanager) {
        super(sd, owner, modelmanager);
        // A classifier-owned diagram registers through addOwnedSequenceDiagram rather than
        // addSequenceDiagram, so it lands in a different owner list.
        owner.addOwnedSequenceDiagram(this);
    }

    /**
     * Sets the detailed mode of the collaboration extraction.
     * @param b if true, the extraction is detailed, else it is not.
     */
    public static void setDetailedMode(boolean b) {
        // This only forwards to Collaboration, so the flag is shared by all collaborations, not
        // just those reached from sequence diagrams.
        Collaboration.setDetailedMode(b);
    }

    /**
     * The XML support method for generating the XML file.
     * @return the model element as a tree from the XML DOM to be added as the sub element representing
     * this model element.
     * @throws EMetaModelException
     */

    @Override
    public Element getXML() throws EMetaModelException {

        Element subElement = super.getXML ();

        Element root = new Element("SequenceDiagram");
        root.addContent(subElement);

        if (!isExcluded(TSequenceDiagramTagsAndAttributes.TAG_NAME_PART_COLLABORATION)) {

            // itsCollaboration is null until setCollaboration is called; complete() only asks the
            // model manager for the collaboration, so export relies on that being done before
            // getXML.
            Element eltCollaboration = itsCollaboration.getXML ();
            root.addContent(eltCollaboration);
        }
        return root;
    }

    @Override
    public IRPSequenceDiagram getIRP () {
        return (IRPSequenceDiagram)super.getIRP ();
    }

    static TExtractionMode getExtractionMode() {
        return theExtractionMode;
    }

    static SequenceDiagram createSequenceDiagram(ModelManager modelmanager, IRPSequenceDiagram irpSd, boolean bComplete) 
        throws EMetaModelException {

        ModelElement ownerMe = modelmanager.getElement(irpSd.getOwner(), false);
        SequenceDiagram sd = null;
        // The owner must already be known to the model manager; an owner that is null or of
        // another type ends in the exception below, and a null owner fails with a
        // NullPointerException while the message is built.
        if (Package.class.isInstance(ownerMe))
            sd = new SequenceDiagram(irpSd, (Package)ownerMe, modelmanager);
        else if (Classifier.class.isInstance(ownerMe))
            sd = new SequenceDiagram(irpSd, (Classifier)ownerMe, modelmanager);
        else 
            throw new EMetaModelException("The element " + ownerMe + " is of unsupported type.\n" + ownerMe.toString());
        // With bComplete false the caller must call complete() itself before exporting.
        if (bComplete)
            sd.complete();
        return sd;
    }

    /**
     * Here we create and complete the collaboration part.
     * This method allows the separated construction of the object and the attachment of children and referenced objects.
     * It should be called immediately after the construction of the object of this type.
     * @throws EMetaModelException
     */
    @Override
    protected void complete() throws EMetaModelException {

        super.complete ();
        // The returned collaboration is not stored here; the link to this diagram has to be made
        // through setCollaboration.
        itsModelManager.getCollaboration(getIRP ().getLogicalCollaboration (), true);
    }

    public Collaboration getItsCollaboration() {
        return itsCollaboration;
    }

    public void setCollaboration(Collaboration collaboration) {
        this.itsCollaboration = collaboration;
    }

    private static TExtractionMode theExtractionMode = TExtractionMode.ENHANCED;
    private Collaboration itsCollaboration = null;
}
