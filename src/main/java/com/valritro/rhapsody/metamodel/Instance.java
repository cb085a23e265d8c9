package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPInstance;

import org.jdom2.Element;

/**
 * Object element wrapping the Relation XML, followed by an itsImplicitClass child whose content is
 * filled in only when an implicit class has been set.
 */
public class Instance extends Relation {

	protected Instance(IRPInstance irpInstance, Classifier ownerClassifier, ModelManager modelmanager) {
		super(irpInstance, ownerClassifier, modelmanager);
	}

	@Override
	public Element getXML() throws EMetaModelException {
		Element subElement = super.getXML();
		Element root = new Element("Object");

		root.addContent(subElement);
		
		Element subEltCl = new Element("itsImplicitClass");
		// The itsImplicitClass tag is always emitted, even when empty, so consumers can rely on
		// its presence.
		root.addContent(subEltCl);
		
		if (itsImplicitClass != null) {
			subEltCl.addContent(itsImplicitClass.getXML());
		}

		return root;
	}

	/**
	 * Retrieves the Instance Element that is represented by the given IRPInstance.
	 * 
	 * Only Classifiers are accepted as owners of an instance.
	 * 
	 * @param modelmanager The model manager used
	 * @param irpInstance The instance for which to create a L2 object
	 * @param bComplete Shall the object be completed
	 * @return L2 object representing the instance
	 * @throws EMetaModelException in case that the owner is not a Classifier
	 */
	static Instance createInstance(ModelManager modelmanager, IRPInstance irpInstance, boolean bComplete) throws EMetaModelException {
		// The owner is looked up without completion, so creating an instance does not recursively
		// complete its owner.
		ModelElement ownerMe = modelmanager.getElement(irpInstance.getOwner(), false);
		Instance instance = null;
		
		if (Classifier.class.isInstance(ownerMe)) {
			Classifier ownerClassifier = (Classifier)ownerMe;
			
			instance = new Instance(irpInstance, ownerClassifier, modelmanager); 
			
			// now add it to the owner
			ownerClassifier.addOwnedInstance(instance);

			// complete only when asked to
			if (bComplete) {
				instance.complete();
			}
			
		} else {
			// Any non-Classifier owner is rejected. If getElement returned null, building this
			// message throws a NullPointerException instead.
			throw new EMetaModelException("The element " + ownerMe + " is of unsupported type for an owner of an instance.\n" + ownerMe.toString());
		}
		
		return instance;
	}
	
	public IRPInstance getIRP() {
		return (IRPInstance)super.getIRP(); 
	}
		
	protected void complete() throws EMetaModelException {
		super.complete();
	}
	
	void setClassifier(Classifier classifier) throws EMetaModelException {
		// An instance can have at most one implicit classifier; a second assignment throws rather
		// than overwriting the first.
		if (itsImplicitClass == null) {
			itsImplicitClass = classifier;
		} else {
			throw new EMetaModelException("For instance '" + this.getQualifiedName() + 
					"' a second owned classifier '" + classifier.getQualifiedName() + 	 
					"' was specified (already assigend is '" + itsImplicitClass.getQualifiedName() +"'" );
		}
	}

	// the implicit classifier of this instance
	private Classifier itsImplicitClass = null;
}
