package br.com.norlalix.Jalvolia;

import session.PromiseWrapper;
import session.SessionProcessor;

import validation.ValidationService;

import jalvolia.JalvoLiaConfig;
import jalvolia.JalvoLiaCustomizations;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.jalvolia.sdk.JalvoLiaInitializationError;
import com.jalvolia.sdk.JalvoLiaSDK;
import com.jalvolia.sdk.JalvoLiaSDKInstance;
import com.jalvolia.sdk.JalvoLiaSessionRequestProcessor;
import com.jalvolia.sdk.JalvoLiaSessionResult;
import com.jalvolia.sdk.JalvoLiaSessionStatus;

import java.io.IOException;

import network.HttpClientProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Native module for JalvoLia face verification.
 *
 * Exposes functions to initialize the JalvoLia SDK and perform
 * face match verifications for enrollment or authentication.
 */
@ReactModule(name = JalvoliaModule.NAME)
public class JalvoliaModule extends ReactContextBaseJavaModule implements ActivityEventListener {
    public static final String NAME = "JalvoliaModule";

    private String baseurl = JalvoLiaConfig.baseUrl;
    private JalvoLiaSDKInstance sdkInstance = null;
    private String enrollmentMode = "ENROLLMENT";

    private SessionProcessor currentProcessor = null;


