package ZenvaRo.Search.AttributeValue;

/**
 * An integer a selector gives: an index, a table row or a table column.
 */
public class IntAttributeValue {
    public final int value;

    public IntAttributeValue(int value) {
        this.value = value;
    }
}
