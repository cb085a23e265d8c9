/*
 * Wraps a Rhapsody hyperlink as a Dependency subclass holding a URL and an optional target
 * element. The factory reuses an element already registered under the hyperlink's GUID; otherwise
 * it builds one, which the constructor registers with its owner. complete() first runs the
 * Dependency completion, which leaves the depends-on element null for hyperlinks, and then
 * resolves the target and reads the URL. getXML writes the URL and the target before the inherited
 * Dependency content.
 */
package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPHyperLink;
import com.telelogic.rhapsody.core.IRPModelElement;

import org.jdom2.Element;

public class HyperLink extends Dependency
{
	public enum THyperLinkTagsAndAttributes implements TTagsAndAttributesNames 
	{
		TAG_NAME_FIELD_URL("itsURL"),
		TAG_NAME_FIELD_TARGET("target");

		private final String itsName;

		THyperLinkTagsAndAttributes(String sName)
		{
			itsName = sName;
		}

		@Override
		public String getName()
		{
			return itsName;
		} 
	}

	private HyperLink (IRPHyperLink irpHL, ModelElement owner, ModelManager modelmanager)
	{
		super(irpHL, owner, modelmanager);
		owner.addOwnedHyperLink(this);
	}

	@Override
	public Element getXML() throws EMetaModelException
	{
		Element subElement = super.getXML() ;
		Element root = new Element("HyperLink");

		if (!isExcluded(THyperLinkTagsAndAttributes.TAG_NAME_FIELD_URL))
		{		
			addXMLSubElement(root, THyperLinkTagsAndAttributes.TAG_NAME_FIELD_URL, itsURL);
		}

		if (!isExcluded(THyperLinkTagsAndAttributes.TAG_NAME_FIELD_TARGET))
		{		
			addXMLSubElementForReference(root, THyperLinkTagsAndAttributes.TAG_NAME_FIELD_TARGET, itsTarget);
		}

		root.addContent(subElement);

		return root;
	}

	static HyperLink createHyperLink(ModelManager modelmanager, IRPHyperLink irpHL, boolean bComplete) throws EMetaModelException
	{
		ModelElement ownerMe = modelmanager.getElement(irpHL.getOwner(), false);
		// A statechart or state owner completes the statechart, which builds this hyperlink too.
		HyperLink hl = modelmanager.getRegisteredModelElement(irpHL.getGUID(), bComplete, HyperLink.class);
		// Returning the registered hyperlink avoids building and registering a second one for the
		// same GUID.
		if (hl != null) return hl;
		hl = new HyperLink(irpHL, ownerMe, modelmanager) ;
		if (bComplete) hl.complete() ; 
		return hl ;
	}

	@Override
	public IRPHyperLink getIRP()
	{
		return (IRPHyperLink)super.getIRP();
	}

	@Override
	protected void complete() throws EMetaModelException
	{
		super.complete();
		
		IRPModelElement irpTargetMe = getIRP().getTarget() ;
		if (irpTargetMe != null)
		{
			try
			{
				// Passing false looks the target up without asking for it to be completed.
				itsTarget = itsModelManager.getElement(irpTargetMe, false);
			}
			// An unsupported target is left unset
			catch (EMetaModelException e) {}
		}
		
		itsURL = getIRP().getURL() ;		
	}


	private String itsURL = "" ;
	private ModelElement itsTarget = null ;
}
