// Stand-in for the host's Java API: an interface with only the members the project calls.
package com.telelogic.rhapsody.core;

public interface IRPApplication {
    IRPProject activeProject();
    void closeAllAnimatedSequenceDiagrams(int save);
    IRPCollection createNewCollection();
    void endUndoTransaction();
    String getBuildNo();
    String getErrorMessage();
    String getLocaleName();
    IRPModelElement getSelectedElement();
    void openProject(String path);
    void quit();
    void runHelper(String command);
    void runHelperWithParameters(String command, String parameters);
    void selectModelElements(IRPCollection elements);
    void startUndoTransaction();
    void undo();
    String version();
}
