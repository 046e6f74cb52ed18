/*
 * Checks the bridge's element queries against the Swing components of a shared test window. It
 * covers hit testing by screen point and purpose, attribute getters, virtual names, navigation and
 * element identity, dialogs, focus and scrolling. Expected positions and component state are
 * computed on the event dispatch thread through onEdt and then compared with what the bridge
 * returns from the test thread.
 */
package ZenvaRo;

import static ZenvaRo.TestWindow.ctx;
import static ZenvaRo.TestWindow.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ZenvaRo.CustomAccessible.CustomTreeDepthProvider;
import ZenvaRo.NativeWindow.NativeWindowHelper;
import ZenvaRo.Utils.Scaling.MacOSScreenData;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Arrays;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;

import org.junit.Test;

public class ElementsTest extends WindowTest {
    /**
     * Gives a screen point 3 pixels right of and below the component's top-left corner, so it
     * falls inside the component. The location is read on the event dispatch thread.
     */
    private static Point inside(JComponent c) throws Exception {
        return (Point) onEdt(() -> {
            Point p = c.getLocationOnScreen();
            return new Point(p.x + 3, p.y + 3);
        });
    }


    @Test
    public void hitTestingFindsDeepestElementAndRectangle() throws Exception {
        Point p = inside(w.userField);
        AccessibleContext hit = bridge.getElemFromPoint(w.hWnd, p.x, p.y, ElementPurpose.Any, 5000, null);
        assertSame(ctx(w.userField), hit);
        Rectangle r = (Rectangle) onEdt(() -> new Rectangle(w.userField.getLocationOnScreen(), w.userField.getSize()));
        // The expected rectangle is the field's screen location combined with its size, so the
        // bridge must report screen coordinates.
        assertEquals(r, bridge.getElemRectangle(w.hWnd, hit, null));
        // Cell (1, 2) comes back in table coordinates and is shifted by the table's screen
        // location. The hit 2 pixels inside it must resolve to the cell, not to the table.
        Rectangle cellRect = (Rectangle) onEdt(() -> {
            Rectangle c = w.table.getCellRect(1, 2, true);
            c.translate(w.table.getLocationOnScreen().x, w.table.getLocationOnScreen().y);
            return c;
        });
        AccessibleContext cellHit = bridge.getElemFromPoint(w.hWnd, cellRect.x + 2, cellRect.y + 2, null, 5000, null);
        assertEquals("c2", bridge.getElemName(0, cellHit));
        // With handle 9999 in place of the window's, the same point gives null.
        assertEquals(null, bridge.getElemFromPoint(9999, p.x, p.y, null, 5000, null));
        // A point on the selected tab's page resolves to the page component itself.
        JComponent page = (JComponent) onEdt(() -> w.tabs.getSelectedComponent());
        Point onPage = inside(page);
        assertSame(ctx(page), bridge.getElemFromPoint(w.hWnd, onPage.x, onPage.y, null, 5000, null));
        // Bounds of the first tab header, from the tab UI, shifted into screen coordinates; a hit
        // there yields the tab named First.
        Rectangle tab = (Rectangle) onEdt(() -> {
            Rectangle t = w.tabs.getUI().getTabBounds(w.tabs, 0);
            t.translate(w.tabs.getLocationOnScreen().x, w.tabs.getLocationOnScreen().y);
            return t;
        });
        assertEquals("First", bridge.getElemName(0, bridge.getElemFromPoint(w.hWnd, tab.x + 2, tab.y + 2, null, 5000, null)));
    }

    /**
     * The same point gives different elements depending on the purpose asked for: Any keeps the
     * label, while Text moves to the field the label belongs to.
     */
    @Test
    public void purposeNotServedByLabelGoesToTheFieldItLabels() throws Exception {
        Point p = inside(w.userLabel);
        assertSame(ctx(w.userLabel), bridge.getElemFromPoint(w.hWnd, p.x, p.y, ElementPurpose.Any, 5000, null));
        assertSame(ctx(w.userField), bridge.getElemFromPoint(w.hWnd, p.x, p.y, ElementPurpose.Text, 5000, null));
        Point b = inside(w.ok1);
        assertSame(ctx(w.ok1), bridge.getElemFromPoint(w.hWnd, b.x, b.y, ElementPurpose.Check, 5000, null));
        Point item = (Point) onEdt(() -> {
            Rectangle r = w.list.getVisibleRect();
            return new Point(w.list.getLocationOnScreen().x + (int) r.getCenterX(), w.list.getLocationOnScreen().y + (int) r.getCenterY());
        });
        // With the Selection purpose, a point in the middle of the visible list resolves to the
        // list itself, not to the item under it.
        assertSame(ctx(w.list), bridge.getElemFromPoint(w.hWnd, item.x, item.y, ElementPurpose.Selection, 5000, null));
        // With Mac screen data of height 2000, the caller passes y as 2000 minus the screen y. The
        // bridge flips it back and finds the same list.
        assertSame(ctx(w.list), bridge.getElemFromPoint(w.hWnd, item.x, 2000 - item.y, ElementPurpose.Selection, 5000, new MacOSScreenData(2000)));
    }

