package ZenvaRo.Logger;

/**
 * One shared logger; classes keep it in static fields before the bridge sets its severity, so
 * setLogSeverity changes that same logger.
 */
public class UiPathLoggerManager {
    private static final ConsoleLogger logger = new ConsoleLogger(UiPathLogger.WARNING);

    public static UiPathLogger getLogger() {
        return logger;
    }

    public static void setLogSeverity(int minSeverity) {
        logger.setMinSeverity(minSeverity);
    }
}
