/*
 * Drives the bridge's value, text, click, state and selection methods on the shared window and
 * checks each effect on the Swing components themselves. Values are set and read back for a text
 * field, a combo box, a check box and a slider. Texts are scraped and located by screen rectangle,
 * and clicks are sent while listeners record what arrives. Tree nodes are expanded, and list, tab,
 * tree and combo items are selected by plain text and by patterns; treeNode reaches tree nodes
 * through the tree's accessible children.
 */
package ZenvaRo;

import static ZenvaRo.TestWindow.ctx;
import static ZenvaRo.TestWindow.onEdt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ZenvaRo.Utils.Scaling.ScreenData;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import javax.accessibility.AccessibleContext;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class ValuesTest extends WindowTest {
    /**
     * Polls every 20 ms for up to 5 seconds, then asserts the condition once more so that a
     * timeout fails the test.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static AccessibleContext treeNode(int... path) {
        // Child 0 of the tree's accessible context is the shown root "Root", and each index then
        // steps to a child, so treeNode(0) is "Fruit".
        AccessibleContext node = ctx(w.tree).getAccessibleChild(0).getAccessibleContext();
        for (int i = 0; i < path.length; i++) {
            node = node.getAccessibleChild(path[i]).getAccessibleContext();
        }
        return node;
    }

    @Test
    public void valuesAreReadAndSetForEachKindOfInput() throws Exception {
        // Each kind of input takes a string: text for a field, an item for the combo, "checked"
        // for the check box and a number for the slider; getElementValue gives the same string
        // back.
        assertTrue(bridge.setElementValue(ctx(w.userField), "bob"));
        assertEquals("bob", w.userField.getText());
        assertEquals("bob", bridge.getElementValue(ctx(w.userField)));
        assertTrue(bridge.setElementValue(ctx(w.combo), "Blue"));
        assertEquals("Blue", w.combo.getSelectedItem());
        assertEquals("Blue", bridge.getElementValue(ctx(w.combo)));
        assertTrue(bridge.setElementValue(ctx(w.check), "checked"));
        assertTrue(w.check.isSelected());
        assertEquals("checked", bridge.getElementValue(ctx(w.check)));
        assertTrue(bridge.setElementValue(ctx(w.slider), "55"));
        assertEquals(55, w.slider.getValue());
        assertEquals("55", bridge.getElementValue(ctx(w.slider)));
        // A button has no value to set, so the call reports false.
        assertFalse(bridge.setElementValue(ctx(w.ok1), "x"));
    }

    @Test
    public void textIsScrapedAndLocated() throws Exception {
        // Scraping the whole form finds the note field's text among the rest.
        JavaTextInfo[] texts = bridge.scrapeText(ctx(w.form));
        assertTrue(Arrays.stream(texts).anyMatch(t -> t.text.equals("hello world")));
        // One result array comes back per context, in the order given.
        JavaTextInfo[][] multiple = bridge.scrapeMultipleText(new AccessibleContext[]{ctx(w.noteField), ctx(w.ok1)});
        assertEquals("hello world", multiple[0][0].text);
        assertEquals("OK", multiple[1][0].text);
        // Screen bounds are read on the event dispatch thread.
        Rectangle note = (Rectangle) onEdt(() -> new Rectangle(w.noteField.getLocationOnScreen(), w.noteField.getSize()));
        // The rectangle is shrunk by one pixel on each side, so it lies inside the note field and
        // picks up only that field's text.
        JavaTextInfo[] inRect = bridge.getTextFromRectInfo(true, w.hWnd, note.x + 1, note.y + 1, note.x + note.width - 1,
                note.y + note.height - 1, null);
        assertEquals(1, inRect.length);
        assertEquals("hello world", inRect[0].text);
        // With false and an all-zero rectangle, more than five texts come back from the window.
        assertTrue(bridge.getTextFromRectInfo(false, w.hWnd, 0, 0, 0, 0, null).length > 5);
        // Searching for "world" returns the word's own rectangle: inside the field, and more than
        // 10 pixels from its left edge because "hello " comes first.
        JavaTextInfo[] found = bridge.getRectFromTextInfo(false, w.hWnd, "world", null);
        assertEquals(1, found.length);
        assertTrue(note.contains(found[0].rect));
        assertTrue(found[0].rect.x > note.x + 10);
    }

    @Test
    public void clicksReachTheComponent() throws Exception {
        AtomicInteger actions = new AtomicInteger();
        AtomicInteger maxCount = new AtomicInteger();
        int[] where = new int[2];
        w.ok2.addActionListener(e -> actions.incrementAndGet());
        MouseAdapter listener = new MouseAdapter() {
            // A move stores the negated x, so a negative where[0] marks a move and a positive one
            // marks a click.
            public void mouseMoved(MouseEvent e) {
                where[0] = -e.getX();
            }

            // Keeps the highest click count seen over all clicks.
            public void mouseClicked(MouseEvent e) {
                maxCount.set(Math.max(maxCount.get(), e.getClickCount()));
                where[0] = e.getX();
                where[1] = e.getY();
            }
        };
        w.noteField.addMouseListener(listener);
        w.noteField.addMouseMotionListener(listener);
        // With false the action has already run when the call returns; with true it may come
        // later, so the second action is awaited with waitFor.
        assertEquals(1, bridge.clickElement(ctx(w.ok2), 0, 0, 0, MouseEvent.BUTTON1, false, new ScreenData()));
        assertEquals(1, actions.get());
        assertEquals(1, bridge.clickElement(ctx(w.ok2), 0, 0, 0, MouseEvent.BUTTON1, true, new ScreenData()));
        waitFor(() -> actions.get() == 2);
        // With 1 as the fourth argument, the field sees a click count of 2 at (7, 5).
        assertEquals(1, bridge.clickElement(ctx(w.noteField), 7, 5, 1, MouseEvent.BUTTON1, false, new ScreenData()));
        assertEquals(2, maxCount.get());
        assertArrayEquals(new int[]{7, 5}, where);
        // With 4, only a move to x 9 arrives: where[0] becomes -9 and the highest click count
        // stays 2.
        assertEquals(1, bridge.clickElement(ctx(w.noteField), 9, 5, 4, MouseEvent.BUTTON1, false, new ScreenData()));
        assertEquals(-9, where[0]);
        assertEquals(2, maxCount.get());
    }

    @Test
    public void checkAndExpandStates() throws Exception {
        // Unchecks the check box through the bridge; a button has no checked state, so the call on
        // ok1 gives false.
        assertTrue(bridge.setCheckedState(ctx(w.check), false, false));
        assertFalse(w.check.isSelected());
        assertFalse(bridge.setCheckedState(ctx(w.ok1), true, false));
        // Root is shown and Fruit is its first child, so Fruit is row 1 whether or not it is
        // expanded; its path is read on the event dispatch thread.
        TreePath fruit = (TreePath) onEdt(() -> w.tree.getPathForRow(1));
        assertTrue(bridge.setExpandedState(treeNode(0), true, false));
        assertTrue(w.tree.isExpanded(fruit));
        assertTrue(bridge.setExpandedState(treeNode(0), false, false));
        assertFalse(w.tree.isExpanded(fruit));
        // A text field cannot be expanded, so the result is false.
        assertFalse(bridge.setExpandedState(ctx(w.userField), true, false));
    }

    @Test
    public void itemsAreSelectedAndListed() throws Exception {
        // "?" matches one character, so "Item 1?" matches Item 10 to Item 19 and the first of
        // them, Item 10, is selected; the call returns 1.
        assertEquals(1, bridge.setSelectedItem(ctx(w.list), "Item 1?"));
        assertEquals("Item 10", w.list.getSelectedValue());
        assertEquals("Item 10", bridge.getSelectedItem(ctx(w.list)));
        // A pattern that matches no item returns 3, and a text field, which has no items, returns
        // 2.
        assertEquals(3, bridge.setSelectedItem(ctx(w.list), "Nothing"));
        assertEquals(2, bridge.setSelectedItem(ctx(w.userField), "x"));
        try {
            // An empty pattern is refused with IllegalArgumentException instead of a return code.
            bridge.setSelectedItem(ctx(w.list), "");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // "*" matches any rest, so "Sec*" picks the tab "Second" at index 1.
        assertEquals(1, bridge.setSelectedItem(ctx(w.tabs), "Sec*"));
        assertEquals(1, w.tabs.getSelectedIndex());
        // Fruit is expanded first, so its child Banana is shown in the tree and can be selected.
        assertTrue(bridge.setExpandedState(treeNode(0), true, false));
        assertEquals(1, bridge.setSelectedItem(ctx(w.tree), "Banana"));
        assertEquals("Banana", bridge.getSelectedItem(ctx(w.tree)));
        assertEquals(1, bridge.setSelectedItem(ctx(w.combo), "Green"));
        assertEquals("Green", bridge.getSelectedItem(ctx(w.combo)));
        // Items come in model order; a text field has none and gives null.
        assertArrayEquals(new String[]{"Red", "Green", "Blue"}, bridge.getAllItems(ctx(w.combo)));
        assertArrayEquals(new String[]{"First", "Second"}, bridge.getAllItems(ctx(w.tabs)));
        assertNull(bridge.getAllItems(ctx(w.userField)));
    }

    @Test
    public void severalListItemsAreSelectedAndCleared() throws Exception {
        // With true the selection is replaced by Item 2; with false, Item 40 to Item 49 are added,
        // Item 45 already among them, giving 1 + 10 = 11 indices.
        assertEquals(1, bridge.setSelectedItems(ctx(w.list), new String[]{"Item 2"}, true));
        assertEquals(1, bridge.setSelectedItems(ctx(w.list), new String[]{"Item 4?", "Item 45"}, false));
        assertEquals(11, w.list.getSelectedIndices().length);
        assertEquals(11, bridge.getSelectedItems(ctx(w.list)).length);
        assertEquals(1, bridge.setSelectedItems(ctx(w.list), new String[]{"Item 3"}, true));
        assertArrayEquals(new int[]{3}, w.list.getSelectedIndices());
        // "None" matches nothing, so the call returns 3 and the selection stays at index 3:
        // nothing changes when any text fails to match.
        assertEquals(3, bridge.setSelectedItems(ctx(w.list), new String[]{"Item 5", "None"}, true));
        assertArrayEquals(new int[]{3}, w.list.getSelectedIndices());
        try {
            // Selecting several items is refused for a combo box with IllegalArgumentException.
            bridge.setSelectedItems(ctx(w.combo), new String[]{"Red"}, true);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // Clearing leaves no item selected.
        assertEquals(1, bridge.clearSelectedItems(ctx(w.list)));
        assertEquals(0, bridge.getSelectedItems(ctx(w.list)).length);
    }
}
