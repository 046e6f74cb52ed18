/*
 * Builds, once per JVM, a Swing frame holding one of each kind of input the bridge tests drive,
 * and hands out that window along with the bridge instance and the frame's native handle. open
 * creates the window lazily, runs build on the event dispatch thread, then reads the bridge and
 * the handle; later calls return the same window. cell, ctx and onEdt are helpers that tests use
 * to reach accessible contexts and to run code on the event dispatch thread.
 */
package ZenvaRo;

import ZenvaRo.NativeWindow.NativeWindowHelper;

import java.awt.Component;
import java.awt.GridLayout;

import javax.accessibility.AccessibleContext;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * One Swing window shared by the tests, opened in the JVM that loads the bridge.
 */
public class TestWindow {
    /**
     * The single shared instance, null until the first call to open.
     */
    private static TestWindow window;

    public JFrame frame;
    public JPanel form;
    public JLabel userLabel;
    public JTextField userField;
    public JTextField noteField;
    public JButton ok1;
    public JButton ok2;
    public JComboBox combo;
    public JCheckBox check;
    public JSlider slider;
    public JTabbedPane tabs;
    public JTable table;
    public JTree tree;
    public JList list;
    public JScrollPane listScroll;
    /**
     * Native handle of frame, read only after the frame has been shown.
     */
    public int hWnd;
    public UiPathBridgeImpl bridge;

    /**
     * Synchronized so that two concurrent first calls cannot build two windows.
     */
    public static synchronized TestWindow open() throws Exception {
        if (window == null) {
            window = new TestWindow();
            SwingUtilities.invokeAndWait(window::build);
            // Waits 300 ms after the frame is made visible before the bridge and the handle are
            // read.
            Thread.sleep(300);
            window.bridge = UiPathBridgeImpl.theAccessBridge;
            window.hWnd = NativeWindowHelper.getNativeWindowHandleFromComponent(window.frame);
        }
        return window;
    }

    private void build() {
        frame = new JFrame("Test window");
        // Zero rows with two columns lets the grid grow by rows, so the parts below pair up two
        // per row.
        form = new JPanel(new GridLayout(0, 2));
        userLabel = new JLabel("User:");
        userField = new JTextField("alice");
        // Ties the label to userField, so accessibility relates the label to the field.
        userLabel.setLabelFor(userField);
        noteField = new JTextField("hello world");
        // Both buttons read "OK", giving two elements with the same text.
        ok1 = new JButton("OK");
        ok2 = new JButton("OK");
        combo = new JComboBox(new String[]{"Red", "Green", "Blue"});
        check = new JCheckBox("Remember");
        slider = new JSlider(0, 100, 30);
        tabs = new JTabbedPane();
        tabs.addTab("First", new JButton("first page"));
        tabs.addTab("Second", new JLabel("second page"));
        table = new JTable(new Object[][]{{"a1", "b1", "c1"}, {"a2", "b2", "c2"}, {"a3", "b3", "c3"}}, new String[]{"A", "B", "C"});
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Root");
        DefaultMutableTreeNode fruit = new DefaultMutableTreeNode("Fruit");
        fruit.add(new DefaultMutableTreeNode("Apple"));
        fruit.add(new DefaultMutableTreeNode("Banana"));
        root.add(fruit);
        root.add(new DefaultMutableTreeNode("Veg"));
        tree = new JTree(root);
        // Fifty items, "Item 0" to "Item 49", enough for the list to scroll and for a pattern such
        // as "Item 1?" to match ten entries.
        String[] items = new String[50];
        for (int i = 0; i < items.length; i++) {
            items[i] = "Item " + i;
        }
        list = new JList(items);
        listScroll = new JScrollPane(list);
        // The table and the tree sit in scroll panes that are not kept in fields; only the list's
        // pane is.
        Component[] parts = {userLabel, userField, new JLabel("Note:"), noteField, ok1, ok2, combo, check, slider, tabs,
                new JScrollPane(table), new JScrollPane(tree), listScroll};
        for (int i = 0; i < parts.length; i++) {
            form.add(parts[i]);
        }
        frame.add(form);
        frame.setSize(800, 900);
        frame.setVisible(true);
    }

    public AccessibleContext cell(int row, int col) {
        // Goes through the JTable's AccessibleTable, so the context returned is the one the
        // accessibility layer gives for that cell.
        return table.getAccessibleContext().getAccessibleTable().getAccessibleAt(row, col).getAccessibleContext();
    }

    public static AccessibleContext ctx(Component component) {
        return component.getAccessibleContext();
    }

    /**
     * Runs on the event dispatch thread and returns what the task gives.
     */
    public static Object onEdt(java.util.concurrent.Callable task) throws Exception {
        // One-element arrays carry the result and the exception out of the lambda, which can only
        // capture effectively final locals.
        Object[] result = new Object[1];
        Exception[] error = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = task.call();
            } catch (Exception e) {
                error[0] = e;
            }
        });
        // An exception thrown by the task is rethrown here on the caller's thread as it was, not
        // wrapped.
        if (error[0] != null) {
            throw error[0];
        }
        return result[0];
    }
}
