// Stand-in for SAP GUI for Java's shell (a host program that can't be had here): hosts a control
// such as a tree or a grid.
package com.sap.platin.r3.cet;

import com.sap.platin.r3.cfw.GuiComponent;

public class GuiShell extends GuiComponent {
    private final Object control;

    public GuiShell(String name, Object control) {
        super(name, 122);
        this.control = control;
    }

    public Object getControl() {
        return control;
    }
}
