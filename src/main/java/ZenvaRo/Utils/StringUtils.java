package ZenvaRo.Utils;

import java.awt.Color;
import java.util.HashSet;
import java.util.Set;

public class StringUtils {
    /**
     * The inverse of the comma-separated state string: "enabled, focusable" gives the set of
     * "enabled" and "focusable". Empty entries are dropped.
     */
    public static Set parseJState(String jState) {
        Set states = new HashSet();
        if (jState == null) {
            return states;
        }
        String[] parts = jState.split(",");
        for (int i = 0; i < parts.length; i++) {
            String state = parts[i].trim();
            if (state.length() > 0) {
                states.add(state);
            }
        }
        return states;
    }

    /**
     * Lower case with spaces, dashes and underscores removed, so "Toggle Expand" gives
     * "toggleexpand".
     */
    public static String cleanAccessibleActionDescription(String description) {
        if (description == null) {
            return null;
        }
        return description.toLowerCase().replaceAll("[\\s_\\-]", "");
    }

    /**
     * "#rrggbb", with the alpha appended as "#rrggbbaa" when the color is not opaque.
     */
    public static String serializeColor(Color color) {
        String rgb = String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
        return color.getAlpha() == 255 ? rgb : rgb + String.format("%02x", color.getAlpha());
    }
}
