/*
 * Wraps the application object of the client's own toolkit and locates it by reflection. The
 * toolkit's application class is loaded lazily, once, through the toolkit's class loader.
 * currentApplication then calls that class's static currentApplication method and converts the
 * result into a wrapper.
 */
package ZenvaRo.SapGui.Wrappers;

import ZenvaRo.SapGui.SapClassLoaderHelper;
import ZenvaRo.SapGui.SapReflectionCallHelper;
import ZenvaRo.SapGui.SapScriptingResultType;
import ZenvaRo.SapGui.SapWrapperManager;

public class GuiApplication extends GuiContainerImpl
{
    public static final String SAP_CANONICAL_CLASS_NAME = "com.sap.platin.base.application.GuiApplication";

    public GuiApplication(Object sapInstance, SapScriptingResultType resultType)
    {
        super(sapInstance, resultType);
    }

    /**
     * Returns null in two cases: the toolkit class could not be loaded, or the static call
     * returned null. Otherwise the raw object goes through SapWrapperManager and is cast to this
     * type.
     */
    public static GuiApplication currentApplication()
    {
        Class cls = getGuiApplicationClass();
        if(cls == null)
            return null;
        Object res = SapReflectionCallHelper.callStaticMethod(cls, "currentApplication", null);
        if(res == null)
            return null;
        return (GuiApplication)SapWrapperManager.createWrapper(res);
    }

    private static Class sapClass = null;
    private static boolean sapClassSearchInvoked = false;

    /**
     * The search flag is set before the load attempt, so a ClassNotFoundException is logged only
     * once. After that failure, every later call returns null without trying again.
     */
    private static Class getGuiApplicationClass()
    {
        if(sapClass == null && !sapClassSearchInvoked)
        {
            sapClassSearchInvoked = true;
            try
            {
                sapClass = Class.forName(SAP_CANONICAL_CLASS_NAME, true, SapClassLoaderHelper.get());
            }
            catch(ClassNotFoundException e)
            {
                logger.exception("Class not found ", e);
            }
        }
        return sapClass;
    }
}
