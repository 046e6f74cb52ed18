package ZenvaRo.Search.Unified.Constants;

/**
 * Hands out consecutive result ids, starting from the base a search is given.
 */
public class ResultIdGenerator {
    private static long next = 0;

    public static synchronized void reset(long base) {
        next = base;
    }

    /**
     * The next id; each call hands out a new one.
     */
    public static synchronized long getNext() {
        return next++;
    }
}
