/*
 * Hands each broadcast to a c_2 handler when the core d_2 gate is open, along with the
 * PendingResult from goAsync, so the broadcast can be finished after onReceive returns.
 */
package com.nornera.android.location;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nornera.android.core.annotations.ApiAccess;

@ApiAccess
public class MainReceiver extends BroadcastReceiver {

  private static final String TAG = com.nornera.android.core.log.a.a(MainReceiver.class);

  private c_2 receiverHandler;

  @Override
  @SuppressLint("UnsafeProtectedBroadcastReceiver")
  public final void onReceive(final Context context, final Intent intent) {
    if (!com.nornera.android.core.d_2.a()) {
      return;
    }

    // The handler is fetched once per receiver instance and reused for later broadcasts to that
    // same instance.
    if (receiverHandler == null) {
      receiverHandler = c_2.a();
    }

    receiverHandler.a(context, intent, goAsync());
  }
}
