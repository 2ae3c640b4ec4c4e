/*
 * Logs under one tag, which the tests search; d builds its message with String.format.
 */
package com.weltania.android.utils;

import android.util.Log;

public final class BRLogger {
    public static final String TAG = "WeltaNia";

    public static void d(String format, Object... args) { Log.d(TAG, String.format(format, args)); }

    public static void w(Throwable e) { Log.w(TAG, e); }
}
