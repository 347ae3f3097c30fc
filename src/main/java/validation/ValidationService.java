package validation;

import network.HttpClientProvider;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a session's requests to the validator server, and tells it how the session ended.
 */
public class ValidationService {
    private final String baseurl;
    private final String accessToken;

    public ValidationService(String baseurl, String accessToken) {
        this.baseurl = baseurl;
        this.accessToken = accessToken;
    }

    public void submit(String sessionToken, boolean wasSuccessful, Callback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("sessionToken", sessionToken);
            body.put("wasSuccessful", wasSuccessful);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        post("/validator/jalvolia/session-complete", body, callback);
    }

    /**
     * Posts a JSON body to the validator server, with the bearer token when there is one.
     */
    public void post(String path, JSONObject body, Callback callback) {
        Request.Builder builder = new Request.Builder()
                .url(baseurl + path)
                .addHeader("Content-Type", "application/json")
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString()));
        if (accessToken != null && !accessToken.isEmpty()) {
            builder.addHeader("Authorization", "Bearer " + accessToken);
        }
        HttpClientProvider.getClient().newCall(builder.build()).enqueue(callback);
    }
}
