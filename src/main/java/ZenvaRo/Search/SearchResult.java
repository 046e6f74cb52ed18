package ZenvaRo.Search;

import java.awt.Rectangle;

import javax.accessibility.AccessibleContext;

/**
 * A found element, its matching score, its result id and, where the search gives it, its
 * position on the screen.
 */
public class SearchResult {
    public final AccessibleContext element;
    public final double score;
    public final long id;
    public Rectangle position;

    public SearchResult(AccessibleContext element, double score, long id) {
        this.element = element;
        this.score = score;
        this.id = id;
    }
}
