// Stand-in for the host's Java API: an interface with only the members the project calls.
package com.telelogic.rhapsody.core;

public interface IRPProject extends IRPPackage {
    void addProperty(String key, String type, String value);
    void close();
    IRPModelElement findElementByGUID(String guid);
    IRPModelElement findElementsByFullName(String fullName, String metaClass);
    IRPConfiguration getActiveConfiguration();
    String getFilename();
    void save();
    void setActiveConfiguration(IRPConfiguration configuration);
    void setPropertyValue(String key, String value);
}
