package ZenvaRo.NativeWindow;

import java.awt.Component;

/**
 * Maps components to native window handles and back; 0 and null mean "not known here".
 */
public interface NativeWindowHandler {
    int getNativeWindowHandleFromComponent(Component component);

    Component getComponentFromNativeWindowHandle(int hWnd);
}
