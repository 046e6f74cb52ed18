/*
 * Base wrapper for visible controls, giving text, position, size, native window handle, session
 * and character-based bounds. Position comes from the control's AWT component on screen. When a
 * control has no AWT component, as with a label in a list container or an element in a table
 * control, it is found through the parent and offset by the parent's screen position. Character
 * bounds are converted from the control's own metric to CHARACTER_METRIC through the session
 * metric object. A control whose position cannot be found reports a zero rectangle.
 */
package ZenvaRo.SapGui.Wrappers;

import ZenvaRo.CustomAccessible.ReflectionHelpers;
import ZenvaRo.NativeWindow.NativeWindowHelper;
import ZenvaRo.SapGui.SapReflectionCallHelper;
import ZenvaRo.SapGui.SapScriptingResultType;
import ZenvaRo.SapGui.SapWrapperManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Wrapper class for GuiVComponent
 * 
 */
public class GuiVComponent extends GuiComponent
{
    /**
     * Passed as the target metric to convertMetric for the CharLeft, CharTop, CharWidth and
     * CharHeight properties.
     */
    private static final int CHARACTER_METRIC = 8;
    
    public GuiVComponent(Object sapReference, SapScriptingResultType sapResultType)
    {
        super(sapReference, sapResultType);
    }
    
    // ================================================================================================================
    // Text
    //
    public String getText()
    {
        String text = (String)SapReflectionCallHelper.callMethod(getSapInstance(), "getText", null);
        
        // A null text reads as "" and other text is trimmed, so " abc " reads back as "abc".
        // setText passes its value on unchanged.
        return text == null ? "" : text.trim();
    }
    
    public void setText( String newText )
    {
        SapReflectionCallHelper.callMethod(getSapInstance(), "setText", new Object[]{newText});
    }
    
    
    // ================================================================================================================
    // Left
    //
    public int getLeft()
    {
        // Left, Top, ScreenLeft and ScreenTop all come from the same screen rectangle, so Left
        // equals ScreenLeft and Top equals ScreenTop.
        return getScreenPosition().x;
    }
    
    // ================================================================================================================
    // Top
    //
    public int getTop()
    {
        return getScreenPosition().y;
    }
    
    // ================================================================================================================
    // Width
    //
    public int getWidth()
    {
        return getScreenPosition().width;
    }
    
    // ================================================================================================================
    // Height
    //
    public int getHeight()
    {
         return getScreenPosition().height;
    }
    
    // ================================================================================================================
    // ScreenLeft
    //
    public int getScreenLeft()
    {
        return getScreenPosition().x;
    }
    
    // ================================================================================================================
    // ScreenTop
    //
    public int getScreenTop()
    {
        return getScreenPosition().y;
    }
    
    // ================================================================================================================
    // Handle
    //
    public int getHandle()
    {
        Component comp = getAWTComponent();
        // A control without its own AWT component reports a handle of 0.
        return comp != null ? NativeWindowHelper.getNativeWindowHandleFromComponent(comp) : 0;
    }
    
    // ================================================================================================================
    // CharLeft
    //
    public int getCharLeft()
    {
        // Each Char getter recomputes the converted bounds in full.
        return getGuiBoundsWrapperWithCharMetric().x;
    }
    
    // ================================================================================================================
    // CharTop
    //
    public int getCharTop()
    {
        return getGuiBoundsWrapperWithCharMetric().y;
    }
    
    // ================================================================================================================
    // CharWidth
    //
    public int getCharWidth()
    {
        return getGuiBoundsWrapperWithCharMetric().width;
    }
    
    // ================================================================================================================
    // CharHeight
    //
    public int getCharHeight()
    {
        return getGuiBoundsWrapperWithCharMetric().height;
    }
    
    // ================================================================================================================
    // GuiSession
    //
    public GuiSession getGuiSession()
    {
        Object sessionObj = SapReflectionCallHelper.callMethod(getSapInstance(), "getGuiSession", null);
        // A missing session gives null instead of a wrapper.
        if (sessionObj == null)
            return null;
        
        return (GuiSession)SapWrapperManager.createWrapper(sessionObj);
    }
    
    // ================================================================================================================
    // getGuiBounds
    //
    private Object getGuiBounds()
    {
        return SapReflectionCallHelper.callMethod(getSapInstance(), "getGuiBounds", null);
    }
    
    public Rectangle getGuiBoundsAsRectangle()
    {
        return (Rectangle)SapReflectionCallHelper.callMethod(getGuiBounds(), "toRectangle", null);
    }


   
    
    
    // ================================================================================================================
    // getSessionMetric
    //
    private Object getSessionMetric()
    {
        return SapReflectionCallHelper.callMethod(getSapInstance(), "getSessionMetric", null);
    }
    
