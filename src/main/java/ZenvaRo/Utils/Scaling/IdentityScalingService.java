/*
 * The pass-through scaling service, returned by the factory for anything but Mac screen data, null
 * included: the in-place methods leave their argument untouched and the offset methods return
 * their input.
 */
package ZenvaRo.Utils.Scaling;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Leaves coordinates as they are.
 */
public class IdentityScalingService extends ScalingService {
    @Override
    public void translatePointToAppSpace(Point _in) {
    }

    @Override
    public void translateRectangleToAppSpace(Rectangle _in) {
    }

    @Override
    public void translateRectangleOutsideAppSpace(Rectangle _in) {
    }

    @Override
    public int translateOffsetXToAppSpace(int _in) {
        return _in;
    }

    @Override
    public int translateOffsetYToAppSpace(int _in) {
        return _in;
    }
}
