/*
 * Adds container behaviour to a visible component: listing its children and finding a descendant
 * by name and type. Both calls go to the control by reflection. Each returns null when the control
 * returns null, and otherwise returns the object wrapped through SapWrapperManager.
 */
package ZenvaRo.SapGui.Wrappers;

import ZenvaRo.SapGui.SapReflectionCallHelper;
import ZenvaRo.SapGui.SapScriptingResultType;
import ZenvaRo.SapGui.SapWrapperManager;

/**
 * Wrapper class for GuiVContainer
 * 
 *   property Children  - read-only
 *   method findByNameEx(String name, int type)
 */
public class GuiVContainer extends GuiVComponent implements GuiContainer
{   
    public GuiVContainer(Object sapReference, SapScriptingResultType sapResultType)
    {
        super(sapReference, sapResultType);
    }
    
    // ================================================================================================================
    // public GuiCollection getChildren()
    //
    public GuiCollection getChildren()
    {
        Object sapCollection = SapReflectionCallHelper.callMethod(getSapInstance(), "getChildren", null);
        if (sapCollection == null)
            return null;

        // The control's collection is wrapped and cast to GuiCollection.
        return (GuiCollection)SapWrapperManager.createWrapper(sapCollection);
    }
    
    // ================================================================================================================
    // public GuiVComponent findByNameEx  (String Name, long Type)
    //
    public GuiVComponent findByNameEx(String Name, int iType)
    {
        // The int type is widened and boxed as a Long, matching the long Type parameter named
        // above.
        Object sapObject = SapReflectionCallHelper.callMethod(getSapInstance(), "findByNameEx", new Object[]{Name, (long)iType});
        if (sapObject == null)
            return null;
        
        // The found object is wrapped and cast to GuiVComponent.
        return (GuiVComponent)SapWrapperManager.createWrapper(sapObject);
    }
}
