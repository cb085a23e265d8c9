package com.valritro.rhapsody.pluginapi.enhanced;

import com.valritro.rhapsody.pluginapi.APIException;
import com.telelogic.rhapsody.core.IRPClass;
import com.telelogic.rhapsody.core.IRPComment;
import com.telelogic.rhapsody.core.IRPModelElement;
import com.telelogic.rhapsody.core.IRPOperation;
import com.telelogic.rhapsody.core.IRPPackage;

/**
 * TestElement identifies a model element as belonging to the test domain, i.e. it is a TestCase, TestSet, TestContext or TestPackage.
 */
public class TestElement
{
	/**
	 * Returns a TestElement wrapper to the given model element.
	 * @param irpModelElement - model element to get or create a TestElement representation for.
	 * @return result containing the TestElement wrapper.
	 * @exception APIException is thrown if the given irpModelElement isn't a
	 *            TestPackage, TestSets, TestContext or TestCase.
	 */
	static public TestElement getTestElementForIRP( final IRPModelElement irpModelElement ) throws APIException {
		// A null element is rejected with APIException here, while the typed constructors throw
		// NullPointerException.
		if( irpModelElement == null ) {
			throw new APIException( "Can't resolve TestElement, given IRPPtr is null" );
		}
		IEnhancedTCAPI tcapi = EnhancedTCAPI.getInstance();
		// The order of checks decides the wrapper type when an element passes more than one check;
		// the cast must fit the type matched.
		if( tcapi.isTestCase( irpModelElement ) ) {
			return new TestElement( (IRPOperation) irpModelElement );
		} else if( tcapi.isTestContext( irpModelElement ) ) {
			return new TestElement( (IRPClass) irpModelElement );
		} else if( tcapi.isTestPackage( irpModelElement ) ) {
			return new TestElement( (IRPPackage) irpModelElement );
		} else if( tcapi.isTestSet( irpModelElement ) ) {
			return new TestElement( (IRPComment) irpModelElement );
		} else {
			throw new APIException( "Failed to resolve TestElement for '" + irpModelElement.getFullPathName() + "'" );
		}
	}

	/**
	 * Returns a TestPackage wrapper to the given model element.
	 * @param irpPackage - model element to get or create a TestPackage
	 *            representation for.
	 * @return result containing the TestPackage wrapper.
	 * @exception APIException is thrown if the given irpModelElement isn't a
	 *            TestPackage.
	 */
	static public TestElement getTestElementForIRP( final IRPPackage irpPackage ) throws APIException {
		// The typed overloads skip the null check above, so a null argument reaches the
		// constructor and raises NullPointerException instead of APIException.
		return new TestElement( irpPackage );
	}

	/**
	 * Returns a TestContext wrapper to the given model element.
	 * @param irpClass - model element to get or create a TestContext
	 *            representation for.
	 * @return result containing the TestContext wrapper.
	 * @exception APIException is thrown if the given irpModelElement isn't a
	 *            TestContext.
	 */
	static public TestElement getTestElementForIRP( final IRPClass irpClass ) throws APIException {
		return new TestElement( irpClass );
	}

	/**
	 * Returns a TestCase wrapper to the given model element.
	 * @param irpOperation - model element to get or create a TestCase
	 *            representation for.
	 * @return result containing the TestCase wrapper.
	 * @exception APIException is thrown if the given irpModelElement isn't a
	 *            TestCase.
	 */
	static public TestElement getTestElementForIRP( final IRPOperation irpOperation ) throws APIException {
		return new TestElement( irpOperation );
	}

	/**
	 * Returns a TestSet wrapper to the given model element.
	 * @param irpComment - model element to get or create a TestSet
	 *            representation for.
	 * @return result containing the TestSet wrapper.
	 * @exception APIException is thrown if the given irpModelElement isn't a
	 *            TestSet.
	 */
	static public TestElement getTestElementForIRP( final IRPComment irpComment ) throws APIException {
		return new TestElement( irpComment );
	}

