package ZenvaRo;

/**
 * What the element returned by a hit test is wanted for: anything, or the input of one of the
 * bridge's setters.
 */
public enum ElementPurpose {
    /** Every element serves it. */
    Any,
    /** Text typed or set through setElementValue. */
    Text,
    /** An item chosen through setSelectedItem or setSelectedItems. */
    Selection,
    /** A state set through setCheckedState. */
    Check,
    /** A state set through setExpandedState. */
    Expand
}
