/*
 * Represents an operation owned by a classifier and adds its return type to the inherited data.
 * createOperation resolves the owner, requires it to be a Classifier, builds the operation, which
 * registers it with that owner, and completes it if asked. complete resolves the return classifier
 * through the model manager, and getXML writes it as a reference.
 */
package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPClassifier;
import com.telelogic.rhapsody.core.IRPOperation;

import org.jdom2.Element;

public class Operation extends InterfaceItem {
	public enum TOperationTagsAndAttributes implements TTagsAndAttributesNames {
		TAG_NAME_REF_RETURN		("itsReturn")
		;
		private final String itsName;
		private TOperationTagsAndAttributes(String sName)	{
			itsName = sName;
		}
		public String getName()	{
			return itsName;
		}
	}
	
	
	public Operation(IRPOperation irpOperation, Classifier owner, ModelManager modelmanager)	{
		super(irpOperation, owner, modelmanager);
		owner.addOwnedOperation(this);
	}
	
	@Override
	public Element getXML() throws EMetaModelException	{
		Element subElement = super.getXML();
		Element root = new Element("Operation");
		root.addContent(subElement);
		
		// A missing return type writes no itsReturn element, because empty tags are suppressed
		// here.
		if (!isExcluded(TOperationTagsAndAttributes.TAG_NAME_REF_RETURN))
			addXMLSubElementForReference(root, TOperationTagsAndAttributes.TAG_NAME_REF_RETURN, itsReturn, false);
		
		return root;
	}
	
	protected static Operation createOperation(ModelManager modelmanager, IRPOperation irpOp, boolean bComplete) throws EMetaModelException
	{
		ModelElement ownerMe = modelmanager.getElement(irpOp.getOwner(), false);
		Operation op = null;
		if (Classifier.class.isInstance(ownerMe))	{
			op = new Operation(irpOp, (Classifier)ownerMe, modelmanager);
			
			if (bComplete)	{
				op.complete();
			}
		}
		else
			throw new EMetaModelException("The element " + ownerMe + " is of unsupported type.\n" + ownerMe.toString());
		return op;
	}
	@Override
	public IRPOperation getIRP()	{
		return (IRPOperation)super.getIRP();
	}
	
	/**
	 * Runs after the inherited completion; itsReturn stays null when Rhapsody reports no return
	 * classifier.
	 */
	@Override
	protected void complete() throws EMetaModelException	{
		super.complete();
		IRPClassifier irpRetClassifier = getIRP().getReturns();
		if (irpRetClassifier != null)
			itsReturn = itsModelManager.getClassifier(irpRetClassifier, true);
		
	}
	
	private Classifier itsReturn = null;
}
