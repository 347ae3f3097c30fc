/*
 * Turns touch input into replay events. Move events only collect pointer positions and the
 * gesture's wall-clock start time in the replay state. A down, up or cancel takes what was
 * collected, resets the state and submits a background task. That task stores a touch-move event
 * when positions exist, followed by the event built from the motion event itself, each numbered
 * from the replay's snapshot sequence. Nothing is recorded while shouldRecord is false.
 */
package app.replay

import android.os.SystemClock
import android.view.MotionEvent
import com.amplitude.android.sessionreplay.SessionReplay
import gestures.EventRecorder

public class TouchEventRecorder(public val replay: SessionReplay) : EventRecorder {
    public override fun record(motionEvent: MotionEvent): Unit {
        if (!this.replay.shouldRecord()) return
        val task: Runnable = when (motionEvent.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // The start time is set once, at the first move of a gesture. currentTimeMillis
                // minus uptimeMillis is the wall-clock time at uptime zero, so adding downTime
                // converts it: 1,000,000 − 5,000 + 4,800 = 999,800.
                if (this.replay.replayState.touchDownTime == null) {
                    this.replay.replayState.touchDownTime =
                        (System.currentTimeMillis() - SystemClock.uptimeMillis()) + motionEvent.downTime
                }
                var position: PointerPosition? = null
                if (motionEvent.pointerCount >= 1) {
                    val x: Int = MotionEventUtils.pointerX(motionEvent).toInt()
                    val y: Int = MotionEventUtils.pointerY(motionEvent).toInt()
                    val id: Int = ElementNode.currentId
                    // The time is relative to the gesture start: eventTime 4,950 minus downTime
                    // 4,800 gives 150.
                    val eventTime: Long = motionEvent.eventTime - motionEvent.downTime
                    position = PointerPosition(x, y, id, eventTime)
                }
                position?.let { p -> this.replay.replayState.pointerPositions.add(p) }
                // Moves return here, so no task is submitted for them.
                return
            }

            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Computed on the calling thread, so the timestamp does not depend on when the
                // background task runs.
                val baseTime: Long = (System.currentTimeMillis() - SystemClock.uptimeMillis()) +
                    motionEvent.eventTime
                val recordedPositions: ArrayList<PointerPosition> =
                    this.replay.replayState.pointerPositions
                val recordedTouchDownTime: Long? = this.replay.replayState.touchDownTime
                // Installs a fresh list so the task owns the captured one, and moves from the next
                // gesture cannot change it.
                this.replay.replayState.pointerPositions = ArrayList<PointerPosition>()
                this.replay.replayState.touchDownTime = null
                Runnable {
                    TouchEventRecorder.buildTouchEvents(
                        recordedPositions,
                        recordedTouchDownTime,
                        this.replay,
                        motionEvent,
                        baseTime
                    )
                }
            }

            else -> return
        }

        this.replay.backgroundProcessor.submit(task)
    }

    private companion object {
        private fun buildTouchEvents(
            recordedPositions: ArrayList<PointerPosition>,
            recordedTouchDownTime: Long?,
            replay: SessionReplay,
            motionEvent: MotionEvent,
            baseTime: Long
        ): Unit {
            val events: ArrayList<Any?> = ArrayList<Any?>()
            // A touch-move event needs both collected positions and a start time. A tap with no
            // moves produces only the event built below.
            if (recordedPositions.isNotEmpty() && recordedTouchDownTime != null) {
                events.add(
                    MouseInteractionEvent(
                        data = PointerEventPayload(
                            source = PointerSource.TouchMove.value,
                            positions = recordedPositions
                        ),
                        timestamp = recordedTouchDownTime,
                        id = replay.snapshotSequence.incrementAndGet()
                    )
                )
            }

            // Its sequence id is taken after the move event's, so ids follow the order in which
            // the events are stored.
            val mouseEvent = MotionEventUtils.buildMouseEvent(
                motionEvent,
                baseTime,
                replay.snapshotSequence.incrementAndGet()
            )
            mouseEvent?.let { event -> events.add(event) }
            // buildMouseEvent may return null, so nothing is stored when neither event was
            // produced.
            if (events.isNotEmpty()) {
                replay.storeEventsForSession(events, replay.sessionId)
            }
        }
    }
}
