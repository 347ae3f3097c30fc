/*
 * Accumulates per-class render timings by walking a ViewNode tree recursively into a shared
 * insertion-ordered map keyed by view class name. Recording happens only when a logger has been
 * set through setLogger and it is enabled for DEBUG.
 */
package app.replay

import java.util.LinkedHashMap

object TimingAggregator {
    var depth = 0
    var count = 0
    var scale = 0f
    var _logger: DelegatingLogger? = null

    val _timings = LinkedHashMap<String, TimedItem>()

    fun setLogger(logger: DelegatingLogger?) {
        _logger = logger
    }

    fun recordTiming(node: ViewNode) {
        // The logger and DEBUG checks are repeated at every level of the recursion, so clearing
        // the logger stops a walk at the next child.
        val local = _logger ?: return
        if (!local.isEnabledFor(LogSink.LogLevel.DEBUG)) return

        val className = node.viewClassName
        val tdiff = node.transientProps.duration

        // For example, if an entry has total 3 and max 3, a node of the same class with duration 5
        // raises the total to 8, sets max to 5 and increments count.
        if (_timings.containsKey(className)) {
            val item = _timings[className]!!
            item.total += tdiff
            if (tdiff > item.max) {
                item.max = tdiff
            }
            item.count++
        } else {
            _timings[className] = TimedItem(className, tdiff, tdiff)
        }

        val childNodes = node.childNodes
        for (child in childNodes) {
            recordTiming(child)
        }
    }
}
