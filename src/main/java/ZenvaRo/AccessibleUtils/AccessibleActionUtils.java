package ZenvaRo.AccessibleUtils;

import ZenvaRo.UiPathBridgeImpl;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.accessibility.AccessibleContext;

/**
 * Clicks delivered as AWT mouse events to the component that holds an element.
 */
public class AccessibleActionUtils {
    public static final int CLICK_SINGLE = 0;
    public static final int CLICK_DOUBLE = 1;
    public static final int MOVE_TO = 4;

    /**
     * Clicks at the offset (x, y) from the element's top left corner when both are positive,
     * else at its centre. Click types are those of UiPathBridgeImpl.clickElement: types 2 and 3
     * press and release on the element's own component, as a simple click does; mouseButton is
     * MouseEvent.BUTTON1 to BUTTON3, anything else meaning the left button. Returns 1 when the
     * events were delivered, 0 when the element has no bounds or component, or the type is unknown.
     */
    public int executeClick(AccessibleContext ac, int x, int y, int clickType, int mouseButton) {
        UiPathBridgeImpl bridge = UiPathBridgeImpl.theAccessBridge;
        Rectangle bounds = bridge.getAccComponentUtils().getAccessibleBoundsOnScreenFromContext(ac);
        Component target = null;
        for (AccessibleContext current = ac; current != null && target == null;
             current = bridge.getAccContextUtils().getAccessibleParentFromContext(current)) {
            target = AccessibleComponentUtils.getComponentFromAccessibleContext(current);
        }
        if (bounds == null || target == null || clickType < CLICK_SINGLE || clickType > MOVE_TO) {
            return 0;
        }
        int screenX = bounds.x + (x > 0 && y > 0 ? x : bounds.width / 2);
        int screenY = bounds.y + (x > 0 && y > 0 ? y : bounds.height / 2);
        int localX = screenX - target.getLocationOnScreen().x;
        int localY = screenY - target.getLocationOnScreen().y;
        if (clickType == MOVE_TO) {
            dispatch(target, MouseEvent.MOUSE_MOVED, localX, localY, screenX, screenY, 0, MouseEvent.NOBUTTON, 0);
            return 1;
        }
        int button = mouseButton >= MouseEvent.BUTTON1 && mouseButton <= MouseEvent.BUTTON3 ? mouseButton : MouseEvent.BUTTON1;
        int mask = InputEvent.getMaskForButton(button);
        int clicks = clickType == CLICK_DOUBLE ? 2 : 1;
        for (int count = 1; count <= clicks; count++) {
            dispatch(target, MouseEvent.MOUSE_PRESSED, localX, localY, screenX, screenY, count, button, mask);
            dispatch(target, MouseEvent.MOUSE_RELEASED, localX, localY, screenX, screenY, count, button, 0);
            dispatch(target, MouseEvent.MOUSE_CLICKED, localX, localY, screenX, screenY, count, button, 0);
        }
        return 1;
    }

    private static void dispatch(Component target, int id, int x, int y, int screenX, int screenY, int count, int button, int mask) {
        boolean popupTrigger = id == MouseEvent.MOUSE_PRESSED && button == MouseEvent.BUTTON3;
        target.dispatchEvent(new MouseEvent(target, id, System.currentTimeMillis(), mask, x, y, screenX, screenY,
                count, popupTrigger, button));
    }
}
