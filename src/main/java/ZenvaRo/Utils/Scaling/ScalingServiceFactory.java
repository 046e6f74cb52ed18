package ZenvaRo.Utils.Scaling;

public class ScalingServiceFactory {
    /**
     * Mac screen data gets the service that flips y against the screen height; any other, or
     * none, leaves coordinates as they are.
     */
    public static ScalingService getScalingService(ScreenData screenData) {
        if (screenData instanceof MacOSScreenData) {
            return new MacOSScalingService((MacOSScreenData) screenData);
        }
        return new IdentityScalingService();
    }
}
