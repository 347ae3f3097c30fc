// Stand-in for the JalvoLia face-scan SDK (a camera device and a licence check that cannot be had
// here): only the members that the app uses.
package com.jalvolia.sdk;

public interface JalvoLiaSessionRequestProcessor {
    interface Callback {
        void processResponse(String responseBlob);

        void abortOnCatastrophicError();

        void updateProgress(float progress);
    }

    void onSessionRequest(String requestBlob, Callback callback);
}
