// Stand-in for SAP GUI for Java's drawn line of a list (a host program that can't be had here).
package com.sap.platin.r3.control;

import com.sap.platin.r3.cfw.GuiComponent;

public class GuiLine extends GuiComponent {
    public GuiLine(String name) {
        super(name, 34);
    }
}
