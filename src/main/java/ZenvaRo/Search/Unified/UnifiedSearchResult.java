package ZenvaRo.Search.Unified;

/**
 * The results of every query, and the id the caller's next results continue from.
 */
public class UnifiedSearchResult {
    public final FindSelectorsResult[] results;
    public final long nextResultId;

    public UnifiedSearchResult(FindSelectorsResult[] results, long nextResultId) {
        this.results = results;
        this.nextResultId = nextResultId;
    }
}
