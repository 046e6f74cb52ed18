package ZenvaRo;

/**
 * Text equality, or a match against a pattern where '*' stands for any run of characters and '?'
 * for one character.
 */
public class Wildcard {
    public static boolean equalsOrMatch(String text, String pattern) {
        if (text == null || pattern == null) {
            return false;
        }
        return text.equals(pattern) || matches(text, 0, pattern, 0);
    }

    private static boolean matches(String text, int t, String pattern, int p) {
        while (p < pattern.length()) {
            char c = pattern.charAt(p);
            if (c == '*') {
                for (int k = t; k <= text.length(); k++) {
                    if (matches(text, k, pattern, p + 1)) {
                        return true;
                    }
                }
                return false;
            }
            if (t >= text.length() || (c != '?' && c != text.charAt(t))) {
                return false;
            }
            t++;
            p++;
        }
        return t == text.length();
    }
}
