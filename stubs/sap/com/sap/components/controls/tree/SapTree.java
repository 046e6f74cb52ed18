// Stand-in for SAP GUI for Java's tree control (a host program that can't be had here): a JTree of
// keyed nodes under an invisible root, with the tree type and columns a caller gives; a node's
// entry holds one text item for each text it is given.
package com.sap.components.controls.tree;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class SapTree {
    private static final String ROOT_KEY = "invisibleSAP";

    private final Map nodes = new HashMap();
    private final Node root = new Node(ROOT_KEY, "");
    private final JTree tree = new JTree(new DefaultTreeModel(root));
    private final ColumnManager columnManager;
    private final boolean withHeader;
    private final int treeType;

    public SapTree(String[] columnKeys, int[] columnWidths, boolean withHeader, int treeType) {
        nodes.put(ROOT_KEY, root);
        tree.setRootVisible(false);
        columnManager = new ColumnManager(columnKeys, columnWidths);
        this.withHeader = withHeader;
        this.treeType = treeType;
    }

    /**
     * Adds a node under the parent's key, or at the top for a null parent, and shows it; its text
     * is the first of its items.
     */
    public void addNode(String parentKey, String key, String... items) {
        Node node = new Node(key, items);
        Node parent = (Node) nodes.get(parentKey == null ? ROOT_KEY : parentKey);
        ((DefaultTreeModel) tree.getModel()).insertNodeInto(node, parent, parent.getChildCount());
        nodes.put(key, node);
        tree.expandPath(new TreePath(parent.getPath()));
    }

    public Node getNode(String key) {
        return (Node) nodes.get(key);
    }

    public String getParentNodeKey(String key) {
        Node parent = (Node) getNode(key).getParent();
        return parent != null ? parent.getKey() : null;
    }

    public int getHierarchyLevel(String key) {
        return getNode(key).getLevel();
    }

    public int getTreeType() {
        return treeType;
    }

    public String getNodeTextByKey(String key) {
        return (String) getNode(key).getUserObject();
    }

    public JTree getJTree() {
        return tree;
    }

    public ColumnManager getColumnManager() {
        return columnManager;
    }

    public boolean getWithHeader() {
        return withHeader;
    }

    public static class Node extends DefaultMutableTreeNode {
        private final String key;
        private final Entry entry;

        Node(String key, String... items) {
            super(items[0]);
            this.key = key;
            Object[] objects = new Object[items.length];
            for (int i = 0; i < items.length; i++) {
                objects[i] = new TreeString(items[i]);
            }
            entry = new Entry(objects);
        }

        public String getKey() {
            return key;
        }

        public Entry getEntry() {
            return entry;
        }
    }

    public static class Entry {
        private final Object[] objects;

        Entry(Object[] objects) {
            this.objects = objects;
        }

        public Object[] getObjects() {
            return objects;
        }
    }

    public static class ColumnManager {
        private final String[] keys;
        private final int[] widths;

        ColumnManager(String[] keys, int[] widths) {
            this.keys = keys;
            this.widths = widths;
        }

        public int getColumnNumber() {
            return keys.length;
        }

        public String getHierarchyColName() {
            return "&Hierarchy";
        }

        public String getKeyForIndex(int index) {
            return keys[index];
        }

        public int getColumnWidth(int index) {
            return widths[index];
        }
    }
}
