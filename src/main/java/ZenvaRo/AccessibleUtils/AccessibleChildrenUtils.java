/*
 * Gives child lists for depth-first walks on a Stack and finds the deepest element under a screen
 * point. getChildren is the one source of children: the push methods, the point search and the
 * value gathering all read it. The push methods push in reverse, so pops come back in document
 * order. Bounds and role sets come from UiPathBridgeImpl.theAccessBridge, so it must be set before
 * any call.
 */
package ZenvaRo.AccessibleUtils;

import ZenvaRo.CustomAccessible.CustomTranslator;
import ZenvaRo.UiPathBridgeImpl;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleComponent;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleTable;

/**
 * Children of elements for tree walks, and hit testing.
 */
public class AccessibleChildrenUtils {

    /**
     * The element's children in document order. Roles of getUseComponentChildrenSearchRoles take
     * them from the component's child components, others from the accessible children.
     */
    public List getChildren(AccessibleContext ac) {
        List children = new ArrayList();
        // An element with one of these roles but no component of its own (a cell or item) gets
        // null here, is not a Container, and so falls back to its accessible children.
        Component component = UiPathBridgeImpl.theAccessBridge.getUseComponentChildrenSearchRoles().contains(ac.getAccessibleRole())
                ? AccessibleComponentUtils.getComponentFromAccessibleContext(ac) : null;
        if (component instanceof Container) {
            Component[] components = ((Container) component).getComponents();
            for (int i = 0; i < components.length; i++) {
                // A component whose translated accessible or context is null is skipped.
                Accessible accessible = CustomTranslator.getAccessible(components[i]);
                if (accessible != null && accessible.getAccessibleContext() != null) {
                    children.add(accessible.getAccessibleContext());
                }
            }
            // Once the component path is taken, an empty container returns an empty list and the
            // accessible children are never read.
            return children;
        }
        int count = ac.getAccessibleChildrenCount();
        for (int i = 0; i < count; i++) {
            // Null children and children without a context are skipped, so list positions can
            // differ from accessible child indices.
            Accessible child = ac.getAccessibleChild(i);
            if (child != null && child.getAccessibleContext() != null) {
                children.add(child.getAccessibleContext());
            }
        }
        return children;
    }

    /**
     * Pushes the children so that pops visit them in document order.
     */
    public void pushChildren(AccessibleContext ac, Stack stack) {
        pushReversed(getChildren(ac), stack);
    }

    /**
     * As pushChildren, except that a table with row or col >= 0 pushes only the cells of that row,
     * that column, or both.
     */
    public void pushChildrenForElementSearch(AccessibleContext ac, Stack stack, int row, int col) {
        // The table is fetched only when a row or column is asked for; with both negative, or on
        // an element that has no table, the ordinary children are pushed.
        AccessibleTable table = (row >= 0 || col >= 0) ? ac.getAccessibleTable() : null;
        if (table == null) {
            pushChildren(ac, stack);
            return;
        }
        List cells = new ArrayList();
        // A negative bound means the whole range. For example, row 2 and col -1 on a 5 by 3 table
        // read cells (2,0), (2,1) and (2,2).
        int firstRow = row >= 0 ? row : 0;
        int lastRow = row >= 0 ? row : table.getAccessibleRowCount() - 1;
        int firstCol = col >= 0 ? col : 0;
        int lastCol = col >= 0 ? col : table.getAccessibleColumnCount() - 1;
        // The count checks stop out-of-range indices: row 9 on a 5-row table pushes nothing.
        for (int r = firstRow; r <= lastRow && r < table.getAccessibleRowCount(); r++) {
            for (int c = firstCol; c <= lastCol && c < table.getAccessibleColumnCount(); c++) {
                Accessible cell = table.getAccessibleAt(r, c);
                if (cell != null && cell.getAccessibleContext() != null) {
                    cells.add(cell.getAccessibleContext());
                }
            }
        }
        pushReversed(cells, stack);
    }

