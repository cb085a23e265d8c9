/*
 * Represents a Rhapsody link owned by a Classifier or Package and writes it as a Link XML element
 * with references to its end instances, ports and flow ports. createLink resolves the owner, and
 * the matching constructor registers the link with it. complete() resolves each end through the
 * model manager and then classifies the link. The ends and the link type stay null until complete
 * has run.
 */
package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPInstance;
import com.telelogic.rhapsody.core.IRPLink;
import com.telelogic.rhapsody.core.IRPPort;
import com.telelogic.rhapsody.core.IRPSysMLPort;

import org.jdom2.Element;

public class Link extends Unit {
	
	/**
	 * Categories set by complete(); OTHER covers every end combination that the other three do not
	 * match.
	 */
	public enum TLinkType {
		PORTLINK,  // connection between ports
		INSTANCELINK,
		FLOWPORTLINK,
		OTHER
	}
	
	public enum TLinkTagsAndAttributes implements TTagsAndAttributesNames {
		TAG_NAME_REF_FROMINSTANCE("itsFromInstance"),
		TAG_NAME_REF_TOINSTANCE("itsToInstance"),
		TAG_NAME_REF_FROMPORT("itsFromPort"),
		TAG_NAME_REF_TOPORT("itsToPort"),
		TAG_NAME_REF_FROMFLOWPORT("itsFromFlowPort"),
		TAG_NAME_REF_TOFLOWPORT("itsToFlowPort");
		
		private final String itsName;

		TLinkTagsAndAttributes(String sName) {
			itsName = sName;
		}

		@Override
		public String getName() {
			return itsName;
		}	}
	
	public IRPLink getIRP() {
		return (IRPLink)super.getIRP(); 
	}
	
	@Override
	public Element getXML() throws EMetaModelException {
		Element subElement = super.getXML();
		Element root = new Element("Link");

		root.addContent(subElement);
	
		// Each reference sub-element is written unless its tag is excluded; an end that was never
		// resolved passes null to addXMLSubElementForReference.
		if (!isExcluded(TLinkTagsAndAttributes.TAG_NAME_REF_FROMINSTANCE)) {
			addXMLSubElementForReference(root, TLinkTagsAndAttributes.TAG_NAME_REF_FROMINSTANCE, itsFromInstance, false);
		}

		if (!isExcluded(TLinkTagsAndAttributes.TAG_NAME_REF_TOINSTANCE)) {
			addXMLSubElementForReference(root, TLinkTagsAndAttributes.TAG_NAME_REF_TOINSTANCE, itsToInstance, false);
		}
		
		if (!isExcluded(TLinkTagsAndAttributes.TAG_NAME_REF_FROMPORT)) {
			addXMLSubElementForReference(root, TLinkTagsAndAttributes.TAG_NAME_REF_FROMPORT, itsFromPort, false);
		}
		
		if (!isExcluded(TLinkTagsAndAttributes.TAG_NAME_REF_TOPORT)) {
			addXMLSubElementForReference(root, TLinkTagsAndAttributes.TAG_NAME_REF_TOPORT, itsToPort, false);
		}
		
		if (!isExcluded(TLinkTagsAndAttributes.TAG_NAME_REF_FROMFLOWPORT)) {
			addXMLSubElementForReference(root, TLinkTagsAndAttributes.TAG_NAME_REF_FROMFLOWPORT, itsFromFlowPort, false);
		}
		
		if (!isExcluded(TLinkTagsAndAttributes.TAG_NAME_REF_TOFLOWPORT)) {
			addXMLSubElementForReference(root, TLinkTagsAndAttributes.TAG_NAME_REF_TOFLOWPORT, itsToFlowPort, false);
		}
		
		return root;
	}
	
	static Link createLink(ModelManager modelmanager, IRPLink irpLink, boolean bComplete) throws EMetaModelException {
		ModelElement ownerMe = modelmanager.getElement(irpLink.getOwner(), false);
		Link link = null;

		// A Classifier owner is tested before Package, and the two go to different constructors
		// because each owner type has its own registration method.
		if (Classifier.class.isInstance(ownerMe)) {
			link = new Link(irpLink, (Classifier)ownerMe, modelmanager);
		} else if (Package.class.isInstance(ownerMe)) {
			link = new Link(irpLink, (Package)ownerMe, modelmanager);
		} else {
			throw new EMetaModelException("The element " + ownerMe + 
					" is not supported as a type for an owner of a port ('" + 
					ownerMe.toString() + "').\n");
		}
		
		if (bComplete) {
			link.complete();
		}
		
		return link;
		
	}
	
	protected Link(IRPLink irpLink, Classifier owner, ModelManager modelmanager) {
		super(irpLink, owner, modelmanager);
		
		owner.addOwnedLink(this);
	}

	protected Link(IRPLink irpLink, Package owner, ModelManager modelmanager) {
		super(irpLink, owner, modelmanager);
		
		owner.addLink(this);
	}

	@Override
	protected void complete() throws EMetaModelException {
		super.complete();
		
		IRPSysMLPort irpFromFlowport = this.getIRP().getFromSysMLPort();
		IRPSysMLPort irpToFlowport = this.getIRP().getToSysMLPort();
		IRPInstance irpFromInstance = this.getIRP().getFrom();
		IRPInstance irpToInstance = this.getIRP().getTo();
		IRPPort irpFromPort = this.getIRP().getFromPort();
		IRPPort irpToPort = this.getIRP().getToPort();
		
		// Only non-null Rhapsody ends are resolved, so a missing end leaves the matching field
		// null.
		if (irpFromFlowport != null) itsFromFlowPort = itsModelManager.getFlowPort(irpFromFlowport, true);
		if (irpToFlowport != null) itsToFlowPort = itsModelManager.getFlowPort(irpToFlowport, true);
		if (irpFromPort != null) itsFromPort = itsModelManager.getPort(irpFromPort, true);
		if (irpToPort != null) itsToPort = itsModelManager.getPort(irpToPort, true);
		if (irpFromInstance != null) itsFromInstance = itsModelManager.getInstance(irpFromInstance, true);
		if (irpToInstance != null) itsToInstance = itsModelManager.getInstance(irpToInstance, true);
		
		// determine the link type
		if(irpFromFlowport != null && irpToFlowport != null) {
			// Flow ports are tested first: a link whose two flow-port ends are both set is
			// FLOWPORTLINK whatever its instance ends hold.
			itsLinkType = TLinkType.FLOWPORTLINK;
		}else if(irpFromInstance != null
				&& irpToInstance != null
				&& irpFromPort == null
				&& irpToPort == null) {
			// This needs both instances and no standard port at either end; an
			// instance-to-instance link that also names a port on one side falls through to the
			// later tests.
			itsLinkType = TLinkType.INSTANCELINK;
		}else if(itsFromPort != null && itsToPort != null) {
			// This test reads the fields that complete set from the Rhapsody ports above; a link
			// with only one port end becomes OTHER.
			itsLinkType = TLinkType.PORTLINK;
		}else {
			itsLinkType = TLinkType.OTHER;
		}
	}

	/**
	 * @return the itsLinkType
	 */
	public TLinkType getItsLinkType() {
		// Null until complete() has run.
		return itsLinkType;
	}

	private TLinkType itsLinkType = null;
	private FlowPort itsFromFlowPort = null;
	private FlowPort itsToFlowPort = null;
	private Port itsFromPort = null;
	private Port itsToPort = null;
	private Instance itsFromInstance = null;
	private Instance itsToInstance = null;
}
