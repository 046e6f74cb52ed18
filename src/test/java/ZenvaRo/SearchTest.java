/*
 * Checks element search on the shared test window (w and bridge from WindowTest). It covers single
 * lookup by attributes and index, collections by scope and count, an element's index among similar
 * ones, time-sliced multi-query selector search, the state check, and how attribute matches are
 * scored. okButtons builds the recurring query, role push button and name OK, both exact. A search
 * starts either from a window handle with a null context or from handle 0 with a context; with 0
 * and null it returns null or -1.
 */
package ZenvaRo;

import static ZenvaRo.TestWindow.ctx;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ZenvaRo.Search.AttributeValue.AttributesContainer;
import ZenvaRo.Search.AttributeValue.IntAttributeValue;
import ZenvaRo.Search.AttributeValue.StringAttributeValue;
import ZenvaRo.Search.MatchingResult;
import ZenvaRo.Search.SearchResult;
import ZenvaRo.Search.Unified.Constants.FindScope;
import ZenvaRo.Search.Unified.Helpers.AttributeAccessPolicy;
import ZenvaRo.Search.Unified.Helpers.TagMatchingPolicy;
import ZenvaRo.Search.Unified.PartialSearchRequest;
import ZenvaRo.Search.Unified.UnifiedSearchResult;

