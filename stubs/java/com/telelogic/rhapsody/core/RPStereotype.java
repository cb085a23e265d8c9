// Stand-in for the host's Java API: a stereotype.
package com.telelogic.rhapsody.core;

public class RPStereotype extends RPClassifier implements IRPStereotype {

    private int isNewTerm = 0;
    private String ofMetaClass = "";

    public RPStereotype(String name) {
        super("Stereotype", name);
        // a stereotype's own properties exist from the start, empty
        for (String key : new String[] {"Targets", "Owners", "BrowserIcon", "BrowserGroupIcon"}) {
            setPropertyValue("Model.Stereotype." + key, "");
        }
    }

    public void setOfMetaClass(String ofMetaClass) {
        this.ofMetaClass = ofMetaClass;
    }

    public int getIsNewTerm() {
        return isNewTerm;
    }

    public String getOfMetaClass() {
        return ofMetaClass;
    }
}
