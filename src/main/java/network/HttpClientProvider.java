package network;

import okhttp3.OkHttpClient;

/**
 * The one OkHttp client that every validator request shares, so they share its connections and
 * threads.
 */
public abstract class HttpClientProvider {
    private static final OkHttpClient client = new OkHttpClient();

    public static OkHttpClient getClient() {
        return client;
    }
}
