/*
 * Wraps a scripting tree control that it reaches only through reflection, and maps its nodes onto
 * the Swing JTree that draws them. The constructor fetches the JTree and the column manager once,
 * and every later lookup reuses them. Node keys are turned into DefaultMutableTreeNode objects by
 * getNode, which feeds child listing, item counts, text and bounds. Node bounds come from the
 * JTree's path bounds, moved into the JTree's parent coordinates and down past the header row.
 * Item bounds then step across the columns. Text for simple trees is read on the AWT event thread.
 */
package ZenvaRo.SapGui.Wrappers;

import ZenvaRo.SapGui.SapReflectionCallHelper;
import ZenvaRo.SapGui.SapScriptingResultType;

import java.awt.Rectangle;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Wrapper class for GuiTreeShell
 * 
 */
public class GuiTreeShell extends GuiShell
{
    /**
     * Key of the hidden root node: getNodesCol lists its children as the top level, and
     * getParentNodeKey reports it as "" so that top-level nodes show no parent.
     */
    private static final String INVISIBLE_ROOT_NODE_KEY = "invisibleSAP";
    /**
     * getNodeTextByKey compares the control's tree type with this value, and only trees of this
     * type have their text read from the Swing node entries.
     */
    private static final int TREE_TYPE_SIMPLE = 0;
    /**
     * Matched exactly against the runtime class name of each entry object, so an entry whose class
     * is a subclass of this one is not treated as text.
     */
    private static final String TREE_STRING_CLASS_NAME = "com.sap.components.controls.tree.TreeString";
    
    /**
     * Fetched once in the constructor and used by getFocusedNodeKey and every node and item bounds
     * lookup.
     */
    private final JTree mJTree;
    /**
     * Column manager of the control, read by getItemBounds for column count, keys, widths and the
     * hierarchy column name.
     */
    private final Object mColumnManager;
    
    public GuiTreeShell(Object sapReference, SapScriptingResultType sapResultType)
    {
        super(sapReference, sapResultType);
        
        // Both lookups go through getSapShellControl, so they can only run after the super
        // constructor has stored the reference.
        mJTree = findJTree();
        mColumnManager = findColumnManager();
    }
    
    // ================================================================================================================
    // public string getParentNodeKey( string nodeKey )
    //
    public String getParentNodeKey( String nodeKey )
    {
        // A null answer or the hidden root key both become "". For example, a top-level node whose
        // parent is the hidden root returns "".
        String parentNodeKey = (String)SapReflectionCallHelper.callMethod(getSapShellControl(), "getParentNodeKey", new Object[]{nodeKey});
        if (parentNodeKey == null || parentNodeKey.equals(INVISIBLE_ROOT_NODE_KEY))
             parentNodeKey = "";

        return parentNodeKey;
    }
    
    // ================================================================================================================
    // public GuiCollection getNodesCol()
    //
    public GuiCollection getNodesCol()
    {
        // The top-level nodes are the children of the hidden root.
        return getSubNodesCol(INVISIBLE_ROOT_NODE_KEY);
    }
    
    // ================================================================================================================
    // public GuiCollection getSubNodesCol( string NodeKey )
    //
    public GuiCollection getSubNodesCol( String NodeKey )
    {
        // The keys are collected in the order that the node's children enumeration yields them.
        ArrayList<String> nodes = new ArrayList<String>();
        {
            DefaultMutableTreeNode treeNode = getNode(NodeKey);
            // The children enumeration and each child's key are both obtained through reflective
            // calls rather than direct calls on DefaultMutableTreeNode.
            for (@SuppressWarnings("unchecked") Enumeration<DefaultMutableTreeNode> e = (Enumeration)SapReflectionCallHelper.callMethod(treeNode, "children", null); e.hasMoreElements(); )
                nodes.add((String)SapReflectionCallHelper.callMethod(e.nextElement(), "getKey", null));
        }
        // The result is a collection of key strings, not of node wrappers.
        return new GuiCollection(nodes, SapScriptingResultType.SapCollectionTarget);
    }
    
    // ================================================================================================================
    // public int getHierarchyLevel( string NodeKey)
    //
    public int getHierarchyLevel( String NodeKey)
    {
        // The level reported by the control is lowered by one. For example, a reported 3 is
        // returned as 2.
        return (Integer)SapReflectionCallHelper.callMethod(getSapShellControl(), "getHierarchyLevel", new Object[]{NodeKey}) - 1;
    }
    
