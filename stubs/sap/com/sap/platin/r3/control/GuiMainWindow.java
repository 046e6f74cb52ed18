// Stand-in for SAP GUI for Java's main window (a host program that can't be had here): holds the
// Swing window it shows and registers with the window manager.
package com.sap.platin.r3.control;

import com.sap.platin.base.util.GuiWindowManager;
import com.sap.platin.r3.cfw.GuiComponent;

import java.awt.Component;

public class GuiMainWindow extends GuiComponent {
    public GuiMainWindow(String name, Component window) {
        super(name, 21);
        withAWTComponent(window);
        GuiWindowManager.getWindowManager().register(this);
    }
}
