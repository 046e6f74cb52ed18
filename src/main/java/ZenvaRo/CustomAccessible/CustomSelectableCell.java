package ZenvaRo.CustomAccessible;

/**
 * Implemented by an application's AccessibleContext of a cell that selects among items like a
 * combo box.
 */
public interface CustomSelectableCell {
}
