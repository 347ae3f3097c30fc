package br.com.norlalix.X9;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class X9Module extends ReactContextBaseJavaModule {
    static {
        // Runs once when the class loads; if libx9 cannot be found, initialization fails before
        // any module instance exists.
        System.loadLibrary("x9");
    }

    private final ReactApplicationContext context;

    public X9Module(ReactApplicationContext context) {
        super(context);
        this.context = context;
    }

    // Exposed to JavaScript under this name; delegates to the native implementation.
    @ReactMethod
    public void c(String message, Promise promise) {
        try {
            promise.resolve(c(message));
        } catch (Exception e) {
            // Exceptions from the native call become a rejection instead of escaping the bridge.
            promise.reject("ERR_UNEXPECTED_EXCEPTION", e);
        }
    }

    // Implemented in libx9; the JNI symbol is bound to this method name.
    public native String c(String name);

    @Override 
    public String getName() {
        return "X9Module";
    }
}
