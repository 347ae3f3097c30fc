/*
 * Turns the outcome of a session into the settlement of one React Native promise. A failed session
 * is rejected through PromiseRejector with a session status. A success with a non-empty session
 * token first posts to the session-complete endpoint and resolves with fields from that reply. A
 * success without a token resolves at once with only the SDK status. Because the session-complete
 * call is asynchronous, the promise may settle on an OkHttp thread after onSessionResult has
 * returned.
 */
package app.jalvolia;

import bridge.PromiseRejector;

import network.HttpClientProvider;
import jalvolia.JalvoLiaConfig;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.jalvolia.sdk.JalvoLiaInitializationError;
import com.jalvolia.sdk.JalvoLiaSessionResult;
import com.jalvolia.sdk.JalvoLiaSessionStatus;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Settles one React Native promise for a JalvoLia session. Each path either resolves or rejects it.
 */
public class ProcessingSubscriber {
    /**
     * Shared by every path and by the asynchronous HTTP callbacks, each of which either resolves
     * or rejects it.
     */
    private Promise promise;

    public ProcessingSubscriber(Promise promise) {
        this.promise = promise;
    }

    /**
     * Returns before the request finishes; the outcome reaches the caller only through the
     * promise.
     */
    private void sendSessionComplete(String sessionToken, String accessToken) {
        JSONObject body = new JSONObject();
        try {
            body.put("sessionToken", sessionToken);
            // wasSuccessful is fixed at true because this method is called only from the
            // successful branch of onSessionResult.
            body.put("wasSuccessful", true);
        } catch (Exception e) {
            Log.e("ProcessingSubscriber", "JSON error for session-complete", e);
            PromiseRejector.rejectSessionStatusWithMessage(this.promise, JalvoLiaSessionStatus.UNKNOWN_INTERNAL_ERROR, "Failed to build session-complete request");
            return;
        }

        String url = JalvoLiaConfig.baseUrl + "/validator/jalvolia/session-complete";
        Request.Builder builder = new Request.Builder()
                .url(url)
                .addHeader("Content-Type", "application/json")
                .post(RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        body.toString()
                ));
        // As with session requests, the Bearer header is added only for a non-null, non-empty
        // token.
        if (accessToken != null && !accessToken.isEmpty()) {
            builder.addHeader("Authorization", "Bearer " + accessToken);
        }
        Request request = builder.build();

        HttpClientProvider.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("ProcessingSubscriber", "session-complete request failed", e);
                PromiseRejector.rejectSessionStatusWithMessage(promise, JalvoLiaSessionStatus.UNKNOWN_INTERNAL_ERROR, "session-complete request failed");
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful() || response.body() == null) {
                    Log.e("ProcessingSubscriber", "Unsuccessful response or null body: " + response.code());
                    response.close();
                    // The HTTP code goes into the message, so a 500 reply rejects with
                    // "session-complete returned 500".
                    PromiseRejector.rejectSessionStatusWithMessage(promise, JalvoLiaSessionStatus.UNKNOWN_INTERNAL_ERROR, "session-complete returned " + response.code());
                    return;
                }
                try {
                    String responseStr = response.body().string();
                    JSONObject json = new JSONObject(responseStr);
                    WritableMap result = new WritableNativeMap();
                    // Missing fields fall back to defaults: {"success":true,"token":"t"} yields
                    // success true, token "t" and enrollmentMode null. sessionStatus is
                    // SESSION_COMPLETED even when success is false.
                    result.putBoolean("success", json.optBoolean("success", false));
                    result.putString("token", json.optString("token", null));
                    result.putString("enrollmentMode", json.optString("enrollmentMode", null));
                    result.putString("sessionStatus", "SESSION_COMPLETED");
                    promise.resolve(result);
                } catch (Exception e) {
                    Log.e("ProcessingSubscriber", "Error processing session-complete response", e);
                    PromiseRejector.rejectSessionStatusWithMessage(promise, JalvoLiaSessionStatus.UNKNOWN_INTERNAL_ERROR, "session-complete failed");
                }
            }
        });
    }

    public void onInitializationError(JalvoLiaInitializationError error, String message) {
        PromiseRejector.rejectInitializationError(this.promise, error, message);
    }

    public void onSessionResult(boolean sessionWasSuccessful, JalvoLiaSessionResult sessionResult, String errorMessage, String sessionToken, String accessToken) {
        // A failure without a result object gets the generic internal-error rejection. Otherwise
        // the SDK's own status and message are passed on.
        if (!sessionWasSuccessful) {
            if (sessionResult == null) {
                onSessionError();
                return;
            }
            PromiseRejector.rejectSessionStatusWithMessage(this.promise, sessionResult.getStatus(), errorMessage);
            return;
        }

        // A non-empty token hands settlement to the asynchronous session-complete call, so nothing
        // is resolved here.
        if (sessionToken != null && !sessionToken.isEmpty()) {
            sendSessionComplete(sessionToken, accessToken);
            return;
        }

        // Without a token, the map carries the SDK status when a result exists and is empty when
        // sessionResult is null.
        WritableMap result = new WritableNativeMap();
        if (sessionResult != null) {
            result.putString("sessionStatus", String.valueOf(sessionResult.getStatus()));
        }
        this.promise.resolve(result);
    }

    public void onSessionAborted() {
        // Aborts and errors both reject with the same UNKNOWN_INTERNAL_ERROR status, so callers
        // cannot tell them apart by status.
        PromiseRejector.rejectSessionStatus(this.promise, JalvoLiaSessionStatus.UNKNOWN_INTERNAL_ERROR);
    }

    public void onSessionError() {
        PromiseRejector.rejectSessionStatus(this.promise, JalvoLiaSessionStatus.UNKNOWN_INTERNAL_ERROR);
    }
}
