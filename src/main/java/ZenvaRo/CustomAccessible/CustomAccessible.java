package ZenvaRo.CustomAccessible;

/**
 * Implemented by an application's own AccessibleContext classes whose selection the bridge must
 * drive through accessibility rather than through the Swing component.
 */
public interface CustomAccessible {
}
