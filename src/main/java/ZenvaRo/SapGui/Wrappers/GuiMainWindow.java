/*
 * Wraps the toolkit's main window and checks whether a Swing component sits inside one. The check
 * loads the toolkit's window manager class lazily and gets the manager from its static
 * getWindowManager. It hands the manager the component's JRootPane and compares the class name of
 * the ancestor that comes back.
 */
package ZenvaRo.SapGui.Wrappers;

import ZenvaRo.SapGui.SapClassLoaderHelper;
import ZenvaRo.SapGui.SapReflectionCallHelper;
import ZenvaRo.SapGui.SapScriptingResultType;

import java.awt.Component;

import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

public class GuiMainWindow extends GuiVContainer
{
    private static final String SAP_CANONICAL_CLASS_NAME = "com.sap.platin.r3.control.GuiMainWindow";
    private static final String SAP_WINDOW_MANAGER_CANONICAL_CLASS_NAME = "com.sap.platin.base.util.GuiWindowManager";

    public GuiMainWindow(Object sapInstance, SapScriptingResultType resultType)
    {
        super(sapInstance, resultType);
    }

    /**
     * Returns null if the manager class cannot be loaded or the manager is null.
     * SwingUtilities.getRootPane may yield null for a component outside any root pane, and that
     * null is passed on to the manager as is.
     */
    private static Object getRawGuiMainWindowFromComponent(Component component)
    {
        Class wmClass = getGuiWindowManagerClass();
        if(wmClass == null)
            return null;
        Object wm = SapReflectionCallHelper.callStaticMethod(wmClass, "getWindowManager", null);
        if(wm == null)
            return null;
        JRootPane rootPane = SwingUtilities.getRootPane(component);
        return SapReflectionCallHelper.callMethod(wm, "getGuiWindowMenuAncestor", new Object[] {rootPane});
    }

    /**
     * Uses an exact class-name match, so a subclass of the toolkit's main window does not count.
     */
    public static boolean isGuiMainWindow(Component component)
    {
        Object gmw = getRawGuiMainWindowFromComponent(component);
        if(gmw == null)
            return false;
        return gmw.getClass().getName().equals(SAP_CANONICAL_CLASS_NAME);
    }
    
    /**
     * Despite the shared naming pattern, these fields cache the window manager class, not the main
     * window class. They are loaded once, and after one ClassNotFoundException every later call
     * returns null.
     */
    private static Class sapClass = null;
    private static boolean sapClassSearchInvoked = false;

    private static Class getGuiWindowManagerClass()
    {
        if(sapClass == null && !sapClassSearchInvoked)
        {
            sapClassSearchInvoked = true;
            try
            {
                sapClass = Class.forName(SAP_WINDOW_MANAGER_CANONICAL_CLASS_NAME, true, SapClassLoaderHelper.get());
            }
            catch(ClassNotFoundException e)
            {
                logger.exception("Class not found ", e);
            }
        }
        return sapClass;
    }
}
