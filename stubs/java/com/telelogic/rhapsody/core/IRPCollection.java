// Stand-in for the host's Java API: an interface with only the members the project calls.
package com.telelogic.rhapsody.core;

public interface IRPCollection {
    void addItem(IRPModelElement item);
    int getCount();
    Object getItem(int index);
    java.util.List toList();
}
