package com.valritro.rhapsody.metamodel;

/**
 * Settings for XML export.
 */
public interface TSettings {
    
}
