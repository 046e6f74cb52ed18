// Stand-in for SAP GUI for Java's text item of a tree node (a host program that can't be had here).
package com.sap.components.controls.tree;

public class TreeString {
    private final String string;

    public TreeString(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }
}
