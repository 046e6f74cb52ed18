/*
 * Each severity method passes its level to one shared check against a minimum held in a volatile
 * field, so a change made through setMinSeverity on another thread applies to later messages.
 */
package ZenvaRo.Logger;

/**
 * Prints messages of at least the minimum severity to standard error; -1 enables all.
 */
public class ConsoleLogger implements UiPathLogger {
    /**
     * Indexed by severity, so the order must match the constants TRACE 0 through ERROR 4.
     */
    private static final String[] NAMES = {"TRACE", "DEBUG", "INFO", "WARNING", "ERROR"};
    private volatile int minSeverity;

    public ConsoleLogger(int minSeverity) {
        this.minSeverity = minSeverity;
    }

    void setMinSeverity(int minSeverity) {
        this.minSeverity = minSeverity;
    }

    private void log(int severity, String message) {
        // With a minimum of 3, a debug message (1) is dropped and an error (4) is printed.
        if (severity >= minSeverity) {
            System.err.println("[bridge " + NAMES[severity] + "] " + message);
        }
    }

    public void trace(String message) {
        log(TRACE, message);
    }

    public void debug(String message) {
        log(DEBUG, message);
    }

    public void info(String message) {
        log(INFO, message);
    }

    public void warning(String message) {
        log(WARNING, message);
    }

    public void error(String message) {
        log(ERROR, message);
    }

    public void exception(String message, Throwable throwable) {
        log(ERROR, message + " " + throwable);
    }
}
