package ZenvaRo.Utils;

/**
 * Reads the running Java version from java.specification.version ("1.3" ... "1.8", then "9", "17").
 */
public class JreVersionService {
    private final String specVersion = System.getProperty("java.specification.version", "");

    /**
     * True on Java 5 and later.
     */
    public boolean isRunningOnJre5() {
        if (specVersion.startsWith("1.")) {
            try {
                return Integer.parseInt(specVersion.substring(2)) >= 5;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return specVersion.length() > 0;
    }

    public boolean isRunningOnJre13() {
        return specVersion.equals("1.3");
    }
}
