/*
 * Runs location work as a scheduled job. onStartJob and onStopJob each check the global core d_2
 * gate, post their work through postToInLocoThread and then return. Start work sets the running
 * flag, fetches the event stream and error notifier, calls dq.a with the application context,
 * sends a dj event and passes an action string to eq.e(). Stop work calls dq.a.b, sends a dk event
 * and clears the flag. Any throwable in either goes to uncaughtException.
 */
package com.nornera.android.location;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.nornera.android.common.private_.df;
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

public class MainJobService extends JobService {

  private static final String TAG = com.nornera.android.core.log.a.a(MainJobService.class);

  /**
   * This flag is static, so every instance shares it. It is set only inside the posted start work,
   * so isJobServiceRunning can still read false just after onStartJob has returned true.
   */
  private static boolean running = false;

  private iu eventStream;
  private df errorNotifier;

  public static boolean isJobServiceRunning() {
    return running;
  }

  private static void postToInLocoThread(eh handler) {
    ee.m()
        .b(eg.f())
        .b(handler)
        .c();
  }

  /**
   * When eventStream was never set, the job is finished directly with no reschedule; otherwise a
   * dk event goes to the stream instead. Any throwable while handling the failure is dropped.
   */
  private void uncaughtException(Throwable e, final JobParameters jobParams) {
    try {
      if (eventStream != null) {
        eventStream.a(new dk());
      } else {
        jobFinished(jobParams, false);
      }
      errorNotifier.a(TAG, e, com.nornera.android.location.core.d_2.d);
    } catch (Throwable ignored) {
    }
  }

  @Override
  public boolean onStartJob(final JobParameters jobParams) {
    // Returning false tells the system no work is pending for this job.
    if (!com.nornera.android.core.d_2.a()) {
      return false;
    }

    postToInLocoThread(new el() {
      @Override
      public void a() {
        try {
          running = true;

          eventStream = gr.b();
          errorNotifier = gr.a();

          dq.a.a(getApplicationContext());
          eventStream.a(new dj());

          eq.e().a("com.nornera.android.location.35P9UYOU7RMPTCR0VX7B",
              null);
        } catch (Throwable e) {
          uncaughtException(e, jobParams);
        }
      }
    });

    // True keeps the job active after this method returns, as the JobService contract requires,
    // until jobFinished is called or the system stops the job.
    return true;
  }

  @Override
  public boolean onStopJob(final JobParameters jobParams) {
    if (!com.nornera.android.core.d_2.a()) {
      return false;
    }

    postToInLocoThread(new el() {
      @Override
      public void a() {
        try {
          dq.a.b(getApplicationContext());
          eventStream.a(new dk());
          running = false;
        } catch (Throwable e) {
          uncaughtException(e, jobParams);
        }
      }
    });

    // False asks the system not to reschedule the stopped job.
    return false;
  }
}
