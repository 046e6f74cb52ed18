package ZenvaRo.SapGui.ALVExtractData.Exceptions;

/**
 * A user area whose lines do not make an ALV table.
 */
public class NotATable extends Exception {
    public NotATable(String message) {
        super(message);
    }
}
