/*
 * Exercises the UtilitiesAndroid native module through JsSide calls, whose settled promises read
 * as resolved: true or resolved: false. installLauncher registers an activity of com.example.app
 * in Robolectric's package manager, with a filter for the MAIN action and the LAUNCHER category.
 * The module needs this activity before it calls the package installed or starts it.
 */
package br.com.norlalix;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesModuleTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final ComponentName launcher = new ComponentName("com.example.app", "com.example.app.MainActivity");

  /**
   * Both the activity and the filter are added; without them isAppInstalled resolves false for the
   * package, as the first test checks.
   */
  private void installLauncher() {
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
    IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
    filter.addCategory(Intent.CATEGORY_LAUNCHER);
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
  }

  @Test
  public void isAppInstalledTellsWhetherAPackageCanBeLaunched() throws Exception {
    JsSide js = new JsSide(app);
    // The same JsSide is reused for both calls, so only installLauncher changes the answer.
    assertEquals("resolved: false", js.call("UtilitiesAndroid", "isAppInstalled", "com.example.app").await());
    installLauncher();
    assertEquals("resolved: true", js.call("UtilitiesAndroid", "isAppInstalled", "com.example.app").await());
  }

  @Test
  public void openAppStartsTheLaunchActivityOfAKnownPackage() throws Exception {
    installLauncher();
    assertEquals("resolved: true", new JsSide(app).call("UtilitiesAndroid", "openApp", "com.example.app").await());
    // The started intent names the launcher activity and carries the LAUNCHER category.
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals(launcher, started.getComponent());
    assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
  }

  @Test
  public void openAppStartsNothingForAnUnknownPackage() throws Exception {
    assertEquals("resolved: false", new JsSide(app).call("UtilitiesAndroid", "openApp", "com.example.other").await());
    // When openApp resolves false, no activity is started, so the queue of started activities is
    // empty.
    assertNull(shadowOf(app).getNextStartedActivity());
  }
}
