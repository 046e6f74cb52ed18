import ZenvaRo.NativeWindow.NativeWindowHelper;
import ZenvaRo.UiPathBridgeImpl;

import java.awt.Component;
import java.awt.Point;

import javax.accessibility.AccessibleContext;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Opens a small Swing window in a JVM that loads the bridge as an assistive technology, then
 * does from this (non-AWT) thread what the native host does: takes the bridge, gets the window's
 * handle, and calls a few of the bridge's methods.
 */
public class BridgeExample {
    public static void main(String[] args) throws Exception {
        final JFrame[] frame = new JFrame[1];
        final JTextField[] field = new JTextField[1];
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new JFrame("Bridge example");
            JPanel panel = new JPanel();
            JLabel label = new JLabel("User:");
            field[0] = new JTextField("alice", 12);
            label.setLabelFor(field[0]);
            panel.add(label);
            panel.add(field[0]);
            panel.add(new JButton("OK"));
            frame[0].add(panel);
            frame[0].pack();
            frame[0].setVisible(true);
        });
        Thread.sleep(500);

        UiPathBridgeImpl bridge = UiPathBridgeImpl.theAccessBridge;
        System.out.println("bridge loaded: " + (bridge != null));
        int hWnd = NativeWindowHelper.getNativeWindowHandleFromComponent(frame[0]);
        Component back = NativeWindowHelper.getComponentFromNativeWindowHandle(hWnd);
        System.out.println("window handle: " + hWnd + ", maps back to the window: " + (back == frame[0]));

        Point p = field[0].getLocationOnScreen();
        AccessibleContext hit = bridge.getElemFromPoint(hWnd, p.x + 5, p.y + 5, null, 5000, null);
        System.out.println("element at " + (p.x + 5) + "," + (p.y + 5) + ": role=" + bridge.getElemRole(hWnd, hit)
                + " name=" + bridge.getElemName(hWnd, hit) + " virtual name=" + bridge.getElemVirtName(hWnd, hit)
                + " value=" + bridge.getElementValue(hit));
        System.out.println("window rectangle: " + bridge.getElemRectangle(hWnd, null, null));
        System.exit(0);
    }
}
