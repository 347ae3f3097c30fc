// Stand-in for the location SDK's core, which is not in this code: only the members that the app's
// handlers call. It records what it is handed in the log under the tag "NorneraSdk".
package com.nornera.android.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nornera.android.core.private_.ee;
import com.nornera.android.core.private_.eg;
import com.nornera.android.core.private_.el;
import com.nornera.android.location.private_.eq;

/** Handles the intents that the SDK's receiver and receiver job get. */
public final class c_2 {
    private static final c_2 handler = new c_2();

    public static c_2 a() {
        return handler;
    }

    /** Hands the intent's action and extras to the action handler on the SDK's thread, then finishes the broadcast. */
    public void a(Context context, Intent intent, final BroadcastReceiver.PendingResult pendingResult) {
        final String action = intent.getAction();
        final Bundle extras = intent.getExtras();
        ee.m().b(eg.f()).b(new el() {
            @Override
            public void a() {
                try {
                    if (action != null) {
                        eq.e().a(action, extras);
                    }
                } finally {
                    if (pendingResult != null) {
                        pendingResult.finish();
                    }
                }
            }
        }).c();
    }
}
