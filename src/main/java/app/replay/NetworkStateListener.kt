package app.replay

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import logging.LogSink

/**
 * Watches the network state.
 *
 * Registers a callback that is told when an
 * unmetered network becomes available.
 *
 * Uses `ConnectivityManager.NetworkCallback` to follow changes
 * without polling.
 */
internal class NetworkStateListener(
    private val context: Context,
    logger: DelegatingLogger,
) {

    private val logger: LogSink = logger

    private var limiter: ReplayHolder? = null

    /**
     * The same instance must be passed to unregisterNetworkCallback, so it is kept here.
     */
    private var networkCallback: UnmeteredNetworkListener? = null

    /**
     * Registers the callback that follows unmetered networks.
     */
    fun registerCallback() {
        val cm = context.getSystemService(
            Context.CONNECTIVITY_SERVICE,
        ) as ConnectivityManager
        // Only networks with NOT_METERED match, so metered connections do not trigger the
        // callback.
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
            .build()

        // Each call replaces the stored callback with a new instance.
        networkCallback = UnmeteredNetworkListener(this)
        cm.registerNetworkCallback(networkRequest, networkCallback!!)
    }

    /**
     * Starts watching the network state.
     * Catches exceptions and logs the errors instead of crashing.
     */
    fun startListening() {
        try {
            // Catching Throwable also covers a SecurityException when ACCESS_NETWORK_STATE is
            // missing, so this method never throws.
            registerCallback()
        } catch (e: Throwable) {
            logger.warn("Error starting network listener: ${e.message}")
        }
    }

    /**
     * Unregisters the callback and stops watching.
     * IllegalArgumentException and IllegalStateException are ignored,
     * other errors are logged.
     */
    fun stopListening() {
        try {
            unregisterCallback()
        } catch (e: IllegalArgumentException) {
            // Called again: the callback is already unregistered or was never registered
        } catch (e: IllegalStateException) {
            // Ignored.
        } catch (e: Throwable) {
            logger.warn("Error stopping network listener: ${e.message}")
        }
    }

    /**
     * Unregisters the network callback if there is one.
     */
    private fun unregisterCallback() {
        val cm = context.getSystemService(
            Context.CONNECTIVITY_SERVICE,
        ) as ConnectivityManager
        // Does nothing when registration never created a callback. The field is not cleared, so a
        // second stop reaches the IllegalArgumentException branch.
        networkCallback?.let { cm.unregisterNetworkCallback(it) }
    }
}