    // ================================================================================================================
    // public string getNodeTextByKey( string NodeKey )
    //
    public String getNodeTextByKey( final String nodeKey )
    {
        // For any tree type other than the simple one, the control's own getNodeTextByKey answers
        // directly.
        if ((Integer)SapReflectionCallHelper.callMethod(getSapShellControl(), "getTreeType", null) != TREE_TYPE_SIMPLE )
            return (String)SapReflectionCallHelper.callMethod(getSapShellControl(), "getNodeTextByKey", new Object[]{nodeKey});
        
        // The anonymous Runnable cannot assign a local variable, so it writes its result into this
        // one-element array, which the method reads after the wait.
        final String[] text = new String[1];
        // postAWTwait runs the lookup on the event dispatch thread and blocks until it ends, so
        // text[0] is already set when it is returned below.
        postAWTwait(new Runnable()
        {
            public void run()
            {
                DefaultMutableTreeNode node = getNode(nodeKey);
                Object entry = SapReflectionCallHelper.callMethod(node, "getEntry", null);

                Object[] entries = (Object[])SapReflectionCallHelper.callMethod(entry, "getObjects", null);
                // Entries are scanned in order. The first TreeString with a non-empty string ends
                // the scan. Null entries and entries of other classes are skipped. If every
                // TreeString is empty, text[0] keeps the last one's value.
                for (int i=0; i<entries.length; i++)
                {
                    Object o = entries[i];
                    if (o == null)
                        continue;
                    
                    if ( (o.getClass().getName()).equals(TREE_STRING_CLASS_NAME) )
                    {
                        text[0] = (String)SapReflectionCallHelper.callMethod(o, "getString", null);
                        if (text[0] != null && text[0].length() > 0)
                            break;
                    }
                }
            }
        });
        
        // This is null when the entry holds no TreeString, or when the wait was interrupted before
        // the task ran.
        return text[0];

    }
    
    // ================================================================================================================
    // public string getFocusedNodeKey()
    //
    public String getFocusedNodeKey()
    {
        // The focused node is the JTree's lead selection; with none, the key is empty.
        TreePath leadPath = mJTree.getLeadSelectionPath();
        // The last component of the lead path is the tree node whose key is read.
        return leadPath != null ? (String)SapReflectionCallHelper.callMethod(leadPath.getLastPathComponent(), "getKey", null) : "";
    }
    
    // ================================================================================================================
    // public int getNodeLeft( string sNodeKey )
    //
    public int getNodeLeft( String sNodeKey )
    {
        // When the node cannot be found or is not shown, getNodeBounds gives an empty rectangle,
        // so this and the next three getters return 0.
        return getNodeBounds(sNodeKey).x;
    }
    
    // ================================================================================================================
    // public int getNodeTop( string sNodeKey )
    //
    public int getNodeTop( String sNodeKey )
    {
        return getNodeBounds(sNodeKey).y;
    }
    
    // ================================================================================================================
    // public int getNodeWidth( string sNodeKey )
    //
    public int getNodeWidth( String sNodeKey )
    {
        return getNodeBounds(sNodeKey).width;
    }
    
    // ================================================================================================================
    // public int getNodeHeight( string sNodeKey )
    //
    public int getNodeHeight( String sNodeKey )
    {
        return getNodeBounds(sNodeKey).height;
    }
    
    // ================================================================================================================
    // public int getListTreeNodeItemCount( string NodeKey )
    //
    public int getListTreeNodeItemCount( String NodeKey )
    {
        // A list tree node's items are the objects of its node entry.
        Object entry = SapReflectionCallHelper.callMethod(getNode(NodeKey), "getEntry", null);
        // The count is the full length of the objects array, including any null slots, unlike
        // getNodeTextByKey, which skips them.
        return ((Object[])SapReflectionCallHelper.callMethod(entry, "getObjects", null)).length;
    }
    
    // ================================================================================================================
    // public int getItemLeft( string sNodeKey, string sColumnName )
    //
    public int getItemLeft( String sNodeKey, String sColumnName )
    {
        // The item's x is the node's x plus the widths of all columns before the named column.
        return getItemBounds(sNodeKey, sColumnName).x;
    }
    
    // ================================================================================================================
    // public int getItemTop( string sNodeKey, string sColumnName )
    //
    public int getItemTop( String sNodeKey, String sColumnName )
    {
        return getItemBounds(sNodeKey, sColumnName).y;
    }
    
    // ================================================================================================================
    // public int getItemWidth( string sNodeKey, string sColumnName )
    //
    public int getItemWidth( String sNodeKey, String sColumnName )
    {
        return getItemBounds(sNodeKey, sColumnName).width;
    }
    
    // ================================================================================================================
    // public int getItemHeight( string sNodeKey, string sColumnName )
    //
    public int getItemHeight( String sNodeKey, String sColumnName )
    {
        return getItemBounds(sNodeKey, sColumnName).height;
    }
    
