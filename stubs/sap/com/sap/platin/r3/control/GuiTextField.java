// Stand-in for SAP GUI for Java's text field (a host program that can't be had here); its text is
// the Swing text field's when it has one.
package com.sap.platin.r3.control;

import com.sap.platin.r3.cfw.GuiComponent;

import javax.swing.text.JTextComponent;

public class GuiTextField extends GuiComponent {
    public GuiTextField(String name) {
        super(name, 31);
    }

    public String getText() {
        return getAWTComponent() instanceof JTextComponent ? ((JTextComponent) getAWTComponent()).getText() : super.getText();
    }

    public void setText(String text) {
        if (getAWTComponent() instanceof JTextComponent) {
            ((JTextComponent) getAWTComponent()).setText(text);
        }
        super.setText(text);
    }
}
