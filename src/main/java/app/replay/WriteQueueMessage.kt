/*
 * Pairs a write-queue operation type with an optional replay event.
 */
package app.replay

internal data class WriteQueueMessage(val type: WriteQueueType, val data: ReplayEvent?)
