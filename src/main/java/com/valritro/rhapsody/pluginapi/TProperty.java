package com.valritro.rhapsody.pluginapi;

/**
 * TProperty is a struct - like class to provide an interface for setting and getting 
 * Rhapsody properties structured in a similar way as the rpy file. Therefore it is possible
 * to  write in a easy to read manner instruction like:
 * TProperty.TestConductor.Settings.CreateTestArchitectureTransparency=TProperty.TestConductor.Settings.CreateTestArchitectureTransparency__Value_BlockBox
 *
 */
public class TProperty
{
	/**
	 * Test conductor properties
	 */
	public class TestConductor
	{
		/**
		 * TestConductor properties related to settings
		 */
		public abstract class Settings
		{
			/**
			 * The testing mode. Set the testing mode to animation based or assertion based.
			 *  
			 * @see TProperty.TestConductor.Settings#TestingMode__Value_AnimationBased
			 * @see TProperty.TestConductor.Settings#TestingMode__Value_AssertionBased
			 */
			public static final String TestingMode = "TestConductor.Settings.TestingMode";
			// Values: 
			/** AnimationBased */
			public static final String TestingMode__Value_AnimationBased = "AnimationBased";
			/** AssertionBased */
			public static final String TestingMode__Value_AssertionBased = "AssertionBased";	
			
			/**
			 * The creation of the test architecture.
			 * Possible values are <br>
			 * 
			 * @see TProperty.TestConductor.Settings#CreateTestArchitectureTransparency__Value_GreyBox
			 * @see TProperty.TestConductor.Settings#CreateTestArchitectureTransparency__Value_BlockBox
			 */
			public static final String CreateTestArchitectureTransparency = "TestConductor.Settings.CreateTestArchitectureTransparency";
			/** Whether the test architecture is created using global objects. */
			public static final String CreateTestArchitectureUsingGlobalObjects = "TestConductor.Settings.CreateTestArchitectureUsingGlobalObjects";
			/** The generation of the test architecture in a module is GREYBOX */
			public static final String CreateTestArchitectureTransparency__Value_GreyBox = "GreyBox";
			/** The generation of the test architecture in a module is BLACKBOX */
			public static final String CreateTestArchitectureTransparency__Value_BlockBox = "BlackBox";	
			
			
			/**
			 * Protected constructor here to formally make this class a struct and avoid
			 * possibility to create instances via this constructor.
			 */
			protected Settings()
			{
			}
		}
	}
}
