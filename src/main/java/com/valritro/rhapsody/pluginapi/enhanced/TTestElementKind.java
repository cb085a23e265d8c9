/*
 * Names the four test element kinds with display labels, and resolve classifies a model element by
 * asking the EnhancedTCAPI singleton which kind it is.
 */
package com.valritro.rhapsody.pluginapi.enhanced;

import com.valritro.rhapsody.pluginapi.APIException;
import com.telelogic.rhapsody.core.IRPModelElement;

public enum TTestElementKind {
	TESTCASE {
		@Override
		public String toString() {
			return "Testcase";
		}
	},
	TESTCONTEXT {
		@Override
		public String toString() {
			return "TestContext";
		}
	},
	TESTPACKAGE {
		@Override
		public String toString() {
			return "TestPackage";
		}
	},
	TESTSET {
		@Override
		public String toString() {
			return "TestSet";
		}
	};
	
	static public TTestElementKind resolve( IRPModelElement irpTestElement ) throws APIException
	{
		IEnhancedTCAPI tcapi = EnhancedTCAPI.getInstance();
		
		// The checks run in the order TestCase, TestSet, TestContext, TestPackage, and the first
		// match wins; an element that matches none of them yields null, not an exception.
		if (tcapi.isTestCase( irpTestElement )) {
			return TTestElementKind.TESTCASE;
		}
		if (tcapi.isTestSet( irpTestElement )) {
			return TTestElementKind.TESTSET;
		}
		if (tcapi.isTestContext( irpTestElement )) {
			return TTestElementKind.TESTCONTEXT;
		}
		if (tcapi.isTestPackage( irpTestElement )) {
			return TTestElementKind.TESTPACKAGE;
		}
			
		return null;
	}
}
