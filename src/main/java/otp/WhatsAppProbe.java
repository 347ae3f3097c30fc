package otp;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Talks to WhatsApp's OTP autofill: whether a WhatsApp app is installed, and the handshake that
 * tells it this app is waiting for a code.
 */
public class WhatsAppProbe {
  public static final String[] WHATSAPP_PACKAGES = {"com.whatsapp", "com.whatsapp.w4b"};
  public static final String ACTION_OTP_REQUESTED = "com.whatsapp.otp.OTP_REQUESTED";
  /** The PendingIntent extra that identifies the app on each side. */
  public static final String EXTRA_CALLER_INFO = "_ci_";

  public boolean isWhatsAppInstalled(Context context) {
    PackageManager pm = context.getPackageManager();
    for (String pkg : WHATSAPP_PACKAGES) {
      try {
        pm.getPackageInfo(pkg, 0);
        return true;
      } catch (PackageManager.NameNotFoundException ignored) {
      }
    }
    return false;
  }

  public void performHandshake(Context context) {
    PendingIntent callerInfo = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
    for (String pkg : WHATSAPP_PACKAGES) {
      Intent intent = new Intent(ACTION_OTP_REQUESTED);
      intent.setPackage(pkg);
      intent.putExtra(EXTRA_CALLER_INFO, callerInfo);
      context.sendBroadcast(intent);
    }
  }
}