    public JalvoliaModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void inactiveGuidanceVoice() {
        // The customization change runs on the UI queue thread, so this call returns before the
        // change is applied.
        getReactApplicationContext().runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                JalvoLiaCustomizations.disableVocalGuidance();
                JalvoLiaSDK.setCustomization(JalvoLiaCustomizations.uiCustomization);
            }
        });
    }

    @ReactMethod
    public void activeGuidanceVoice() {
        getReactApplicationContext().runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                JalvoLiaCustomizations.enableVocalGuidance();
                JalvoLiaSDK.setCustomization(JalvoLiaCustomizations.uiCustomization);
            }
        });
    }

    @Override
    public void initialize() {
        super.initialize();
        // Registers the module for activity results so onActivityResult receives the face session
        // outcome.
        getReactApplicationContext().addActivityEventListener(this);
    }

    /**
     * Initializes the JalvoLia SDK.
     *
     * @param licenseKey  JalvoLia key passed to the SDK initialization
     * @param productionKey Unused
     * @param publicKey Unused
     * @param rawUserId User identifier to include with SDK requests
     * @param rawDeviceId Device identifier to include with SDK requests
     * @param promise React Native promise resolved on success or rejected on failure
     */
    @ReactMethod
    public void initializeSdk(final String licenseKey,
                              final String productionKey,
                              final String publicKey,
                              final String rawUserId,
                              final String rawDeviceId,
                              final Promise promise) {
        final PromiseWrapper wrapper = new PromiseWrapper(promise);

        // Repeat calls resolve at once without contacting the server. A new base URL set by
        // initializeSdkWithCustomUrl still applies to later face match sessions and to any later
        // initialization.
        if (sdkInstance != null) {
            wrapper.resolve();
            return;
        }

        // Null ids become empty strings so the "deviceId" and "userId" keys are always present in
        // the JSON body.
        final String userId = rawUserId == null ? "" : rawUserId;
        final String deviceId = rawDeviceId == null ? "" : rawDeviceId;
        // One-element array so the anonymous callbacks can update the token. A token returned by
        // one init response is sent with every later request of the same initialization.
        final String[] sessionTokenHolder = new String[]{null};

        JalvoLiaSessionRequestProcessor requestProcessor = new JalvoLiaSessionRequestProcessor() {
            @Override
            public void onSessionRequest(String requestBlob, final JalvoLiaSessionRequestProcessor.Callback callback) {
                JSONObject jsonBody = new JSONObject();
                try {
                    jsonBody.put("requestBlob", requestBlob);
                    jsonBody.put("scopeAction", "INIT");
                    jsonBody.put("deviceId", deviceId);
                    jsonBody.put("userId", userId);
                    if (sessionTokenHolder[0] != null) {
                        jsonBody.put("sessionToken", sessionTokenHolder[0]);
                    }
                } catch (JSONException e) {
                    Log.e("JalvoliaModule", "JSON error during init", e);
                    callback.abortOnCatastrophicError();
                    return;
                }

                Request request = new Request.Builder()
                        .url(baseurl + "/validator/jalvolia/process-request")
                        .addHeader("Content-Type", "application/json")
                        .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBody.toString()))
                        .build();

                // Qualified: inside this class "Callback" names the JalvoLia callback type
                HttpClientProvider.getClient().newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("JalvoliaModule", "Init request failed", e);
                        callback.abortOnCatastrophicError();
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            // The body is read whatever the HTTP status. A non-JSON or empty body
                            // lands in the catch and aborts the session request.
                            String json = response.body().string();
                            JSONObject responseJson = new JSONObject(json);
                            String responseBlob = responseJson.optString("responseBlob", null);
                            String sessionToken = responseJson.optString("sessionToken", null);
                            // A response without a token keeps the previous one rather than
                            // clearing it.
                            if (sessionToken != null) {
                                sessionTokenHolder[0] = sessionToken;
                            }
                            String mode = responseJson.optString("enrollmentMode", null);
                            // The server can change the default mode that validateFaceMatch uses
                            // when no method is given.
                            if (mode != null) enrollmentMode = mode;
                            // Without a response blob the SDK cannot continue, so the request is
                            // aborted.
                            if (responseBlob != null) {
                                callback.processResponse(responseBlob);
                            } else {
                                callback.abortOnCatastrophicError();
                            }
                        } catch (Exception e) {
                            Log.e("JalvoliaModule", "Error processing init response", e);
                            callback.abortOnCatastrophicError();
                        }
                    }
                });
            }
        };

        JalvoLiaSDK.initializeWithSessionRequest(getCurrentActivity(), licenseKey, requestProcessor, new JalvoLiaSDK.InitializeCallback() {
            @Override
            public void onError(JalvoLiaInitializationError error) {
                wrapper.reject(error.toString());
            }

            @Override
            public void onSuccess(JalvoLiaSDKInstance instance) {
                // The instance is stored only on success, so a failed initialization can be
                // retried.
                sdkInstance = instance;
                // Set base customization
                JalvoLiaSDK.setCustomization(JalvoLiaCustomizations.uiCustomization);
                // Set low-light mode customization
                JalvoLiaSDK.setLowLightCustomization(JalvoLiaCustomizations.lowLightModeCustomization);
                // Set dynamic dimming customization
                JalvoLiaSDK.setDynamicDimmingCustomization(JalvoLiaCustomizations.dynamicModeCustomization);
                wrapper.resolve();
            }
        });
    }

    /**
     * Initializes the JalvoLia SDK against a custom base URL.
     *
     * @param licenseKey  JalvoLia key passed to the SDK initialization
     * @param productionKey Unused
     * @param publicKey Unused
     * @param baseurl Custom validator base URL
     * @param rawUserId User identifier to include with SDK requests
     * @param rawDeviceId Device identifier to include with SDK requests
     * @param promise React Native promise resolved on success or rejected on failure
     */
    @ReactMethod
    public void initializeSdkWithCustomUrl(final String licenseKey,
                                           final String productionKey,
                                           final String publicKey,
                                           final String baseurl,
                                           final String rawUserId,
                                           final String rawDeviceId,
                                           final Promise promise) {

        if (baseurl != null) {
            // A null URL keeps the current one. A non-null URL persists for all later requests and
            // sessions, not only this initialization.
            this.baseurl = baseurl;
        }

        initializeSdk(licenseKey, productionKey, publicKey, rawUserId, rawDeviceId, promise);
    }

    /**
     * Validate face match by running a JalvoLia session and submitting
     * the result to the server.
     *
     * @param userId The ID of the user being authenticated
     * @param deviceId The unique ID of the user device
     * @param jwt Token passed to the session processor
     * @param method Face match mode ("ENROLLMENT" or another mode); defaults to the last known mode
     * @param rawRequestBlob Request data passed to the session processor
     * @param promise React Native promise resolved on success or rejected on failure
     */
    @ReactMethod
    public void validateFaceMatch(String userId, String deviceId, String jwt, String method, String rawRequestBlob, Promise promise) {

        // Null or empty falls back to the mode last reported by the init server, "ENROLLMENT"
        // until then.
        if (method == null || method.isEmpty()) {
            method = enrollmentMode;
        }

        Activity currentActivity = getCurrentActivity();
        final PromiseWrapper wrapper = new PromiseWrapper(promise);
        if (sdkInstance == null) {
            wrapper.reject("SDK not initialized");
            return;
        }

        // Only the exact string "ENROLLMENT" counts; any other value, including other casing, runs
        // the non-enrollment flow.
        boolean isEnrollment = "ENROLLMENT".equals(method);
        // Replaces any previous processor, so only the latest session can receive an activity
        // result.
        currentProcessor = new SessionProcessor(userId, deviceId, jwt, isEnrollment, rawRequestBlob, currentActivity, wrapper, baseurl);
        currentProcessor.start(sdkInstance);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only results with this request code are handled; all others are ignored.
        if (sdkInstance == null || requestCode != 1002) {
            return;
        }
        JalvoLiaSessionResult result = sdkInstance.getActivitySessionResult(requestCode, resultCode, data);
        // A null result returns without touching the processor, so its promise stays pending.
        if (result == null) {
            return;
        }
        JalvoLiaSessionStatus status = result.getStatus();
        boolean success = status == JalvoLiaSessionStatus.SESSION_COMPLETED;
        SessionProcessor processor = currentProcessor;
        if (processor == null) {
            return;
        }
        // Cleared before settling the promise, so a later result finds no processor and cannot
        // settle it again.
        currentProcessor = null;
        if (!success) {
            // Rejects with a null code and the session status name as the message.
            processor.getPromise().reject(null, status.name());
            return;
        }
        String sessionToken = processor.getRequestBlob();
        ValidationService uploader = processor.getValidationService();
        final PromiseWrapper wrapper = processor.getPromise();
        uploader.submit(sessionToken, true, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                wrapper.rejectValidation(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    JSONObject json = new JSONObject(body);
                    boolean ok = json.optBoolean("success", false);
                    String token = json.optString("token", null);
                    json.optString("enrollmentMode", null);
                    // Resolves only when the server reports success and returns a token. Otherwise
                    // any token returned is passed along with the rejection.
                    if (ok && token != null) {
                        wrapper.resolve(token);
                    } else {
                        wrapper.rejectValidation(token);
                    }
                } catch (Exception e) {
                    // Unreadable or non-JSON responses reject with no token.
                    wrapper.rejectValidation(null);
                }
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        // no-op
    }

}
