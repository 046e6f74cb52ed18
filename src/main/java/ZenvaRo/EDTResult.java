package ZenvaRo;

/**
 * Carries a value computed on the event dispatch thread back to the calling thread.
 */
public class EDTResult {
    public Object resultValue;
}
