package com.valritro.rhapsody.metamodel;

/**
 * Type declaration for tags or attributes names associated with XML tags
 * Here we simply separate the way we declare the value of these settings
 * and the way we use it.
 *
 */
public interface TTagsAndAttributesNames {
    /**
     * Returns the literal tag or attribute name that is written into the XML.
     */
    public abstract String getName ();
}
