// Stand-in for the location SDK's core, which is not in this code: only the members that the app's
// handlers call. It records what it is handed in the log under the tag "NorneraSdk".
package com.nornera.android.location.private_;

import android.os.Bundle;
import android.util.Log;

/** Handles the actions that reach the SDK. */
public final class eq {
    private static final eq handler = new eq();

    public static eq e() {
        return handler;
    }

    public void a(String action, Bundle extras) {
        Log.i("NorneraSdk", "action " + action + " extras " + extras);
    }
}
