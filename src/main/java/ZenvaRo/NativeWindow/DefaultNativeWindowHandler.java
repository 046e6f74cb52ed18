/*
 * Delegates both directions of the component/handle mapping to native methods reached through the
 * static UiPathBridgeImpl.theAccessBridge instance, adding no logic of its own.
 */
package ZenvaRo.NativeWindow;

import ZenvaRo.UiPathBridgeImpl;

import java.awt.Component;

/**
 * Answers through the bridge's jawt* native methods.
 */
public class DefaultNativeWindowHandler implements NativeWindowHandler {
    public int getNativeWindowHandleFromComponent(Component component) {
        return UiPathBridgeImpl.theAccessBridge.jawtGetNativeWindowHandleFromComponent(component);
    }

    public Component getComponentFromNativeWindowHandle(int hWnd) {
        return UiPathBridgeImpl.theAccessBridge.jawtGetComponentFromNativeWindowHandle(hWnd);
    }
}
