package ZenvaRo.CustomAccessible;

/**
 * Implemented by an application's AccessibleContext of a node whose items can be listed and
 * selected.
 */
public interface CustomSelectableNode {
}