import java.awt.Rectangle;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class SearchTest extends WindowTest {
    private static StringAttributeValue exact(String value) {
        // Weight 1.0; matchingRules shows a successful match adding each attribute's weight to the
        // score.
        return new StringAttributeValue(true, StringAttributeValue.MATCH_EXACT, value, 1.0);
    }

    private static AttributesContainer okButtons() {
        AttributesContainer attributes = AttributesContainer.buildFromRole(exact("push button"));
        attributes.name = exact("OK");
        return attributes;
    }

    @Test
    public void elementInContainerByIndexAndTableCell() throws Exception {
        AttributesContainer attributes = okButtons();
        // Index 2 gives ok2 and index 0 from the form gives ok1, matching what getIndexInParent
        // reports for them below. Index 3 gives null.
        attributes.index = new IntAttributeValue(2);
        assertSame(ctx(w.ok2), bridge.getElementInContainer(w.hWnd, null, attributes, 5000));
        attributes.index = new IntAttributeValue(0);
        assertSame(ctx(w.ok1), bridge.getElementInContainer(0, ctx(w.form), attributes, 5000));
        attributes.index = new IntAttributeValue(3);
        assertNull(bridge.getElementInContainer(w.hWnd, null, attributes, 5000));
        assertNull(bridge.getElementInContainer(0, null, attributes, 5000));

        AttributesContainer cell = AttributesContainer.buildFromRole(exact("label"));
        // Row 1, column 2 of the table resolves to the label named c2.
        cell.tableRow = new IntAttributeValue(1);
        cell.tableCol = new IntAttributeValue(2);
        assertEquals("c2", bridge.getElemName(0, bridge.getElementInContainer(0, ctx(w.table), cell, 5000)));
    }

    @Test
    public void collectionsByScopeAndCountWithPositions() throws Exception {
        SearchResult[] all = bridge.getElemCollectionInContainer(FindScope.FIND_DESCENDANTS, w.hWnd, null, okButtons(), 10, 5000);
        assertEquals(2, all.length);
        // Descendants come in order with ok1 first. FIND_CHILDREN of the window finds none, but of
        // the form finds both, and a limit of 1 caps the result at one.
        assertSame(ctx(w.ok1), all[0].element);
        assertEquals(0, bridge.getElemCollectionInContainer(FindScope.FIND_CHILDREN, w.hWnd, null, okButtons(), 10, 5000).length);
        assertEquals(2, bridge.getElemCollectionInContainer(FindScope.FIND_CHILDREN, 0, ctx(w.form), okButtons(), 10, 5000).length);
        assertEquals(1, bridge.getElemCollectionInContainer(FindScope.FIND_DESCENDANTS, w.hWnd, null, okButtons(), 1, 5000).length);
        SearchResult[] ex = bridge.getElemCollectionInContainerEx(FindScope.FIND_DESCENDANTS, w.hWnd, null, okButtons(), 10, 5000, null);
        Rectangle expected = (Rectangle) TestWindow.onEdt(() -> new Rectangle(w.ok2.getLocationOnScreen(), w.ok2.getSize()));
        // The Ex variant fills each result's screen rectangle, here ok2's location on screen and
        // size.
        assertEquals(expected, ex[1].position);
        assertNull(bridge.getElemCollectionInContainerEx(FindScope.FIND_DESCENDANTS, 0, null, okButtons(), 10, 5000, null));
    }

    @Test
    public void indexAmongSimilarAndTableEscape() throws Exception {
        assertEquals(2, bridge.getIndexInParent(w.hWnd, ctx(w.ok2), null, okButtons(), false, 5000));
        assertEquals(0, bridge.getIndexInParent(w.hWnd, ctx(w.ok1), null, okButtons(), false, 5000));
        // The boolean changes ok1's index from 0 to 1. Handle 0 with no context gives -1.
        assertEquals(1, bridge.getIndexInParent(w.hWnd, ctx(w.ok1), null, okButtons(), true, 5000));
        assertEquals(-1, bridge.getIndexInParent(0, ctx(w.ok1), null, okButtons(), true, 5000));
        assertTrue(bridge.shouldUseTableAncestorEscapeCase(w.hWnd, ctx(w.tree), null, 5000));
        assertFalse(bridge.shouldUseTableAncestorEscapeCase(w.hWnd, ctx(w.userField), null, 5000));
    }

    @Test
    public void findSelectorsAnswersTwoQueriesInTimeSlices() throws Exception {
        AttributesContainer cell = AttributesContainer.buildFromRole(exact("label"));
        cell.name = exact("b2");
        PartialSearchRequest[] requests = {new PartialSearchRequest(okButtons(), 5), new PartialSearchRequest(cell, 1)};
        // Ids start at 100. The two queries return three results together, so they get 100, 101
        // and 102 in some order, and nextResultId becomes 103.
        UnifiedSearchResult result = bridge.findSelectors(w.hWnd, null, requests, 100, 10000, true, null);
        assertEquals(2, result.results[0].results.length);
        assertSame(ctx(w.ok2), result.results[0].results[1].element);
        assertEquals(1, result.results[1].results.length);
        assertEquals("b2", bridge.getElemName(0, result.results[1].results[0].element));
        assertEquals(103, result.nextResultId);
        assertEquals(new HashSet(Arrays.asList(100L, 101L, 102L)), new HashSet(Arrays.asList(result.results[0].results[0].id,
                result.results[0].results[1].id, result.results[1].results[0].id)));
        assertNull(bridge.findSelectors(0, null, requests, 0, 1000, false, null));
    }

    @Test
    public void stateMatching() {
        // True when every required state is in the comma list and when nothing is required. A
        // missing state, or a null list with a requirement, gives false.
        assertTrue(bridge.checkJState("enabled,focusable,visible", new HashSet(Arrays.asList("enabled", "visible"))));
        assertFalse(bridge.checkJState("enabled,focusable", new HashSet(Arrays.asList("checked"))));
        assertTrue(bridge.checkJState("enabled", new HashSet()));
        assertFalse(bridge.checkJState(null, new HashSet(Arrays.asList("enabled"))));
    }

    @Test
    public void matchingRules() {
        AttributesContainer attributes = new AttributesContainer();
        // Upper-case PUSH* with a false flag matches push button, while exact ok with a true flag
        // fails against OK in the next check.
        attributes.role = new StringAttributeValue(false, StringAttributeValue.MATCH_WILDCARD, "PUSH*", 2.0);
        attributes.name = new StringAttributeValue(true, StringAttributeValue.MATCH_REGEX, "O[K]", 0.5);
        attributes.state = exact("enabled, focusable");
        MatchingResult matched = new TagMatchingPolicy(attributes).match(new AttributeAccessPolicy(ctx(w.ok1)));
        assertTrue(matched.success);
        // 2.0 + 0.5 + 1.0 = 3.5, the weights of role, name and state added together.
        assertEquals(3.5, matched.matchingScore, 1e-9);
        attributes.name = exact("ok");
        assertFalse(new TagMatchingPolicy(attributes).match(new AttributeAccessPolicy(ctx(w.ok1))).success);
        // With name cleared, the failure comes only from ok1 lacking the checked state.
        attributes.name = null;
        attributes.state = exact("checked");
        assertFalse(new TagMatchingPolicy(attributes).match(new AttributeAccessPolicy(ctx(w.ok1))).success);
    }
}
