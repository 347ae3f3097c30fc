// Stand-in for the JalvoLia face-scan SDK (a camera device and a licence check that cannot be had
// here): only the members that the app uses. Initialization makes the session-request round trip through the
// app's processor; the licence is then always refused.
package com.jalvolia.sdk;

import android.app.Activity;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class JalvoLiaSDK {
    public interface InitializeCallback {
        void onSuccess(JalvoLiaSDKInstance instance);

        void onError(JalvoLiaInitializationError error);
    }

    private static volatile JalvoLiaCustomization customization;
    private static volatile JalvoLiaCustomization lowLightCustomization;
    private static volatile JalvoLiaCustomization dynamicDimmingCustomization;

    private JalvoLiaSDK() {
    }

    static String requestBlob(String kind, String input) {
        return Base64.getEncoder().encodeToString((kind + ":" + input).getBytes(StandardCharsets.UTF_8));
    }

    public static void initializeWithSessionRequest(Activity activity, String key,
                                                    JalvoLiaSessionRequestProcessor processor,
                                                    final InitializeCallback callback) {
        processor.onSessionRequest(requestBlob("INIT", key), new JalvoLiaSessionRequestProcessor.Callback() {
            @Override
            public void processResponse(String responseBlob) {
                // No licence server stands behind this stand-in: every licence is refused.
                callback.onError(JalvoLiaInitializationError.LICENSE_REFUSED);
            }

            @Override
            public void abortOnCatastrophicError() {
                callback.onError(JalvoLiaInitializationError.REQUEST_ABORTED);
            }

            @Override
            public void updateProgress(float progress) {
            }
        });
    }

    public static void setCustomization(JalvoLiaCustomization value) {
        customization = value;
    }

    public static JalvoLiaCustomization getCustomization() {
        return customization;
    }

    public static void setLowLightCustomization(JalvoLiaCustomization value) {
        lowLightCustomization = value;
    }

    public static void setDynamicDimmingCustomization(JalvoLiaCustomization value) {
        dynamicDimmingCustomization = value;
    }
}