	/**
	 * Returns a TestCase, TestSet or TestContext wrapper to the model element
	 * with the given qualified name. Call {@link TestElement#getItsIRP()} to
	 * get the resulting typeless IRPModelElement pointer.
	 * @param sQName - full path name of a TestCase, TestSet, TestContext or
	 *            TestPackage. Note, that qualified names to TestCases must end
	 *            with '()'.
	 * @return if a valid sQName is given, result points to a modelelement
	 *         matching the given fullpath name
	 * @exception APIException is thrown if no IRPModelElement could be found at
	 *            the given location or if no valid TestElement was identified
	 *            at the given location.
	 */
	static public TestElement getTestElementForQualifiedName( final String sQName ) throws APIException
	{
		IRPModelElement irpModelElement = null;

		IEnhancedTCAPI tcapi = EnhancedTCAPI.getInstance();

		// try TestCase opearations
		if( sQName.endsWith( "()" ) ) {
			irpModelElement = tcapi.findIRPOperationByQName( sQName );
			if( irpModelElement != null ) {
				IRPOperation irpOperation = (IRPOperation) irpModelElement;
				return new TestElement( irpOperation );
			} else {
				throw new APIException( "Failed to resolve TestElement for '" + sQName + "'" );
			}
		}

		// Next try TestContext
		irpModelElement = tcapi.findIRPClassByQName( sQName );
		if( irpModelElement != null ) {
			IRPClass irpClass = (IRPClass) irpModelElement;
			return new TestElement( irpClass );
		}

		// Next try TestSet
		irpModelElement = tcapi.findIRPModelElementByQName( sQName, "Comment" );
		if( irpModelElement != null ) {
			IRPComment irpComment = (IRPComment) irpModelElement;
			return new TestElement( irpComment );
		}

		// Next try TestCase operations
		irpModelElement = tcapi.findIRPOperationByQName( sQName );
		if( irpModelElement != null ) {
			IRPOperation irpOperation = (IRPOperation) irpModelElement;
			return new TestElement( irpOperation );
		}

		// Next try TestPackage
		irpModelElement = tcapi.findIRPPackageByQName( sQName );
		if( irpModelElement != null ) {
			IRPPackage irpPackage = (IRPPackage) irpModelElement;
			return new TestElement( irpPackage );
		}

		// OK, we give in
		throw new APIException( "Failed to resolve TestElement for '" + sQName + "'" );
	}

	/**
	 * Creates a new associated TestContext.
	 * @param irpClass - a valid IRPClass marked as a TestContext.
	 * @exception APIException is thrown if an invalid IRPClass is given, i.e.
	 *            if the class isn't marked as being a TestContext.
	 */
	public TestElement( IRPClass irpClass ) throws APIException {
		// The null check must come first, because the kind check and the error message both
		// dereference the argument.
		checkTestElementPtr( irpClass );

		// Every public constructor checks the kind, so itsIRP and itsKind always agree and neither
		// is null after construction.
		if( !EnhancedTCAPI.getInstance().isTestContext( irpClass ) ) {
			throw new APIException( "Class '" + irpClass.getFullPathName() + "' is not a TestContext" );
		}
		itsIRP = irpClass;
		itsKind = TTestElementKind.TESTCONTEXT;
	}

	/**
	 * Creates a new associated TestCase.
	 * @param irpOperation - a valid IRPOperation marked as a TestCase.
	 * @exception APIException is thrown if an invalid IRPOperation is given,
	 *            i.e. if the Operation isn't marked as being a TestCase.
	 */
	public TestElement( IRPOperation irpOperation ) throws APIException {
		checkTestElementPtr( irpOperation );

		if( !EnhancedTCAPI.getInstance().isTestCase( irpOperation ) ) {
			throw new APIException( "Operation '" + irpOperation.getFullPathName() + "' is not a TestCase" );
		}
		itsIRP = irpOperation;
		itsKind = TTestElementKind.TESTCASE;
	}

	/**
	 * Creates a new associated TestPackage.
	 * @param irpPackage - a valid IRPPackage marked as a TestPackage.
	 * @exception APIException is thrown if an invalid IRPPackage is given, i.e.
	 *            if the Package isn't marked as being a TestPackage.
	 */
	public TestElement( IRPPackage irpPackage ) throws APIException {
		checkTestElementPtr( irpPackage );

		if( !EnhancedTCAPI.getInstance().isTestPackage( irpPackage ) ) {
			throw new APIException( "Package '" + irpPackage.getFullPathName() + "' is not a TestPackage" );
		}
		itsIRP = irpPackage;
		itsKind = TTestElementKind.TESTPACKAGE;
	}

