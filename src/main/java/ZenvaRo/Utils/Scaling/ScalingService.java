package ZenvaRo.Utils.Scaling;

import ZenvaRo.JavaTextInfo;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Translates coordinates between the host's screen space and the application's. The Rectangle
 * and Point methods adjust their argument in place.
 */
public abstract class ScalingService {
    public abstract void translatePointToAppSpace(Point _in);

    public abstract void translateRectangleToAppSpace(Rectangle _in);

    public abstract void translateRectangleOutsideAppSpace(Rectangle _in);

    public abstract int translateOffsetXToAppSpace(int _in);

    public abstract int translateOffsetYToAppSpace(int _in);

    public void translateOutsideAppSpace(JavaTextInfo textInfo) {
        if (textInfo != null && textInfo.rect != null) {
            translateRectangleOutsideAppSpace(textInfo.rect);
        }
    }
}
