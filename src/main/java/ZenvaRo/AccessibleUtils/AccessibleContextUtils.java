package ZenvaRo.AccessibleUtils;

import ZenvaRo.Logger.UiPathLogger;
import ZenvaRo.Logger.UiPathLoggerManager;
import ZenvaRo.NativeWindow.NativeWindowHelper;
import ZenvaRo.UiPathBridgeImpl;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRelation;
import javax.accessibility.AccessibleRelationSet;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.swing.JComponent;

/**
 * Properties, parents and names of accessible contexts. Roles and states are US display strings.
 */
public class AccessibleContextUtils {
    private static UiPathLogger logger = UiPathLoggerManager.getLogger();

    /**
     * Roles that only lay out other elements; a selector names such an element only by its name.
     */
    private static final AccessibleRole[] LAYOUT_ROLES = {AccessibleRole.PANEL, AccessibleRole.FILLER,
            AccessibleRole.UNKNOWN, AccessibleRole.VIEWPORT, AccessibleRole.ROOT_PANE, AccessibleRole.LAYERED_PANE,
            AccessibleRole.GLASS_PANE, AccessibleRole.SEPARATOR};

    public String getAccessibleNameFromContext(AccessibleContext ac) {
        return ac != null ? ac.getAccessibleName() : null;
    }

    public AccessibleContext getAccessibleParentFromContext(AccessibleContext ac) {
        if (ac == null) {
            return null;
        }
        Accessible parent = ac.getAccessibleParent();
        return parent != null ? parent.getAccessibleContext() : null;
    }

    public String getAccessibleRoleStringFromContext(AccessibleContext ac) {
        AccessibleRole role = ac.getAccessibleRole();
        return role != null ? role.toDisplayString(Locale.US) : null;
    }

    public AccessibleStateSet getAccessibleStateSetFromContext(AccessibleContext ac) {
        AccessibleStateSet states = ac.getAccessibleStateSet();
        return states != null ? states : new AccessibleStateSet();
    }

    /**
     * The states as a comma-separated list of US display strings, e.g. "enabled,focusable,visible".
     */
    public String getStateSetString(AccessibleStateSet stateSet) {
        StringBuffer result = new StringBuffer();
        AccessibleState[] states = stateSet.toArray();
        for (int i = 0; i < states.length; i++) {
            if (i > 0) {
                result.append(",");
            }
            result.append(states[i].toDisplayString(Locale.US));
        }
        return result.toString();
    }

    /**
     * The context of the window behind the handle.
     */
    public AccessibleContext getTopParentFromWnd(int hWnd) {
        return NativeWindowHelper.getContextFromNativeWindowHandle(hWnd);
    }

    /**
     * The last ancestor, the element itself when it has no parent. A window stops the climb: a
     * dialog's parent is its owner, another window.
     */
    public AccessibleContext getTopLevelObject(AccessibleContext ac) {
        AccessibleContext current = ac;
        AccessibleContext parent = getAccessibleParentFromContext(current);
        while (parent != null && !(AccessibleComponentUtils.getComponentFromAccessibleContext(current) instanceof Window)) {
            current = parent;
            parent = getAccessibleParentFromContext(current);
        }
        return current;
    }

    public static int getTopLevelWindowHandleFromAccessibleContext(AccessibleContext ac) {
        if (ac == null) {
            return 0;
        }
        AccessibleContext top = UiPathBridgeImpl.theAccessBridge.getAccContextUtils().getTopLevelObject(ac);
        Component component = AccessibleComponentUtils.getComponentFromAccessibleContext(top);
        return component != null ? NativeWindowHelper.getNativeWindowHandleFromComponent(component) : 0;
    }

