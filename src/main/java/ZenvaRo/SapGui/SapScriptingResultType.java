/*
 * Each constant carries a fixed integer that toInt reports to the host, so the host reads these
 * numbers, not the declaration order; changing one changes what the host sees.
 */
package ZenvaRo.SapGui;

/**
 * The kind of value a scripting call returns: a wrapped SAP object of a given type, or a plain
 * value. toInt gives the number the host reads.
 */
public enum SapScriptingResultType {
    Void(0),
    Bool(1),
    Int(2),
    Long(3),
    String(4),
    Object(5),
    /**
     * Numbering jumps from 5 to 10 here: plain values use 0 to 5, and wrapped-object types start
     * at 10.
     */
    _Dsapfewse(10),
    SapComponentTarget(11),
    SapCollectionTarget(12),
    SapConnectionTarget(13),
    SapSessionTarget(14),
    SapWindowTarget(15),
    SapSessionInfoTarget(16),
    SapMainWindowTarget(17),
    SapModalWindowTarget(18),
    SapScreenTarget(19),
    SapScrollbarTarget(20),
    SapContextMenuTarget(21),
    SapButtonTarget(22),
    SapRadioButtonTarget(23),
    SapCheckBoxTarget(24),
    SapLabelTarget(25),
    SapTextFieldTarget(26),
    SapCTextField(27),
    SapPasswordField(28),
    SapComboBoxTarget(29),
    SapComboBoxEntryTarget(30),
    SapShell(31),
    SapTabbedPane(32),
    SapTabTarget(33),
    SapCustomControlTarget(34),
    SapToolbarTarget(35),
    GuiMenubarTarget(36),
    GuiMenuTarget(37),
    SapSimpleContainerTarget(38),
    SapScrollContainerTarget(39),
    SapOkCodeFieldTarget(40),
    SapStatusbarTarget(41),
    SapTableColumnTarget(42),
    SapTableRowTarget(43),
    SapTableControlTarget(44),
    SapBoxTarget(45),
    SapVContainerTarget(46),
    SapGridViewTarget(47),
    SapTreeTarget(48),
    Internal(49);

    /**
     * Set once per constant in the constructor; because of the gap before 10, ordinal() differs
     * from it after Object.
     */
    private final int value;

    SapScriptingResultType(int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }
}
