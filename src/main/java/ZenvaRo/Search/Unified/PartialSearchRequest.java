package ZenvaRo.Search.Unified;

import ZenvaRo.Search.AttributeValue.AttributesContainer;

/**
 * One query of a unified search: the attributes to match and how many results it wants.
 */
public class PartialSearchRequest {
    public final AttributesContainer attributes;
    public final int maxResults;

    public PartialSearchRequest(AttributesContainer attributes, int maxResults) {
        this.attributes = attributes;
        this.maxResults = maxResults;
    }
}
