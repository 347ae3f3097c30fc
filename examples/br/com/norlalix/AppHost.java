package br.com.norlalix;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, and makes one JS call given on the command line:
 * mvn -q test -Dtest=AppHost -Dcall="UtilitiesAndroid.isAppInstalled com.example.x"
 * It prints how the call's Promise settled and the events that the module emitted.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
  @Test
  public void run() throws Exception {
    String call = System.getProperty("call", "UtilitiesAndroid.isAppInstalled com.example.x");
    String[] words = call.trim().split("\\s+");
    String[] target = words[0].split("\\.", 2);
    Object[] args = new Object[words.length - 1];
    System.arraycopy(words, 1, args, 0, args.length);

    JsSide js = new JsSide(RuntimeEnvironment.getApplication());
    JsSide.JsPromise promise = js.call(target[0], target[1], args);
    // Work posted to the main thread (the UI queue, broadcasts) runs while the Promise settles.
    shadowOf(Looper.getMainLooper()).idle();
    String outcome = promise.await();
    System.out.println(outcome == null ? "pending" : outcome);
    for (String event : js.events) {
      System.out.println("event " + event);
    }
  }
}
