/*
 * Scans all live threads once, at class initialization, for a context class loader whose class is
 * the named SAP loader, and keeps the first one found for get().
 */
package ZenvaRo.SapGui;

public class SapClassLoaderHelper {
    private static final String SAP_CLASS_LOADER_NAME = "com.sap.platin.micro.MicroURLClassLoader";
    private static final ClassLoader sapClassLoader;

    static {
        ClassLoader ccl = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            ClassLoader tccl = thread.getContextClassLoader();
            if (tccl != null) {
                if (tccl.getClass().getName().equals(SAP_CLASS_LOADER_NAME)) {
                    ccl = tccl;
                    break;
                }

            }
        }

        // Stays null when no thread had such a loader at that moment.
        sapClassLoader = ccl;
    }

    public static ClassLoader get() {
        return sapClassLoader;
    }
}
