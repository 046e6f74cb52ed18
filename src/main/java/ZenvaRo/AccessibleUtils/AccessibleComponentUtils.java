package ZenvaRo.AccessibleUtils;

import ZenvaRo.CustomAccessible.ReflectionHelpers;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleComponent;
import javax.accessibility.AccessibleContext;

/**
 * Components behind accessible contexts, their bounds and focus.
 */
public class AccessibleComponentUtils {

    /**
     * The component whose context this is, or null for cells and items that have no component of
     * their own. An AWT component's accessible parent is its container, so the component is the
     * container's child that hands out this very context; a context without a parent belongs to a
     * window, and so may one whose parent is a window: a dialog's parent is its owner, which does
     * not hold it among its components.
     */
    public static Component getComponentFromAccessibleContext(AccessibleContext ac) {
        if (ac == null) {
            return null;
        }
        Accessible parent = ac.getAccessibleParent();
        if (parent == null || parent instanceof Window) {
            Component window = findComponent(Window.getWindows(), ac);
            if (window != null || parent == null) {
                return window;
            }
        }
        return parent instanceof Container ? findComponent(((Container) parent).getComponents(), ac) : null;
    }

    private static Component findComponent(Component[] candidates, AccessibleContext ac) {
        for (int i = 0; i < candidates.length; i++) {
            if (candidates[i].getAccessibleContext() == ac) {
                return candidates[i];
            }
        }
        return null;
    }

    public static Component getComponentFromAccessible(Accessible accessible) {
        if (accessible instanceof Component) {
            return (Component) accessible;
        }
        return accessible != null ? getComponentFromAccessibleContext(accessible.getAccessibleContext()) : null;
    }

    /**
     * The component's class; for a cell or item without a component, the class of the component
     * that renders it (a Swing cell's current component).
     */
    public static Class getRepresentativeComponentClass(AccessibleContext ac) {
        Component component = getComponentFromAccessibleContext(ac);
        if (component == null && ac != null) {
            Object rendered = ReflectionHelpers.callDeclaredMethod(ac, "getCurrentComponent");
            if (rendered instanceof Component) {
                component = (Component) rendered;
            }
        }
        return component != null ? component.getClass() : null;
    }

    /**
     * The element's bounds on the screen, or null when it is not on the screen.
     */
    public Rectangle getAccessibleBoundsOnScreenFromContext(AccessibleContext ac) {
        AccessibleComponent component = ac != null ? ac.getAccessibleComponent() : null;
        if (component == null) {
            return null;
        }
        try {
            Point location = component.getLocationOnScreen();
            Dimension size = component.getSize();
            if (location == null || size == null) {
                return null;
            }
            return new Rectangle(location, size);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public AccessibleContext getAccessibleContextWithFocus() {
        Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        return owner != null ? owner.getAccessibleContext() : null;
    }

    public void requestFocus(AccessibleContext ac) {
        AccessibleComponent component = ac.getAccessibleComponent();
        if (component != null) {
            component.requestFocus();
        }
    }
}
