// Stand-in for SAP GUI for Java's label (a host program that can't be had here).
package com.sap.platin.r3.control;

import com.sap.platin.r3.cfw.GuiComponent;

public class GuiLabel extends GuiComponent {
    public GuiLabel(String name, String text) {
        super(name, 30);
        setText(text);
    }
}
