package app.replay

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import logging.LogSink

/**
 * Модуль мониторинга состояния сети.
 *
 * Регистрирует callback для уведомления о доступности
 * безлимитной сети (unmetered network).
 *
 * Использует `ConnectivityManager.NetworkCallback` для отслеживания изменений
 * без периодического опроса.
 */
internal class NetworkStateListener(
    private val context: Context,
    logger: SessionLogger,
) {

    private val logger: LogSink = logger

    private var limiter: ReplayHolder? = null

    /**
     * The same instance must be passed to unregisterNetworkCallback, so it is kept here.
     */
    private var networkCallback: UnmeteredNetworkListener? = null

    /**
     * Регистрирует callback для отслеживания безлимитных сетей.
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
     * Запускает отслеживание состояния сети.
     * Перехватывает исключения и логирует ошибки без крашей.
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
     * Отменяет регистрацию callback и прекращает отслеживание.
     * IllegalArgumentException и IllegalStateException игнорируются,
     * остальные ошибки логируются.
     */
    fun stopListening() {
        try {
            unregisterCallback()
        } catch (e: IllegalArgumentException) {
            // Вызвано повторно - callback уже отменен или никогда не был зарегистрирован
        } catch (e: IllegalStateException) {
            // Игнорируется.
        } catch (e: Throwable) {
            logger.warn("Error stopping network listener: ${e.message}")
        }
    }

    /**
     * Отменяет регистрацию сетевого callback если он существует.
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
