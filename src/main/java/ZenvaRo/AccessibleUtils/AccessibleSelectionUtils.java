package ZenvaRo.AccessibleUtils;

import ZenvaRo.Wildcard;

import java.awt.Component;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleSelection;
import javax.swing.JComboBox;
import javax.swing.JTree;

/**
 * Selection of items in combos, lists, trees and tab lists.
 */
public class AccessibleSelectionUtils {

    /**
     * A JComboBox's selected item as text; null for other elements and for a combo with no
     * selection.
     */
    public String getSelectedItemCombo(AccessibleContext ac) {
        Component component = AccessibleComponentUtils.getComponentFromAccessibleContext(ac);
        if (!(component instanceof JComboBox)) {
            return null;
        }
        Object selected = ((JComboBox) component).getSelectedItem();
        return selected != null ? selected.toString() : null;
    }

    /**
     * The text of a tree's last selected node, or "" when none is selected.
     */
    public String getSelectedTreeItem(AccessibleContext ac) {
        Component component = AccessibleComponentUtils.getComponentFromAccessibleContext(ac);
        if (component instanceof JTree) {
            Object node = ((JTree) component).getLastSelectedPathComponent();
            return node != null ? ((JTree) component).convertValueToText(node, true, false, true, 0, false) : "";
        }
        AccessibleContext selected = getAccessibleSelectionFromContext(ac, getAccessibleSelectionCountFromContext(ac) - 1);
        return selected != null && selected.getAccessibleName() != null ? selected.getAccessibleName() : "";
    }

    public int getAccessibleSelectionCountFromContext(AccessibleContext ac) {
        AccessibleSelection selection = ac.getAccessibleSelection();
        return selection != null ? selection.getAccessibleSelectionCount() : 0;
    }

    public AccessibleContext getAccessibleSelectionFromContext(AccessibleContext ac, int i) {
        AccessibleSelection selection = ac.getAccessibleSelection();
        if (selection == null || i < 0) {
            return null;
        }
        Accessible selected = selection.getAccessibleSelection(i);
        return selected != null ? selected.getAccessibleContext() : null;
    }

    public void addAccessibleSelectionFromContext(AccessibleContext ac, int i) {
        AccessibleSelection selection = ac.getAccessibleSelection();
        if (selection != null) {
            selection.addAccessibleSelection(i);
        }
    }

    public void clearAccessibleSelectionFromContext(AccessibleContext ac) {
        AccessibleSelection selection = ac.getAccessibleSelection();
        if (selection != null) {
            selection.clearAccessibleSelection();
        }
    }

    /**
     * Selects the first page whose title matches the text (wildcards allowed). Returns 1 when
     * selected, 2 when the tab list has no selection support, 3 when no title matches.
     */
    public int setSelectedTabPage(AccessibleContext tabList, String title) {
        AccessibleSelection selection = tabList.getAccessibleSelection();
        if (selection == null) {
            return 2;
        }
        for (int i = 0; i < tabList.getAccessibleChildrenCount(); i++) {
            Accessible page = tabList.getAccessibleChild(i);
            String name = page != null ? page.getAccessibleContext().getAccessibleName() : null;
            if (name != null && Wildcard.equalsOrMatch(name, title)) {
                selection.addAccessibleSelection(i);
                return 1;
            }
        }
        return 3;
    }
}
