/*
 * Keeps a list of monitoring requests and listens to AWT mouse and key events only while that list
 * is non-empty. refreshMonitoredEvents updates the list and adds or removes the listener.
 * eventDispatched turns each click or key press into a name and two argument strings, then finds
 * the native window of the source component. It raises the event once for every request whose
 * window handle and event type both match, passing that request's pointer values.
 */
package ZenvaRo.Monitor;

import ZenvaRo.CustomAccessible.CustomTranslator;
import ZenvaRo.Monitor.NativeEventData.NativeEventData;
import ZenvaRo.NativeWindow.NativeWindowHelper;
import ZenvaRo.UiPathBridgeImpl;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.accessibility.Accessible;

/**
 * Watches AWT mouse clicks and key presses while requests are monitored, and raises each one
 * that falls in a monitored request's window to the host through raiseNativeEvent.
 */
public class NativeEventsService implements AWTEventListener {
    /**
     * Holds NativeEventData objects; contains and removeAll compare through its equals, so a
     * request equal in handle, type and pointer values is stored only once.
     */
    private final List monitored = new ArrayList();

    public void refreshMonitoredEvents(NativeEventData[] toMonitor, NativeEventData[] toStop) {
        // Read before the list changes, so the listener is added only when the list goes from
        // empty to non-empty and removed only on the reverse, never registered twice.
        boolean wasListening = !monitored.isEmpty();
        monitored.removeAll(Arrays.asList(toStop));
        for (int i = 0; i < toMonitor.length; i++) {
            if (!monitored.contains(toMonitor[i])) {
                monitored.add(toMonitor[i]);
            }
        }
        if (!wasListening && !monitored.isEmpty()) {
            Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
        } else if (wasListening && monitored.isEmpty()) {
            Toolkit.getDefaultToolkit().removeAWTEventListener(this);
        }
    }

    public void eventDispatched(AWTEvent event) {
        int type;
        String name;
        String arg0;
        String arg1;
        if (event.getID() == MouseEvent.MOUSE_CLICKED) {
            MouseEvent mouse = (MouseEvent) event;
            type = NativeEventData.EVENT_MOUSE_CLICK;
            name = "click";
            arg0 = "button=" + mouse.getButton() + " count=" + mouse.getClickCount();
            // Screen coordinates joined by a comma, for example "640,480".
            arg1 = mouse.getXOnScreen() + "," + mouse.getYOnScreen();
        } else if (event.getID() == KeyEvent.KEY_PRESSED) {
            KeyEvent key = (KeyEvent) event;
            type = NativeEventData.EVENT_KEY_PRESS;
            name = "keypress";
            arg0 = "keyCode=" + key.getKeyCode() + " modifiers=" + key.getModifiersEx();
            arg1 = KeyEvent.getKeyText(key.getKeyCode());
        } else {
            return;
        }
        if (!(event.getSource() instanceof Component)) {
            return;
        }
        Component source = (Component) event.getSource();
        int hWnd = NativeWindowHelper.getNativeWindowHandleFromComponent(source);
        Accessible accessible = CustomTranslator.getAccessible(source);
        // Copied to an array so the loop works on a snapshot of the list.
        NativeEventData[] requests = (NativeEventData[]) monitored.toArray(new NativeEventData[monitored.size()]);
        for (int i = 0; i < requests.length; i++) {
            if (requests[i].nativeWindowHandle == hWnd && requests[i].eventType == type) {
                UiPathBridgeImpl.theAccessBridge.raiseNativeEvent(accessible != null ? accessible.getAccessibleContext() : null,
                        type, name, arg0, arg1, requests[i].pointerValues);
            }
        }
    }
}
