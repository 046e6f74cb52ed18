/*
 * ConsoleLogger indexes its name table by these values, so they must stay consecutive from zero.
 */
package ZenvaRo.Logger;

/**
 * Severities, lowest first: trace 0, debug 1, info 2, warning 3, error 4.
 */
public interface UiPathLogger {
    int TRACE = 0;
    int DEBUG = 1;
    int INFO = 2;
    int WARNING = 3;
    int ERROR = 4;

    void trace(String message);

    void debug(String message);

    void info(String message);

    void warning(String message);

    void error(String message);

    void exception(String message, Throwable throwable);
}
