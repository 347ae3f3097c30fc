/*
 * Keeps per-view state across capture passes: integer ids keyed by object identity, and up to 1000
 * screenshotters keyed by node id. resolveViewState reuses a cached screenshotter until it goes
 * stale for its capture type. Otherwise it decides masking from tags and the privacy mask level,
 * then creates and caches a new screenshotter.
 */
package app.replay

import android.util.LruCache
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.amplitude.android.sessionreplay.config.MaskLevel
import com.amplitude.android.sessionreplay.config.PrivacyConfig

class ViewMaskCache(var privacyConfig: PrivacyConfig, private val logger: DelegatingLogger) {
    private val lruCache = LruCache<Int, Any>(1000)
    internal val bitmapPool = lazy(MemoryCacheFactory)
    private val viewFilter = ViewPreDrawTracker()
    internal val nodeIds = lazy(LinkedHashMapFactory)

    /**
     * The callback runs only when a new id is created, and it runs before the id is stored.
     */
    fun nodeId(node: Any, onNewId: ((Int) -> Unit)?): Int {
        val key = System.identityHashCode(node)
        val storedId = nodeIds.value[key]

        if (storedId == null) {
            val newId = IdCounter.nextId()
            onNewId?.invoke(newId)
            nodeIds.value[key] = newId
            return newId
        }
        return (storedId as Number).toInt()
    }

    internal fun resolveViewState(view: View, viewId: Int, resourceName: String?): ViewScreenshotter {
        val cached = lruCache.get(viewId) as? ViewScreenshotter
        // untrack runs on every lookup, including reuse, and its result decides staleness for
        // FreshOnTick and Dynamic captures.
        val wasUntracked = viewFilter.untrack(view)

        if (cached != null) {
            // A cached capture is reused until it goes stale for its capture type
            val shouldReuse = when (cached.captureType) {
                // Example: an untracked FreshOnTick capture with delayMs 500 is rebuilt after 700
                // ms but reused after 300 ms.
                ViewType.FreshOnTick -> !wasUntracked || System.currentTimeMillis() - cached.timestampMs <= cached.delayMs
                ViewType.Dynamic -> !wasUntracked
                ViewType.Fresh, ViewType.Sampled -> System.currentTimeMillis() - cached.timestampMs <= 1000L
                else -> true
            }
            if (shouldReuse) {
                return cached
            }
        }

        // Explicit tags override the mask level, and a null mask level masks nothing.
        val maskChildren = when (resourceName) {
            "amp-unmask" -> false
            "amp-mask" -> true
            else -> when (privacyConfig.maskLevel) {
                MaskLevel.Light -> SensitiveViewDetector.isSensitive(view)
                MaskLevel.Medium -> SensitiveViewDetector.isSensitive(view) || view is EditText
                MaskLevel.Conservative -> SensitiveViewDetector.isSensitive(view) || view is EditText || view is TextView
                null -> false
            }
        }

        val screenshotter = ViewScreenshotter(
            view,
            logger,
            bitmapPool.value,
            maskChildren,
            System.currentTimeMillis()
        )
        lruCache.put(viewId, screenshotter)
        return screenshotter
    }
}
