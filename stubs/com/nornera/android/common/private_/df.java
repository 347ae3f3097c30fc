// Stand-in for the location SDK's core, which is not in this code: only the members that the app's
// handlers call. It records what it is handed in the log under the tag "NorneraSdk".
package com.nornera.android.common.private_;

import android.util.Log;

/** Reports the SDK's errors. */
public final class df {
    public void a(String tag, Throwable error, com.nornera.android.location.core.d_2 module) {
        Log.e("NorneraSdk", tag + " failed in " + module, error);
    }
}
