/*
 * API exception whose message says the named element is not a test case, set, context or package.
 */
package com.valritro.rhapsody.pluginapi;

public class NotATestElementException extends APIException{

	private static final long serialVersionUID = 956239020606532252L;
	
	public NotATestElementException(String sElementName){
		super("Element '"+sElementName+"' is not a TestElement (TestCase, TestSet, TestContext, TestPackage");
	}
}
