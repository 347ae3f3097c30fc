/*
 * Lazily builds a log message reporting a skipped snapshot with its latency.
 */
package app.replay

internal class ProcessingLatencyLog(private val latencyMillis: Long) : () -> Any {
    override fun invoke(): Any {
        return "Skipping snapshot processing since processing latency ($latencyMillis) > (500)"
    }
}