    /**
     * The name of the label that labels the element (its LABELED_BY relation). For the roles of
     * getExtendedVirtualNameSearchRoles whose parent's role is not in
     * getNoExtendedVirtualNameSearchParentRoles, otherwise the name of the nearest label before it
     * in its parent. Null when there is none.
     */
    public String getVirtualName(AccessibleContext ac) {
        AccessibleRelationSet relations = ac.getAccessibleRelationSet();
        AccessibleRelation labeledBy = relations != null ? relations.get(AccessibleRelation.LABELED_BY) : null;
        if (labeledBy != null) {
            Object[] targets = labeledBy.getTarget();
            for (int i = 0; i < targets.length; i++) {
                if (targets[i] instanceof Accessible) {
                    String name = ((Accessible) targets[i]).getAccessibleContext().getAccessibleName();
                    if (name != null) {
                        return name;
                    }
                }
            }
        }
        UiPathBridgeImpl bridge = UiPathBridgeImpl.theAccessBridge;
        AccessibleContext parent = getAccessibleParentFromContext(ac);
        if (parent == null || !bridge.getExtendedVirtualNameSearchRoles().contains(ac.getAccessibleRole())
                || bridge.getNoExtendedVirtualNameSearchParentRoles().contains(parent.getAccessibleRole())) {
            return null;
        }
        for (int i = ac.getAccessibleIndexInParent() - 1; i >= 0; i--) {
            AccessibleContext sibling = getChildFromContextSafe(parent, i);
            if (sibling != null && sibling.getAccessibleRole() == AccessibleRole.LABEL) {
                return sibling.getAccessibleName();
            }
        }
        return null;
    }

    public boolean isInterestingForSelector(String name, AccessibleRole role) {
        if (name != null && name.length() > 0) {
            return true;
        }
        if (role == null) {
            return false;
        }
        for (int i = 0; i < LAYOUT_ROLES.length; i++) {
            if (LAYOUT_ROLES[i] == role) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the element sits directly in a table or tool bar (the roles of
     * getNoExtendedVirtualNameSearchParentRoles), whose many children make an index too costly.
     */
    public boolean isParentRoleIgnoredForIndex(AccessibleContext ac, AccessibleContext container) {
        AccessibleContext parent = getAccessibleParentFromContext(ac);
        if (parent == null) {
            parent = container;
        }
        return parent != null
                && UiPathBridgeImpl.theAccessBridge.getNoExtendedVirtualNameSearchParentRoles().contains(parent.getAccessibleRole());
    }

    /**
     * The titles of a tab list's pages.
     */
    public List getAllTabItems(AccessibleContext tabList) {
        List titles = new ArrayList();
        for (int i = 0; i < tabList.getAccessibleChildrenCount(); i++) {
            AccessibleContext page = getChildFromContextSafe(tabList, i);
            if (page != null && page.getAccessibleName() != null) {
                titles.add(page.getAccessibleName());
            }
        }
        return titles;
    }

    /**
     * The i-th child's context, or null when there is none or the application's code throws.
     */
    public AccessibleContext getChildFromContextSafe(AccessibleContext ac, int i) {
        try {
            if (i < 0 || i >= ac.getAccessibleChildrenCount()) {
                return null;
            }
            Accessible child = ac.getAccessibleChild(i);
            return child != null ? child.getAccessibleContext() : null;
        } catch (Exception e) {
            logger.exception("Cannot get child " + i, e);
            return null;
        }
    }

    /**
     * Scrolls the nearest Swing component that holds the element so that the element's bounds
     * are visible.
     */
    public boolean scrollIntoView(AccessibleContext ac) {
        Rectangle bounds = UiPathBridgeImpl.theAccessBridge.getAccComponentUtils().getAccessibleBoundsOnScreenFromContext(ac);
        if (bounds == null) {
            return false;
        }
        for (AccessibleContext current = ac; current != null; current = getAccessibleParentFromContext(current)) {
            Component component = AccessibleComponentUtils.getComponentFromAccessibleContext(current);
            if (component instanceof JComponent && component.isShowing()) {
                Rectangle local = new Rectangle(bounds);
                local.translate(-component.getLocationOnScreen().x, -component.getLocationOnScreen().y);
                ((JComponent) component).scrollRectToVisible(local);
                return true;
            }
        }
        return false;
    }

    /**
     * Table reads between this call and resetCacheIfNecessary read the application's contexts
     * directly, so nothing is held.
     */
    public void calculateCacheIfNecessary(AccessibleContext ac) {
    }

    public void resetCacheIfNecessary(AccessibleContext ac) {
    }
}
