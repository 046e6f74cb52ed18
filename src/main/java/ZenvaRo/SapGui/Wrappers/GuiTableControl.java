/*
 * Table wrapper that returns a single cell. The row and column are boxed as Long for the toolkit's
 * getCell. A null cell gives null; otherwise the result is wrapped and cast to GuiVComponent.
 */
package ZenvaRo.SapGui.Wrappers;

import ZenvaRo.SapGui.SapReflectionCallHelper;
import ZenvaRo.SapGui.SapScriptingResultType;
import ZenvaRo.SapGui.SapWrapperManager;

public class GuiTableControl extends GuiVContainer
{

    public GuiTableControl(Object sapInstance, SapScriptingResultType resultType)
    {
        super(sapInstance, resultType);
    }

    public GuiVComponent getCell(int rowNum, int colNum)
    {
        Object cell = SapReflectionCallHelper.callMethod(getSapInstance(), "getCell", new Object[] {new Long(rowNum), new Long(colNum)});
        if (null == cell)
            return null;
        else
            return (GuiVComponent)SapWrapperManager.createWrapper(cell);
    }
}
