// Stand-in for the Tencent ad SDK (GDT), which no registry serves. An ad service is not rebuilt:
// the stand-in's ads are blank, nothing goes over the network, and every answer is posted on the
// main looper through the listener the app gave.
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class GDTAdSdk {
    /** Set by init; a test may clear it. */
    public static boolean initialized;

    /**
     * Test hook, never set by the app: the next load fails with nextError when it is set, and the
     * next native ads have this pattern type and these texts.
     */
    public static AdError nextError;
    public static int nextPatternType = 1;
    public static String nextTitle;
    public static String nextDesc;

    /**
     * Only raises the flag here; the SDK starts itself with the context and appId.
     */
    public static void init(Context context, String appId) {
        initialized = true;
    }

    /** The stand-in's own: hands out the pending failure of the next load, once. */
    public static AdError takeError() {
        AdError error = nextError;
        nextError = null;
        return error;
    }

    /** The stand-in's own: answers on the main looper, after the call that asked returns. */
    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
