/*
 * Holds the mutable recording state for one window id, starting in WAITING_FOR_FULL_SNAPSHOT with
 * no sequence id seen.
 */
package app.replay;

import java.util.LinkedHashMap;

public final class ReplaySessionState {

    public final int windowId;

    public final LinkedHashMap pendingNodes = new LinkedHashMap();

    public final LinkedHashMap nodes = new LinkedHashMap();

    public String pageUrl;

    /**
     * -1 until a sequence id is set.
     */
    public int lastSequenceId = -1;

    public RecordingState recordingState = RecordingState.WAITING_FOR_FULL_SNAPSHOT;

    /**
     * WebViewDetachListener clears this when its web view leaves the window.
     */
    public boolean webViewAttached;

    public ReplaySessionState(int windowId) {
        this.windowId = windowId;
    }
}
