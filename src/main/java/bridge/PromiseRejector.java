package bridge;

import com.facebook.react.bridge.Promise;
import com.jalvolia.sdk.JalvoLiaInitializationError;
import com.jalvolia.sdk.JalvoLiaSessionStatus;

/**
 * Rejects a promise with the name of a JalvoLia session status or initialization error as its code.
 */
public abstract class PromiseRejector {

    public static void rejectSessionStatus(Promise promise, JalvoLiaSessionStatus status) {
        rejectSessionStatusWithMessage(promise, status, status.name());
    }

    public static void rejectSessionStatusWithMessage(Promise promise, JalvoLiaSessionStatus status, String message) {
        promise.reject(status.name(), message);
    }

    public static void rejectInitializationError(Promise promise, JalvoLiaInitializationError error, String message) {
        promise.reject(error.name(), message);
    }
}
