// Stand-in for the host's Java API: a 1-based collection of model elements or strings.
package com.telelogic.rhapsody.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RPCollection implements IRPCollection {

    private final List<Object> items = new ArrayList<Object>();

    public RPCollection() {
    }

    public RPCollection(Collection<?> items) {
        this.items.addAll(items);
    }

    public void addItem(IRPModelElement item) {
        items.add(item);
    }

    void addObject(Object item) {
        items.add(item);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int index) {
        if (index < 1 || index > items.size()) {
            throw new RhapsodyRuntimeException("Collection index " + index + " is out of range 1.." + items.size());
        }
        return items.get(index - 1);
    }

    @SuppressWarnings("rawtypes")
    public List toList() {
        return new ArrayList<Object>(items);
    }
}
