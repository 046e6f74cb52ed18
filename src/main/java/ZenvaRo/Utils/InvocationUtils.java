package ZenvaRo.Utils;

import ZenvaRo.Logger.UiPathLogger;
import ZenvaRo.Logger.UiPathLoggerManager;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

import javax.accessibility.AccessibleContext;

/**
 * Runs bridge calls on the AWT event dispatch thread.
 */
public class InvocationUtils {
    private static UiPathLogger logger = UiPathLoggerManager.getLogger();

    public static boolean isDispatchThread() {
        return EventQueue.isDispatchThread();
    }

    /**
     * Runs the task on the event dispatch thread and waits for it. The context names the element
     * the task is about and is only logged. An unchecked exception of the task is rethrown here.
     */
    public static void invokeAndWait(Runnable task, AccessibleContext context) {
        if (isDispatchThread()) {
            task.run();
            return;
        }
        try {
            EventQueue.invokeAndWait(task);
        } catch (InterruptedException e) {
            logger.exception("Interrupted while waiting for " + context, e);
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            logger.exception("Task failed for " + context, cause);
        }
    }
}
