/*
 * Builds the modules of every one of the app's packages except React Native's MainReactPackage
 * against one BridgeReactContext, then lets a caller invoke a module's Promise-taking @ReactMethod
 * by module and method name. When the context gets a JsInstance, the modules reach through it the
 * instance's queue threads and an emitter that appends to events, and lookups by name go to the
 * modules map. JsPromise records its first settlement as text and lets a caller block until it
 * settles. Construct first, then call; the modules map is filled only in the constructor.
 */
package br.com.norlalix;

import android.app.Application;
import android.content.res.AssetManager;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.BridgeReactContext;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaScriptContextHolder;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeArray;
import com.facebook.react.bridge.NativeArrayInterface;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.NotThreadSafeBridgeIdleDebugListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.RuntimeExecutor;
import com.facebook.react.bridge.RuntimeScheduler;
import com.facebook.react.bridge.UIManager;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.bridge.queue.ReactQueueConfigurationImpl;
import com.facebook.react.bridge.queue.ReactQueueConfigurationSpec;
import com.facebook.react.internal.turbomodule.core.interfaces.TurboModuleRegistry;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.turbomodule.core.interfaces.CallInvokerHolder;
import com.facebook.react.turbomodule.core.interfaces.NativeMethodCallInvokerHolder;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Does the JavaScript side's part, which React Native's JS runtime would do on a device: it holds a
 * React context with its message queue threads, builds the native modules through the app's own
 * packages, calls their methods with a Promise, and keeps the events that they emit.
 */
public class JsSide {
  /**
   * Handed to every package's createNativeModules; with the default constructor it already holds a
   * JsInstance before any module is created, because initializeWithInstance runs ahead of the
   * package loop.
   */
  public final BridgeReactContext context;
  /**
   * Keyed by each module's getName() in package order; a later module with the same name replaces
   * the earlier one's value, and call() finds modules only here.
   */
  public final Map<String, NativeModule> modules = new LinkedHashMap<>();
  /** The emitted events, each as "name: data". */
  public final List<String> events = Collections.synchronizedList(new ArrayList<>());

  /** A React context whose instance is active, so that modules can emit events. */
  public JsSide(Application application) throws Exception {
    // Delegates with activeInstance true; the other constructor with false gives a context with no
    // instance attached.
    this(application, true);
  }

  /**
   * With activeInstance false, initializeWithInstance is never called, so the modules are built on
   * a context that has no CatalystInstance.
   */
  public JsSide(Application application, boolean activeInstance) throws Exception {
    context = new BridgeReactContext(application);
    if (activeInstance) {
      // Attached before the package loop, so every module is created on a context that already has
      // its queues and emitter.
      context.initializeWithInstance(new JsInstance());
    }
    for (ReactPackage reactPackage : packages(application)) {
      // React Native's own core modules need its native runtime, which the JVM does not have.
      if (reactPackage instanceof MainReactPackage) {
        continue;
      }
      // Each package gets the same context; modules are initialized one at a time, so an exception
      // from initialize() ends the constructor and leaves the later modules unbuilt.
      for (NativeModule module : reactPackage.createNativeModules(context)) {
        module.initialize();
        modules.put(module.getName(), module);
      }
    }
  }

  /** The app's packages, read from its ReactNativeHost as React Native reads them. */
  public static List<ReactPackage> packages(Application application) throws Exception {
    // The application must implement ReactApplication, or this cast throws ClassCastException.
    ReactNativeHost host = ((ReactApplication) application).getReactNativeHost();
    // getPackages is protected in ReactNativeHost, so it is looked up there and made accessible;
    // Method.invoke still dispatches to the host subclass's override, giving the list the app
    // builds.
    Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
    getPackages.setAccessible(true);
    @SuppressWarnings("unchecked")
    List<ReactPackage> packages = (List<ReactPackage>) getPackages.invoke(host);
    return packages;
  }

