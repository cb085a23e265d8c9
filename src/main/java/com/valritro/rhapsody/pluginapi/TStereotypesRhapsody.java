package com.valritro.rhapsody.pluginapi;

/**
 * <code>TStereotypesRhapsody</code> is a struct like class to provide the standard Rhapsody
 * stereotypes to avoid the necessity to manually create plugin specific stereotype classes.  
 */
public enum TStereotypesRhapsody implements TStereotype
{
	/**
	 * Constants are looked up by name, so renaming one changes the stereotype it refers to.
	 */
	Interface, 
	Usage, 
	SMXFMainloopNTConfiguration,
	MainLoopConfiguration,
	MainLoopNTConfiguration,
	MicroC,
	MicroCProject,
	proxyPort,
	fullPort,
	SMXFConfiguration,
	SXF, 
	Settings,
	/** Stereotype for test actions */
	TestAction,
	/** Stereotype for test actions */
	TestAction_deprecated,
	/** Stereotype for test assignments */
	TestAssignment,	
	/** Stereotype for test conditions */
	TestCondition 
}
