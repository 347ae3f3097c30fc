package com.nornera.android.location;

import android.content.Context;

import com.nornera.android.common.core.i_2;
import com.nornera.android.common.private_.an;
import com.nornera.android.core.annotations.ApiAccess;
import com.nornera.android.core.log.DevLogger;
import com.nornera.android.core.private_.ee;
import com.nornera.android.core.private_.eg;
import com.nornera.android.core.private_.el;
import com.nornera.android.core.util.Validator;
import com.nornera.android.location.authentication.AuthenticationRegisterListener;
import com.nornera.android.location.private_.ca;
import com.nornera.android.location.private_.cb;
import com.nornera.android.location.private_.eq;

import java.util.Map;

/**
 * These methods are used to register a {@link CheckIn}, track localized events and enable or disable the SDK's main functionality.
 */

@ApiAccess
public class InLocoVisits {

  /**
   * Set InLocoVisits functionalities status.
   *
   * @param enable {@code true} if InLocoVisits should be enabled, {@code false} if disabled.
   */
  public static void setEnabled(Context context, final boolean enable) {
    // Taken before the callback so the deferred work holds the application context, not the
    // caller's context, which may end first.
    final Context applicationContext = context.getApplicationContext();
    // Only a() does the work; b() just logs, so when initialization fails the flag stays unchanged
    // and the caller gets no error.
    i_2.a(context, new com.nornera.android.common.core.d_2() {
      @Override
      public void a() {
        // The an.a(...) flag is written before the runtime change is queued.
        an.a(applicationContext).b(enable);
        setLocallyEnabledAtRuntime(enable);
      }

      @Override
      public void b() {
        DevLogger.w("SDK initialization unsuccessful. Check the logs for more details.");
      }
    });
  }

  /**
   * Sends the change through the same ee.m() chain used by every call in this class, instead of
   * calling eq.i() directly.
   */
  private static void setLocallyEnabledAtRuntime(final boolean enable) {
    ee.m()
      .b(eg.b())
      .b(new el() {
        @Override
        public void a() {
          eq.i().a(enable);
        }
      })
      .b();
  }

  /**
   * Tracks a localized event.
   *
   * @param eventName The event name.
   */
  public static void trackLocalizedEvent(Context context,
      String eventName) {
    // A null properties map is passed on unchanged to cb.
    trackLocalizedEvent(context, eventName, null);
  }

  /**
   * Tracks a localized event.
   *
   * @param eventName The event name.
   * @param properties A string map, representing any custom properties for the event.
   */
  public static void trackLocalizedEvent(Context context,
      final String eventName,
      final Map<String, String> properties) {
    // Anything thrown here, including from a null eventName, is logged and never reaches the
    // caller.
    try {
      // Checked before i_2.a, so a null name queues no work; properties may be null.
      Validator.notNull(eventName, "eventName");

      i_2.a(context, new com.nornera.android.common.core.d_2() {
        @Override
        public void a() {
          ee.m()
            .b(eg.b())
            .b(new el() {
              @Override
              public void a() {
                eq.k().a(new cb(eventName, properties));
              }
            })
            .a(new el() {
              @Override
              public void a() {
                DevLogger.i("Event logged successfully: " + eventName + " " + properties);
              }
            })
            .b();
        }

        @Override
        public void b() {
          DevLogger.w("SDK initialization unsuccessful. Check the logs for more details.");
        }
      });
    } catch (Throwable t) {
      DevLogger.w("Could not track event " + eventName, t);
    }
  }

  /**
   * Sends a {@link CheckIn} event, representing an user checking into a given geo-location.
   *
   * @param checkIn The {@link CheckIn} object containing the information about the place.
   */
  public static void registerCheckIn(Context context, final CheckIn checkIn) {
    // Same pattern as event tracking: a null checkIn is logged, not thrown.
    try {
      Validator.notNull(checkIn, "checkIn");

      i_2.a(context, new com.nornera.android.common.core.d_2() {
        @Override
        public void a() {
          ee.m()
            .b(eg.b())
            .b(new el() {
              @Override
              public void a() {
                eq.k().a(new ca(checkIn));
              }
            })
            .b();
        }

        @Override
        public void b() {
          DevLogger.w("SDK initialization unsuccessful. Check the logs for more details.");
        }
      });
    } catch (Throwable t) {
      DevLogger.w("Could not register check-in", t);
    }
  }

  /**
   * Sends a register authentication event.
   *
   * @param context refers to the Android {@link Context}
   * @param reCaptchaToken Google reCAPTCHA token generated on the client app.
   * @param attestationToken Google Attestation service token generated on the client.
   * @param callback the callback with the server response data
   */
  public static void registerAuthenticationEvent(final Context context,
      final String reCaptchaToken,
      final String attestationToken,
      final AuthenticationRegisterListener callback) {
    // Both tokens must be non-null; callback is not checked and is passed on as given.
    try {
      Validator.notNull(reCaptchaToken, "reCaptchaToken");
      Validator.notNull(attestationToken, "attestationToken");

      i_2.a(context, new com.nornera.android.common.core.d_2() {
        @Override
        public void a() {
          ee.m()
              .b(eg.b())
              .b(new el() {
                @Override
                public void a() {
                  com.nornera.android.location.authentication.a authentication = eq.m();
                  authentication.a(reCaptchaToken, attestationToken, callback);
                }
              })
              .b();
        }

        @Override
        public void b() {
          DevLogger.w("SDK initialization unsuccessful. Check the logs for more details.");
        }
      });
    } catch (Throwable e) {
      DevLogger.w("could not register authentication event", e);
    }
  }
}
