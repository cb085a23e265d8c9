package com.valritro.rhapsody.pluginapi;

/**
 * Common type for stereotypes that can be checked together.
 */
public interface IAbstractStereotype {

}