    // ================================================================================================================
    // private Rectangle getNodeBounds( String sNodeKey )
    //
    private Rectangle getNodeBounds( String sNodeKey )
    {
        DefaultMutableTreeNode node = getNode(sNodeKey);
        if (node != null)
        {
            // Builds the path from the root down to this node, which is what JTree.getPathBounds
            // needs.
            TreePath treePath = new TreePath(node.getPath());
            // getPathBounds returns null when the path is not displayed, for example under a
            // collapsed ancestor, and the method then falls through to the empty rectangle.
            Rectangle rect = mJTree.getPathBounds(treePath);
            if (rect != null)
            {
                Rectangle bounds = mJTree.getBounds();
                // Path bounds are relative to the JTree, so the JTree's own offset in its parent
                // is added. For example, a path at (10,40) in a JTree at (0,25) becomes (10,65).
                rect.translate(bounds.x, bounds.y);

                boolean withHeader = (Boolean)SapReflectionCallHelper.callMethod(getSapShellControl(), "getWithHeader", null);
                // With a header, the rectangle is pushed down by one row height. For example, y=40
                // with height=20 becomes y=60.
                if (withHeader)
                    rect.translate(0, rect.height);

                return rect;
            }
        }
        
        // A zero rectangle signals that the node is missing or hidden, and every node and item
        // getter then reports 0.
        return new Rectangle();
    }
    
    // ================================================================================================================
    // private Rectangle getItemBounds( String sNodeKey, String sColumnName )
    //
    private Rectangle getItemBounds( String sNodeKey, String sColumnName )
    {
        // Starts from the node's rectangle. Its x is advanced column by column and its width is
        // replaced by the matched column's width.
        Rectangle rect = getNodeBounds(sNodeKey);
        
        int      columnCount       = (Integer)SapReflectionCallHelper.callMethod(mColumnManager, "getColumnNumber", null);
        String   hierColName       = (String)SapReflectionCallHelper.callMethod(mColumnManager, "getHierarchyColName", null);

        // Example: with column widths 100, 80 and 60 and the third column asked for, x grows by
        // 100 and then by 80, and the width becomes 60. If no column matches, x passes all columns
        // and the width stays the node's width.
        for (int i=0; i<columnCount; i++)
        {
            Object[] args = new Object[]{i};
            String   colName  = (String)SapReflectionCallHelper.callMethod(mColumnManager, "getKeyForIndex", args);
            int      colWidth = (Integer)SapReflectionCallHelper.callMethod(mColumnManager, "getColumnWidth", args);
            
            // A column matches by its key. The first column also matches when the name given is
            // the hierarchy column's name.
            if (colName.equals(sColumnName) || (i == 0 && sColumnName.equals(hierColName)))
            {
                rect.width = colWidth;
                break;
            }
            
            rect.x += colWidth;
        }
        
        return rect;
    }
    
    // ================================================================================================================
    // private DefaultMutableTreeNode getNode( String sNodeKey )
    //
    private DefaultMutableTreeNode getNode( String sNodeKey )
    {
        // Every key-to-node lookup in this class goes through this call to the control.
        return (DefaultMutableTreeNode)SapReflectionCallHelper.callMethod(getSapShellControl(), "getNode", new Object[]{sNodeKey});
    }
    
    // ================================================================================================================
    // private JTree findJTree()
    //      - Find the JTree SAP object
    //
    private JTree findJTree()
    {
        return (JTree)SapReflectionCallHelper.callMethod(getSapShellControl(), "getJTree", null);
    }
    
    
    // ================================================================================================================
    // private Object findColumnManager()
    //      - Find the ColumnManager SAP object
    //
    private Object findColumnManager()
    {
        return SapReflectionCallHelper.callMethod(getSapShellControl(), "getColumnManager", null);
    }
    
    
    // ================================================================================================================
    // private static void postAWTwait( Runnable rVoid )
    //
    private static void postAWTwait( Runnable rVoid )
    {
        // Runs the task directly when already on the event dispatch thread, because
        // SwingUtilities.invokeAndWait throws an Error if called from that thread.
        if ( SwingUtilities.isEventDispatchThread() )
        {
            rVoid.run();
        }
        else
        {
            try
            {
                // An exception thrown by the task reaches the caller, as it does when the task
                // runs directly; an interruption is kept on the thread.
                SwingUtilities.invokeAndWait(rVoid);
            }
            catch (InterruptedException e) { Thread.currentThread().interrupt(); }
            catch (InvocationTargetException e) { throw new RuntimeException(e.getCause()); }
        }
    }
}
