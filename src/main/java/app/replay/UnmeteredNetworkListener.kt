/*
 * Reacts to network callbacks by toggling the replay's bandwidth throttler. Availability disables
 * throttling and then flushes the replay, while loss re-enables throttling. Both do nothing while
 * the owner's callback is null.
 */
package app.replay

import android.net.ConnectivityManager
import android.net.Network

class UnmeteredNetworkListener(
    private val owner: NetworkStateListener
) : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        val callback = owner.callback
        if (callback != null) {
            callback.replay.logger?.write("UnmeteredNetworkListener, onNetworkAvailable, disabling bandwidth throttler.")
            callback.replay.bandwidthThrottler.enabled = false
            // flush is called only after throttling is switched off.
            callback.replay.flush()
        }
    }

    override fun onLost(network: Network) {
        val callback = owner.callback
        if (callback != null) {
            callback.replay.logger?.write("UnmeteredNetworkListener, onNetworkUnavailable, enabling bandwidth throttler.")
            callback.replay.bandwidthThrottler.enabled = true
        }
    }
}
