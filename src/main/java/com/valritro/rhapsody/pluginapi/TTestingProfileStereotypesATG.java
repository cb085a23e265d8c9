package com.valritro.rhapsody.pluginapi;

/**
 * <code>TTestingProfileStereotypesATG</code> is a struct like class to provide the stereotypes for AutoTest 
 * to avoid the necessity to manually create plugin specific stereotype classes.  
 */
public enum TTestingProfileStereotypesATG implements TStereotype
{
	/**
	 * Constants are looked up by name, so renaming one changes the stereotype it refers to.
	 */
	ATGRequirementCoverageSummary,
	consideredSD,
	RelayOperation
}
