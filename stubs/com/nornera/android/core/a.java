// Stand-in for the location SDK's core, which is not in this code: only the members that the app's
// handlers call. It records what it is handed in the log under the tag "NorneraSdk".
package com.nornera.android.core;

import android.content.Context;
import android.util.Log;

public final class a {
    private static volatile Context context;

    /** Starts the core with the application's context; later calls keep the first one. */
    public static void a(Context start) {
        if (context == null) {
            context = start.getApplicationContext();
            Log.i("NorneraSdk", "core started for " + context.getPackageName());
        }
    }
}
