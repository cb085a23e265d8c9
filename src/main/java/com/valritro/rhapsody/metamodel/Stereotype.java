/*
 * Represents a stereotype owned by a package and writes it as XML. createStereotype and the
 * constructor both require a Package owner, and the constructor adds the stereotype to it.
 * complete() reads isNewTerm, the applicable metaclass and four Model.Stereotype properties, each
 * only when it is not excluded for extraction. getXML() then writes the first two values as
 * attributes of a Stereotype element that wraps the Classifier output.
 */
package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPStereotype;

import org.jdom2.Element;

/**
 * Model element representation
 *
 *   <h3>Link</h3>
 *   The base stereotypes are exported as references under their own tag name.
 *
 */
public class Stereotype extends Classifier {

    /**
     * This private replacement name is returned by getNameForBaseClassifiers, so a stereotype's
     * base classifiers export under itsBaseStereotypes.
     */
    private enum TReplacedTagsAndAttributes implements TTagsAndAttributesNames {
        TAG_NAME_REF_BASESTEREOTYPE ("itsBaseStereotypes");

        private final String itsName;

        TReplacedTagsAndAttributes (String sName) {
            itsName = sName;
        }

        @Override
        public String getName () {
            return itsName;
        }
    }

    /**
     * The tag names and attributes for XML export
     */
    public enum TStereotypesTagsAndAttributes implements TTagsAndAttributesNames {

        ATTRIBUTE_NAME_ISNEWTERM ("isNewTerm"),
        ATTRIBUTE_NAME_APPLICABLETO ("applicableTo");

        private final String itsName;

        TStereotypesTagsAndAttributes (String sName) {
            itsName = sName;
        }

        @Override
        public String getName () {
            return itsName;
        }
    }

    protected Stereotype(IRPStereotype irpSt, ModelElement owner, ModelManager modelmanager) throws EMetaModelException {

        super(irpSt, owner, modelmanager);

        // Any non-Package owner raises EMetaModelException, which names the stereotype by its full
        // path.
        if (Package.class.isInstance(owner)) 
            ((Package)owner).addStereotype(this);
        else 
            throw new EMetaModelException("Unexpected owner type for " + irpSt.getFullPathName());
    }

    /**
     * The XML support method for generating the XML file.
     * @return the model element as a tree from the XML DOM to be added as the sub element representing
     * this model element.
     * @throws EMetaModelException
     */

    @Override
    public Element getXML () throws EMetaModelException {

        Element subElement = super.getXML ();
        Element root = new Element("Stereotype");
        root.addContent(subElement);

        // Exclusion here uses isExcluded, while complete() uses isExcludedInExtraction; a value
        // skipped during extraction keeps its null initial value.
        if (!isExcluded(TStereotypesTagsAndAttributes.ATTRIBUTE_NAME_ISNEWTERM))
            root.setAttribute("isNewTerm", isNewTerm.toString());

        // The attribute names are written as literals that match the enum names.
        if (!isExcluded(TStereotypesTagsAndAttributes.ATTRIBUTE_NAME_APPLICABLETO))
            root.setAttribute("applicableTo", itsApplicableTo);

        return root;
    }

    @Override
    protected TTagsAndAttributesNames getNameForBaseClassifiers() {
        return TReplacedTagsAndAttributes.TAG_NAME_REF_BASESTEREOTYPE;    	
    }

    static Stereotype createStereotype(ModelManager modelmanager, IRPStereotype irpSt, boolean bComplete) throws EMetaModelException {

        ModelElement ownerMe = modelmanager.getElement(irpSt.getOwner(), false);
        Stereotype stereotype = null;

        if (Package.class.isInstance(ownerMe)) {
            stereotype = new Stereotype(irpSt, (Package)ownerMe, modelmanager);

            if (bComplete)
                stereotype.complete();
            return stereotype;
        }
        else
            throw new EMetaModelException("The element " + ownerMe + " is of unsupported type.\n" + ownerMe.toString());
    }

    @Override
    public IRPStereotype getIRP () {
        return (IRPStereotype)super.getIRP ();
    }

    @Override
    protected void complete() throws EMetaModelException {
        super.complete();

        // getIsNewTerm returns an int; 0 gives false, and any other value, e.g. 1, gives true.
        if (!isExcludedInExtraction(TStereotypesTagsAndAttributes.ATTRIBUTE_NAME_ISNEWTERM)) {
            int nIsNewTerm = getIRP ().getIsNewTerm ();
            if (nIsNewTerm == 0)
                isNewTerm = false;
            else
                isNewTerm = true;
        }

        // The name of the metaclass the stereotype applies to, stored as getOfMetaClass returns
        // it.
        if (!isExcludedInExtraction(TStereotypesTagsAndAttributes.ATTRIBUTE_NAME_APPLICABLETO))
            itsApplicableTo = getIRP ().getOfMetaClass ();

        // The four stereotype properties are read only when the properties part is not excluded
        // for extraction.
        if (!isExcludedInExtraction(ModelElement.TModelElementTagsAndAttributes.TAG_NAME_PART_PROPERTIES)) {
            readProperty ("Model.Stereotype.Targets");
            readProperty ("Model.Stereotype.Owners");
            readProperty ("Model.Stereotype.BrowserIcon");
            readProperty ("Model.Stereotype.BrowserGroupIcon");
        }
    }

    /**
     * Of the overridden capability flags, only links and base classifiers answer true; attributes,
     * nested classifiers, ports, instances and interface items answer false.
     */
    @Override
     protected boolean doesSupportAttributes() {
        return false;
    }

    @Override
    protected boolean doesSupportClassifiers() {
        return false;
    }

    @Override
    protected boolean doesSupportLinks() {
        return true;
    }

    @Override
     protected boolean doesSupportPorts() {
        return false;
    }

    @Override
     protected boolean doesSupportInstances() {
        return false;
    }

    @Override
    protected boolean doesSupportInterfaceItems() {
        return false;
    }

    /**
     * Answering true pairs with getNameForBaseClassifiers, which supplies the tag name for the
     * base stereotype references.
     */
    @Override
    protected boolean doesSupportBaseClassifiers() {
        return true;
    }

    /**
     * Null until complete() sets it.
     */
    private Boolean isNewTerm = null;
    private String itsApplicableTo = null;
}
