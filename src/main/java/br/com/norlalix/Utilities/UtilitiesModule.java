package br.com.norlalix.Utilities;

import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class UtilitiesModule extends ReactContextBaseJavaModule {
  private final ReactApplicationContext context;

  public UtilitiesModule(@NonNull ReactApplicationContext reactContext) {
    super(reactContext);
    this.context = reactContext;
  }

  @Override
  @NonNull
  public String getName() {
    // JavaScript looks the module up under this name, so renaming it breaks every JS caller.
    return "UtilitiesAndroid";
  }

  @ReactMethod
  public void isAppInstalled(String packageName, Promise promise) {
    PackageManager pm = this.context.getPackageManager();
    Intent app = pm.getLaunchIntentForPackage(packageName);

    // Resolves true only when the package has a launchable activity; an installed app without one
    // counts as not installed.
    promise.resolve(app != null);
  }

  @ReactMethod
  public void openApp(String packageName, Promise promise) {
    PackageManager pm = this.context.getPackageManager();
    Intent app = pm.getLaunchIntentForPackage(packageName);

    // Without a launch intent nothing is started and the promise resolves false.
    if (app == null) {
      promise.resolve(false);
    } else {
      app.addCategory(Intent.CATEGORY_LAUNCHER);

      this.context.startActivity(app);
      promise.resolve(true);
    }
  }
}
