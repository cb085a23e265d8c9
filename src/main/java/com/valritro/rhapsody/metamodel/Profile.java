package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPProfile;

import org.jdom2.Element;

/**
 * A Package subclass that registers with its owner as a profile rather than as a package.
 */
public class Profile extends Package {
	public Profile (IRPProfile prf, Package owner, ModelManager modelmanager){
		super(prf, owner, modelmanager);
		//please note that Package() constructor already register this with 'owner', 
		//but only for case that it is not Profile object (to avoid double registration)
		//here the registration is needed for Profile object
		owner.addProfile(this);
	}
	
	@Override
	public Element getXML() throws EMetaModelException{
		// Output nests as Profile > Package > Unit.
		Element subElement = super.getXML();
		Element root = new Element ("Profile");
		root.addContent(subElement);
		return root;
	}
	
	static Profile  createProfile(ModelManager modelmanager, IRPProfile irpPrf, boolean bComplete) throws EMetaModelException {
		ModelElement ownerMe = modelmanager.getElement(irpPrf.getOwner(),false);

		Profile prf = null;
		if (Package.class.isInstance(ownerMe)){
			//normal case			
			prf = new Profile (irpPrf, (Package) ownerMe, modelmanager);			
		}
		else {
			throw new EMetaModelException("The element "+ownerMe+ " is of unsupported type.\n" + ownerMe.toString());
		}
		if (bComplete)
			prf.complete();
		return prf;
	}
	@Override
	protected void complete() throws EMetaModelException {
		// Adds nothing to Package.complete(); profile contents are filled the same way as any
		// package.
		super.complete();
	}

}
