package session;

import com.facebook.react.bridge.Promise;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Settles a React Native promise at most once; every later call is ignored.
 */
public class PromiseWrapper {
    private final Promise promise;
    private final AtomicBoolean settled = new AtomicBoolean(false);

    public PromiseWrapper(Promise promise) {
        this.promise = promise;
    }

    private boolean settle() {
        return settled.compareAndSet(false, true);
    }

    public void resolve() {
        resolve(null);
    }

    public void resolve(String value) {
        if (settle()) {
            promise.resolve(value);
        }
    }

    public void reject(String message) {
        reject(null, message);
    }

    public void reject(String code, String message) {
        if (settle()) {
            promise.reject(code, message);
        }
    }

    /**
     * The server did not validate the session; its token, if it sent one, is the message.
     */
    public void rejectValidation(String token) {
        reject("VALIDATION_FAILED", token);
    }
}
