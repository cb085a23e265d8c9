// Stand-in for the host's Java API: a matrix layout; its element types are strings.
package com.telelogic.rhapsody.core;

import java.util.ArrayList;
import java.util.List;

public class RPMatrixLayout extends RPUnit implements IRPMatrixLayout {

    private final List<String> cellElementTypes = new ArrayList<String>();
    private final List<String> fromElementTypes = new ArrayList<String>();
    private final List<String> toElementTypes = new ArrayList<String>();

    public RPMatrixLayout(String name) {
        super("MatrixLayout", name);
    }

    public void addCellElementType(String type) {
        cellElementTypes.add(type);
    }

    public IRPCollection getCellElementTypes() {
        return new RPCollection(cellElementTypes);
    }

    /**
     * From and to element types are always empty in this stub, since nothing adds to them; the
     * host lists the types its layout uses.
     */
    public IRPCollection getFromElementTypes() {
        return new RPCollection(fromElementTypes);
    }

    public IRPCollection getToElementTypes() {
        return new RPCollection(toElementTypes);
    }
}
