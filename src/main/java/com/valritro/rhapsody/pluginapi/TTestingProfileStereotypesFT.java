package com.valritro.rhapsody.pluginapi;

/**
 * <code>TTestingProfileStereotypesFT</code> is a struct like class to provide the Stereotype objects used to access the 
 * FT Stereotypes defined in the TestingProfile.
 */
public enum TTestingProfileStereotypesFT implements TStereotype
{
	/**
	 * Constants are looked up by name, so renaming one changes the stereotype it refers to.
	 */
	RFT_Configuration,
	RFT_FctIdMapping,
	RFT_AnnotationConfigFile,
	RFT_BaseConfig,
	RFT_InstrumentationConfigFile,
	RFT_InterfaceSignals
}
