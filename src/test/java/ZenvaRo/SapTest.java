/*
 * Builds a small SAP GUI scripting tree over a real Swing frame and drives it through
 * bridge.callSapMethod. The tree runs application, connection, session and main window down to a
 * user area holding a text field, two trees, a plain shell, a grid, a table control, an empty area
 * and a 25-row paged list. The tests check result types, ids, lookup by name and type, text and
 * screen positions, tree, grid, table and scrollbar methods, and data extraction. setUp runs once,
 * and every test shares the resulting static components and wrappers, so state a test changes,
 * such as the text or the scroll position, is seen by the others. SapReflectionCallHelper is also
 * called directly to check argument conversion and overload choice.
 */
package ZenvaRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ZenvaRo.NativeWindow.NativeWindowHelper;
import ZenvaRo.SapGui.SapClassLoaderHelper;
import ZenvaRo.SapGui.SapMethodResult;
import ZenvaRo.SapGui.SapReflectionCallHelper;
import ZenvaRo.SapGui.SapScriptingResultType;
import ZenvaRo.SapGui.Wrappers.ScriptingBase;

import com.sap.components.controls.advancedGrid.SapGrid;
import com.sap.components.controls.tree.SapTree;
import com.sap.platin.base.application.GuiApplication;
import com.sap.platin.base.connection.GuiConnection;
import com.sap.platin.micro.MicroURLClassLoader;
import com.sap.platin.r3.cet.GuiShell;
import com.sap.platin.r3.control.GuiMainWindow;
import com.sap.platin.r3.control.GuiTableControl;
import com.sap.platin.r3.control.GuiTextField;
import com.sap.platin.r3.control.GuiUserArea;
import com.sap.platin.r3.session.GuiSession;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class SapTest {
    /**
     * Set once in setUp and shared by all tests.
     */
    private static UiPathBridgeImpl bridge;
    private static JFrame frame;
    private static JTextField field;
    private static SapTree sapTree;
    private static SapTree listTree;
    private static Component listPanel;
    private static ScriptingBase window;
    private static ScriptingBase userArea;

    @BeforeClass
    public static void setUp() throws Exception {
        // A daemon thread that only sleeps and carries a MicroURLClassLoader as its context
        // loader. It is started before the assertion that SapClassLoaderHelper.get() returns a
        // loader, and being a daemon it does not keep the JVM alive.
        Thread sapThread = new Thread(() -> {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException ignored) {
            }
        });
        sapThread.setDaemon(true);
        sapThread.setContextClassLoader(new MicroURLClassLoader(SapTest.class.getClassLoader()));
        sapThread.start();
        assertNotNull(SapClassLoaderHelper.get());
        bridge = TestWindow.open().bridge;
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame("SAP");
            field = new JTextField("user01");
            frame.add(field);
            frame.setBounds(40, 50, 300, 80);
            frame.setVisible(true);
            // The tree has root F with child A, and root V. In the list tree, F carries two extra
            // items, red and sweet, which the item-count test counts.
            sapTree = new SapTree(new String[]{"COL1", "COL2"}, new int[]{120, 80}, true, 0);
            sapTree.addNode(null, "F", "Fruit");
            sapTree.addNode("F", "A", "Apple");
            sapTree.addNode(null, "V", "Veg");
            listTree = new SapTree(new String[]{"COL1"}, new int[]{100}, false, 1);
            listTree.addNode(null, "F", "Fruit", "red", "sweet");
            listTree.addNode(null, "V", "Veg");
        });
        // Gives the frame time to come up before the scripting tree is built; the position tests
        // later read getLocationOnScreen, which needs a showing component.
        Thread.sleep(300);
        GuiApplication app = new GuiApplication();
        // The 8 and 16 passed to the session are what getCharLeft and getCharHeight divide pixel
        // values by in textAndPositions.
        GuiSession session = (GuiSession) app.add(new GuiConnection("con[0]")).add(new GuiSession("ses[0]", 8, 16));
        GuiMainWindow main = (GuiMainWindow) session.add(new GuiMainWindow("wnd[0]", frame));
        GuiUserArea usr = (GuiUserArea) main.add(new GuiUserArea("usr"));
        usr.add(new GuiTextField("txtUSER")).withAWTComponent(field);
        usr.add(new GuiShell("shellTree", sapTree));
        usr.add(new GuiShell("shellListTree", listTree));
        // A shell around a plain Object, which the hierarchy test expects to report the generic
        // SapShell type.
        usr.add(new GuiShell("shellOther", new Object()));
        usr.add(new GuiShell("shellGrid", new SapGrid(new String[]{"COL1", "COL2"}, new int[]{50, 70}, 20)));
        usr.add(new GuiTableControl("tbl", new String[][]{{"r0c0", "r0c1"}, {"r1c0", "r1c1"}}, new String[]{"tip 0", "tip 1"}, 40, 20));
        usr.add(new GuiUserArea("empty"));
        // 25 rows of three cells (a0,b0,c0 … a24,b24,c24), shown with column widths of 60 and a
        // page size of 10. This gives scrollbar maximum 15 (25 - 10) and range 25. The empty third
        // header comes out as the default name Column3 in extraction.
        String[][] rows = new String[25][];
        for (int r = 0; r < rows.length; r++) {
            rows[r] = new String[]{"a" + r, "b" + r, "c" + r};
        }
        usr.setList(new String[]{"A", "B", ""}, rows, new int[]{60, 60, 60}, 10);
        listPanel = usr.getListContainer().getAWTComponent();
        // The list panel is added on the event thread and validate lays it out, so it has real
        // bounds for the position checks.
        SwingUtilities.invokeAndWait(() -> {
            frame.add(listPanel, BorderLayout.SOUTH);
            frame.validate();
        });
        // Walks from the application down the first child at each level to the main window, then
        // finds the user area by name with type 74.
        ScriptingBase application = (ScriptingBase) call(null, "getSapApplication").instance;
        ScriptingBase connection = (ScriptingBase) value((ScriptingBase) value(application, "getChildren"), "elementAt", 0);
        ScriptingBase sapSession = (ScriptingBase) value((ScriptingBase) value(connection, "getChildren"), "elementAt", 0);
        window = (ScriptingBase) value((ScriptingBase) value(sapSession, "getChildren"), "elementAt", 0);
        userArea = find(window, "usr", 74);
    }

    /**
     * A null target is used for application-level calls such as getSapApplication and
     * isSapMainWindow.
     */
    private static SapMethodResult call(ScriptingBase target, String method, Object... args) {
        return bridge.callSapMethod(target, method, args);
    }

    private static Object value(ScriptingBase target, String method, Object... args) {
        return call(target, method, args).instance;
    }

    /**
     * Lookup matches both name and type. txtUSER is found with 31 but gives null with 30.
     */
    private static ScriptingBase find(ScriptingBase container, String name, int type) {
        return (ScriptingBase) value(container, "findByNameEx", name, type);
    }

    @Test
    public void applicationHierarchyAndIds() {
        SapMethodResult app = call(null, "getSapApplication");
        assertEquals(SapScriptingResultType._Dsapfewse.toInt(), app.resultType);
        SapMethodResult children = call((ScriptingBase) app.instance, "getChildren");
        assertEquals(SapScriptingResultType.SapCollectionTarget.toInt(), children.resultType);
        // One child, because setUp added a single connection.
        assertEquals(1, value((ScriptingBase) children.instance, "getLength"));
        SapMethodResult connection = call((ScriptingBase) children.instance, "elementAt", 0);
        assertEquals(SapScriptingResultType.SapConnectionTarget.toInt(), connection.resultType);
        // Ids join the element names with / below /app.
        assertEquals("/app/con[0]", value((ScriptingBase) connection.instance, "getId"));
        assertEquals(SapScriptingResultType.SapMainWindowTarget.toInt(), ((ScriptingBase) window).getSapScriptingResultType().toInt());
        ScriptingBase text = find(window, "txtUSER", 31);
        assertEquals("/app/con[0]/ses[0]/wnd[0]/usr/txtUSER", value(text, "getId"));
        assertEquals("/app/con[0]/ses[0]/wnd[0]/usr", value((ScriptingBase) value(text, "getParent"), "getId"));
        assertEquals(SapScriptingResultType.SapSessionTarget.toInt(), call(text, "getGuiSession").resultType);
        assertNull(find(window, "txtUSER", 30));
        assertEquals(SapScriptingResultType.SapShell.toInt(), find(window, "shellOther", 122).getSapScriptingResultType().toInt());
        // An unknown method name yields a null result rather than an exception.
        assertNull(call(null, "noSuchCall"));
    }

    @Test
    public void reflectionCallsTakeNumbersAndPickTheNearestOverload() {
        ArrayList list = new ArrayList();
        // The Integer 7 is passed to ArrayList.add(Object), which returns true.
        assertEquals(Boolean.TRUE, SapReflectionCallHelper.callMethod(list, "add", new Object[]{7}));
        assertEquals(Arrays.asList(7), list);
        // Both a BigDecimal and an Integer land on take(Number) rather than take(Object), the more
        // specific overload.
        assertEquals("Number", SapReflectionCallHelper.callMethod(new Overloads(), "take", new Object[]{new BigDecimal(1)}));
        assertEquals("Number", SapReflectionCallHelper.callMethod(new Overloads(), "take", new Object[]{5}));
    }

    /**
     * Two overloads whose return values show which one reflection picked.
     */
    public static class Overloads {
        public String take(Object value) {
            return "Object";
        }

        public String take(Number value) {
            return "Number";
        }
    }

    @Test
    public void textAndPositions() throws Exception {
        ScriptingBase text = find(window, "txtUSER", 31);
        assertEquals("user01", value(text, "getText"));
        // setText reports a Void result and writes through to the Swing field.
        assertEquals(SapScriptingResultType.Void.toInt(), call(text, "setText", "bob").resultType);
        assertEquals("bob", field.getText());
        // Swing geometry is read on the event thread via TestWindow.onEdt.
        Rectangle screen = (Rectangle) TestWindow.onEdt(() -> new Rectangle(field.getLocationOnScreen(), field.getSize()));
        assertEquals(screen.x, value(text, "getLeft"));
        assertEquals(screen.y, value(text, "getTop"));
        assertEquals(screen.width, value(text, "getWidth"));
        assertEquals(screen.height, value(text, "getHeight"));
        // Character positions are pixels divided by the session's 8-wide, 16-high cells, using
        // integer division on the field's position within its parent.
        assertEquals(field.getX() / 8, value(text, "getCharLeft"));
        assertEquals(field.getHeight() / 16, value(text, "getCharHeight"));
        Point panel = (Point) TestWindow.onEdt(() -> listPanel.getLocationOnScreen());
        // lbl[1,hdr] is the header of column 1, so its left skips the 60-pixel column 0 and adds
        // 2.
        ScriptingBase header = find(window, "lbl[1,hdr]", 30);
        assertEquals(panel.x + GuiUserArea.LEFT + 60 + 2, value(header, "getLeft"));
        assertEquals(panel.y + GuiUserArea.TOP + 3, value(header, "getTop"));
        // lbl[0,row2] sits three row heights below the list top; its width of 56 is 4 less than
        // the 60-pixel column.
        ScriptingBase cell = find(window, "lbl[0,row2]", 30);
        assertEquals(panel.x + GuiUserArea.LEFT + 2, value(cell, "getLeft"));
        assertEquals(panel.y + GuiUserArea.TOP + 3 * GuiUserArea.ROW_HEIGHT + 3, value(cell, "getTop"));
        assertEquals(56, value(cell, "getWidth"));
        assertEquals(14, value(cell, "getHeight"));
    }

    @Test
    public void mainWindowIsRecognisedByHandle() throws Exception {
        // The SAP frame's handle is recognised, while the plain test window's handle is not.
        int sapHandle = NativeWindowHelper.getNativeWindowHandleFromComponent(frame);
        assertEquals(Boolean.TRUE, call(null, "isSapMainWindow", sapHandle).instance);
        assertEquals(Boolean.FALSE, call(null, "isSapMainWindow", TestWindow.open().hWnd).instance);
    }

    @Test
    public void alvListExtractsEveryRowOnceAcrossOverlappingPages() {
        // With true the header names A and B are used, and the empty one becomes Column3. The
        // limit of 100 exceeds the 25 rows.
        String xml = (String) value(userArea, "extractData", true, 100);
        // A page can start no later than the maximum position 15, so 10-row pages cannot tile 25
        // rows without the last page overlapping the one before. The expected XML still lists each
        // row exactly once.
        assertTrue(xml, xml.startsWith("<table><columns><column>A</column><column>B</column><column>Column3</column></columns><rows>"));
        StringBuilder expected = new StringBuilder();
        for (int r = 0; r < 25; r++) {
            expected.append("<row><cell>a").append(r).append("</cell><cell>b").append(r).append("</cell><cell>c").append(r).append("</cell></row>");
        }
        assertEquals(expected + "</rows></table>", xml.substring(xml.indexOf("<rows>") + 6));
        ScriptingBase scrollbar = (ScriptingBase) value(userArea, "getVerticalScrollbar");
        // Extraction leaves the scrollbar back at position 0.
        assertEquals(0, value(scrollbar, "getPosition"));
        // With false every column gets a default name, and the limit of 12 stops after rows a0 to
        // a11.
        String first = (String) value(userArea, "extractData", false, 12);
        assertTrue(first, first.startsWith("<table><columns><column>Column1</column>"));
        assertEquals(12, first.split("<row>").length - 1);
        assertTrue(first, first.contains("<cell>a11</cell>") && !first.contains("<cell>a12</cell>"));
        // An area with no list extracts to null.
        assertNull(value(find(window, "empty", 74), "extractData", true, 10));
    }

    @Test
    public void scrollbar() {
        ScriptingBase scrollbar = (ScriptingBase) value(userArea, "getVerticalScrollbar");
        assertEquals(SapScriptingResultType.SapScrollbarTarget.toInt(), scrollbar.getSapScriptingResultType().toInt());
        assertEquals(0, value(scrollbar, "getMinimum"));
        assertEquals(15, value(scrollbar, "getMaximum"));
        assertEquals(25, value(scrollbar, "getRange"));
        assertEquals(10, value(scrollbar, "getPageSize"));
        call(scrollbar, "setPosition", 12);
        assertEquals(12, value(scrollbar, "getPosition"));
        // Restores position 0, which the extraction test expects after its own run.
        call(scrollbar, "setPosition", 0);
    }

    @Test
    public void treeNodes() throws Exception {
        ScriptingBase tree = find(window, "shellTree", 122);
        assertEquals(SapScriptingResultType.SapTreeTarget.toInt(), tree.getSapScriptingResultType().toInt());
        // Only the root keys F and V are listed, not the child A.
        ScriptingBase nodes = (ScriptingBase) value(tree, "getNodesCol");
        assertEquals(2, value(nodes, "getLength"));
        assertEquals("V", value(nodes, "elementAt", 1));
        assertEquals("A", value((ScriptingBase) value(tree, "getSubNodesCol", "F"), "elementAt", 0));
        assertEquals("F", value(tree, "getParentNodeKey", "A"));
        // A root node's parent key is an empty string, not null.
        assertEquals("", value(tree, "getParentNodeKey", "F"));
        assertEquals(1, value(tree, "getHierarchyLevel", "A"));
        assertEquals("Apple", value(tree, "getNodeTextByKey", "A"));
        Rectangle path = (Rectangle) TestWindow.onEdt(() -> sapTree.getJTree().getPathBounds(
                new javax.swing.tree.TreePath(sapTree.getNode("A").getPath())));
        assertEquals(path.x, value(tree, "getNodeLeft", "A"));
        // A node's top is the bottom edge of its tree path bounds.
        assertEquals(path.y + path.height, value(tree, "getNodeTop", "A"));
        // COL2 starts after COL1's 120 pixels. &Hierarchy reports 120 too, COL1's width.
        assertEquals(path.x + 120, value(tree, "getItemLeft", "A", "COL2"));
        assertEquals(80, value(tree, "getItemWidth", "A", "COL2"));
        assertEquals(120, value(tree, "getItemWidth", "A", "&Hierarchy"));
        ScriptingBase list = find(window, "shellListTree", 122);
        assertEquals("Fruit", value(list, "getNodeTextByKey", "F"));
        // Empty while nothing is selected; selecting V on the event thread makes it the focused
        // key.
        assertEquals("", value(list, "getFocusedNodeKey"));
        TestWindow.onEdt(() -> {
            listTree.getJTree().setSelectionPath(new javax.swing.tree.TreePath(listTree.getNode("V").getPath()));
            return null;
        });
        assertEquals("V", value(list, "getFocusedNodeKey"));
        // F counts 3, its text plus red and sweet; V counts only its text.
        assertEquals(3, value(list, "getListTreeNodeItemCount", "F"));
        assertEquals(1, value(list, "getListTreeNodeItemCount", "V"));
    }

    @Test
    public void gridCellsTableCellsAndColumnTooltips() {
        ScriptingBase grid = find(window, "shellGrid", 122);
        // Columns are 50 and 70 wide, so COL2 starts at 50. The top of 60 is three 20-pixel rows,
        // one more than the row index 2.
        assertEquals(50, value(grid, "getCellLeft", 2, "COL2"));
        assertEquals(60, value(grid, "getCellTop", 2, "COL2"));
        assertEquals(70, value(grid, "getCellWidth", 2, "COL2"));
        assertEquals(20, value(grid, "getCellHeight", 2, "COL2"));
        ScriptingBase table = find(window, "tbl", 80);
        assertEquals("r1c0", value((ScriptingBase) value(table, "getCell", 1, 0), "getText"));
        // Row 5 lies outside the two-row table and gives null.
        assertNull(value(table, "getCell", 5, 0));
        ScriptingBase children = (ScriptingBase) value(table, "getChildren");
        // Index 5 lands on the second column, as its tooltip tip 1 and its first cell r0c1 show.
        ScriptingBase column = (ScriptingBase) value(children, "elementAt", 5);
        assertEquals(SapScriptingResultType.SapTableColumnTarget.toInt(), column.getSapScriptingResultType().toInt());
        assertEquals("tip 1", value(column, "getTooltip"));
        assertEquals("r0c1", value((ScriptingBase) value(column, "elementAt", 0), "getText"));
    }
}
