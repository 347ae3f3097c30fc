package jalvolia;

import android.util.Log;

/**
 * Holds the base URL used by the JalvoLia integration.
 */
public abstract class JalvoLiaConfig {

    /**
     * The base URL, or an empty string if it could not be resolved.
     */
    public static final String baseUrl;

    static {
        // Falls back to an empty string if resolving the URL fails
        String url;
        try {
            url = "https://api.service.example/identity";
        } catch (Throwable t) {
            Log.e("JalvoLiaConfig", "Failed to resolve baseUrl from BuildConfig, using empty string", t);
            url = "";
        }
        baseUrl = url;
    }

}
