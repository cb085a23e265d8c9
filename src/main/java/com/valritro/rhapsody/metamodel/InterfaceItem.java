/*
 * Abstract base for classifiers that act as interface items, holding an ordered list of Argument
 * objects and exposing them by 1-based index. complete() asks the model manager to build each
 * Rhapsody argument, and addArgument appends to the list. Every doesSupport method here returns
 * false, so such a classifier takes no instances, interface items, base classifiers, ports, links,
 * nested classifiers or attributes.
 */
package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPArgument;
import com.telelogic.rhapsody.core.IRPClassifier;
import com.telelogic.rhapsody.core.IRPInterfaceItem;

import java.util.LinkedList;
import java.util.List;

import org.jdom2.Element;

public abstract class InterfaceItem extends Classifier {
	protected InterfaceItem(IRPClassifier irpClassifier, ModelElement owner, ModelManager modelmanager) {
		super(irpClassifier, owner, modelmanager);
	}

	@Override
	public IRPInterfaceItem getIRP() {
		return (IRPInterfaceItem)super.getIRP(); 
	}

	@Override
	public Element getXML() throws EMetaModelException {
		Element subElement = super.getXML();
		Element root = new Element("InterfaceItem");

		root.addContent(subElement);

		return root;
	}
	
	public int getNumberOfArguments() {
		return itsOwnedArguments.size();
	}
	
	// Arguments are counted 1 ... N, just as in Rhapsody's API
	public Argument getArgument(int nIndex) {
		
		// For three arguments, index 1 maps to list position 0 and index 3 to position 2; an index
		// of 0 or 4 yields null rather than an exception.
		if ((nIndex >= 1) && (nIndex <= itsOwnedArguments.size())) {
			return itsOwnedArguments.get(nIndex - 1);
		} else {
			return null;
		}
	}
	
	protected void addArgument(Argument arg) {
		itsOwnedArguments.add(arg);
	}
	
	protected void complete() throws EMetaModelException {
		super.complete();
		for (Object obj : getIRP().getArguments().toList()) {
			IRPArgument arg = (IRPArgument)obj;
			
			itsModelManager.getArgument(arg, true);
		}
	}

	protected boolean doesSupportInstances()	 {
		return false;
	}
	
	protected boolean doesSupportInterfaceItems() {
		return false;
	}
	
	protected boolean doesSupportBaseClassifiers() {
		return false;
	}
	
	protected boolean doesSupportPorts() {
		return false;
	}
	
	protected boolean doesSupportLinks() {
		return false;
	}
	
	protected boolean doesSupportClassifiers() {
		return false;
	}
	
	protected boolean doesSupportAttributes() {
		return false;
	}

	private List<Argument> itsOwnedArguments = new LinkedList<Argument>();
}
