/*
 * Table column collection that adds tooltip lookup. The column index is read from the toolkit
 * object's private "mCol" field by reflection and passed to the parent table's getColumnToolTipAt.
 */
package ZenvaRo.SapGui.Wrappers;

import ZenvaRo.CustomAccessible.ReflectionHelpers;
import ZenvaRo.SapGui.SapReflectionCallHelper;
import ZenvaRo.SapGui.SapScriptingResultType;

public class GuiTableColumn extends GuiCollection
{

    public GuiTableColumn(Object sapInstance, SapScriptingResultType resultType)
    {
        super(sapInstance, resultType);
    }

    public String getTooltip()
    {
        Object sapInstance = getSapInstance();
        Object parentSapInstance = SapReflectionCallHelper.callMethod(sapInstance, "getParent", null);
        Object col = ReflectionHelpers.getDeclaredField(sapInstance, "mCol");
        return (String)SapReflectionCallHelper.callMethod(parentSapInstance, "getColumnToolTipAt", new Object[] {col});
    }
}
