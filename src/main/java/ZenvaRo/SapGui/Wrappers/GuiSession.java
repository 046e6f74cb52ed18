/*
 * Session wrapper used to wait for the toolkit's event queue. getBusy reports the
 * isEventQueueLocked flag, and waitForUnlock calls the toolkit's waitForUnlock only while that
 * flag is set.
 */
package ZenvaRo.SapGui.Wrappers;

import ZenvaRo.SapGui.SapReflectionCallHelper;
import ZenvaRo.SapGui.SapScriptingResultType;

public class GuiSession extends GuiContainerImpl
{

    public GuiSession(Object sapInstance, SapScriptingResultType resultType)
    {
        super(sapInstance, resultType);
    }

    public boolean getBusy()
    {
        return ((Boolean)SapReflectionCallHelper.callMethod(getSapInstance(), "isEventQueueLocked", null)).booleanValue();
    }

    public void waitForUnlock()
    {
        if(getBusy())
            SapReflectionCallHelper.callMethod(getSapInstance(), "waitForUnlock", null);
    }
}