	/**
	 * Creates a new associated TestSet.
	 * @param irpComment - a valid IRPComment marked as a TestSet.
	 * @exception APIException is thrown if an invalid IRPComment is given, i.e.
	 *            if the Comment isn't marked as being a TestSet.
	 */
	public TestElement( IRPComment irpComment ) throws APIException {
		checkTestElementPtr( irpComment );

		if( !EnhancedTCAPI.getInstance().isTestSet( irpComment ) ) {
			throw new APIException( "Comment '" + irpComment.getFullPathName() + "' is not a TestSet" );
		}
		itsIRP = irpComment;
		itsKind = TTestElementKind.TESTSET;
	}


	/**
	 * Returns the kind of model element wrapped by <code>this</code>.
	 * @return The wrapped model element type.
	 */
	public TTestElementKind getItsKind()
	{
		return itsKind;
	}

	/**
	 * Returns the model element wrapped by <code>this</code>.
	 * @return The result contains the associated IRPModelElement.
	 */
	public IRPModelElement getItsIRP()
	{
		return itsIRP;
	}

	/**
	 * Returns the qualified name of the underlying Model Element.
	 */
	public String getQualifiedName()
	{
		return getItsIRP().getFullPathName();
	}

	private final IRPModelElement itsIRP;		/* RP element wrapped by this */
	private final TTestElementKind itsKind;		/* TTestElementKind equivalent of itsIRP */

	/**
	 * Returns the TestPackage owning <code>this</code> test element. If the
	 * <code>itsIRP</code> is a TestPackage, the result returns a pointer to
	 * the same TestPackage. Otherwise returns a pointer to the IRPPackage
	 * owning the test element that is represented by <code>this</code>
	 * instance.
	 * @return result contains the relevant testpackage.
	 * @exception APIException is thrown if the relevant TestPackage cannot be
	 *            found.
	 */
	public IRPPackage getItsTestPackage() throws APIException
	{
		// The constructors never leave itsIRP null, so this check cannot fire for objects built by
		// them.
		if( itsIRP == null ) {
			throw new APIException( "Corrupt TestElement instanxce, no associated IRPElement" );
		}

		// check cache
		if( itsPackage == null ) {
			IEnhancedTCAPI tcapi = EnhancedTCAPI.getInstance();
			// For a TestPackage the owner is itself. A TestSet and a TestCase resolve their owner
			// through their parent TestContext class.
			if( itsKind == TTestElementKind.TESTPACKAGE ) {
				itsPackage = (IRPPackage) getItsIRP();
			} else if( itsKind == TTestElementKind.TESTCONTEXT ) {
				itsPackage = tcapi.getParentPackageOfClass( (IRPClass) itsIRP );
			} else if( itsKind == TTestElementKind.TESTSET ) {
				IRPClass irpClass = tcapi.getParentClassOfComment( (IRPComment) itsIRP );
				if( irpClass == null ) {
					throw new APIException( "Failed to resolve the parent TestContext of TestSuite '" + itsIRP.getFullPathName() + "'" );
				}
				// If the helper returns null, itsPackage stays null, so null is returned and the
				// lookup runs again on the next call.
				itsPackage = tcapi.getParentPackageOfClass( irpClass );
			} else if( itsKind == TTestElementKind.TESTCASE ) {
				IRPClass irpClass = tcapi.getParentClassOfOperation( (IRPOperation) itsIRP );
				if( irpClass == null ) {
					throw new APIException( "Failed to resolve the parent TestContext of TestCase '" + itsIRP.getFullPathName() + "'" );
				}
				itsPackage = tcapi.getParentPackageOfClass( irpClass );
			}
		}
		return itsPackage;
	}
	
	private void checkTestElementPtr(final IRPModelElement pTestElement)
	{
		if (pTestElement == null)
		{
			// This throws an unchecked NullPointerException instead of APIException, so callers
			// catching only APIException will not catch it.
			throw new NullPointerException("Argument in constructor for 'TestElement' is null.");
		}
	}

	/**
	 * This field is not final because it is filled lazily by getItsTestPackage.
	 */
	private IRPPackage itsPackage = null;	/* CACHED member; the IRPPackage owning this Test */
}
