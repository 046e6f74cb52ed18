/*
 * Wraps a user area container and adds table extraction, its vertical scrollbar, and the labels
 * and lines that sit in its list panel. The constructor looks up the Swing panel behind the area's
 * list container once. getLabels and getLines then read that panel's private fields by reflection
 * and turn each stored object into a wrapper through SapWrapperManager. extractData hands this
 * wrapper to TableExtractor and returns its XML.
 */
package ZenvaRo.SapGui.Wrappers;

import ZenvaRo.CustomAccessible.ReflectionHelpers;
import ZenvaRo.SapGui.ALVExtractData.Exceptions.NotATable;
import ZenvaRo.SapGui.ALVExtractData.TableExtractor;
import ZenvaRo.SapGui.SapReflectionCallHelper;
import ZenvaRo.SapGui.SapScriptingResultType;
import ZenvaRo.SapGui.SapWrapperManager;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JPanel;

/**
 * Wrapper class for GuiUserArea
 * 
 *   ExtractData( bool, int )
 *   VerticalScrollbar
 */
public class GuiUserArea extends GuiVContainer
{
    /**
     * This is null when the panel lookup failed; getLabels and getLines then find nothing.
     */
    private final JPanel sapPanel;
    
    public GuiUserArea(Object sapReference, SapScriptingResultType sapResultType)
    {
        super(sapReference, sapResultType);
        
        // The panel lookup happens once, so labels and lines always come from the panel that
        // existed when this wrapper was built.
        sapPanel = findSapPanel();
    }
    
    
    // ================================================================================================================
    // ExtractData
    //
    public String extractData( boolean b_extractHeader, int i_iterationCount )
    {
        try
        {
            // The extractor gets this wrapper itself plus the header flag and the iteration count.
            // When the area is not a table, NotATable is logged and null is returned.
            TableExtractor alvTableExtractor = new TableExtractor(this, b_extractHeader, i_iterationCount);
            return alvTableExtractor.getXmlResult();
        }
        catch (NotATable e)
        {
            logger.exception("ALV ExtractData failed", e);
            return null;
        }
    }

    
    // ================================================================================================================
    // VerticalScrollbar
    //
    public GuiScrollbar getVerticalScrollbar()
    {
        // The scrollbar object from the control is wrapped and cast to GuiScrollbar.
        return (GuiScrollbar)SapWrapperManager.createWrapper(SapReflectionCallHelper.callMethod(getSapInstance(), "getVerticalScrollbar", null));
    }
    
    
    // ================================================================================================================
    // GetLabels
    //
    public GuiVComponent[] getLabels()
    {
        if (sapPanel == null)
            return new GuiVComponent[0];
        // Labels are kept in a Hashtable keyed by Rectangle, and the sorted key array gives their
        // order.
        Hashtable labels  = (Hashtable) ReflectionHelpers.getDeclaredField(sapPanel, "mLabels");
        Rectangle[] keys = (Rectangle[]) ReflectionHelpers.getDeclaredField(sapPanel, "mSortedLabelKeys");
        
        // The result follows mSortedLabelKeys order, one wrapper per key.
        ArrayList lst = new ArrayList(keys.length);
        for (int i=0; i<keys.length; i++)
            lst.add(SapWrapperManager.createWrapper(labels.get(keys[i])));

        return (GuiVComponent[])lst.toArray(new GuiVComponent[lst.size()]);
    }
    
    // ================================================================================================================
    // GetLines
    //
    public GuiVComponent[] getLines()
    {
        if (sapPanel == null)
            return new GuiVComponent[0];
        Hashtable lines  = (Hashtable) ReflectionHelpers.getDeclaredField(sapPanel, "mLines");

        ArrayList lst = new ArrayList(lines.size());
        // Lines are taken in Hashtable enumeration order, which has no defined sequence, unlike
        // the sorted labels.
        for (Enumeration e = lines.elements(); e.hasMoreElements(); )
            lst.add(SapWrapperManager.createWrapper(e.nextElement()));

        return (GuiVComponent[])lst.toArray(new GuiVComponent[lst.size()]);
    }
    
    
    // ================================================================================================================
    // findSapPanel()
    //      - Find the SAP panel
    //
    private JPanel findSapPanel()
    {
        try
        {
            // Two reflective steps: first the list container, then its AWT component. Any
            // exception on the way, including a failed cast to JPanel, leaves the panel null.
            return (JPanel)SapReflectionCallHelper.callMethod(SapReflectionCallHelper.callMethod(getSapInstance(), "getListContainer", null), "getAWTComponent", null);
        }
        catch (Exception e)  
        { 
            return null;
        }
    }
}
