/*
 * Started service that runs the same start and stop sequence as MainJobService, tied to the
 * service lifecycle. onCreate fetches the event stream, calls dq.a and sends dj; onDestroy calls
 * dq.a.b and sends dk. Each onStartCommand, while location core d_2.d.d() holds, calls core a.a
 * and passes the intent's action and extras to eq.e(); otherwise it sends dk and stops the
 * service. All work is posted through postToInLocoThread, and when the core d_2 gate is closed the
 * service stops itself before posting anything.
 */
package com.nornera.android.location;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.nornera.android.common.private_.gr;
import com.nornera.android.common.private_.iu;
import com.nornera.android.core.private_.ee;
import com.nornera.android.core.private_.eg;
import com.nornera.android.core.private_.eh;
import com.nornera.android.core.private_.el;
import com.nornera.android.location.private_.dj;
import com.nornera.android.location.private_.dk;
import com.nornera.android.location.private_.dq;
import com.nornera.android.location.private_.eq;

@SuppressLint({ "Registered" })
public class MainService extends Service {

  private static final String TAG = com.nornera.android.core.log.a.a(MainService.class);

  private iu eventStream;

  private static void postToInLocoThread(eh handler) {
    ee.m()
        .b(eg.f())
        .b(handler)
        .c();
  }

  // With no event stream yet, stopSelf ends the service directly. The throwable is reported
  // through gr.a() in both cases, and any throwable raised while doing so is dropped, so this
  // method never throws.
  private void uncaughtException(Throwable e) {
    try {
      if (eventStream != null) {
        eventStream.a(new dk());
      } else {
        stopSelf();
      }
      gr.a().a(TAG, e, com.nornera.android.location.core.d_2.d);
    } catch (Throwable ignored) {
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();

    // The service stops before any work is posted, so the stream stays unset.
    if (!com.nornera.android.core.d_2.a()) {
      stopSelf();
      return;
    }

    postToInLocoThread(new el() {
      @Override
      public void a() {
        try {
          eventStream = gr.b();
          dq.a.a(getApplicationContext());
          eventStream.a(new dj());
        } catch (Throwable e) {
          uncaughtException(e);
        }
      }
    });
  }

  @Override
  public void onDestroy() {

    if (!com.nornera.android.core.d_2.a()) {
      return;
    }

    postToInLocoThread(new el() {
      @Override
      public void a() {
        try {
          dq.a.b(getApplicationContext());
          eventStream.a(new dk());
        } catch (Throwable e) {
          uncaughtException(e);
        }
      }
    });

    super.onDestroy();
  }

  @Override
  public int onStartCommand(final Intent intent, int flags, int startId) {
    if (!com.nornera.android.core.d_2.a()) {
      stopSelf();
      // START_NOT_STICKY means the system does not recreate the service after its process is
      // killed unless a new start request arrives.
      return Service.START_NOT_STICKY;
    }

    postToInLocoThread(new el() {
      @Override
      public void a() {
        try {
          if (com.nornera.android.location.core.d_2.d.d()) {
            com.nornera.android.core.a.a(getApplicationContext());
            // A null intent or an intent with no action skips eq.e(), although core a.a has
            // already run.
            if (intent != null) {
              String action = intent.getAction();
              if (action != null) {
                eq.e()
                    .a(action, intent.getExtras());
              }
            }

          } else {
            // stopSelf leads to onDestroy, which posts its own stop work as well.
            eventStream.a(new dk());
            stopSelf();
          }
        } catch (Throwable e) {
          uncaughtException(e);
        }
      }
    });

    return Service.START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Returning null refuses every bind, so the service can only be started.
    return null;
  }
}
