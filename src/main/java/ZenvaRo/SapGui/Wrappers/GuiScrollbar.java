/*
 * Thin reflective wrapper over a toolkit scrollbar. Each getter asks the live object again and
 * unboxes an Integer, so a null result would throw NullPointerException. setPosition is the only
 * call routed through callMethodOrThrow. TableExtractor uses getPosition, getPageSize and
 * setPosition to page through a table.
 */
package ZenvaRo.SapGui.Wrappers;

import ZenvaRo.SapGui.SapReflectionCallHelper;
import ZenvaRo.SapGui.SapScriptingResultType;

public class GuiScrollbar extends ScriptingBase
{

    public GuiScrollbar(Object sapObject, SapScriptingResultType resultType)
    {
        super(sapObject, resultType);
    }

    public int getMinimum()
    {
        return ((Integer)SapReflectionCallHelper.callMethod(getSapInstance(), "getMinimum", null)).intValue();
    }

    public int getMaximum()
    {
        return ((Integer)SapReflectionCallHelper.callMethod(getSapInstance(), "getMaximum", null)).intValue();
    }

    public int getRange()
    {
        return ((Integer)SapReflectionCallHelper.callMethod(getSapInstance(), "getRange", null)).intValue();
    }

    public int getPosition()
    {
        return ((Integer)SapReflectionCallHelper.callMethod(getSapInstance(), "getPosition", null)).intValue();
    }

    public void setPosition(int position)
    {
        SapReflectionCallHelper.callMethodOrThrow(getSapInstance(), "setPosition", new Object[] {new Integer(position)});
    }

    public int getPageSize()
    {
        return ((Integer)SapReflectionCallHelper.callMethod(getSapInstance(), "getPageSize", null)).intValue();
    }
}
