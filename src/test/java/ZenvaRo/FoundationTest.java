/*
 * Exercises the bridge's basic pieces. These are a child JVM that runs the bridge example with the
 * bridge named as the assistive technology, the mapping between native window handles and Swing
 * components in this JVM, and rectangle translation under different screen data. It also checks
 * the string, wildcard and XML helpers. runExample is shared by the two process tests and fails
 * them when the child exits non-zero. The in-process tests call TestWindow.open() first so that
 * UiPathBridgeImpl.theAccessBridge is set.
 */
package ZenvaRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ZenvaRo.NativeWindow.NativeWindowHelper;
import ZenvaRo.Utils.ExtractDataUtils;
import ZenvaRo.Utils.Scaling.MacOSScreenData;
import ZenvaRo.Utils.Scaling.ScreenData;
import ZenvaRo.Utils.StringUtils;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.stream.Stream;

import org.junit.Test;

public class FoundationTest {

    /**
     * Starts the java launcher of the running runtime (java.home), so the child uses the same JDK,
     * and runs the example in source-file mode with classes as the classpath. --add-opens lets
     * classpath code reflect into javax.swing.
     */
    private static String runExample(String classes) throws Exception {
        String javaBin = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        ProcessBuilder builder = new ProcessBuilder(javaBin,
                "-Djavax.accessibility.assistive_technologies=ZenvaRo.UiPathBridgeImpl",
                "--add-opens", "java.desktop/javax.swing=ALL-UNNAMED", "-cp", classes, "examples/BridgeExample.java");
        // Merging stderr into stdout lets one reader drain everything, so a full, unread error
        // pipe cannot stall the child.
        builder.redirectErrorStream(true);
        Process process = builder.start();
        StringBuilder output = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            // Reads until end of stream, which comes when the child closes its output, so waitFor
            // below only collects the exit code.
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                output.append(line).append('\n');
            }
        }
        // The captured output is the assertion message, so a non-zero exit shows what the child
        // printed.
        assertEquals(output.toString(), 0, process.waitFor());
        return output.toString();
    }

    @Test
    public void exampleStartsBridgeAndMapsItsWindowHandle() throws Exception {
        String output = runExample("target/classes");
        assertTrue(output, output.contains("[native] start"));
        assertTrue(output, output.contains("maps back to the window: true"));
        assertTrue(output, output.contains("role=text name=User:"));
    }

    @Test
    public void bridgeLoadsFromAFolderWhoseNameItsUrlEncodes() throws Exception {
        // The directory name holds a space and square brackets, characters that are escaped when
        // the path is written as a URL. The test passes only if the bridge still starts from this
        // location.
        Path dir = Files.createTempDirectory("bridge [1]");
        Path classes = Paths.get("target/classes");
        try (Stream<Path> files = Files.walk(classes)) {
            // Files.walk lists the root first and each directory before its contents. The root
            // relativizes to an empty path, so the first copy creates dir/classes itself, and
            // every later copy finds its parent folder already made.
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, dir.resolve("classes").resolve(classes.relativize(file).toString()));
            }
        }
        // The native library sits beside the copied classes folder, just as it sits beside
        // target/classes.
        Files.copy(Paths.get("target/UiPathJavaBridgeImplV8.dylib"), dir.resolve("UiPathJavaBridgeImplV8.dylib"));
        String output = runExample(dir.resolve("classes").toString());
        assertTrue(output, output.contains("[native] start"));
    }

    @Test
    public void windowHandleMapsBackToWindowInThisJvm() throws Exception {
        TestWindow window = TestWindow.open();
        assertNotNull(UiPathBridgeImpl.theAccessBridge);
        assertTrue(window.hWnd > 0);
        assertEquals(window.hWnd, NativeWindowHelper.getNativeWindowHandleFromComponent(window.userField));
        assertSame(window.frame, NativeWindowHelper.getComponentFromNativeWindowHandle(window.hWnd));
        // A handle that no window here was given maps to null instead of throwing.
        assertEquals(null, NativeWindowHelper.getComponentFromNativeWindowHandle(9999));
    }

    @Test
    public void translateRectangleFlipsOnlyForMacScreenData() throws Exception {
        TestWindow.open();
        UiPathBridgeImpl bridge = UiPathBridgeImpl.theAccessBridge;
        // With MacOSScreenData(900) the flip gives 900 - 80 - 20 = 800, and flipping 800 back
        // gives 900 - 800 - 20 = 80. Plain ScreenData or null leaves the rectangle unchanged even
        // when the flag is true.
        assertEquals(new Rectangle(10, 800, 50, 20), bridge.translateRectangle(new Rectangle(10, 80, 50, 20), true, new MacOSScreenData(900)));
        assertEquals(new Rectangle(10, 80, 50, 20), bridge.translateRectangle(new Rectangle(10, 800, 50, 20), false, new MacOSScreenData(900)));
        assertEquals(new Rectangle(10, 80, 50, 20), bridge.translateRectangle(new Rectangle(10, 80, 50, 20), true, new ScreenData()));
        assertEquals(new Rectangle(10, 80, 50, 20), bridge.translateRectangle(new Rectangle(10, 80, 50, 20), true, null));
    }

    @Test
    public void stringRules() {
        // Items are split on commas, surrounding spaces are trimmed and empty pieces are dropped,
        // so the trailing ",," adds nothing.
        assertEquals(new HashSet(Arrays.asList("enabled", "focusable")), StringUtils.parseJState("enabled, focusable,,"));
        // Lower-cased with the space removed.
        assertEquals("toggleexpand", StringUtils.cleanAccessibleActionDescription("Toggle Expand"));
        // Lower-case hex with a leading #: 255→ff, 128→80, 0→00.
        assertEquals("#ff8000", StringUtils.serializeColor(new Color(255, 128, 0)));
    }

    @Test
    public void wildcardRules() {
        // ? stands for one character and * for any run. The pattern must cover the whole text, so
        // B?n fails on Banana, and matching is case-sensitive, so B* fails on banana.
        assertTrue(Wildcard.equalsOrMatch("Banana", "B?n*"));
        assertTrue(Wildcard.equalsOrMatch("a*b", "a*b"));
        assertFalse(Wildcard.equalsOrMatch("Banana", "B?n"));
        assertFalse(Wildcard.equalsOrMatch("banana", "B*"));
    }

    @Test
    public void xmlEscapesTextAndNamesDefaultColumns() {
        // getDefaultColumnNames(2) gives 1-based names Column1 and Column2. Cell text has <, >, &,
        // " and ' replaced by entities.
        String xml = ExtractDataUtils.generateXml(ExtractDataUtils.getDefaultColumnNames(2), new String[][]{{"<a&b>", "\"q'"}});
        assertEquals("<table><columns><column>Column1</column><column>Column2</column></columns>"
                + "<rows><row><cell>&lt;a&amp;b&gt;</cell><cell>&quot;q&apos;</cell></row></rows></table>", xml);
    }
}
