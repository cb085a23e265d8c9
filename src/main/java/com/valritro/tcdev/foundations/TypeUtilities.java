package com.valritro.tcdev.foundations;

/**
 * Helpers for three-valued Boolean logic in which null means unknown.
 */
public class TypeUtilities {

	/**
	 * Evaluates two boolean expressions.
	 * This method checks for NULL values, which we will use as true, false and NULL values.
	 * 
	 * @param b1	Boolean flag
	 * @param b2	Boolean flag
	 * @return		Boolean AND result that maintains NULL-values
	 */
	public static Boolean evaluateBoolean( final Boolean b1, final Boolean b2 )
	{
		if( b1 == null || b2 == null )
			return null;
		
		// Any null operand gives null, so AND(false, null) is null rather than false.
		return b1 && b2;
	}
	
	
	/**
	 * Evaluates two boolean expressions, ignoring a NULL operand.
	 * 
	 * @param b1	First boolean flag
	 * @param b2	Second boolean flag
	 * @return		Boolean AND result; if one value is NULL the other value is returned
	 */
	public static Boolean evaluateBooleanAN( final Boolean b1, final Boolean b2 )
	{
		if( b1 == null )
			return b2;
		
		if( b2 == null )
			return b1;
		
		// Unlike evaluateBoolean, a null operand is ignored; it returns null only when both are
		// null.
		return b1 && b2;
	}
}