    @Test
    public void properties() throws Exception {
        AccessibleContext field = ctx(w.userField);
        // The name is set after the context was taken, so the component name is read live from the
        // component.
        w.userField.setName("userName");
        assertEquals("text", bridge.getElemRole(0, field));
        assertEquals("User:", bridge.getElemName(0, field));
        assertTrue(bridge.getElemState(0, field).contains("editable"));
        assertTrue(bridge.getElemState(0, ctx(w.tree)).contains("manages descendants"));
        assertEquals("userName", bridge.getElemComponentName(0, field));
        assertEquals("JTextField", bridge.getElemClassName(0, field));
        assertEquals("javax.swing.JTextField", bridge.getElemFullClassName(0, field));
        assertEquals("javax.swing.JTextField", bridge.getElemBaseClassName(0, field));
        assertEquals("AccessibleJTextField", bridge.getElemAccessibleContextClassName(0, field));
        assertTrue(bridge.getElemAccessibleContextFullClassName(0, field).endsWith("JTextField$AccessibleJTextField"));
        // A window handle with a null context reads the attributes of the window itself.
        assertEquals("frame", bridge.getElemRole(w.hWnd, null));
        assertEquals("Test window", bridge.getElemName(w.hWnd, null));
        assertEquals("JFrame", bridge.getElemClassName(w.hWnd, null));
        assertEquals("javax.swing.JFrame", bridge.getElemBaseClassName(w.hWnd, null));
        assertEquals("AccessibleJFrame", bridge.getElemAccessibleContextClassName(w.hWnd, null));
        assertEquals("javax.swing.JFrame$AccessibleJFrame", bridge.getElemAccessibleContextFullClassName(w.hWnd, null));
        // Color (1, 2, 3) is opaque, so it serializes without an alpha part as #010203.
        w.userField.setBackground(new Color(1, 2, 3));
        assertEquals("#010203", bridge.getElemBackgroundColor(0, field));
        assertTrue(bridge.getElemForegroundColor(w.hWnd, null).startsWith("#"));
        // A table cell reports a table ancestor as 1; a field outside the table reports 0.
        assertEquals(1, bridge.hasTableAncestor(0, w.cell(0, 0)));
        assertEquals(0, bridge.hasTableAncestor(0, field));
        // A plain component gives -1 for tree depth; the depth test further down shows a context
        // that supplies its own depth.
        assertEquals(-1, bridge.getElemTreeDepth(field));
    }

    @Test
    public void virtualNameFromLabelForOrThePrecedingLabel() throws Exception {
        assertEquals("User:", bridge.getElemVirtName(0, ctx(w.userField)));
        assertEquals("Note:", bridge.getElemVirtName(0, ctx(w.noteField)));
        // A button with no label gives a null virtual name.
        assertNull(bridge.getElemVirtName(0, ctx(w.ok1)));
    }

    @Test
    public void cellWithoutComponentIsRepresentedByItsRenderer() throws Exception {
        // Cell (0, 1) has no component name, and its class names are those of the table's default
        // renderer.
        AccessibleContext cell = w.cell(0, 1);
        assertEquals(null, bridge.getElemComponentName(0, cell));
        assertEquals(DefaultTableCellRenderer.UIResource.class.getName(), bridge.getElemFullClassName(0, cell));
    }

    @Test
    public void treeDepthFromApplicationProvidedContext() throws Exception {
        // A minimal context that implements every abstract method of AccessibleContext and
        // supplies its depth through CustomTreeDepthProvider.
        class DepthContext extends AccessibleContext implements CustomTreeDepthProvider {
            public int getTreeDepth() {
                return 4;
            }

            public AccessibleRole getAccessibleRole() {
                return AccessibleRole.LABEL;
            }

            public javax.accessibility.AccessibleStateSet getAccessibleStateSet() {
                return new javax.accessibility.AccessibleStateSet();
            }

            public int getAccessibleIndexInParent() {
                return 0;
            }

            public int getAccessibleChildrenCount() {
                return 0;
            }

            public javax.accessibility.Accessible getAccessibleChild(int i) {
                return null;
            }

            public java.util.Locale getLocale() {
                return java.util.Locale.US;
            }
        }
        // The depth of 4 comes from the provider, not from walking parents.
        assertEquals(4, bridge.getElemTreeDepth(new DepthContext()));
    }