    private static void pushReversed(List contexts, Stack stack) {
        // For children [A, B, C] the pushes are C, B, A, so the first pop is A.
        for (int i = contexts.size() - 1; i >= 0; i--) {
            stack.push(contexts.get(i));
        }
    }

    /**
     * The deepest showing element whose bounds hold the screen point, descending from the given
     * context; the search stops descending once the timeout has passed since startTime.
     */
    public AccessibleContext getDescendantFromPointWithTimeout(Point point, AccessibleContext ac, long startTime, int timeout) {
        AccessibleComponentUtils componentUtils = UiPathBridgeImpl.theAccessBridge.getAccComponentUtils();
        Rectangle bounds = componentUtils.getAccessibleBoundsOnScreenFromContext(ac);
        // A point outside the starting element gives null rather than the element itself.
        if (bounds == null || !bounds.contains(point)) {
            return null;
        }
        AccessibleContext current = ac;
        // The time is checked once per level. When it runs out, the deepest element reached so far
        // is returned, which is at least ac.
        while (System.currentTimeMillis() - startTime <= timeout) {
            AccessibleContext next = null;
            AccessibleComponent component = current.getAccessibleComponent();
            Rectangle currentBounds = componentUtils.getAccessibleBoundsOnScreenFromContext(current);
            if (component != null && currentBounds != null) {
                // getAccessibleAt takes a point relative to the element. A screen point (300, 200)
                // in bounds starting at (250, 150) becomes (50, 50).
                Accessible hit = component.getAccessibleAt(new Point(point.x - currentBounds.x, point.y - currentBounds.y));
                // A hit that is the current element itself would never descend, so it counts as no
                // hit.
                if (hit != null && hit.getAccessibleContext() != current) {
                    // A tabbed pane hands out its selected page, whose bounds are only its tab's
                    // header: the page's content is its child.
                    next = contains(hit.getAccessibleContext(), point) ? hit.getAccessibleContext() : getChildAtPoint(hit.getAccessibleContext(), point);
                }
            }
            if (next == null) {
                // The fallback takes the first showing child in document order whose bounds hold
                // the point.
                next = getChildAtPoint(current, point);
            }
            if (next == null) {
                // With no deeper showing element, current is the answer.
                break;
            }
            current = next;
        }
        return current;
    }

    private AccessibleContext getChildAtPoint(AccessibleContext ac, Point point) {
        List children = getChildren(ac);
        for (int i = 0; i < children.size(); i++) {
            if (contains((AccessibleContext) children.get(i), point)) {
                return (AccessibleContext) children.get(i);
            }
        }
        return null;
    }

    private static boolean contains(AccessibleContext ac, Point point) {
        AccessibleComponent component = ac != null ? ac.getAccessibleComponent() : null;
        // Elements that are not showing never match, even when their bounds hold the point.
        if (component == null || !component.isShowing()) {
            return false;
        }
        Rectangle bounds = UiPathBridgeImpl.theAccessBridge.getAccComponentUtils().getAccessibleBoundsOnScreenFromContext(ac);
        return bounds != null && bounds.contains(point);
    }

    /**
     * The non-empty values of the element's descendants, in document order, joined by spaces.
     */
    public String getValueOfElementDescendents(AccessibleContext ac) {
        StringBuffer values = new StringBuffer();
        Stack stack = new Stack();
        // The element's own value is left out, and descendants are read pre-order. Children A "x"
        // (with child C "z") and B "y" give "x z y". Empty values are skipped, so no double spaces
        // appear.
        pushChildren(ac, stack);
        while (!stack.isEmpty()) {
            AccessibleContext current = (AccessibleContext) stack.pop();
            String value = UiPathBridgeImpl.theAccessBridge.getElementValue(current);
            if (value != null && value.length() > 0) {
                if (values.length() > 0) {
                    values.append(" ");
                }
                values.append(value);
            }
            pushChildren(current, stack);
        }
        return values.toString();
    }
}
