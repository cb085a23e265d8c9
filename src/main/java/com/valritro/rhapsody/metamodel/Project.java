/*
 * Root of the package tree: it is built with a null owner, so the exact class check in Package's
 * constructor keeps it unregistered, and its XML nests the package XML inside a "Project" element.
 */
package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPProject;

import org.jdom2.Element;

public class Project extends Package {
	
	public Project(IRPProject project, ModelManager modelmanager) {
		super(project, null, modelmanager);
	}

	@Override
	public Element getXML() throws EMetaModelException{
		Element subElement = super.getXML();
		Element root = new Element ("Project");
		root.addContent(subElement);
		return root;
	}


	static Project  createProject(ModelManager modelmanager, IRPProject irpPrj, boolean bComplete) throws EMetaModelException {
		Project prj = new Project (irpPrj, modelmanager);		
		if (bComplete)
			prj.complete();
		return prj;
	}
	
}
