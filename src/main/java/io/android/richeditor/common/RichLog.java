/*
 * Sends info and error messages to the Android log under one shared tag, both gated by the
 * constant debug switch.
 */
package io.android.richeditor.common;

import android.util.Log;

public class RichLog {

    private static final boolean debug = true;

    public static void log(String text) {
        if (!debug) return;

        Log.i("demo richeditor", text);
    }

    public static void error(String text) {
        if (!debug) return;

        Log.e("demo richeditor", text);
    }
}
