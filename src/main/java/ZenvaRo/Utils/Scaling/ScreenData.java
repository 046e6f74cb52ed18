package ZenvaRo.Utils.Scaling;

/**
 * Screen information the host passes with a call; this base kind asks for no translation.
 */
public class ScreenData {
}
