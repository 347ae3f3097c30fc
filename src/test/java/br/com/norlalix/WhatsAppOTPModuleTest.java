/*
 * Tests the WhatsAppOTPModule handshake and the OtpCodeReceiver path by which a one-time code from
 * WhatsApp reaches JS. otpFrom builds the incoming broadcasts; its _ci_ PendingIntent carries the
 * sender package that the receiver checks, and deliver sends them. What the module emits to JS
 * shows up in js.events as name: value, such as onWhatsAppOtpReceived: 482913.
 */
package br.com.norlalix;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import br.com.norlalix.WhatsAppOTP.OtpCodeReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WhatsAppOTPModuleTest {
  private static final String OTP_RETRIEVED = "com.whatsapp.otp.OTP_RETRIEVED";

  private final Application app = RuntimeEnvironment.getApplication();

  /** A broadcast as the given app sends it, identified by its PendingIntent. */
  private Intent otpFrom(String senderPackage, int requestCode) {
    // Robolectric returns an existing PendingIntent for an equal intent and request code, so each
    // caller passes its own code; this keeps one sender's creator package from overwriting
    // another's.
    PendingIntent callerInfo = PendingIntent.getBroadcast(app, requestCode, new Intent(), PendingIntent.FLAG_IMMUTABLE);
    shadowOf(callerInfo).setCreatorPackage(senderPackage);
    return new Intent(OTP_RETRIEVED).putExtra("_ci_", callerInfo);
  }

  private void deliver(Intent intent) {
    app.sendBroadcast(intent);
    // Broadcasts run on the main looper in Robolectric, so idling the looper makes the receiver
    // run before the caller checks the events.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void isWhatsAppInstalledAsksThePackageManager() throws Exception {
    JsSide js = new JsSide(app);
    assertEquals("resolved: false", js.call("WhatsAppOTPModule", "isWhatsAppInstalled").await());
    PackageInfo whatsApp = new PackageInfo();
    whatsApp.packageName = "com.whatsapp.w4b";
    // Installing com.whatsapp.w4b alone is enough for the check to resolve true.
    shadowOf(app.getPackageManager()).installPackage(whatsApp);
    assertEquals("resolved: true", js.call("WhatsAppOTPModule", "isWhatsAppInstalled").await());
  }

  @Test
  public void handShakeAsksEachWhatsAppPackageForTheCode() throws Exception {
    assertEquals("resolved: true", new JsSide(app).call("WhatsAppOTPModule", "handShake").await());
    List<String> packages = new ArrayList<>();
    // Both broadcasts are sent even though no WhatsApp package is installed in this test. Each one
    // names its target package and carries a PendingIntent created by this app.
    for (Intent sent : shadowOf(app).getBroadcastIntents()) {
      assertEquals("com.whatsapp.otp.OTP_REQUESTED", sent.getAction());
      PendingIntent callerInfo = sent.getParcelableExtra("_ci_");
      assertEquals("br.com.norlalix", callerInfo.getCreatorPackage());
      packages.add(sent.getPackage());
    }
    assertEquals(Arrays.asList("com.whatsapp", "com.whatsapp.w4b"), packages);
  }

  @Test
  public void aCodeFromWhatsAppReachesJs() throws Exception {
    JsSide js = new JsSide(app);
    deliver(otpFrom("com.whatsapp", 1).putExtra("code", "482913"));
    assertEquals(Collections.singletonList("onWhatsAppOtpReceived: 482913"), js.events);
  }

  @Test
  public void refusedIntentsReachJsAsTheirErrorName() throws Exception {
    JsSide js = new JsSide(app);
    deliver(otpFrom("com.whatsapp", 2));
    deliver(otpFrom("com.example.spoof", 3).putExtra("code", "482913"));
    // Called directly instead of broadcast, so the intent reaches the receiver however the
    // receiver is registered, and the receiver's own action check is what refuses it.
    new OtpCodeReceiver().onReceive(app, otpFrom("com.whatsapp", 4).setAction("com.example.OTHER").putExtra("code", "1"));
    // One failure event per refused intent, in delivery order: no code, a creator other than
    // com.whatsapp, and a wrong action.
    assertEquals(Arrays.asList("onWhatsAppOtpFailed: MISSING_CODE", "onWhatsAppOtpFailed: UNKNOWN_SENDER",
        "onWhatsAppOtpFailed: WRONG_ACTION"), js.events);
  }

  @Test
  public void aCodeWithNoActiveReactInstanceIsLoggedAndDropped() throws Exception {
    // With false as the second argument, delivery emits no event, and the receiver logs React
    // Context não disponível under the tag WhatsAppOTP.
    JsSide js = new JsSide(app, false);
    deliver(otpFrom("com.whatsapp", 5).putExtra("code", "482913"));
    assertTrue(js.events.isEmpty());
    assertTrue(MainApplicationTest.logged("WhatsAppOTP", "React Context não disponível"));
  }
}
