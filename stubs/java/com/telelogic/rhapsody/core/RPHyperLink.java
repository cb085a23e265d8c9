// Stand-in for the host's Java API: a hyperlink; its target is also what it depends on.
package com.telelogic.rhapsody.core;

public class RPHyperLink extends RPDependency implements IRPHyperLink {

    private String url = "";

    public RPHyperLink(String name) {
        super("HyperLink", name);
    }

    public void setURL(String url) {
        this.url = url;
    }

    public void setTarget(IRPModelElement target) {
        setDependsOn(target);
    }

    public IRPModelElement getTarget() {
        return getDependsOn();
    }

    public String getURL() {
        return url;
    }
}
