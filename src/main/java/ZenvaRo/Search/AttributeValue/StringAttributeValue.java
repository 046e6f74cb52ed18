package ZenvaRo.Search.AttributeValue;

import ZenvaRo.Wildcard;

import java.util.regex.Pattern;

/**
 * A text a selector gives for one attribute, how to compare it, and the weight a match adds to
 * the matching score.
 */
public class StringAttributeValue {
    public static final int MATCH_EXACT = 0;
    public static final int MATCH_WILDCARD = 1;
    public static final int MATCH_REGEX = 2;

    public final boolean caseSensitive;
    public final int matchType;
    public final String value;
    public final double weight;

    public StringAttributeValue(boolean caseSensitive, int matchType, String value, double weight) {
        this.caseSensitive = caseSensitive;
        this.matchType = matchType;
        this.value = value;
        this.weight = weight;
    }

    /**
     * Whether the element's text matches; a null text matches only an empty value.
     */
    public boolean matches(String text) {
        if (text == null) {
            return value == null || value.length() == 0;
        }
        String actual = caseSensitive ? text : text.toLowerCase();
        String expected = value == null ? "" : (caseSensitive ? value : value.toLowerCase());
        switch (matchType) {
            case MATCH_WILDCARD:
                return Wildcard.equalsOrMatch(actual, expected);
            case MATCH_REGEX:
                return Pattern.compile(value, caseSensitive ? 0 : Pattern.CASE_INSENSITIVE).matcher(text).matches();
            default:
                return actual.equals(expected);
        }
    }
}
