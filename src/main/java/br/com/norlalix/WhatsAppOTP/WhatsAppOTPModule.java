package br.com.norlalix.WhatsAppOTP;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import otp.WhatsAppProbe;
import otp.OtpParser;

public class WhatsAppOTPModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext context;
    
    // Singleton para acessar a instância do módulo
    private static WhatsAppOTPModule instance;

    public WhatsAppOTPModule(ReactApplicationContext context) {
      super(context);
      
      this.context = context;
      // Each new module replaces this reference, so callbacks always reach the most recently
      // created instance.
      instance = this; // Armazena a instância para acesso via callback
    }
    
    /**
     * Emite um evento para o JavaScript de forma segura
     */
    private void emitEventToJS(String eventName, String data) {
        // Events sent while no React instance is active are logged and dropped, not queued.
        if (context != null && context.hasActiveReactInstance()) {
            context
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, data);
            Log.i("WhatsAppOTP", "Evento " + eventName + " emitido para JS");
        } else {
            Log.e("WhatsAppOTP", "Não foi possível emitir evento - React Context não disponível");
        }
    }
    
    /**
     * Método estático para ser chamado pelo OtpCodeReceiver
     */
    public static void onEventReceived(Context context, Intent intent) {
        // Static so the receiver can call it without a module reference; if no module exists yet,
        // results are only logged.
        OtpParser parser = new OtpParser();
        
        Log.i("WhatsAppOTP", "=== onEventReceived INICIADA ===");
        Log.i("WhatsAppOTP", "Intent recebido: " + intent.toString());
        Log.i("WhatsAppOTP", "Action: " + intent.getAction());
        Log.i("WhatsAppOTP", "Extras: " + intent.getExtras());
        
        // Success emits onWhatsAppOtpReceived with the code; failure emits onWhatsAppOtpFailed
        // with the error enum's name, and the exception itself is not sent. JS listeners must use
        // these exact names.
        parser.handleOtpIntent(
            intent,
            (code) -> {
                if (instance != null) {
                    instance.emitEventToJS("onWhatsAppOtpReceived", code);
                } else {
                    Log.e("WhatsAppOTP", "Instância do módulo não disponível para emitir evento");
                }
            },
            (errorCode, exception) -> {
                if (instance != null) {
                    instance.emitEventToJS("onWhatsAppOtpFailed", errorCode.name());
                } else {
                    Log.e("WhatsAppOTP", "Instância do módulo não disponível para emitir erro");
                }
            }
        );
    }

    @Override
      public String getName() {
          return "WhatsAppOTPModule";
      }

      @ReactMethod
      public void handShake(Promise promise) {
          Log.i("WhatsAppOTP", "Handshake iniciado");

          try {
              new WhatsAppProbe().performHandshake(this.context);

              Log.i("WhatsAppOTP", "Handshake executado");
              promise.resolve(true);

          } catch (Exception e) {
              Log.e("WhatsAppOTP", "Erro no handshake: " + e.getMessage());
              // Any exception from the probe rejects with HANDSHAKE_ERROR; otherwise the promise
              // resolves true.
              promise.reject("HANDSHAKE_ERROR", e.getMessage());
          }
      }

      @ReactMethod
      public void isWhatsAppInstalled(Promise promise) {
          Log.i("WhatsAppOTP", "WhatsApp instalado?");

          promise.resolve(new WhatsAppProbe().isWhatsAppInstalled(this.context));
      }
  }
