// Stand-in for AndEngine's Debug: logs through android.util.Log.
package org.andengine.util.debug;

import android.util.Log;

public final class Debug {
    private static final String TAG = "AndEngine";

    private Debug() { }

    /**
     * This stub logs every message, whereas AndEngine's Debug drops messages below its configured
     * debug level.
     */
    public static void d(String pMessage) { Log.d(TAG, pMessage); }

    public static void e(String pMessage) { Log.e(TAG, pMessage); }

    public static void e(Throwable pThrowable) { Log.e(TAG, String.valueOf(pThrowable), pThrowable); }
}
