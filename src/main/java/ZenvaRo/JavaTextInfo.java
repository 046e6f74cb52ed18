package ZenvaRo;

import java.awt.Rectangle;

/**
 * A text item and its rectangle on the screen.
 */
public class JavaTextInfo {
    public String text;
    public Rectangle rect;

    public JavaTextInfo(String text, Rectangle rect) {
        this.text = text;
        this.rect = rect;
    }
}
