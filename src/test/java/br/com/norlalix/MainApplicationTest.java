/*
 * Checks what MainApplication does at start under Robolectric, which creates it as the test
 * application: the Branch and Insider log lines, the React package list in order, and the native
 * module names that JsSide collects. Both tests first wait for the Insider init thread and the
 * companion scope. The second test replaces Insider.init with a throwing shadow and expects the
 * error to be recorded once through FirebaseCrashlytics.
 */
package br.com.norlalix;

import android.app.Application;

import appmodules.AppModulesPackage;
import bridge.BridgePackage;
import hashing.Hashing;
import integrations.IntegrationsPackage;
import nativemodules.NativeModulesPackage;
import utilities.UtilitiesPackage;

import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.useinsider.insider.Insider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

  /**
   * Returns true if any message under the tag contains the text as a substring, and false when
   * nothing was logged; WhatsAppOTPModuleTest uses it too.
   */
  static boolean logged(String tag, String message) {
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
      if (item.msg.contains(message)) {
        return true;
      }
    }
    return false;
  }

  /** Waits for the app's Insider init, which runs on its own daemon thread, and for the scope it completes. */
  private static void awaitInsiderInit() throws InterruptedException {
    // The thread is found by name among live threads, so if it has already ended it is absent and
    // nothing is joined. join waits at most 10 seconds and does not fail on its own.
    for (Thread thread : Thread.getAllStackTraces().keySet()) {
      if (thread.getName().equals("InsiderInit")) {
        assertTrue(thread.isDaemon());
        thread.join(10_000);
      }
    }
    CountDownLatch done = new CountDownLatch(1);
    // A handler added to an already completed job runs at once, so this wait also works when the
    // scope has already finished; Unit.INSTANCE is the Kotlin Unit value that Java must return.
    MainApplication.Companion.getScope().invokeOnCompletion(cause -> {
      done.countDown();
      return Unit.INSTANCE;
    });
    assertTrue("scope completes", done.await(10, TimeUnit.SECONDS));
  }

  @Test
  public void startsItsServicesAndBuildsEveryNativeModuleThroughItsPackages() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    assertTrue(app instanceof MainApplication);
    awaitInsiderInit();
    assertTrue(logged("RNBranchModule", "auto instance for br.com.norlalix"));
    assertTrue(logged("Insider", "init for partner your_partner_name in br.com.norlalix"));

    List<ReactPackage> packages = JsSide.packages(app);
    List<Class<?>> types = new ArrayList<>();
    for (ReactPackage reactPackage : packages) {
      types.add(reactPackage.getClass());
    }
    // Order matters here: assertEquals on lists compares them position by position.
    assertEquals(Arrays.asList(MainReactPackage.class, AppModulesPackage.class, NativeModulesPackage.class,
        BridgePackage.class, IntegrationsPackage.class, Hashing.class, UtilitiesPackage.class), types);
    // Compared as a set, so the order of the modules does not matter.
    assertEquals(new HashSet<>(Arrays.asList("UtilitiesAndroid", "WhatsAppOTPModule", "X9Module", "JalvoliaModule")),
        new JsSide(app).modules.keySet());
  }

  @Test
  @Config(shadows = ThrowingInsider.class)
  public void startCompletesAndCrashlyticsRecordsWhenInsiderInitThrows() throws Exception {
    awaitInsiderInit();
    List<ShadowLog.LogItem> recorded = ShadowLog.getLogsForTag("FirebaseCrashlytics");
    // Exactly one exception is recorded, the one thrown by ThrowingInsider below, and the awaited
    // start still completes.
    assertEquals(1, recorded.size());
    assertEquals("Insider unavailable", recorded.get(0).throwable.getMessage());
  }

  @Implements(value = Insider.class, isInAndroidSdk = false)
  public static class ThrowingInsider {
    @Implementation
    protected void init(Application application, String partnerName) {
      throw new IllegalStateException("Insider unavailable");
    }
  }
}
