package ZenvaRo.Search.Unified;

import ZenvaRo.Search.SearchResult;

/**
 * The results of one query of a unified search.
 */
public class FindSelectorsResult {
    public final SearchResult[] results;

    public FindSelectorsResult(SearchResult[] results) {
        this.results = results;
    }
}
