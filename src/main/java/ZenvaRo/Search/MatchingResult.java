/*
 * Whether an element matched a selector, and the summed weight of its matching attributes.
 */
package ZenvaRo.Search;

public class MatchingResult {
    public final boolean success;
    public final double matchingScore;

    public MatchingResult(boolean success, double matchingScore) {
        this.success = success;
        this.matchingScore = matchingScore;
    }
}
