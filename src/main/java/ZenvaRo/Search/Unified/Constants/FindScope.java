package ZenvaRo.Search.Unified.Constants;

/**
 * How far a collection search goes below its container.
 */
public class FindScope {
    public static final int FIND_CHILDREN = 1;
    public static final int FIND_DESCENDANTS = 2;
}
