// Stand-in for the JalvoLia face-scan SDK (a camera device and a licence check that cannot be had
// here): only the members that the app uses. A session stands in for the camera scan: it sends one request blob through
// the processor, and the processor's answer ends it.
package com.jalvolia.sdk;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class JalvoLiaSDKInstance {
    /** The request code under which the scan screen returns its result. */
    public static final int REQUEST_CODE = 1002;
    private static final long SESSION_WAIT_SECONDS = 10;

    private final AtomicInteger sessionCount = new AtomicInteger();
    private volatile CompletableFuture<JalvoLiaSessionResult> session;

    JalvoLiaSDKInstance() {
    }

    public void start3DLiveness(Activity activity, JalvoLiaSessionRequestProcessor processor) {
        startSession("LIVENESS", processor);
    }

    public void start3DLivenessThen3DFaceMatch(Activity activity, JalvoLiaSessionRequestProcessor processor) {
        startSession("LIVENESS_THEN_FACE_MATCH", processor);
    }

    private void startSession(String kind, JalvoLiaSessionRequestProcessor processor) {
        final CompletableFuture<JalvoLiaSessionResult> current = new CompletableFuture<>();
        session = current;
        processor.onSessionRequest(JalvoLiaSDK.requestBlob(kind, String.valueOf(sessionCount.incrementAndGet())),
                new JalvoLiaSessionRequestProcessor.Callback() {
                    @Override
                    public void processResponse(String responseBlob) {
                        current.complete(new JalvoLiaSessionResult(JalvoLiaSessionStatus.SESSION_COMPLETED));
                    }

                    @Override
                    public void abortOnCatastrophicError() {
                        current.complete(new JalvoLiaSessionResult(JalvoLiaSessionStatus.REQUEST_ABORTED));
                    }

                    @Override
                    public void updateProgress(float progress) {
                    }
                });
    }

    /**
     * The scan screen returns once its session has ended, so this waits for that end; null for any
     * other request code, with no session started, or when the session never ends.
     */
    public JalvoLiaSessionResult getActivitySessionResult(int requestCode, int resultCode, Intent data) {
        CompletableFuture<JalvoLiaSessionResult> session = this.session;
        if (requestCode != REQUEST_CODE || session == null) {
            return null;
        }
        try {
            return session.get(SESSION_WAIT_SECONDS, TimeUnit.SECONDS);
        } catch (Exception e) {
            return null;
        }
    }
}
