/*
 * Wraps a Rhapsody dependency, is the base of HyperLink, and records what the dependency depends
 * on. When the dependency is resolved, the constructor captures the target's GUID and full path
 * name as text. complete() also resolves the target into a metamodel element, but only for
 * dependencies that carry one of two testing-profile stereotypes. getXML uses that resolved
 * element when present and otherwise falls back to the captured text.
 */
package com.valritro.rhapsody.metamodel;

import com.valritro.rhapsody.pluginapi.APIException;
import com.valritro.rhapsody.pluginapi.TTestingProfileStereotypesTC;
import com.telelogic.rhapsody.core.IRPDependency;
import com.telelogic.rhapsody.core.IRPModelElement;
import com.telelogic.rhapsody.core.RPDependency;

import org.jdom2.Element;

public class Dependency extends ModelElement
{

	static Dependency createDependency(ModelManager modelmanager, IRPDependency irpDep, boolean bComplete) throws EMetaModelException
	{
		ModelElement ownerMe = modelmanager.getElement(irpDep.getOwner(), false);
		// A statechart or state owner completes the statechart, which builds this dependency too.
		Dependency dep = modelmanager.getRegisteredModelElement(irpDep.getGUID(), bComplete, Dependency.class);
		// A dependency already registered under this GUID is returned as is, so the same Rhapsody
		// dependency is not wrapped a second time on this path.
		if (dep != null) return dep;

		dep = new Dependency (irpDep, ownerMe, modelmanager) ;
		
		if (bComplete) dep.complete() ;
	
		return dep;
	}

	protected Dependency(IRPDependency irpDep, ModelElement owner, ModelManager modelmanager)
	{
		super(irpDep, owner, modelmanager);
		
		// This is an exact class comparison, so an IRP object whose runtime class is anything
		// other than RPDependency is not added to the owner's dependency list.
		if (RPDependency.class == irpDep.getClass())
		{
			owner.addOwnedDependency(this);
		}

		if (!getIsUnresolved())
		{		
			// Hyperlinks carry no depends-on target of their own, so their text fields are nulled.
			// For an unresolved dependency, both fields keep their empty-string defaults.
			if (HyperLink.class.isInstance(this))
			{
				itsDependsOnElementGUID = null;
				itsDependsOnElementQName = null;
			}
			else
			{
				IRPModelElement me = irpDep.getDependsOn();
				itsDependsOnElementGUID = me.getGUID();
				itsDependsOnElementQName = me.getFullPathName();
			}
		}
	}

	@Override
	public org.jdom2.Element getXML() throws EMetaModelException
	{		
		org.jdom2.Element subElement = super.getXML();
		Element root = new Element("Dependency");
		root.addContent(subElement);

		// This uses the same exact-class test as the constructor; other runtime classes get no
		// itsDependsOnElement sub-element at all.
		if (RPDependency.class == getIRP().getClass())
		{
			Element subEltDependsOn = new Element("itsDependsOnElement");
			root.addContent(subEltDependsOn);

			if (itsDependsOnElement != null)
			{
				// The ID exclusion is checked on the target element's class, while the GUID
				// exclusion below is checked on this dependency's class.
				if (!itsDependsOnElement.isExcluded(TModelElementTagsAndAttributes.TAG_NAME_ATTR_ID))
					subEltDependsOn.setAttribute("RefId","id_" + itsDependsOnElement.getID().toString());
				subEltDependsOn.setAttribute("QualifiedName", itsDependsOnElement.getQualifiedName());				
			}
			else
			{
				if (!isExcluded(TModelElementTagsAndAttributes.TAG_NAME_ATTR_GUID))
					subEltDependsOn.setAttribute(TModelElementTagsAndAttributes.TAG_NAME_ATTR_GUID.getName(), itsDependsOnElementGUID);				
				subEltDependsOn.setAttribute("QualifiedName", itsDependsOnElementQName);				
			}
		}

		return root;
	}

	@Override
	public IRPDependency getIRP()
	{
		return (IRPDependency)super.getIRP() ;
	}

	@Override
	protected void complete() throws EMetaModelException
	{
		super.complete();

		if (HyperLink.class.isInstance(this))
		{
			itsDependsOnElement = null;
		}
		else
			// Only testing related dependencies get their target extracted
			try
			{
				if (getExtractDependsOnElement(getIRP()))
				{
					IRPModelElement irpDependsOn = getIRP().getDependsOn();
					itsDependsOnElement = itsModelManager.getElement(irpDependsOn, true);
				}
			}
			catch (APIException e)
			{
				throw new EMetaModelException("Failure while completing dependency '" + getIRP().getFullPathName() + "' (dependency target rule)", e);	
			}
	}

	/**
	 * Returns true when the dependency has either testing stereotype; tcapi failures surface as
	 * APIException, which complete() rewraps.
	 */
	private boolean getExtractDependsOnElement(IRPDependency irpDep) throws APIException
	{
		boolean bExtractDependsOn = false;

		if ((tcapi.hasStereotypeX(irpDep, TTestingProfileStereotypesTC.AssertionBasedTestingConfiguration))
		||  (tcapi.hasStereotypeX(irpDep, TTestingProfileStereotypesTC.TestConfiguration)))
		{
			bExtractDependsOn = true;
		}
		return bExtractDependsOn;
	}

	private ModelElement itsDependsOnElement = null;
	private String itsDependsOnElementGUID = "";
	private String itsDependsOnElementQName = "";

}
