package ZenvaRo.Monitor.NativeEventData;

import java.util.Arrays;

/**
 * One monitoring request: the window it watches, the kind of event, and the values the host gave
 * to recognise the request, handed back with each event raised for it.
 */
public class NativeEventData {
    public static final int EVENT_MOUSE_CLICK = 1;
    public static final int EVENT_KEY_PRESS = 2;

    public final int nativeWindowHandle;
    public final int eventType;
    public final int[] pointerValues;

    public NativeEventData(int nativeWindowHandle, int eventType, int[] pointerValues) {
        this.nativeWindowHandle = nativeWindowHandle;
        this.eventType = eventType;
        this.pointerValues = pointerValues;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof NativeEventData)) {
            return false;
        }
        NativeEventData data = (NativeEventData) other;
        return data.nativeWindowHandle == nativeWindowHandle && data.eventType == eventType
                && Arrays.equals(data.pointerValues, pointerValues);
    }

    @Override
    public int hashCode() {
        return 31 * (31 * nativeWindowHandle + eventType) + Arrays.hashCode(pointerValues);
    }
}
