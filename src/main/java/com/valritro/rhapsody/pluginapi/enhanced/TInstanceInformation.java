package com.valritro.rhapsody.pluginapi.enhanced;

import com.telelogic.rhapsody.core.IRPInstance;

/**
 * Simple class of holding gathered instance information.
 */
public class TInstanceInformation {
	//
	// public attributes
	/**
	 * The instance identifier
	 */
	public final String sInstanceIdentifier;
	
	/**
	 * The identified instance
	 */
	public final IRPInstance itsInstance;
	
	/**
	 * Flag indicating if the information is a reference or not
	 */
	public final Boolean isReference;
	
	//
	// constructor
	TInstanceInformation(String sIdentifier, IRPInstance irpInstance, boolean bIsReference) {
		// The constructor is package-private, so only classes in this package can build instances;
		// all fields are final and set once here.
		sInstanceIdentifier = sIdentifier;
		itsInstance = irpInstance;
		// The primitive flag is autoboxed into the Boolean field, so isReference is never null for
		// objects built here.
		isReference = bIsReference;
	}
}
