package com.weltania.android.utils;

import android.content.res.Configuration;
import android.content.res.Resources;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class BRUtils {
    public static boolean isPortrait() { return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT; }

    public static String getLongMd5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static long fmtLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int fmtInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public abstract static class Worker implements Runnable {
        @Override
        public final void run() {
            try {
                onRunning();
            } catch (Throwable e) {
                BRLogger.w(e);
            }
        }

        protected abstract void onRunning() throws Throwable;
    }
}
