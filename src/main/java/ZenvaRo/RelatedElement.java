/*
 * Decides whether an element serves an ElementPurpose and, when a hit element does not, looks for
 * one that does. It checks first the targets of the element's LABEL_FOR relation, then its
 * ancestor chain. Ancestors count only when their screen bounds contain the original point, so a
 * parent far from where the user pointed is not chosen.
 */
package ZenvaRo;

import ZenvaRo.AccessibleUtils.AccessibleContextUtils;

import java.awt.Point;
import java.awt.Rectangle;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRelation;
import javax.accessibility.AccessibleRelationSet;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;

/**
 * Finds, for a hit element that does not serve a purpose, the element that does.
 */
public class RelatedElement {

    public static boolean IsPurposeFulfilled(ElementPurpose purpose, AccessibleContext ac) {
        if (purpose == null || purpose == ElementPurpose.Any) {
            return true;
        }
        switch (purpose) {
            case Text:
                // Text needs both an editable-text interface and the EDITABLE state, the same test
                // AccessibleTextUtils.setTextContents makes before writing.
                return ac.getAccessibleEditableText() != null
                        && ac.getAccessibleStateSet().contains(AccessibleState.EDITABLE);
            case Selection:
                return ac.getAccessibleSelection() != null;
            case Check:
                return ac.getAccessibleRole() == AccessibleRole.CHECK_BOX;
            default:
                // The only remaining constant is Expand, tested through the EXPANDABLE state.
                return ac.getAccessibleStateSet().contains(AccessibleState.EXPANDABLE);
        }
    }

    /**
     * For a label, the element it labels (its LABEL_FOR relation) when that serves the purpose;
     * otherwise the nearest ancestor at the screen point that serves it. Null when there is none.
     */
    public static AccessibleContext Find(ElementPurpose purpose, AccessibleContext hit, Point screenPoint) {
        AccessibleRelationSet relations = hit.getAccessibleRelationSet();
        AccessibleRelation labelFor = relations != null ? relations.get(AccessibleRelation.LABEL_FOR) : null;
        if (labelFor != null) {
            Object[] targets = labelFor.getTarget();
            // The first target that is Accessible and serves the purpose wins; later targets in
            // the relation are not considered.
            for (int i = 0; i < targets.length; i++) {
                if (targets[i] instanceof Accessible
                        && IsPurposeFulfilled(purpose, ((Accessible) targets[i]).getAccessibleContext())) {
                    return ((Accessible) targets[i]).getAccessibleContext();
                }
            }
        }
        UiPathBridgeImpl bridge = UiPathBridgeImpl.theAccessBridge;
        AccessibleContextUtils contextUtils = bridge.getAccContextUtils();
        // Walks parent by parent until getAccessibleParentFromContext returns null; the hit
        // element itself is not retested.
        for (AccessibleContext ancestor = contextUtils.getAccessibleParentFromContext(hit); ancestor != null;
             ancestor = contextUtils.getAccessibleParentFromContext(ancestor)) {
            Rectangle bounds = bridge.getAccComponentUtils().getAccessibleBoundsOnScreenFromContext(ancestor);
            if (bounds != null && bounds.contains(screenPoint) && IsPurposeFulfilled(purpose, ancestor)) {
                return ancestor;
            }
        }
        return null;
    }
}
