/*
 * Boots React Native for the Android app. Native libraries are loaded in attachBaseContext before
 * onCreate, and the host serves the CodePush bundle with the app's own packages added to the
 * autolinked list. onCreate sets up Branch, then starts Insider on a background thread, and the
 * companion deferred is completed whatever the outcome.
 */
package br.com.norlalix

import appmodules.AppModulesPackage

import bridge.BridgePackage

import hashing.Hashing

import integrations.IntegrationsPackage

import nativemodules.NativeModulesPackage

import utilities.UtilitiesPackage

import android.app.Application
import android.content.Context
import android.util.Log

import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultReactHost.getDefaultReactHost
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.react.soloader.OpenSourceMergedSoMapping
import com.facebook.soloader.SoLoader
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.microsoft.codepush.react.CodePush
import com.useinsider.insider.Insider

import io.branch.rnbranch.RNBranchModule

import kotlin.concurrent.thread

import kotlinx.coroutines.CompletableDeferred

class MainApplication : Application(), ReactApplication {

    /**
     * Exceptions are logged and sent to Crashlytics rather than rethrown. The finally block
     * completes scope on success and failure, so code awaiting it cannot stay suspended.
     */
    private fun initInsider(application: MainApplication) {
        try {
            Insider.Instance.init(application, "your_partner_name")
        } catch (e: Exception) {
            Log.e("MainApplication", "Insider.Instance.init failed", e)
            FirebaseCrashlytics.getInstance().recordException(e)
        } finally {
            scope.complete(Unit)
        }
    }

    /**
     * Developer support is off, so the JS bundle always comes from the path CodePush returns
     * rather than a dev server.
     */
    override val reactNativeHost: ReactNativeHost = object : DefaultReactNativeHost(this) {
        override fun getJSBundleFile(): String = CodePush.getJSBundleFile()
        override val isNewArchEnabled: Boolean = false
        override val isHermesEnabled: Boolean? = true
        override fun getPackages(): List<ReactPackage> =
            PackageList(this).packages.apply {
                add(AppModulesPackage())
                add(NativeModulesPackage())
                add(BridgePackage())
                add(IntegrationsPackage())
                add(Hashing())
                add(UtilitiesPackage())
            }

        override fun getJSMainModuleName(): String = "index"
        override fun getUseDeveloperSupport(): Boolean = false
    }

    override val reactHost: ReactHost
        get() = getDefaultReactHost(applicationContext, reactNativeHost)

    /**
     * This runs before onCreate, so native libraries are ready before any React code. If init with
     * the merged mapping throws, it retries with the plain overload.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        try {
            SoLoader.init(this, OpenSourceMergedSoMapping)
        } catch (e: Exception) {
            Log.e("MainApplication", "SoLoader.init with OpenSourceMergedSoMapping failed", e)
            SoLoader.init(this, false)
        }
    }

    override fun onCreate() {
        super.onCreate()
        RNBranchModule.getAutoInstance(this)
        // Priority 1 is the lowest thread priority, and as a daemon the thread does not keep the
        // process alive.
        thread(isDaemon = true, name = "InsiderInit", priority = 1) {
            initInsider(this)
        }
    }

    companion object {
        // Completed once the Insider initialization has finished, whether it succeeded or not
        val scope = CompletableDeferred<Unit>()
    }
}
