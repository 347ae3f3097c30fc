/*
 * Bridges the liveness SDK to a backend server. startLiveness picks a flow from the mode. Each
 * onSessionRequest call posts the SDK's request blob and the stored session token as JSON, then
 * hands the server's responseBlob back to the SDK callback. A JSON build error, network failure,
 * non-2xx status, missing body or unparsable reply ends the session through
 * abortOnCatastrophicError. A non-empty access token goes out as a Bearer header, and the getters
 * expose the tokens and subscriber to other code.
 */
package app.jalvolia;

import network.HttpClientProvider;
import jalvolia.JalvoLiaConfig;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.app.Activity;
import android.util.Log;

import com.jalvolia.sdk.JalvoLiaSDKInstance;
import com.jalvolia.sdk.JalvoLiaSessionRequestProcessor;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles processing of a JalvoLia Session.
 */
public class EnrollmentProcessor implements JalvoLiaSessionRequestProcessor {
    private Activity activity;
    private ProcessingSubscriber subscriber;
    /**
     * Holds the externalDatabaseRefID constructor argument, which is sent as sessionToken with
     * every session request.
     */
    private String sessionToken;
    private String accessToken;
    private String mode;

    public EnrollmentProcessor(Activity activity, ProcessingSubscriber subscriber, String externalDatabaseRefID, String accessToken, String mode) {
        this.activity = activity;
        this.subscriber = subscriber;
        this.sessionToken = externalDatabaseRefID;
        this.accessToken = accessToken;
        this.mode = mode;
    }

    public String getAccessToken() {
        return this.accessToken;
    }
    public String getSessionToken() {
        return this.sessionToken;
    }
    public ProcessingSubscriber getSubscriber() {
        return this.subscriber;
    }

    public void startLiveness(JalvoLiaSDKInstance jalvoLiaSDKInstance) {
        // The constant-first equals is null-safe, so a null mode, or any string other than exactly
        // MATCH, runs liveness only.
        if ("MATCH".equals(mode)) {
            jalvoLiaSDKInstance.start3DLivenessThen3DFaceMatch(this.activity, this);
        } else {
            jalvoLiaSDKInstance.start3DLiveness(this.activity, this);
        }
    }

    @Override
    public void onSessionRequest(String requestBlob, final JalvoLiaSessionRequestProcessor.Callback callback) {
        // Progress restarts at zero for each request the SDK makes.
        callback.updateProgress(0.0f);

        JSONObject body = new JSONObject();
        try {
            body.put("requestBlob", requestBlob);
            body.put("sessionToken", this.sessionToken);
        } catch (JSONException e) {
            Log.e("EnrollmentProcessor", "JSON error", e);
            // Returning here means no request is sent with an incomplete body.
            callback.abortOnCatastrophicError();
            return;
        }

        String enrollmentUrl = JalvoLiaConfig.baseUrl + "/validator/jalvolia/process-request";
        Request.Builder requestBuilder = new Request.Builder()
                .url(enrollmentUrl)
                .addHeader("Content-Type", "application/json")
                .post(RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        body.toString()
                ));
        // A null or empty token sends the request with no Authorization header rather than an
        // empty Bearer value.
        if (this.accessToken != null && !this.accessToken.isEmpty()) {
            requestBuilder.addHeader("Authorization", "Bearer " + this.accessToken);
        }
        Request request = requestBuilder.build();
        // enqueue returns at once, and the OkHttp callbacks below run later on a background
        // thread, not the activity's UI thread.
        HttpClientProvider.getClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("EnrollmentProcessor", "Request failed", e);
                callback.abortOnCatastrophicError();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful() || response.body() == null) {
                    Log.e("EnrollmentProcessor", "Unsuccessful response or null body: " + response.code());
                    // The body is closed here because it is never read; on the success path,
                    // string() reads and closes it.
                    response.close();
                    callback.abortOnCatastrophicError();
                    return;
                }
                try {
                    String responseStr = response.body().string();
                    JSONObject json = new JSONObject(responseStr);
                    // The null fallback makes a reply without a responseBlob key go to the abort
                    // branch.
                    String responseBlob = json.optString("responseBlob", null);
                    if (responseBlob != null) {
                        callback.processResponse(responseBlob);
                    } else {
                        Log.e("EnrollmentProcessor", "No responseBlob in response");
                        callback.abortOnCatastrophicError();
                    }
                } catch (Exception e) {
                    Log.e("EnrollmentProcessor", "Error processing response", e);
                    callback.abortOnCatastrophicError();
                }
            }
        });
    }
}
