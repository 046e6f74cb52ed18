/*
 * Base wrapper for a single toolkit element, exposing its id and its parent. Ids are cleaned of
 * grouping-container segments. Parent lookup can step past one ignored container, using the same
 * class list that GuiCollection flattens, so ids and parents match the flattened child view.
 */
package ZenvaRo.SapGui.Wrappers;

import ZenvaRo.SapGui.SapReflectionCallHelper;
import ZenvaRo.SapGui.SapScriptingResultType;
import ZenvaRo.SapGui.SapWrapperManager;

public class GuiComponent extends ScriptingBase
{
    public GuiComponent(Object sapInstance, SapScriptingResultType resultType)
    {
        super(sapInstance, resultType);
    }

    /**
     * A null id becomes "". Every "/splitterContainer" or "/lcnt" segment is removed, with or
     * without an "[n]" index, so "wnd[0]/usr/splitterContainer[0]/shell" becomes
     * "wnd[0]/usr/shell".
     */
    public String getId()
    {
        String id = (String)SapReflectionCallHelper.callMethod(getSapInstance(), "getId", null);
        if (id == null)
            return "";
        return id.replaceAll("/(splitterContainer|lcnt)(\\[\\d+])?", "");
    }

    public GuiComponent getParent()
    {
        Object parent = getParentSapObject(true);
        if (parent == null)
            return null;
        else
            return (GuiComponent)SapWrapperManager.createWrapper(parent);
    }

    protected Object getRealParentSapObject()
    {
        return getParentSapObject(false);
    }

    /**
     * Only one level is skipped. If the grandparent is also an ignored container, it is returned
     * as is. getRealParentSapObject passes false to get the unskipped parent.
     */
    private Object getParentSapObject(boolean goUpToSkippedParents)
    {
    	Object parent = SapReflectionCallHelper.callMethod(getSapInstance(), "getParent", null);
        if (null == parent)
            return null;
        if(goUpToSkippedParents && GuiCollection.shouldSkipParent(parent.getClass().getName()))
        	parent = SapReflectionCallHelper.callMethod(parent, "getParent", null);
        return parent;
    }
}
