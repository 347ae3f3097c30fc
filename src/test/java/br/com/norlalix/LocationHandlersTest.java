/*
 * Drives the location SDK's four entry points (a started service, a job service, a broadcast
 * receiver and a receiver job service) under Robolectric, and checks what reaches the SDK through
 * the messages it logs under the tag NorneraSdk. Each test calls its component by hand and then
 * reads sdkLog, which first waits until work already queued on the SDK's thread has run, so that
 * the log is complete. Expected messages embed the package name and the Bundle text of extras(),
 * which prints as Bundle[{place=home}].
 */
package br.com.norlalix;

import android.app.Application;
import android.app.Service;
import android.app.job.JobParameters;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.PersistableBundle;

import com.nornera.android.core.private_.ee;
import com.nornera.android.core.private_.eg;
import com.nornera.android.core.private_.el;
import com.nornera.android.location.MainJobService;
import com.nornera.android.location.MainReceiver;
import com.nornera.android.location.MainReceiverJobService;
import com.nornera.android.location.MainService;
import com.nornera.android.location.core.d_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationHandlersTest {
  /**
   * Appears in the expected SDK update messages, for example updates started for br.com.norlalix.
   */
  private static final String PACKAGE = "br.com.norlalix";

  private final Application app = RuntimeEnvironment.getApplication();

  /** What the SDK's core was handed, once every task posted before now has run on its thread. */
  private static List<String> sdkLog() throws InterruptedException {
    // The callback below counts this down; await returns false if 10 seconds pass first, and the
    // assertTrue then fails the test instead of letting it read a partial log.
    CountDownLatch drained = new CountDownLatch(1);
    ee.m().b(eg.f()).b(new el() {
      @Override
      public void a() {
        drained.countDown();
      }
    }).c();
    assertTrue(drained.await(10, TimeUnit.SECONDS));
    List<String> messages = new ArrayList<>();
    // Only the message text of each item is kept, in logging order, so callers can check the last
    // entries.
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NorneraSdk")) {
      messages.add(item.msg);
    }
    return messages;
  }

  /**
   * Calls the JobParameters constructor directly, setting only job id 1 and the given extras;
   * every other argument is null, zero or false.
   */
  private static JobParameters job(PersistableBundle extras) {
    return new JobParameters(null, null, 1, extras, null, null, 0, false, false, false, null, null, null);
  }

  /**
   * Its one entry prints as Bundle[{place=home}], which is the text the assertions expect after
   * the word extras.
   */
  private static Bundle extras() {
    Bundle extras = new Bundle();
    extras.putString("place", "home");
    return extras;
  }

  @Test
  public void mainServiceStartsUpdatesAndHandsEachActionToTheSdk() throws Exception {
    ServiceController<MainService> controller = Robolectric.buildService(MainService.class).create();
    // Start id 1. The intent carries an action and the place extra, so the expected log line is
    // action com.example.VISIT extras Bundle[{place=home}].
    int mode = controller.get().onStartCommand(new Intent("com.example.VISIT").putExtras(extras()), 0, 1);
    assertEquals(Service.START_NOT_STICKY, mode);
    assertNull(controller.get().onBind(new Intent()));
    // containsAll ignores both the order of these messages and any other messages in the log.
    assertTrue(sdkLog().containsAll(Arrays.asList("updates started for " + PACKAGE, "event started",
        "action com.example.VISIT extras Bundle[{place=home}]")));
  }

  @Test
  public void mainServiceHandsNothingOnForAStartWithoutAnAction() throws Exception {
    MainService service = Robolectric.buildService(MainService.class).create().get();
    // A null intent and an intent with no action both still return START_NOT_STICKY.
    assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 1));
    assertEquals(Service.START_NOT_STICKY, service.onStartCommand(new Intent(), 0, 2));
    for (String message : sdkLog()) {
      // The message is used as the assertion text, so a failure shows which log line logged an
      // action or a failure.
      assertFalse(message, message.startsWith("action") || message.contains("failed"));
    }
  }

  @Test
  public void mainServiceStopsItselfWhenTheLocationModuleIsDisabled() throws Exception {
    MainService service = Robolectric.buildService(MainService.class).create().get();
    // Called with false before the start; the finally block calls it again with true even when an
    // assertion fails.
    d_2.d.a(false);
    try {
      service.onStartCommand(new Intent("com.example.VISIT"), 0, 1);
      List<String> log = sdkLog();
      // Only the last message is checked, because the start may log others before it.
      assertEquals("event stopped", log.get(log.size() - 1));
      // isStoppedBySelf turns true once the service has called stopSelf.
      assertTrue(shadowOf(service).isStoppedBySelf());
    } finally {
      d_2.d.a(true);
    }
  }

  @Test
  public void mainServiceStopsUpdatesWhenDestroyed() throws Exception {
    Robolectric.buildService(MainService.class).create().destroy();
    List<String> log = sdkLog();
    // subList compares the last two messages in order: the updates stop first, then the event
    // stops.
    assertEquals(Arrays.asList("updates stopped for " + PACKAGE, "event stopped"), log.subList(log.size() - 2, log.size()));
  }

  @Test
  public void mainJobServiceRunsItsJobOnTheSdkThreadUntilStopped() throws Exception {
    MainJobService service = Robolectric.buildService(MainJobService.class).create().get();
    JobParameters params = job(new PersistableBundle());
    // Returning true from onStartJob tells the job scheduler that the work goes on after the call
    // returns.
    assertTrue(service.onStartJob(params));
    // The job's own extras are empty, yet the logged action is this fixed one and the extras print
    // as null.
    assertTrue(sdkLog().contains("action com.nornera.android.location.35P9UYOU7RMPTCR0VX7B extras null"));
    // The static flag is true between onStartJob and onStopJob, and false after onStopJob.
    assertTrue(MainJobService.isJobServiceRunning());

    // Returning false asks the scheduler not to reschedule the stopped job.
    assertFalse(service.onStopJob(params));
    List<String> log = sdkLog();
    assertEquals("event stopped", log.get(log.size() - 1));
    assertFalse(MainJobService.isJobServiceRunning());
  }

  @Test
  public void mainReceiverFinishesTheBroadcastOnceTheSdkHasItsAction() throws Exception {
    Intent broadcast = new Intent("com.example.LOCATION").setClass(app, MainReceiver.class).putExtras(extras());
    app.sendBroadcast(broadcast);
    // Robolectric delivers the broadcast on the main looper, so idling the looper runs onReceive
    // before the receiver is looked up.
    shadowOf(Looper.getMainLooper()).idle();
    BroadcastReceiver receiver = null;
    // The receiver instance is found among the application's registered receivers; if there are
    // several, the last MainReceiver wins.
    for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
      if (registered.getBroadcastReceiver() instanceof MainReceiver) {
        receiver = registered.getBroadcastReceiver();
      }
    }
    // wentAsync shows that onReceive called goAsync, so the broadcast stays open after onReceive
    // returns.
    assertTrue(shadowOf(receiver).wentAsync());
    ShadowBroadcastPendingResult pending = Shadow.extract(shadowOf(receiver).getOriginalPendingResult());
    // The future completes when finish is called on the original pending result; otherwise get
    // throws TimeoutException after 10 seconds and the test fails.
    pending.getFuture().get(10, TimeUnit.SECONDS);
    assertTrue(sdkLog().contains("action com.example.LOCATION extras Bundle[{place=home}]"));
  }

  @Test
  public void mainReceiverJobServiceHandsTheJobsIntentToTheSdk() throws Exception {
    PersistableBundle extras = new PersistableBundle();
    // The action is carried in an extra named action.
    extras.putString("action", "com.example.GEOFENCE");
    extras.putString("place", "home");
    MainReceiverJobService service = Robolectric.buildService(MainReceiverJobService.class).create().get();
    // Returning false tells the scheduler that the work is already done when onStartJob returns.
    assertFalse(service.onStartJob(job(extras)));
    // The action extra becomes the logged action and is absent from the logged extras, which
    // leaves Bundle[{place=home}].
    assertTrue(sdkLog().contains("action com.example.GEOFENCE extras Bundle[{place=home}]"));
  }
}
