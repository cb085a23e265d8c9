// Stand-in for the host's Java API: a table layout; its element types and columns are strings.
package com.telelogic.rhapsody.core;

import java.util.ArrayList;
import java.util.List;

public class RPTableLayout extends RPUnit implements IRPTableLayout {

    private final List<String> columns = new ArrayList<String>();
    private final List<String> elementTypes = new ArrayList<String>();

    public RPTableLayout(String name) {
        super("TableLayout", name);
    }

    public void addColumn(String column) {
        columns.add(column);
    }

    public void addElementType(String type) {
        elementTypes.add(type);
    }

    public IRPCollection getColumns() {
        return new RPCollection(columns);
    }

    public IRPCollection getElementTypes() {
        return new RPCollection(elementTypes);
    }
}
