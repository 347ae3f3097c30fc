/*
 * Collects capture timings and distinct error messages for Gson output; its transient counters are
 * left out of the JSON.
 */
package app.replay;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class SessionReplayReport {

    public transient int pendingCount;

    public transient long lastCaptureTime;

    @SerializedName("captureMs")
    public List<Long> captureTimes = new ArrayList();

    /**
     * LinkedHashSet drops repeated messages while keeping the order they were first seen.
     */
    @SerializedName("errorMessages")
    public Set<String> errorMessages = new LinkedHashSet();
}
