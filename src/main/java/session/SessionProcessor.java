/*
 * Drives one face scan session: start picks the scan kind and registers this object as the SDK's
 * request processor, and each request the SDK raises is posted, together with this session's user,
 * device and token, to the validator server, whose responseBlob is handed back to the SDK. Any
 * failure along the way makes the SDK abort the session. The promise wrapper, the raw request blob
 * and the ValidationService are only held here and handed out through getters to whoever settles
 * the session.
 */
package session;

import validation.ValidationService;

import okhttp3.Call;
import okhttp3.Response;

import android.app.Activity;
import android.util.Log;

import com.jalvolia.sdk.JalvoLiaSDKInstance;
import com.jalvolia.sdk.JalvoLiaSessionRequestProcessor;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one face session: relays the SDK's session requests to the validator server and keeps what
 * the module needs to settle the session's promise.
 */
public class SessionProcessor implements JalvoLiaSessionRequestProcessor {
    private final String userId;
    private final String deviceId;
    private final boolean isEnrollment;
    /**
     * Sent to the server as sessionToken with every request, apart from the SDK's per-request
     * requestBlob.
     */
    private final String rawRequestBlob;
    private final Activity activity;
    private final PromiseWrapper wrapper;
    private final ValidationService validationService;

    public SessionProcessor(String userId, String deviceId, String jwt, boolean isEnrollment, String rawRequestBlob,
                            Activity activity, PromiseWrapper wrapper, String baseurl) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.isEnrollment = isEnrollment;
        this.rawRequestBlob = rawRequestBlob;
        this.activity = activity;
        this.wrapper = wrapper;
        // The jwt becomes the bearer token of every post; a null or empty jwt sends requests
        // without an Authorization header.
        this.validationService = new ValidationService(baseurl, jwt);
    }

    public PromiseWrapper getPromise() {
        return wrapper;
    }

    public String getRequestBlob() {
        return rawRequestBlob;
    }

    public ValidationService getValidationService() {
        return validationService;
    }

    /**
     * Enrollment runs liveness only; any other session runs liveness then face match.
     */
    public void start(JalvoLiaSDKInstance sdkInstance) {
        // The session runs on the given activity, and this object receives its requests through
        // onSessionRequest.
        if (isEnrollment) {
            sdkInstance.start3DLiveness(activity, this);
        } else {
            sdkInstance.start3DLivenessThen3DFaceMatch(activity, this);
        }
    }

    @Override
    public void onSessionRequest(String requestBlob, final JalvoLiaSessionRequestProcessor.Callback callback) {
        // Progress is reset to zero as each request starts.
        callback.updateProgress(0.0f);

        JSONObject body = new JSONObject();
        try {
            body.put("requestBlob", requestBlob);
            body.put("sessionToken", rawRequestBlob);
            body.put("userId", userId);
            body.put("deviceId", deviceId);
        } catch (JSONException e) {
            Log.e("SessionProcessor", "JSON error", e);
            callback.abortOnCatastrophicError();
            return;
        }

        // OkHttp calls this callback on its own thread once the post completes or fails; each path
        // ends by calling processResponse or abortOnCatastrophicError.
        validationService.post("/validator/jalvolia/process-request", body, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("SessionProcessor", "Request failed", e);
                callback.abortOnCatastrophicError();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status gives null without reading the body; a 2xx body without a
                    // responseBlob key also gives null through optString, so "{}" aborts, while a
                    // body that is not JSON throws and reaches the catch below.
                    String responseBlob = response.isSuccessful()
                            ? new JSONObject(response.body().string()).optString("responseBlob", null)
                            : null;
                    if (responseBlob != null) {
                        callback.processResponse(responseBlob);
                    } else {
                        Log.e("SessionProcessor", "No responseBlob in response " + response.code());
                        // Closed only on this branch; on the success path body().string() has
                        // already read and closed the body.
                        response.close();
                        callback.abortOnCatastrophicError();
                    }
                } catch (Exception e) {
                    Log.e("SessionProcessor", "Error processing response", e);
                    callback.abortOnCatastrophicError();
                }
            }
        });
    }
}