  /** Calls a module's @ReactMethod with the given arguments and a Promise, as JS does. */
  public JsPromise call(String moduleName, String methodName, Object... args) throws Exception {
    NativeModule module = modules.get(moduleName);
    if (module == null) {
      throw new IllegalArgumentException("No native module " + moduleName);
    }
    JsPromise promise = new JsPromise();
    // getMethods covers public methods, inherited ones too; the first one named methodName,
    // annotated @ReactMethod, taking exactly args.length + 1 parameters and ending in a parameter
    // of type Promise itself (not a subtype) is chosen. For AppHost's "isAppInstalled
    // com.example.x", args is ["com.example.x"], so a two-parameter (String, Promise) method
    // matches.
    for (Method method : module.getClass().getMethods()) {
      Class<?>[] types = method.getParameterTypes();
      if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)
          && types.length == args.length + 1 && types[args.length] == Promise.class) {
        // Arguments are passed unconverted, so each must already fit its parameter type;
        // Method.invoke throws IllegalArgumentException otherwise and wraps anything the method
        // throws in InvocationTargetException.
        Object[] withPromise = new Object[args.length + 1];
        System.arraycopy(args, 0, withPromise, 0, args.length);
        withPromise[args.length] = promise;
        method.invoke(module, withPromise);
        // Returned as soon as invoke returns, already settled or still pending if the module
        // settles it later on another thread.
        return promise;
      }
    }
    // Also reached when a method has the right name but the wrong parameter count or no trailing
    // Promise.
    throw new IllegalArgumentException("No method " + moduleName + "." + methodName + " taking " + args.length + " arguments");
  }

  /** A JS promise: keeps how it settled, "resolved: value" or "rejected: code: message". */
  public static class JsPromise implements Promise {
    /**
     * Counted down on the first settle call; later countDown calls leave it at zero.
     */
    private final CountDownLatch settled = new CountDownLatch(1);
    /**
     * Written by whichever thread settles the promise and read by the waiting thread, hence
     * volatile.
     */
    private volatile String outcome;

    /** How the promise settled, waiting up to ten seconds; null if it did not. */
    public String await() throws InterruptedException {
      // The latch's timeout result is ignored; a promise still pending after ten seconds yields
      // null, which AppHost prints as "pending".
      settled.await(10, TimeUnit.SECONDS);
      return outcome;
    }

    /**
     * Reads the outcome without waiting, so a caller can check that a promise is still pending
     * (null).
     */
    public String outcome() {
      return outcome;
    }

    /**
     * The first outcome wins: a resolve after a reject, or a second reject, leaves the stored text
     * unchanged.
     */
    private void settle(String value) {
      if (outcome == null) {
        outcome = value;
      }
      settled.countDown();
    }

    /**
     * A null value gives "resolved: null".
     */
    @Override public void resolve(Object value) { settle("resolved: " + value); }
    /**
     * Every other reject overload ends here; reject(null, "LICENSE_REFUSED") gives "rejected:
     * null: LICENSE_REFUSED".
     */
    @Override public void reject(String code, String message) { settle("rejected: " + code + ": " + message); }
    /**
     * The throwable becomes the message through String.valueOf, that is its toString(), or "null"
     * for a null throwable.
     */
    @Override public void reject(String code, Throwable throwable) { reject(code, String.valueOf(throwable)); }
    /**
     * When a message is given, the throwable and any userInfo are dropped.
     */
    @Override public void reject(String code, String message, Throwable throwable) { reject(code, message); }
    @Override public void reject(Throwable throwable) { reject(null, throwable); }
    @Override public void reject(Throwable throwable, WritableMap userInfo) { reject(null, throwable); }
    /**
     * With neither message nor throwable the message text is "null", as in "rejected: CODE: null".
     */
    @Override public void reject(String code, WritableMap userInfo) { reject(code, (String) null); }
    @Override public void reject(String code, Throwable throwable, WritableMap userInfo) { reject(code, throwable); }
    @Override public void reject(String code, String message, WritableMap userInfo) { reject(code, message); }
    @Override public void reject(String code, String message, Throwable throwable, WritableMap userInfo) { reject(code, message); }
    /**
     * A lone message gets a null code.
     */
    @Override public void reject(String message) { reject(null, message); }
  }

  /** The React instance's part that the modules reach: its queue threads and the JS event emitter. */
  private class JsInstance implements CatalystInstance {
    /**
     * Queue threads from React Native's default spec; an exception on one of them is rethrown
     * there wrapped in RuntimeException.
     */
    private final ReactQueueConfiguration queues =
        ReactQueueConfigurationImpl.create(ReactQueueConfigurationSpec.createDefault(), e -> {
          throw new RuntimeException(e);
        });
    /**
     * Emitting ("otp", "123") adds "otp: 123" to events; the list is synchronized so adds from
     * queue threads and the main thread do not conflict.
     */
    private final DeviceEventManagerModule.RCTDeviceEventEmitter emitter = (name, data) -> events.add(name + ": " + data);

    @Override
    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(Class<T> type) {
      // Only the device event emitter is provided; asking for any other JS module throws.
      if (type != DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
        throw new UnsupportedOperationException(type.getName());
      }
      return (T) emitter;
    }

    @Override public ReactQueueConfiguration getReactQueueConfiguration() { return queues; }
    /**
     * Reports a live instance whose bundle has run; the other overrides that return objects give
     * null, and the void ones do nothing.
     */
    @Override public boolean isDestroyed() { return false; }
    @Override public void runJSBundle() { }
    @Override public boolean hasRunJSBundle() { return true; }
    @Override public String getSourceURL() { return null; }
    @Override public void invokeCallback(int callbackId, NativeArrayInterface arguments) { }
    @Override public void callFunction(String module, String method, NativeArray arguments) { }
    @Override public void destroy() { }
    @Override public void initialize() { }
    /**
     * Lookups by class report no module, while the lookup by name and the full collection read the
     * modules map, which the constructor fills after this instance is attached.
     */
    @Override public <T extends NativeModule> boolean hasNativeModule(Class<T> type) { return false; }
    @Override public <T extends NativeModule> T getNativeModule(Class<T> type) { return null; }
    @Override public NativeModule getNativeModule(String name) { return modules.get(name); }
    @Override public Collection<NativeModule> getNativeModules() { return modules.values(); }
    @Override public void extendNativeModules(NativeModuleRegistry registry) { }
    @Override public void addBridgeIdleDebugListener(NotThreadSafeBridgeIdleDebugListener listener) { }
    @Override public void removeBridgeIdleDebugListener(NotThreadSafeBridgeIdleDebugListener listener) { }
    @Override public void registerSegment(int segmentId, String path) { }
    @Override public void setGlobalVariable(String name, String json) { }
    @Override public JavaScriptContextHolder getJavaScriptContextHolder() { return null; }
    @Override public RuntimeExecutor getRuntimeExecutor() { return null; }
    @Override public RuntimeScheduler getRuntimeScheduler() { return null; }
    @Override public CallInvokerHolder getJSCallInvokerHolder() { return null; }
    @Override public NativeMethodCallInvokerHolder getNativeMethodCallInvokerHolder() { return null; }
    @Override public void setTurboModuleRegistry(TurboModuleRegistry registry) { }
    @Override public void setFabricUIManager(UIManager manager) { }
    @Override public UIManager getFabricUIManager() { return null; }
    @Override public void handleMemoryPressure(int level) { }
    @Override public void loadScriptFromAssets(AssetManager assets, String url, boolean synchronously) { }
    @Override public void loadScriptFromFile(String fileName, String url, boolean synchronously) { }
    @Override public void loadSplitBundleFromFile(String fileName, String url) { }
    @Override public void setSourceURLs(String deviceURL, String remoteURL) { }
  }
}
