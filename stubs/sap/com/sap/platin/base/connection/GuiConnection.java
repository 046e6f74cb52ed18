// Stand-in for SAP GUI for Java's connection (a host program that can't be had here).
package com.sap.platin.base.connection;

import com.sap.platin.r3.cfw.GuiComponent;

public class GuiConnection extends GuiComponent {
    public GuiConnection(String name) {
        super(name, 11);
    }
}
