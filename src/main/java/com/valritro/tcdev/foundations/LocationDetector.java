package com.valritro.tcdev.foundations;

/**
 * Utility class that allows to determine the location 
 * of the currently running method within the hierarchy of the
 * current stack trace.
 *
 */
public final class LocationDetector
{
	
	/**
	 * Returns the StackTraceElement of the calling method
	 * 
	 * @return	StackTraceElement of the method that called this method.
	 */
	public static StackTraceElement getStackTraceElement()
	{
		return getStackTraceElement( 1 );
	}
	
	
	/**
	 * Returns the StackTraceElement, where <code>index</code> should be the position 
	 * within the stack back to the original calling method. So, if the calling
	 * method is provided and that same method calls this method, then the index would
	 * be one (_1_). If the same method calls a different method, which calls this method,
	 * the index would be two (_2_). Basically an integer indicating the position back to
	 * the calling method.
	 * 
	 * @param index		Position back to the calling method
	 * @return	StackTraceElement at the position provided
	 */
	public static StackTraceElement getStackTraceElement( final int index )
	{
		// Throwing and catching a private exception captures the stack trace from exactly this
		// frame.
		try
		{
			throw new DummyException();
		}
		catch ( DummyException exception )
		{
			StackTraceElement[] arStacktrace = exception.getStackTrace();
			// Element 0 is this method itself, so the caller sits at index + 1; returns null when
			// the stack is too shallow for that.
			if( (index + 1) >= arStacktrace.length )
				return null;
			
			return arStacktrace[ 1 + index ];
		}
	}
	

	/**
	 * Returns the length of the stack hierarchy.
	 * 
	 * @return	Number of calling procedures in the stack hierarchy
	 */
	public static int getStackHierarchyLocation()
	{
		try
		{
			throw new DummyException();
		}
		catch ( DummyException exception )
		{
			StackTraceElement[] arStacktrace = exception.getStackTrace();
			return arStacktrace.length; 
		}
	}
	

	/*
	 * Dummy class that extends Exception to use as a dummy exception
	 * that will return the current stack trace.
	 */
	private static class DummyException extends Exception
	{
		private static final long serialVersionUID = -5705632298307573000L;
	}
	

	/**
	 * Private default constructor.
	 */
	private LocationDetector()
	{ 
	}
}
