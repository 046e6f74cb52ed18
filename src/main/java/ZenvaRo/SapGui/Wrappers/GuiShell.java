/*
 * Shell wrapper that fetches the underlying control once, at construction. getSapShellControl
 * returns that cached object, so later control changes are not picked up.
 */
package ZenvaRo.SapGui.Wrappers;

import ZenvaRo.SapGui.SapReflectionCallHelper;
import ZenvaRo.SapGui.SapScriptingResultType;

public class GuiShell extends GuiVContainer
{

    public GuiShell(Object sapInstance, SapScriptingResultType resultType)
    {
        super(sapInstance, resultType);
        sapShellControl = findControl();
    }

    public Object getSapShellControl()
    {
        return sapShellControl;
    }

    private Object findControl()
    {
        return SapReflectionCallHelper.callMethod(getSapInstance(), "getControl", null);
    }

    private final Object sapShellControl;
}
