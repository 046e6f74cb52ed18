/*
 * Adds child access to GuiComponent. getChildren wraps the toolkit's children object through
 * SapWrapperManager, so the result is the flattened, coordinate-sorted GuiCollection, or null when
 * the toolkit returns none.
 */
package ZenvaRo.SapGui.Wrappers;

import ZenvaRo.SapGui.SapReflectionCallHelper;
import ZenvaRo.SapGui.SapScriptingResultType;
import ZenvaRo.SapGui.SapWrapperManager;

public class GuiContainerImpl extends GuiComponent implements GuiContainer
{

    public GuiContainerImpl(Object sapInstance, SapScriptingResultType resultType)
    {
        super(sapInstance, resultType);
    }

    public GuiCollection getChildren()
    {
        Object children = SapReflectionCallHelper.callMethod(getSapInstance(), "getChildren", null);
        if (null == children)
            return null;
        else
            return (GuiCollection)SapWrapperManager.createWrapper(children);
    }

}
