// Stand-in for the location SDK's core, which is not in this code: only the members that the app's
// handlers call. It records what it is handed in the log under the tag "NorneraSdk".
package com.nornera.android.location.private_;

import android.content.Context;
import android.util.Log;

/** Starts and stops the SDK's location updates. */
public final class dq {
    public static final dq a = new dq();

    public void a(Context context) {
        Log.i("NorneraSdk", "updates started for " + context.getPackageName());
    }

    public void b(Context context) {
        Log.i("NorneraSdk", "updates stopped for " + context.getPackageName());
    }
}
