// Stand-in for the host's Java API: the in-process application (no host program behind it).
// Defaults: id "1" for the first application, counting up for each fresh one after quit(); version() "9.0.1";
// getBuildNo() "1234567"; getLocaleName() "en"; getErrorMessage() "" until a helper call fails.
package com.telelogic.rhapsody.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class RPApplication implements IRPApplication {

    /** One recorded runHelper / runHelperWithParameters call. */
    public static final class HelperCall {
        private final String name;
        private final String parameters;
        private final IRPModelElement selectedElement;
        private final List<IRPModelElement> selectedElements;

        HelperCall(String name, String parameters, IRPModelElement selectedElement, List<IRPModelElement> selectedElements) {
            this.name = name;
            this.parameters = parameters;
            this.selectedElement = selectedElement;
            this.selectedElements = Collections.unmodifiableList(new ArrayList<IRPModelElement>(selectedElements));
        }

        public String getName() {
            return name;
        }

        /** Null for runHelper, the parameter string for runHelperWithParameters. */
        public String getParameters() {
            return parameters;
        }

        /** The element selected when the command was called. */
        public IRPModelElement getSelectedElement() {
            return selectedElement;
        }

        /** All elements selected when the command was called. */
        public List<IRPModelElement> getSelectedElements() {
            return selectedElements;
        }
    }

    private static int lastId = 0;

    private String id;
    private String version = "9.0.1";
    private String buildNo = "1234567";
    private String localeName = "en";
    private String errorMessage = "";
    private RPProject activeProject;
    private IRPModelElement selectedElement;
    private final List<IRPModelElement> selectedElements = new ArrayList<IRPModelElement>();
    private final List<HelperCall> helperCalls = new ArrayList<HelperCall>();
    private final Map<String, Consumer<HelperCall>> helperActions = new HashMap<String, Consumer<HelperCall>>();
    private String nextHelperFailure;
    private boolean quit = false;

    RPApplication() {
        lastId++;
        id = String.valueOf(lastId);
    }

    // ---- the host's part: plain setters and test hooks ----

    public String getId() {
        return id;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setBuildNo(String buildNo) {
        this.buildNo = buildNo;
    }

    /** Selects this one element (what highLightElement does). */
    public void setSelectedElement(IRPModelElement element) {
        selectedElements.clear();
        if (element != null) {
            selectedElements.add(element);
        }
        selectedElement = element;
    }

    /** The helper calls made so far, oldest first. */
    public List<HelperCall> getHelperCalls() {
        return Collections.unmodifiableList(helperCalls);
    }

    public void clearHelperCalls() {
        helperCalls.clear();
    }

    /** The next helper call (any name) throws a RhapsodyRuntimeException with this message. */
    public void failNextHelperCall(String message) {
        nextHelperFailure = message;
    }

    /** Runs the action each time the named command is called (null removes it). */
    public void setHelperAction(String command, Consumer<HelperCall> action) {
        if (action == null) {
            helperActions.remove(command);
        } else {
            helperActions.put(command, action);
        }
    }

    public boolean hasQuit() {
        return quit;
    }

    void projectClosed(RPProject project) {
        if (activeProject == project) {
            activeProject = null;
        }
    }

    private void callHelper(String command, String parameters) {
        HelperCall call = new HelperCall(command, parameters, selectedElement, selectedElements);
        helperCalls.add(call);
        if (nextHelperFailure != null) {
            String message = nextHelperFailure;
            nextHelperFailure = null;
            errorMessage = message;
            throw new RhapsodyRuntimeException(message);
        }
        Consumer<HelperCall> action = helperActions.get(command);
        if (action != null) {
            try {
                action.accept(call);
            } catch (RhapsodyRuntimeException e) {
                errorMessage = e.getMessage();
                throw e;
            }
        }
    }

    // ---- IRPApplication ----

    public IRPProject activeProject() {
        return activeProject;
    }

    /**
     * This does nothing in this stub, unlike Rhapsody, which closes the open animated sequence
     * diagrams.
     */
    public void closeAllAnimatedSequenceDiagrams(int save) {
    }

    public IRPCollection createNewCollection() {
        return new RPCollection();
    }

    public void endUndoTransaction() {
    }

    public String getBuildNo() {
        return buildNo;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getLocaleName() {
        return localeName;
    }

    public IRPModelElement getSelectedElement() {
        return selectedElement;
    }

    /** Makes an empty project named after the file (base name without extension) and makes it active. */
    public void openProject(String path) {
        int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        String fileName = path.substring(slash + 1);
        String directory = slash >= 0 ? path.substring(0, slash) : System.getProperty("user.dir");
        int dot = fileName.lastIndexOf('.');
        String baseName = dot > 0 ? fileName.substring(0, dot) : fileName;
        if (activeProject != null) {
            activeProject.close();
        }
        // The file is never read, so the project always starts empty, unlike Rhapsody, which loads
        // the model stored in it.
        RPProject project = new RPProject(baseName);
        project.setFilename(fileName);
        project.setCurrentDirectory(directory);
        project.setApplication(this);
        activeProject = project;
    }

    public void quit() {
        if (activeProject != null) {
            activeProject.close();
        }
        quit = true;
        RhapsodyAppServer.applicationQuit(this);
    }

    /**
     * This stub only records the call and runs any action set for the command, unlike Rhapsody,
     * which launches the named helper.
     */
    public void runHelper(String command) {
        callHelper(command, null);
    }

    public void runHelperWithParameters(String command, String parameters) {
        callHelper(command, parameters);
    }

    /** Selects the items of the collection; the first one is then getSelectedElement(). */
    public void selectModelElements(IRPCollection elements) {
        selectedElements.clear();
        for (int i = 1; i <= elements.getCount(); i++) {
            Object item = elements.getItem(i);
            if (item instanceof IRPModelElement) {
                selectedElements.add((IRPModelElement) item);
            }
        }
        selectedElement = selectedElements.isEmpty() ? null : selectedElements.get(0);
    }

    public void startUndoTransaction() {
    }

    /**
     * This does nothing in this stub, so changes stay, unlike Rhapsody, which reverts the last
     * change.
     */
    public void undo() {
    }

    public String version() {
        return version;
    }
}
