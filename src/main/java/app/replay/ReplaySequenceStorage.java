/*
 * Keeps the current sequence id in persistent storage under a fixed preference key, loading it
 * when constructed.
 */
package app.replay;

import android.content.Context;

import com.amplitude.android.sessionreplay.SessionReplay;

public final class ReplaySequenceStorage extends PersistentStorage {

    public final SessionReplay replay;

    public final String sequenceKey;

    public int currentSequenceId;

    public ReplaySequenceStorage(SessionReplay replay, Context context, DelegatingLogger logger) {
        super(context, logger);
        this.replay = replay;
        String key = "replay-storage-current-sequence-id";
        this.sequenceKey = key;
        String preference = getPreference(key);
        // A missing value defaults to 0; a stored non-number makes Integer.parseInt throw
        // NumberFormatException, so construction fails.
        int value = preference != null ? Integer.parseInt(preference) : 0;
        this.currentSequenceId = value;
        // The default is written back only when nothing was stored, so the next run reads "0"
        // rather than null.
        if (preference == null) {
            putPreference(key, String.valueOf(value));
        }
    }
}
