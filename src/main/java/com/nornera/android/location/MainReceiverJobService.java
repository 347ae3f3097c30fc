/*
 * Lets scheduled jobs reach the same c_2 handler as MainReceiver. dd.a turns the job parameters
 * into the argument that MainReceiver fills with an Intent, and no pending result is passed.
 */
package com.nornera.android.location;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.nornera.android.core.annotations.ApiAccess;
import com.nornera.android.core.private_.dd;

@ApiAccess
public class MainReceiverJobService extends JobService {

  private static final String TAG = com.nornera.android.core.log.a.a(MainReceiverJobService.class);

  private c_2 receiverHandler;

  @Override
  public boolean onStartJob(final JobParameters jobParams) {

    if (!com.nornera.android.core.d_2.a()) {
      return false;
    }

    if (receiverHandler == null) {
      receiverHandler = c_2.a();
    }

    receiverHandler.a(this, dd.a(jobParams), null);

    // False tells the system the job is complete as soon as this method returns.
    return false;
  }

  @Override
  public boolean onStopJob(JobParameters jobParams) {
    // Nothing is posted for this job, so there is nothing to stop; false asks for no reschedule.
    return false;
  }
}