    @Test
    public void navigation() throws Exception {
        AccessibleContext field = ctx(w.userField);
        assertSame(ctx(w.form), bridge.getParentElement(field));
        // The parent hierarchy of a cell starts at the table and does not reach the frame.
        AccessibleContext[] hierarchy = bridge.getParentHierarchy(w.cell(0, 0), null);
        assertSame(ctx(w.table), hierarchy[0]);
        assertFalse(Arrays.asList(hierarchy).contains(ctx(w.frame)));
        // The ancestry runs from the element's parent up to the frame. interesting[0] holds the
        // frame's index, the last one, and -1 ends the list.
        int[] interesting = new int[10];
        AccessibleContext[] ancestry = bridge.getAncestryInfo(field, interesting);
        assertSame(ctx(w.frame), ancestry[ancestry.length - 1]);
        assertEquals(ancestry.length - 1, interesting[0]);
        assertEquals(-1, interesting[1]);
        // Each call to cell builds a new context, yet isSameObject treats two contexts for the
        // same cell as one element and two different cells as different.
        assertNotSame(w.cell(1, 1), w.cell(1, 1));
        assertTrue(bridge.isSameObject(w.cell(1, 1), w.cell(1, 1)));
        assertFalse(bridge.isSameObject(w.cell(1, 1), w.cell(1, 2)));
        AccessibleContext treeCtx = ctx(w.tree);
        // fruit1 is read on the test thread and fruit2 on the event dispatch thread. They are
        // distinct objects, but the bridge must still identify them as the same tree node and tell
        // them apart from the node's sibling.
        AccessibleContext fruit1 = treeCtx.getAccessibleChild(0).getAccessibleContext().getAccessibleChild(0).getAccessibleContext();
        AccessibleContext fruit2 = (AccessibleContext) onEdt(() ->
                treeCtx.getAccessibleChild(0).getAccessibleContext().getAccessibleChild(0).getAccessibleContext());
        assertFalse(bridge.isSameObject(fruit1, treeCtx.getAccessibleChild(0).getAccessibleContext().getAccessibleChild(1).getAccessibleContext()));
        assertNotSame(fruit1, fruit2);
        assertTrue(bridge.isSameObject(fruit1, fruit2));
    }

    @Test
    public void dialogsAreWindowsOfTheirOwn() throws Exception {
        // Runs once with a dialog owned by the frame and once with an ownerless dialog.
        for (boolean owned : new boolean[]{true, false}) {
            JDialog dialog = (JDialog) onEdt(() -> owned ? new JDialog(w.frame, "Owned") : new JDialog((JFrame) null, "Free"));
            JTextField field = new JTextField("in dialog");
            onEdt(() -> {
                dialog.setName("dialog" + owned);
                dialog.add(field);
                dialog.setSize(200, 80);
                dialog.setVisible(true);
                field.requestFocus();
                return null;
            });
            try {
                // Polls every 50 ms, for up to 3 seconds, until the dialog's field has focus,
                // because focus changes arrive asynchronously.
                long end = System.currentTimeMillis() + 3000;
                while (!field.hasFocus() && System.currentTimeMillis() < end) {
                    Thread.sleep(50);
                }
                int dialogHandle = NativeWindowHelper.getNativeWindowHandleFromComponent(dialog);
                // Focus is looked up by window: the dialog's handle finds the field, while the
                // frame's handle gives null because its window no longer holds the focus.
                assertSame(ctx(field), bridge.getFocus(dialogHandle));
                assertNull(bridge.getFocus(w.hWnd));
                assertEquals("JDialog", bridge.getElemClassName(dialogHandle, null));
                assertEquals("javax.swing.JDialog", bridge.getElemBaseClassName(dialogHandle, null));
                assertEquals("javax.swing.JDialog", bridge.getElemFullClassName(dialogHandle, null));
                assertEquals("dialog" + owned, bridge.getElemComponentName(dialogHandle, null));
            } finally {
                // Disposed in finally, so a failed assertion does not leave the dialog open for
                // the next pass or the next test.
                onEdt(() -> {
                    dialog.dispose();
                    return null;
                });
            }
        }
    }

    @Test
    public void focusAndScrolling() throws Exception {
        // setFocus only requests focus, so the test waits, polling every 50 ms for up to 3
        // seconds, before asking the bridge which element has it.
        assertTrue(bridge.setFocus(ctx(w.noteField)));
        long end = System.currentTimeMillis() + 3000;
        while (!w.noteField.hasFocus() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertSame(ctx(w.noteField), bridge.getFocus(w.hWnd));
        // Item 45 is scrolled into view and must then intersect the list's visible rectangle,
        // checked on the event dispatch thread.
        AccessibleContext item = ctx(w.list).getAccessibleChild(45).getAccessibleContext();
        assertTrue(bridge.scrollIntoView(item));
        assertTrue((Boolean) onEdt(() -> w.list.getVisibleRect().intersects(w.list.getCellBounds(45, 45))));
        assertEquals(AccessibleRole.LIST, ctx(w.list).getAccessibleRole());
    }
}
