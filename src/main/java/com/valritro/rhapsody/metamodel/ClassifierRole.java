/*
 * Mirrors a sequence-diagram lifeline (an IRPClassifierRole) in the metamodel and writes it to
 * XML. The factory finds the owning collaboration, either directly or through an owning sequence
 * diagram, and the constructor registers the role there. complete() then reads the role type and
 * links the formal classifier and the referenced sequence diagram, which getXML() later emits as
 * references. getXML() depends on complete() having run: until then the role type is null and both
 * links are absent.
 */
package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPClassifier;
import com.telelogic.rhapsody.core.IRPClassifierRole;
import com.telelogic.rhapsody.core.IRPSequenceDiagram;

import org.jdom2.Element;

public class ClassifierRole extends ModelElement
{	
	public Classifier getFormalClassifier()
	{
		return itsFormalClassifier;
	}
	
	public IRPClassifierRole getIRP()
	{
		return (IRPClassifierRole)super.getIRP();
	}

	/**
	 * The base element is nested inside a ClassifierRole element. Each link is written as a child
	 * that always carries QName, and carries RefId only when the target does not exclude its ID
	 * attribute; an ID of 42 gives RefId "id_42". Links that were never resolved are left out.
	 */
	@Override
	public Element getXML() throws EMetaModelException
	{		
		Element subElement = super.getXML();
		Element root = new Element("ClassifierRole");
		root.setAttribute("roletype", itsRoleType);
		root.addContent(subElement);
		
		if (itsFormalClassifier != null)
		{
			Element subEltFC = new Element("itsFormalClassifier");
			root.addContent(subEltFC);
			if (!itsFormalClassifier.isExcluded(TModelElementTagsAndAttributes.TAG_NAME_ATTR_ID))
				subEltFC.setAttribute("RefId", "id_" + itsFormalClassifier.getID().toString());
			subEltFC.setAttribute("QName", itsFormalClassifier.getQualifiedName());
		}
		
		if (itsReferencedSD != null)
		{
			Element subEltRefSD = new Element("itsReferencedSD");
			root.addContent(subEltRefSD);
			if (!itsReferencedSD.isExcluded(TModelElementTagsAndAttributes.TAG_NAME_ATTR_ID))
				subEltRefSD.setAttribute("RefId", "id_" + itsReferencedSD.getID().toString());
			subEltRefSD.setAttribute("QName", itsReferencedSD.getQualifiedName());
		}
		
		return root;
	}

	@Override
	protected void complete() throws EMetaModelException
	{
		super.complete();
		IRPClassifierRole irpCr = getIRP();
		String sRoleType = irpCr.getRoleType();
		// A missing role type is stored as "ENV", so the roletype attribute always has a value.
		if (sRoleType == null)
			sRoleType = "ENV";
		
		itsRoleType = sRoleType;
		
		IRPClassifier irpClassifier = irpCr.getFormalClassifier();	//Formal Classifier
		if (irpClassifier != null)
			itsFormalClassifier = itsModelManager.getClassifier(irpClassifier, true);
		
		IRPSequenceDiagram irpSd = irpCr.getReferencedSequenceDiagram(); // Referenced SD
		if (irpSd != null)
			itsReferencedSD = itsModelManager.getSequenceDiagram(irpSd, true);
	}
	
	static ClassifierRole createClassifierRole(ModelManager modelmanager, IRPClassifierRole irpClassifierRole, boolean bComplete) throws EMetaModelException
	{
		ModelElement ownerMe = modelmanager.getElement(irpClassifierRole.getOwner(), false);
		ClassifierRole cr = null;
		
		if (Collaboration.class.isInstance(ownerMe))
		{
			cr = new ClassifierRole(irpClassifierRole, (Collaboration)ownerMe, modelmanager);
		}
		else
		{
			// A role owned by a sequence diagram is attached to that diagram's collaboration; any
			// other owner type is rejected with an exception.
			if (SequenceDiagram.class.isInstance(ownerMe))
			{
				SequenceDiagram sd = (SequenceDiagram)ownerMe;
				cr = new ClassifierRole(irpClassifierRole, sd.getItsCollaboration(), modelmanager);
			}
			else
				throw new EMetaModelException("The element "+ownerMe + " is of unsupported type.\n" + ownerMe.toString());
		}

		if (bComplete)
			cr.complete();
		return cr;
	}
		
	protected ClassifierRole(IRPClassifierRole irpCr, Collaboration owner, ModelManager modelmanager)
	{
		super(irpCr, owner, modelmanager);
		owner.addClassifierRole(this);
	}

	private Classifier itsFormalClassifier = null;
	private SequenceDiagram itsReferencedSD = null;
	private String itsRoleType = null;
}
