/*
 * Wraps an optional LogSink so callers can log without null checks; with no delegate every call
 * does nothing and logMode reports INFO. The lazy variants take a message builder and call it only
 * when the delegate's level admits that message, so costly text is never built for suppressed
 * logs. Each new instance hands itself to TimingAggregator as its logger.
 */
package app.replay

import app.logging.LogSink

internal class DelegatingLogger(
    val delegate: LogSink?,
) : LogSink {
    init {
        TimingAggregator.setLogger(this)
    }

    override fun logMode() = delegate?.logMode() ?: LogSink.LogLevel.INFO

    override fun error(message: String) = delegate?.error(message) ?: Unit

    override fun debug(message: String) = delegate?.debug(message) ?: Unit

    override fun warn(message: String) = delegate?.warn(message) ?: Unit

    override fun info(message: String) = delegate?.info(message) ?: Unit

    fun logInfoLazy(message: () -> String) {
        if (delegate != null && isEnabledFor(LogSink.LogLevel.INFO)) {
            delegate.info(message.invoke())
        }
    }

    fun logDebugLazy(message: () -> String) {
        if (delegate != null && isEnabledFor(LogSink.LogLevel.DEBUG)) {
            delegate.debug(message.invoke())
        }
    }

    fun logWarnLazy(message: () -> String) {
        if (delegate != null && isEnabledFor(LogSink.LogLevel.WARN)) {
            delegate.warn(message.invoke())
        }
    }

    fun logErrorLazy(message: () -> String) {
        if (delegate != null && isEnabledFor(LogSink.LogLevel.ERROR)) {
            delegate.error(message.invoke())
        }
    }

    fun logErrorWithThrowable(
        throwable: Throwable,
        message: () -> String,
    ) {
        if (delegate != null && isEnabledFor(LogSink.LogLevel.ERROR)) {
            delegate.error(message.invoke())
            // The stack trace follows the message as a separate error entry.
            delegate.error(throwable.stackTraceToString())
        }
    }

    /**
     * True when the sink's own level is at or below the requested one in LogLevel's ordering;
     * always false without a delegate.
     */
    fun isEnabledFor(logMode: LogSink.LogLevel): Boolean =
        delegate != null && delegate.logMode() <= logMode
}
