/*
 * Converts macOS coordinates between screen space and app space by mirroring y values about the
 * screen height taken at construction, while offsets pass through unchanged. Each translation
 * leaves its input as is when that input is null or the height is zero.
 */
package ZenvaRo.Utils.Scaling;

import ZenvaRo.Logger.UiPathLogger;
import ZenvaRo.Logger.UiPathLoggerManager;

import java.awt.Point;
import java.awt.Rectangle;

public class MacOSScalingService extends ScalingService {
  private static UiPathLogger logger = UiPathLoggerManager.getLogger();

    /**
     * Stays 0 when no screen data is given, which turns every flip into a no-op.
     */
    private int screenHeight = 0;

    public MacOSScalingService(MacOSScreenData _macOSScreenData) {
	if (null != _macOSScreenData) {
	    screenHeight = _macOSScreenData.screenHeight;
	}
    }

    @Override
    public void translatePointToAppSpace(Point _in) {
	if ((null == _in) || (0 == screenHeight)) {
	    return;
	}

	// Example: with screenHeight 900, y 100 becomes 800, and flipping again restores 100.
	_in.y = screenHeight - _in.y;
    }

    @Override
    public void translateRectangleToAppSpace(Rectangle _in) {
	flipRectangle(_in);
    }

    @Override
    public void translateRectangleOutsideAppSpace(Rectangle _in) {
	flipRectangle(_in);
    }

    // The flip is its own inverse: the rectangle's top edge moves to screenHeight - (y + height).
    private void flipRectangle(Rectangle _in) {
	if ((null == _in) || (0 == screenHeight)) {
	    return;
	}
	_in.y = screenHeight - _in.y - _in.height;
    }

    @Override
    public int translateOffsetXToAppSpace(int _in) {
	// Offsets are relative distances, so no mirroring applies.
	return _in;
    }

    @Override
    public int translateOffsetYToAppSpace(int _in) {
	return _in;
    }
}
