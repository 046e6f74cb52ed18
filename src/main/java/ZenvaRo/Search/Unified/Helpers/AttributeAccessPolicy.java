/*
 * Caches the bridge's attribute reads for one element, so several queries can compare the same
 * element without asking the bridge again. Each public getter calls read with a key. read answers
 * from the map, or calls the bridge getter for that key and stores the result. Table row and
 * column are boxed as Integer so both kinds of value fit in one map.
 */
package ZenvaRo.Search.Unified.Helpers;

import ZenvaRo.UiPathBridgeImpl;

import java.util.HashMap;
import java.util.Map;

import javax.accessibility.AccessibleContext;

/**
 * Reads an element's attributes through the bridge's own getters, each at most once.
 */
public class AttributeAccessPolicy {
    private static final String ROLE = "role";
    private static final String NAME = "name";
    private static final String VIRTUAL_NAME = "virtualName";
    private static final String COMPONENT_NAME = "componentName";
    private static final String CLASS_NAME = "className";
    private static final String STATE = "state";
    private static final String TABLE_ROW = "tableRow";
    private static final String TABLE_COL = "tableCol";

    private final AccessibleContext context;
    /**
     * Keyed by the attribute constants. A null value is stored too, so containsKey, not get, tells
     * a cached null apart from an unread attribute.
     */
    private final Map values = new HashMap();

    public AttributeAccessPolicy(AccessibleContext context) {
        this.context = context;
    }

    private Object read(String attribute) {
        if (values.containsKey(attribute)) {
            return values.get(attribute);
        }
        UiPathBridgeImpl bridge = UiPathBridgeImpl.theAccessBridge;
        Object value;
        // Any key other than the first seven falls through to the table column getter.
        if (attribute.equals(ROLE)) {
            value = bridge.getElemRole(0, context);
        } else if (attribute.equals(NAME)) {
            value = bridge.getElemName(0, context);
        } else if (attribute.equals(VIRTUAL_NAME)) {
            value = bridge.getElemVirtName(0, context);
        } else if (attribute.equals(COMPONENT_NAME)) {
            value = bridge.getElemComponentName(0, context);
        } else if (attribute.equals(CLASS_NAME)) {
            value = bridge.getElemClassName(0, context);
        } else if (attribute.equals(STATE)) {
            value = bridge.getElemState(0, context);
        } else if (attribute.equals(TABLE_ROW)) {
            value = Integer.valueOf(bridge.getElemTableRow(context));
        } else {
            value = Integer.valueOf(bridge.getElemTableCol(context));
        }
        // Stored before returning, so a later call for the same key, even one whose value is null,
        // does not reach the bridge.
        values.put(attribute, value);
        return value;
    }

    public String getRole() {
        return (String) read(ROLE);
    }

    public String getName() {
        return (String) read(NAME);
    }

    public String getVirtualName() {
        return (String) read(VIRTUAL_NAME);
    }

    public String getComponentName() {
        return (String) read(COMPONENT_NAME);
    }

    public String getClassName() {
        return (String) read(CLASS_NAME);
    }

    public String getState() {
        return (String) read(STATE);
    }

    /**
     * Unboxes the cached Integer; the row is read from the bridge only on the first call.
     */
    public int getTableRow() {
        return ((Integer) read(TABLE_ROW)).intValue();
    }

    public int getTableCol() {
        return ((Integer) read(TABLE_COL)).intValue();
    }
}
