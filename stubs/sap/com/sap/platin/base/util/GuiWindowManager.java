// Stand-in for SAP GUI for Java's window manager (a host program that can't be had here): it
// knows the main windows created and finds the one that holds a root pane.
package com.sap.platin.base.util;

import com.sap.platin.r3.control.GuiMainWindow;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

public class GuiWindowManager {
    private static final GuiWindowManager manager = new GuiWindowManager();
    private final List windows = new ArrayList();

    public static GuiWindowManager getWindowManager() {
        return manager;
    }

    public void register(GuiMainWindow window) {
        windows.add(window);
    }

    public GuiMainWindow getGuiWindowMenuAncestor(JRootPane rootPane) {
        for (int i = 0; i < windows.size(); i++) {
            GuiMainWindow window = (GuiMainWindow) windows.get(i);
            if (rootPane != null && SwingUtilities.getRootPane(window.getAWTComponent()) == rootPane) {
                return window;
            }
        }
        return null;
    }
}
