/*
 * Runs several selector queries as one resumable depth-first walk. The constructor builds a
 * TagMatchingPolicy and a ResultsCollection for each PartialSearchRequest at the same index and
 * seeds the stack. The caller then calls continueSearching, one time slice per call, until
 * isCompleted returns true, and reads getResults. The stack, the collections and the start time
 * carry over between calls and are never reset, so an instance serves one search.
 */
package ZenvaRo.Search.Unified;

import ZenvaRo.Search.MatchingResult;
import ZenvaRo.Search.ResultsCollection;
import ZenvaRo.Search.SearchResult;
import ZenvaRo.Search.Unified.Constants.ResultIdGenerator;
import ZenvaRo.Search.Unified.Helpers.AttributeAccessPolicy;
import ZenvaRo.Search.Unified.Helpers.TagMatchingPolicy;
import ZenvaRo.UiPathBridgeImpl;
import ZenvaRo.Utils.Scaling.ScalingService;
import ZenvaRo.Utils.Scaling.ScalingServiceFactory;
import ZenvaRo.Utils.Scaling.ScreenData;

import java.util.Stack;

import javax.accessibility.AccessibleContext;

/**
 * Answers several queries in one depth-first walk, which an explicit stack lets resume in time
 * slices. Each element's attributes are read once for all queries. The walk ends when the tree
 * is exhausted or every query is full; without full search, also once responseTimeout has passed
 * since it began. Results carry ids from ResultIdGenerator and their screen positions.
 */
public class DepthFirstSearchAlgorithm {
    /**
     * Elements still to visit. An element's children are pushed only after the element itself has
     * been matched, so the walk goes down before it goes across.
     */
    private final Stack stack = new Stack();
    private final boolean fullSearchEnabled;
    private final PartialSearchRequest[] requests;
    private final TagMatchingPolicy[] policies;
    private final ResultsCollection[] collections;
    private final int responseTimeout;
    private final ScalingService scalingService;
    /**
     * Set at construction, so responseTimeout counts from when the search was built, not from the
     * first slice.
     */
    private final long startTime = System.currentTimeMillis();

    public DepthFirstSearchAlgorithm(AccessibleContext root, boolean searchDescendantsOnly, boolean fullSearchEnabled,
                                     PartialSearchRequest[] requests, int responseTimeout, ScreenData screenData) {
        this.fullSearchEnabled = fullSearchEnabled;
        this.requests = requests;
        this.responseTimeout = responseTimeout;
        this.scalingService = ScalingServiceFactory.getScalingService(screenData);
        // policies[i] and collections[i] belong to requests[i]; getResults relies on this shared
        // index.
        policies = new TagMatchingPolicy[requests.length];
        collections = new ResultsCollection[requests.length];
        for (int i = 0; i < requests.length; i++) {
            policies[i] = new TagMatchingPolicy(requests[i].attributes);
            collections[i] = new ResultsCollection(requests[i].maxResults);
        }
        // When only descendants are wanted, the root itself is never matched; its children are the
        // starting points.
        if (searchDescendantsOnly) {
            UiPathBridgeImpl.theAccessBridge.getAccChildrenUtils().pushChildren(root, stack);
        } else {
            stack.push(root);
        }
    }

    /**
     * Walks on for at most about timeoutMs milliseconds.
     */
    public void continueSearching(int timeoutMs) {
        long sliceStart = System.currentTimeMillis();
        UiPathBridgeImpl bridge = UiPathBridgeImpl.theAccessBridge;
        // isCompleted is true on an empty stack, so the pop below always finds an element. The
        // clock is checked only between elements, so a slice can overrun timeoutMs by the cost of
        // one element.
        while (!isCompleted() && System.currentTimeMillis() - sliceStart <= timeoutMs) {
            AccessibleContext current = (AccessibleContext) stack.pop();
            // One reader serves every query, so each attribute of this element is fetched from the
            // bridge at most once.
            AttributeAccessPolicy attributes = new AttributeAccessPolicy(current);
            for (int i = 0; i < requests.length; i++) {
                // A full query takes no more results and uses up no more ids.
                if (collections[i].isFull()) {
                    continue;
                }
                MatchingResult matching = policies[i].match(attributes);
                if (matching.success) {
                    // Ids are drawn only for matches, in the order they are found across all
                    // queries.
                    SearchResult result = new SearchResult(current, matching.matchingScore, ResultIdGenerator.getNext());
                    result.position = bridge.getAccComponentUtils().getAccessibleBoundsOnScreenFromContext(current);
                    // Adjusts the bounds in place into the host's screen space; with Mac screen
                    // data, y is flipped against the screen height.
                    scalingService.translateRectangleOutsideAppSpace(result.position);
                    collections[i].accept(result);
                }
            }
            // Children are pushed even when current matched, so matches nested inside a match are
            // found too.
            bridge.getAccChildrenUtils().pushChildren(current, stack);
        }
    }

    public boolean isCompleted() {
        if (stack.isEmpty()) {
            return true;
        }
        // With no requests the loop never runs and allFull stays true, so the search is complete
        // at once.
        boolean allFull = true;
        for (int i = 0; i < collections.length; i++) {
            allFull &= collections[i].isFull();
        }
        // For example, with responseTimeout 3000 and no full search, the walk stops once more than
        // 3000 ms have passed since construction and keeps what it has found.
        return allFull || (!fullSearchEnabled && System.currentTimeMillis() - startTime > responseTimeout);
    }

    /**
     * Can be called before completion as well. Each query's results come in the order they were
     * accepted, at the same index as its request.
     */
    public FindSelectorsResult[] getResults() {
        FindSelectorsResult[] results = new FindSelectorsResult[requests.length];
        for (int i = 0; i < requests.length; i++) {
            results[i] = new FindSelectorsResult(collections[i].toArray());
        }
        return results;
    }
}
