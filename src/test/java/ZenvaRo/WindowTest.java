package ZenvaRo;

import org.junit.BeforeClass;

/**
 * Base of the tests that drive the bridge on the shared test window.
 */
public abstract class WindowTest {
    protected static TestWindow w;
    protected static UiPathBridgeImpl bridge;

    @BeforeClass
    public static void open() throws Exception {
        w = TestWindow.open();
        bridge = w.bridge;
    }
}
