package ZenvaRo.CustomAccessible;

import javax.accessibility.AccessibleState;

/**
 * Base for the extended states an application defines; the standard states, such as
 * MANAGES_DESCENDANTS, are reached through it as well.
 */
public class CustomAccessibleState extends AccessibleState {
    protected CustomAccessibleState(String key) {
        super(key);
    }
}
