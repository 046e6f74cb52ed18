/*
 * Holds a static list of NativeWindowHandler objects, guarded by its own lock, and consults them
 * first to last, taking the first non-zero handle or non-null component. initHWNDcalls empties the
 * list, so handlers added before it are lost. Lookups copy the list under the lock and then call
 * the handlers outside it. getContextFromNativeWindowHandle chains the component lookup with the
 * accessibility translator.
 */
package ZenvaRo.NativeWindow;

import ZenvaRo.CustomAccessible.CustomTranslator;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.swing.SwingUtilities;

/**
 * Asks the registered handlers, in the order they were added, for window handles and the
 * components behind them.
 */
public class NativeWindowHelper {
    private static final List handlers = new ArrayList();

    public static boolean initHWNDcalls() {
        synchronized (handlers) {
            handlers.clear();
        }
        return true;
    }

    public static void addNativeWindowHandler(NativeWindowHandler handler) {
        synchronized (handlers) {
            handlers.add(handler);
        }
    }

    private static NativeWindowHandler[] getHandlers() {
        synchronized (handlers) {
            // Copying under the lock lets handlers run without holding it, so adding or clearing
            // handlers meanwhile does not disturb a lookup in progress.
            return (NativeWindowHandler[]) handlers.toArray(new NativeWindowHandler[handlers.size()]);
        }
    }

    /**
     * The handle of the window that holds the component, or 0.
     */
    public static int getNativeWindowHandleFromComponent(Component component) {
        // A component is first widened to its top-level window, since handles belong to windows; a
        // component in no window gives 0 without asking any handler.
        Component window = component instanceof Window ? component : SwingUtilities.getWindowAncestor(component);
        if (window == null) {
            return 0;
        }
        NativeWindowHandler[] all = getHandlers();
        for (int i = 0; i < all.length; i++) {
            int hWnd = all[i].getNativeWindowHandleFromComponent(window);
            if (hWnd != 0) {
                return hWnd;
            }
        }
        return 0;
    }

    public static Component getComponentFromNativeWindowHandle(int hWnd) {
        NativeWindowHandler[] all = getHandlers();
        for (int i = 0; i < all.length; i++) {
            Component component = all[i].getComponentFromNativeWindowHandle(hWnd);
            if (component != null) {
                return component;
            }
        }
        return null;
    }

    public static AccessibleContext getContextFromNativeWindowHandle(int hWnd) {
        Component component = getComponentFromNativeWindowHandle(hWnd);
        if (component == null) {
            return null;
        }
        Accessible accessible = CustomTranslator.getAccessible(component);
        // A component for which the translator gives no Accessible yields null.
        return accessible != null ? accessible.getAccessibleContext() : null;
    }
}
