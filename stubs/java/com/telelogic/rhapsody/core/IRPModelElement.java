// Stand-in for the host's Java API: an interface with only the members the project calls.
package com.telelogic.rhapsody.core;

public interface IRPModelElement {
    IRPModelElement addNewAggr(String metaClass, String name);
    void addSpecificStereotype(IRPStereotype stereotype);
    IRPModelElement findNestedElement(String name, String metaClass);
    IRPCollection getAllTags();
    IRPCollection getControlledFiles();
    IRPCollection getDependencies();
    String getDescriptionPlainText();
    String getFullPathName();
    String getGUID();
    IRPCollection getHyperLinks();
    int getIsUnresolved();
    String getMetaClass();
    String getName();
    IRPCollection getNestedElementsByMetaClass(String metaClass, int recursive);
    IRPCollection getNestedElementsRecursive();
    IRPModelElement getOwner();
    String getPropertyValue(String key);
    IRPCollection getReferences();
    IRPUnit getSaveUnit();
    IRPCollection getStereotypes();
    IRPTag getTag(String name);
    void highLightElement();
    void removeStereotype(IRPStereotype stereotype);
    void setTagValue(IRPTag tag, String value);
}