    // ================================================================================================================
    // getGuiBoundsWithMetric
    //
    private Object getGuiBoundsWithMetric(int nNewMetric)       
    {
        // Reads the bounds, finds the metric they are expressed in, and asks the session to
        // convert them from that metric to the requested one.
        Object guiBounds = getGuiBounds();
        Object session   = getSessionMetric();
        Object oldMetric = SapReflectionCallHelper.callMethod(guiBounds, "getMetric", null);
        return SapReflectionCallHelper.callMethod(session, "convertMetric", new Object[]{guiBounds, oldMetric, nNewMetric});
    }

    // ================================================================================================================
    // getGuiBoundsWrapperWithCharMetric
    //
    private Rectangle getGuiBoundsWrapperWithCharMetric()
    {
        // Converted bounds are turned into a Rectangle in the target metric's units.
        return (Rectangle)SapReflectionCallHelper.callMethod(getGuiBoundsWithMetric(CHARACTER_METRIC), "toRectangle", null);
    }
    
    
    // ================================================================================================================
    // getAWTComponent
    //
    protected Component getAWTComponent()
    {
        return getAWTComponent(getSapInstance());
    }

    
    // ================================================================================================================
    // getAWTComponent
    //
    private static Component getAWTComponent( Object sapObj )
    {
        return (Component)SapReflectionCallHelper.callMethod(sapObj, "getAWTComponent", null);
    }
    
    // ================================================================================================================
    // getScreenPosition
    //
    private Rectangle getScreenPosition()
    {
        // The control's own AWT component is preferred, and the parent-based search below runs
        // only when it is null.
        Component awtComponent = getAWTComponent();
        if (awtComponent != null)
            return getScreenPosition(awtComponent);
        
        // For GuiLabels in a table we must explicitly find their location...
        Object guiparentSapObject = getRealParentSapObject();   
        if (guiparentSapObject != null)
        {
            String parentClass = guiparentSapObject.getClass().getName();
            
            Object mySapInstance = getSapInstance(); 
            if (parentClass.equals("com.sap.platin.r3.control.GuiListContainer"))
            {
                String myClass = mySapInstance.getClass().getName();
                if (myClass.equals("com.sap.platin.r3.control.GuiLabel"))
                {
                    // The list container keeps its labels in a Hashtable keyed by Rectangle. It is
                    // searched linearly for the entry whose value equals this control.
                    Hashtable mLabels  = (Hashtable) ReflectionHelpers.getDeclaredField(guiparentSapObject, "mLabels");
                    if (mLabels != null)
                    {
                        for (Iterator i = mLabels.entrySet().iterator(); i.hasNext();)
                        {
                            Map.Entry entry = (Map.Entry)i.next();
                            Object    value = entry.getValue();

                            if (mySapInstance.equals(value))
                            {
                                // The key is copied before translating, so the Rectangle stored in
                                // the parent's table is left unchanged.
                                Rectangle r = new Rectangle((Rectangle)entry.getKey());
                                Rectangle parentScreenPos = getScreenPosition(getAWTComponent(guiparentSapObject));
                                // The parent's screen origin is added. For example, key (16,40) in
                                // a parent at (200,300) gives (216,340).
                                r.translate(parentScreenPos.x, parentScreenPos.y);

                                return r;
                            }
                        }
                    }
                }
            }
            else if (parentClass.equals("com.sap.platin.r3.control.GuiTableControl"))
            {
                // A table control reports its element's coordinates itself, and they are offset by
                // the table's screen position in the same way.
                Object eleBounds = SapReflectionCallHelper.callMethod(guiparentSapObject, "getElementCoordinates", new Object[]{mySapInstance});
                if (eleBounds != null)
                {
                    Rectangle r = (Rectangle)SapReflectionCallHelper.callMethod(eleBounds, "toRectangle", null);
                    
                    if (r != null)
                    {
                        Rectangle parentScreenPos = getScreenPosition(getAWTComponent(guiparentSapObject));
                        r.translate(parentScreenPos.x, parentScreenPos.y);                    
                        return r;
                    }
                }
            }
        }
        
        // Reached when no AWT component exists and the parent case does not apply or finds
        // nothing, so all position getters return 0.
        return new Rectangle();
    }
    
    // ================================================================================================================
    // getScreenPosition
    //
    private static Rectangle getScreenPosition( Component awtComponent )
    {
        // Component.getLocationOnScreen throws IllegalComponentStateException when the component
        // is not showing on screen.
        Point point = awtComponent.getLocationOnScreen();
        Dimension size  = awtComponent.getSize();
        return new Rectangle(point, size);
    }
}
