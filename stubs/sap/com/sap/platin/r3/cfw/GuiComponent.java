// Stand-in for SAP GUI for Java's scripting component (a host program that can't be had here),
// and the base of the other stand-in objects: a named node of a tree of objects that a caller
// builds, with an optional Swing component, text and bounds.
package com.sap.platin.r3.cfw;

import com.sap.platin.base.util.GuiBounds;
import com.sap.platin.base.util.GuiCollection;
import com.sap.platin.r3.session.GuiSession;
import com.sap.platin.r3.session.GuiSessionMetric;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public class GuiComponent {
    private final String name;
    private final long type;
    private GuiComponent parent;
    protected final List children = new ArrayList();
    private String text = "";
    private Component awtComponent;
    private Rectangle bounds = new Rectangle();

    public GuiComponent(String name, long type) {
        this.name = name;
        this.type = type;
    }

    public GuiComponent add(GuiComponent child) {
        child.parent = this;
        children.add(child);
        return child;
    }

    public GuiComponent withAWTComponent(Component component) {
        awtComponent = component;
        return this;
    }

    public GuiComponent withBounds(Rectangle bounds) {
        this.bounds = bounds;
        return this;
    }

    public String getId() {
        return (parent == null ? "" : parent.getId()) + "/" + name;
    }

    public Object getParent() {
        return parent;
    }

    public GuiCollection getChildren() {
        return new GuiCollection(children);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Component getAWTComponent() {
        return awtComponent;
    }

    /**
     * In pixels: the Swing component's bounds when there is one, else the bounds given.
     */
    public GuiBounds getGuiBounds() {
        return new GuiBounds(awtComponent != null ? awtComponent.getBounds() : new Rectangle(bounds), GuiBounds.PIXEL);
    }

    public GuiSession getGuiSession() {
        GuiComponent current = this;
        while (current != null && !(current instanceof GuiSession)) {
            current = current.parent;
        }
        return (GuiSession) current;
    }

    public GuiSessionMetric getSessionMetric() {
        return getGuiSession().getMetric();
    }

    /**
     * The first descendant, depth first, with this name and type.
     */
    public GuiComponent findByNameEx(String name, long type) {
        for (int i = 0; i < children.size(); i++) {
            GuiComponent child = (GuiComponent) children.get(i);
            if (child.name.equals(name) && child.type == type) {
                return child;
            }
            GuiComponent found = child.findByNameEx(name, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
