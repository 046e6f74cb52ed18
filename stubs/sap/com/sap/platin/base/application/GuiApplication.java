// Stand-in for SAP GUI for Java's scripting application (a host program that can't be had here):
// the last one created is the current one.
package com.sap.platin.base.application;

import com.sap.platin.r3.cfw.GuiComponent;

public class GuiApplication extends GuiComponent {
    private static GuiApplication current;

    public GuiApplication() {
        super("app", 10);
        current = this;
    }

    public static GuiApplication currentApplication() {
        return current;
    }
}
