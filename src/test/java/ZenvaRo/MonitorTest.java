/*
 * Checks that native event monitoring reports Swing mouse clicks and key presses to the host as
 * "[native] raiseNativeEvent" lines on standard output, and that monitoring changes stop reports.
 * System.out is swapped for a buffer around the calls and restored in finally even if a call
 * throws. The captured text is then checked by counting substrings.
 */
package ZenvaRo;

import static ZenvaRo.TestWindow.ctx;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ZenvaRo.Monitor.NativeEventData.NativeEventData;
import ZenvaRo.Utils.Scaling.ScreenData;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class MonitorTest {

    /**
     * Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
     * number of occurrences; e.g. "xAx" split on "A" gives 2 pieces, so 1. Pattern.quote makes
     * brackets and = literal.
     */
    private static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void monitoredClicksAndKeysReachTheHostUntilStopped() throws Exception {
        TestWindow w = TestWindow.open();
        UiPathBridgeImpl bridge = w.bridge;
        NativeEventData clicks = new NativeEventData(w.hWnd, NativeEventData.EVENT_MOUSE_CLICK, new int[]{7, 8});
        NativeEventData keys = new NativeEventData(w.hWnd, NativeEventData.EVENT_KEY_PRESS, new int[]{9});
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        PrintStream original = System.out;
        // Autoflush pushes each printed line into the buffer at once.
        System.setOut(new PrintStream(captured, true));
        try {
            // Subscribes the click event (values 7,8) and the key event (values 9) for the test
            // window.
            bridge.monitorNativeEvents(w.hWnd, new NativeEventData[]{clicks, keys}, new NativeEventData[0]);
            bridge.clickElement(ctx(w.ok1), 0, 0, 0, MouseEvent.BUTTON1, false, new ScreenData());
            // invokeAndWait dispatches the key press on the event thread and returns only after it
            // is handled. VK_A is 65, which appears as keyCode=65 in the expected line.
            SwingUtilities.invokeAndWait(() -> w.userField.dispatchEvent(new KeyEvent(w.userField, KeyEvent.KEY_PRESSED,
                    System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a')));
            bridge.monitorNativeEvents(w.hWnd, null, new NativeEventData[]{clicks});
            bridge.clickElement(ctx(w.ok1), 0, 0, 0, MouseEvent.BUTTON1, false, new ScreenData());
            bridge.monitorNativeEvents(w.hWnd, new NativeEventData[0], new NativeEventData[]{
                    new NativeEventData(w.hWnd, NativeEventData.EVENT_MOUSE_CLICK, new int[]{7, 8}), keys});
            bridge.clickElement(ctx(w.ok1), 0, 0, 0, MouseEvent.BUTTON1, false, new ScreenData());
        } finally {
            System.setOut(original);
        }
        String out = captured.toString();
        // The three asserted counts allow exactly the first click, the key press and one of the
        // two later clicks to be reported. Type is 1 for the click and 2 for the key press, and
        // values repeat the int arrays given above.
        assertEquals(out, 2, count(out, "[native] raiseNativeEvent source=OK[push button] type=1 name=click"));
        assertEquals(out, 2, count(out, "values=7,8"));
        assertTrue(out, out.contains("[native] raiseNativeEvent source=User:[text] type=2 name=keypress arg0=keyCode=65 modifiers=0 arg1=A values=9"));
        assertEquals(out, 3, count(out, "[native] raiseNativeEvent"));
    }
}
