// Stand-in for SAP GUI for Java's collection of scripting objects (a host program that can't be
// had here).
package com.sap.platin.base.util;

import java.util.ArrayList;
import java.util.List;

public class GuiCollection {
    private final List elements;

    public GuiCollection(List elements) {
        this.elements = new ArrayList(elements);
    }

    public int getLength() {
        return elements.size();
    }

    public Object elementAt(int i) {
        return elements.get(i);
    }

    public String getType() {
        return "GuiCollection";
    }

    public long getTypeAsNumber() {
        return 120;
    }
}
