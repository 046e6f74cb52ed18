package ZenvaRo.Search;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects search results up to a maximum count, in the order they are found.
 */
public class ResultsCollection {
    private final int maxCount;
    private final List results = new ArrayList();

    public ResultsCollection(int maxCount) {
        this.maxCount = maxCount;
    }

    public void accept(SearchResult result) {
        if (!isFull()) {
            results.add(result);
        }
    }

    public boolean isFull() {
        return results.size() >= maxCount;
    }

    public List getResults() {
        return results;
    }

    public SearchResult[] toArray() {
        return (SearchResult[]) results.toArray(new SearchResult[results.size()]);
    }
}
