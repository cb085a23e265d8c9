package com.valritro.rhapsody.pluginapi;

/**
 *  Stereotype basic interface.
 * @see com.valritro.rhapsody.pluginapi.TTestingProfileStereotypesFT
  */
public interface TStereotype extends IAbstractStereotype
{
}
