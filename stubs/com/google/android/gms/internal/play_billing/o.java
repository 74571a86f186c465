// Stand-in for Google Play Billing (not served by any registry): its logger.
// d = debug, e = warning, f = warning with the exception.
package com.google.android.gms.internal.play_billing;

import android.util.Log;

public final class o {
    private o() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.w(tag, message);
    }

    public static void f(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }
}
