/*
 * Holds one SessionReplay reference in a final public field.
 */
package app.replay;

import com.amplitude.android.sessionreplay.SessionReplay;

public final class ReplayHolder {

    public final SessionReplay replay;

    public ReplayHolder(SessionReplay replay) {
        this.replay = replay;
    }
}
