/*
 * Groups Rhapsody property key strings, written as dotted subject.metaclass.property paths, into
 * nested classes named after the subject and metaclass, so callers write for example
 * TProperty.C_CG.Operation.PublicName. Extending the base TProperty keeps the base class's static
 * constants and nested classes reachable through this class name too.
 */
package com.valritro.rhapsody.pluginapi.enhanced;

public class TProperty extends com.valritro.rhapsody.pluginapi.TProperty {
	public class C_CG {
		public class Dependency {
			/**
			 * The key constant names the property, and the value constant below is one value that
			 * this property may hold.
			 */
			public static final String	PROPERTYKEY__CG__DEPENDENCY__UsageType					= "CG.Dependency.UsageType";
			public static final String	PROPERTYVALUE__CG__DEPENDENCY__UsageType__Implementation	= "Implementation";
		}
		public class Class {
			public static final String	PROPERTYKEY__C_CG__Class__Return	= "C_CG.Class.ReturnType";
		}
		public class Type {
			public static final String	PROPERTYKEY__C_CG__Type__Return	= "C_CG.Type.ReturnType";
		}
		public class Operation {
			/**
			 * These constants are named after the property alone, unlike the PROPERTYKEY__
			 * prefixed ones, but each string still carries the full dotted path.
			 */
			public static final String	ImplementationName					= "C_CG.Operation.ImplementationName";
			public static final String	UseProtectedNameAndPublicNameInFile	= "C_CG.Operation.UseProtectedNameAndPublicNameInFile";
			public static final String	PublicName							= "C_CG.Operation.PublicName";
			public static final String	ProtectedName						= "C_CG.Operation.ProtectedName";
		}
		public class Attribute {
			public static final String	IMPLEMENTATIONNAME	= "C_CG.Attribute.ImplementationName";
		}
	}

	public class CPP_CG {
		public class Package {
			public static final String	DefineNameSpace	= "CPP_CG.Package.DefineNameSpace";
		}
		public abstract class Class {
			/**
			 * Holds the same key string as CPP_CG.Package.DefineNameSpace, so either constant
			 * reads the same property.
			 */
			public static final String	PROPERTYKEY__CPP_CG__Package__DefineNameSpace	= "CPP_CG.Package.DefineNameSpace";
			public static final String	PROPERTYKEY__CPP_CG__Class__Return				= "CPP_CG.Class.ReturnType";
		}
		public class Type {
			public static final String	PROPERTYKEY__CPP_CG__Type__Return = "CPP_CG.Type.ReturnType";
		}
		public class Operation {
			public static final String	ImplementationName = "CPP_CG.Operation.ImplementationName";
		}
		public class Attribute {
			public static final String	IMPLEMENTATIONNAME = "CPP_CG.Attribute.ImplementationName";
		}
	}

	/**
	 * Extends the base TestConductor group, so constants declared there are reachable here next to
	 * TestContext and Settings.
	 */
	public class TestConductor extends com.valritro.rhapsody.pluginapi.TProperty.TestConductor {
		public class TestContext {
			public static final String	TestContextExecution_RestartExecutable = "TestConductor.TestContext.TestContextExecution_RestartExecutable";
		}
		/**
		 * Extends the base Settings group, so its keys and the ones added below can be read
		 * through one name.
		 */
		public class Settings extends com.valritro.rhapsody.pluginapi.TProperty.TestConductor.Settings {
			public static final String	TestingMode											= "TestConductor.Settings.TestingMode";
			/**
			 * AnimationBased and AssertionBased are values for the TestingMode key above, not keys
			 * themselves.
			 */
			public static final String	TestingMode__AnimationBased							= "AnimationBased";
			public static final String	TestingMode__AssertionBased							= "AssertionBased";
			public static final String	ReportLocation										= "TestConductor.Settings.ReportLocation";
			public static final String	CreateTestArchitectureUsingGlobalObjects				= "TestConductor.Settings.CreateTestArchitectureUsingGlobalObjects";
            public static final String  CreateTestArchitectureTransparency                      = "TestConductor.Settings.CreateTestArchitectureTransparency";
		}
	}
}
