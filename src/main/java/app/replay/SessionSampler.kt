package app.replay

import kotlin.math.absoluteValue

internal class SessionSampler(sampleRate: Number) {
    val sampleRate: Double = sampleRate.toDouble()

    // Hold cache of sessionId to sampling decision
    private val decisionCache = mutableMapOf<Long, Boolean>()

    // Determine if session should be recorded based on sampling rate
    fun isSampled(sessionId: Long): Boolean {
        if (decisionCache.containsKey(sessionId)) {
            return decisionCache[sessionId]!!
        }

        // Folds the decimal digits as acc*31 plus char code, wrapping on overflow; sessionId 1
        // gives 49, then 49*31 % 100 = 19.
        val hash = sessionId.toString()
            .fold(0L) { acc, char -> (acc shl 5) - acc + char.code }
        val random = (hash.absoluteValue) * 31 % 100
        val result = (random / 100.0) < sampleRate
        decisionCache[sessionId] = result

        return result
    }
}
