/*
 * Static helpers for orientation, MD5 hex, lenient number parsing, and a Runnable that logs
 * instead of throwing.
 */
package com.weltania.android.utils;

import android.content.res.Configuration;
import android.content.res.Resources;

import okio.ByteString;

public final class BRUtils {
    /**
     * Reads the system resources, so it reports the device configuration rather than an
     * activity's.
     */
    public static boolean isPortrait() { return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT; }

    public static String getLongMd5(String text) { return ByteString.encodeUtf8(text).md5().hex(); }

    /**
     * Null, empty or non-numeric text gives 0, so a real 0 looks the same as bad input.
     */
    public static long fmtLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The cast wraps values outside the int range, so "4294967297" gives 1.
     */
    public static int fmtInt(String value) { return (int) fmtLong(value); }

    public abstract static class Worker implements Runnable {
        @Override
        public final void run() {
            // Catches every Throwable, errors included, and only logs it.
            try {
                onRunning();
            } catch (Throwable e) {
                BRLogger.w(e);
            }
        }

        protected abstract void onRunning() throws Throwable;
    }
}
