/*
 * Screen height that the Mac scaling service flips y coordinates against.
 */
package ZenvaRo.Utils.Scaling;

public class MacOSScreenData extends ScreenData {
    public int screenHeight;

    public MacOSScreenData(int screenHeight) {
        this.screenHeight = screenHeight;
    }
}
