package com.valritro.rhapsody.pluginapi.enhanced;

/**
 * This enumeration class it to disquise the various underlying Rhapsody implementation classes for Instances types.<br>
 * <ul>
 * <li>{@link TTypeKind#Language}</li>
 * <li>{@link TTypeKind#Enumeration}</li>
 * <li>{@link TTypeKind#UnknownTypeKind}</li>
 * </ul>
 */
public enum TTypeKind {
	Language {
		@Override
		public String toString() {
			return "Language";
		}
	},
	Enumeration {
		@Override
		public String toString() {
			return "Enumeration";
		}
	},
    /**
     * UnknownTypeKind keeps the default toString, which returns "UnknownTypeKind".
     */
    UnknownTypeKind;

	/**
	 * This function returns the appropriate enumeration for a string.
	 * 
	 * @param sTypeKind - a String representing a TypeKind.
	 * @return returns an enumeration for the string or <code>TTypeKind.UnknownTypeKind</code> otherwise.
	 */
	static public TTypeKind getTypeKind( final String sTypeKind )
	{
		// Matching is case-sensitive against the toString labels, so "language" yields
		// UnknownTypeKind; a null argument throws NullPointerException.
		if( sTypeKind.compareTo( Language.toString() ) == 0 ) {
			return Language;
		} else if( sTypeKind.compareTo( Enumeration.toString() ) == 0 ) {
			return Enumeration;
		} else {
			return UnknownTypeKind;
		}
	}
}
