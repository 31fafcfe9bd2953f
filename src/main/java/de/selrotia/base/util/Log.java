package de.selrotia.base.util;

/**
 * Logs under the caller's class name. Messages below LOGLEVEL_MINIMUM (an android.util.Log level)
 * are dropped.
 */
public class Log {

    public static int LOGLEVEL_MINIMUM = android.util.Log.VERBOSE;

    public static void e(Object caller, Throwable t) {
        if (LOGLEVEL_MINIMUM <= android.util.Log.ERROR) {
            android.util.Log.e(tag(caller), String.valueOf(t.getMessage()), t);
        }
    }

    public static void w(Object caller, String message) {
        if (LOGLEVEL_MINIMUM <= android.util.Log.WARN) {
            android.util.Log.w(tag(caller), message);
        }
    }

    /**
     * A Class caller names itself, any other object its class.
     */
    private static String tag(Object caller) {
        return (caller instanceof Class ? (Class<?>) caller : caller.getClass()).getName();
    }
}
