package ZenvaRo.Search.AttributeValue;

/**
 * The attributes of a selector; a null attribute is not compared. state holds a comma-separated
 * list of states the element must all have.
 */
public class AttributesContainer {
    public StringAttributeValue role;
    public StringAttributeValue name;
    public StringAttributeValue virtualName;
    public StringAttributeValue componentName;
    public StringAttributeValue className;
    public StringAttributeValue state;
    public IntAttributeValue index;
    public IntAttributeValue tableRow;
    public IntAttributeValue tableCol;

    public static AttributesContainer buildFromRole(StringAttributeValue role) {
        AttributesContainer container = new AttributesContainer();
        container.role = role;
        return container;
    }
}
