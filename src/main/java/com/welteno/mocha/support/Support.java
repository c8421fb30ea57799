/*
 * Holds one process-wide Android Context in a static field; getContext returns null until
 * setContext is called.
 */
package com.welteno.mocha.support;

import android.content.Context;

public class Support {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        Support.context = context;
    }
}
