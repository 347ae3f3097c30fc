/*
 * Validates an intent that should carry a WhatsApp OTP and passes either the code to onCode or an
 * OtpError with an exception to onError. The checks run in a fixed order, action then sender then
 * code, and the first that fails reports and returns, so exactly one callback fires per intent.
 */
package otp;

import android.app.PendingIntent;
import android.content.Intent;

import java.util.Arrays;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * Checks an OTP broadcast from WhatsApp and hands on its code, or the reason it was refused.
 */
public class OtpParser {
  public static final String ACTION_OTP_RETRIEVED = "com.whatsapp.otp.OTP_RETRIEVED";
  public static final String EXTRA_CODE = "code";

  public enum OtpError {
    WRONG_ACTION,
    UNKNOWN_SENDER,
    MISSING_CODE
  }

  public void handleOtpIntent(Intent intent, Consumer<String> onCode, BiConsumer<OtpError, Exception> onError) {
    if (!ACTION_OTP_RETRIEVED.equals(intent.getAction())) {
      onError.accept(OtpError.WRONG_ACTION, new IllegalArgumentException("Unexpected action " + intent.getAction()));
      return;
    }
    // The sender is the creator package of the PendingIntent in the caller-info extra; with no
    // extra the sender is null, which matches neither WhatsApp package and is refused as
    // UNKNOWN_SENDER.
    PendingIntent callerInfo = intent.getParcelableExtra(WhatsAppProbe.EXTRA_CALLER_INFO);
    String sender = callerInfo == null ? null : callerInfo.getCreatorPackage();
    if (!Arrays.asList(WhatsAppProbe.WHATSAPP_PACKAGES).contains(sender)) {
      onError.accept(OtpError.UNKNOWN_SENDER, new SecurityException("OTP sent by " + sender));
      return;
    }
    String code = intent.getStringExtra(EXTRA_CODE);
    // An empty code string is refused just like a missing one.
    if (code == null || code.isEmpty()) {
      onError.accept(OtpError.MISSING_CODE, new IllegalArgumentException("No code in the OTP intent"));
      return;
    }
    onCode.accept(code);
  }
}
