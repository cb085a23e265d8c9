/*
 * Abstract base for relation elements that adds only an XML layer, nesting the inherited Unit XML
 * inside a "Relation" element.
 */
package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPRelation;

import org.jdom2.Element;

public abstract class Relation extends Unit {
	protected Relation(IRPRelation irpRelation, ModelElement owner, ModelManager modelmanager){
		super (irpRelation, owner, modelmanager);
	}
	
	@Override
	public Element getXML() throws EMetaModelException {
		Element subElement = super.getXML();

		Element root = new Element ("Relation");
		root.addContent(subElement);
		return root;
	}
}
