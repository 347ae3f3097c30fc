package br.com.norlalix.WhatsAppOTP;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OtpCodeReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
      // Forwards every broadcast unchanged; all parsing and event emission happen in the module.
      WhatsAppOTPModule.onEventReceived(context, intent);
  }
}
