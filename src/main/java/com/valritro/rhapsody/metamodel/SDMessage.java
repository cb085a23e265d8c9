package com.valritro.rhapsody.metamodel;

import com.telelogic.rhapsody.core.IRPMessage;

import org.jdom2.Element;

/**
 * 
 * @see SDItem
 */
public class SDMessage extends SDItem {

	public SDMessage(IRPMessage irpMsg, Collaboration owner,
			ModelManager modelmanager, SDItemType sditemtype) {
		super(irpMsg, owner, modelmanager, sditemtype);
	}

	/**
	 * Replaces the base single location with separate source and target references.
	 */
	@Override
	protected void insertMessagePointInformationIntoXML(Element root) {
		if (!isExcluded(TSDItemTagsAndAttributes.TAG_NAME_REF_SOURCELOCATION)) {
			addXMLSubElementForReference(root,
					TSDItemTagsAndAttributes.TAG_NAME_REF_SOURCELOCATION, itsSourceLocation);
		}
		if (!isExcluded(TSDItemTagsAndAttributes.TAG_NAME_REF_TARGETLOCATION)) {
			addXMLSubElementForReference(root,
					TSDItemTagsAndAttributes.TAG_NAME_REF_TARGETLOCATION, itsTargetLocation);
		}
	}

	/**
	 * The specified message point is mapped as either the source or target
	 * message point depending on its direction.
	 * 
	 * @param mp
	 *            the specified message point.
	 * 
	 * @return boolean indicating whether or not the action was successful.
	 */
	@Override
	public boolean setItsLocation(SDMessagePoint mp) {
		// SENT becomes the source point; RECEIVED and ARRIVED both become the target point. A
		// later point of the same kind replaces the earlier one.
		if (mp.getItsLocationType() == SDMessagePoint.LocationType.SENT) {
			itsSourceLocation = mp;
		} else if (mp.getItsLocationType() == SDMessagePoint.LocationType.RECEIVED || mp.getItsLocationType() == SDMessagePoint.LocationType.ARRIVED) {
			itsTargetLocation = mp;
		} else {
			// UNSPECIFIED points are logged and rejected, leaving both locations unchanged.
			itsModelManager.addLogMessage("MessagePoint '"
					+ mp.getIRP().getFullPathName()
					+ "' with unspecified type for SDMessage '"
					+ getIRP().getFullPathName() + "'.");
			return false;
		}
		return true;
	}

	/**
	 * Returns the source message point.
	 * 
	 * @return SDMessagePoint
	 */
	public SDMessagePoint getItsSourceLocation() {
		return itsSourceLocation;
	}

	/**
	 * Returns the target message point.
	 * 
	 * @return SDMessagePoint
	 */
	public SDMessagePoint getItsTargetLocation() {
		return itsTargetLocation;
	}

	private SDMessagePoint itsSourceLocation = null;
	private SDMessagePoint itsTargetLocation = null;
}
