/*
 * Serializes a replay event for Gson as a type code, a timestamp, a payload object and a sequence
 * id.
 */
package app.replay;

import com.google.gson.annotations.SerializedName;

public class ReplayEvent {

    @SerializedName("type")
    private final int eventType;

    @SerializedName("timestamp")
    private final long timestamp;

    @SerializedName("data")
    private final Object data;

    /**
     * A long, like the timestamp, so sequence numbers have a wide range.
     */
    @SerializedName("seqId")
    private final long seqId;

    public ReplayEvent(int type, long timestamp, Object data, long seqId) {
        this.eventType = type;
        this.timestamp = timestamp;
        this.data = data;
        this.seqId = seqId;
    }
}
