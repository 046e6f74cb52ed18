package ZenvaRo.Search.Unified.Helpers;

import ZenvaRo.Search.AttributeValue.AttributesContainer;
import ZenvaRo.Search.AttributeValue.IntAttributeValue;
import ZenvaRo.Search.AttributeValue.StringAttributeValue;
import ZenvaRo.Search.MatchingResult;
import ZenvaRo.UiPathBridgeImpl;
import ZenvaRo.Utils.StringUtils;

/**
 * Matches an element against a selector's attributes. Every attribute given must match; the
 * score is the sum of the weights of the text attributes, the state's included. Table row and
 * column (0-based, -1 for any) must equal the element's. The index is not compared here: the
 * searches count matches for it.
 */
public class TagMatchingPolicy {
    private final AttributesContainer attributes;

    public TagMatchingPolicy(AttributesContainer attributes) {
        this.attributes = attributes;
    }

    public MatchingResult match(AttributeAccessPolicy element) {
        double score = 0;
        StringAttributeValue[] texts = {attributes.role, attributes.name, attributes.virtualName,
                attributes.componentName, attributes.className};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] == null) {
                continue;
            }
            if (!texts[i].matches(read(element, i))) {
                return new MatchingResult(false, 0);
            }
            score += texts[i].weight;
        }
        if (attributes.state != null) {
            if (!UiPathBridgeImpl.theAccessBridge.checkJState(element.getState(), StringUtils.parseJState(attributes.state.value))) {
                return new MatchingResult(false, 0);
            }
            score += attributes.state.weight;
        }
        if (!matches(attributes.tableRow, element, true) || !matches(attributes.tableCol, element, false)) {
            return new MatchingResult(false, 0);
        }
        return new MatchingResult(true, score);
    }

    private static String read(AttributeAccessPolicy element, int attribute) {
        switch (attribute) {
            case 0: return element.getRole();
            case 1: return element.getName();
            case 2: return element.getVirtualName();
            case 3: return element.getComponentName();
            default: return element.getClassName();
        }
    }

    private static boolean matches(IntAttributeValue expected, AttributeAccessPolicy element, boolean row) {
        if (expected == null || expected.value < 0) {
            return true;
        }
        return expected.value == (row ? element.getTableRow() : element.getTableCol());
    }
}
