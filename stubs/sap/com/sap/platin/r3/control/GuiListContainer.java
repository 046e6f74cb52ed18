// Stand-in for SAP GUI for Java's list container (a host program that can't be had here): the
// panel that holds the labels and lines of the visible page of an ALV list.
package com.sap.platin.r3.control;

import com.sap.platin.r3.cfw.GuiComponent;

import java.awt.Rectangle;
import java.util.Arrays;
import java.util.Hashtable;

import javax.swing.JPanel;

public class GuiListContainer extends GuiComponent {
    private final ListPanel panel = new ListPanel();
    private Hashtable mLabels = new Hashtable();

    public GuiListContainer() {
        super("lcnt", 36);
        withAWTComponent(panel);
    }

    /**
     * Shows the given labels, as its children, and lines; labels are kept sorted top to bottom,
     * left to right. The container and its panel hold the same rectangle to label table.
     */
    void show(GuiLabel[] labels, GuiLine[] lines) {
        children.clear();
        mLabels = panel.mLabels = new Hashtable();
        panel.mLines = new Hashtable();
        panel.mSortedLabelKeys = new Rectangle[labels.length];
        for (int i = 0; i < labels.length; i++) {
            Rectangle key = labels[i].getGuiBounds().toRectangle();
            panel.mLabels.put(key, labels[i]);
            panel.mSortedLabelKeys[i] = key;
            add(labels[i]);
        }
        Arrays.sort(panel.mSortedLabelKeys, (a, b) -> a.y != b.y ? a.y - b.y : a.x - b.x);
        for (int i = 0; i < lines.length; i++) {
            panel.mLines.put(lines[i].getGuiBounds().toRectangle(), lines[i]);
        }
    }

    static class ListPanel extends JPanel {
        private Hashtable mLabels = new Hashtable();
        private Rectangle[] mSortedLabelKeys = new Rectangle[0];
        private Hashtable mLines = new Hashtable();
    }
}
