/*
 * Records one pointer sample, its x and y, pointer id and time offset, under the JSON names given
 * by its Gson annotations.
 */
package app.replay;

import com.google.gson.annotations.SerializedName;

public final class PointerPosition {
    @SerializedName("x")
    private final int pointerX;

    @SerializedName("y")
    private final int pointerY;

    @SerializedName("id")
    private final int pointerId;

    /**
     * Kept as long, unlike the int coordinates, so large offsets keep their full range.
     */
    @SerializedName("timeOffset")
    private final long timeOffset;

    public PointerPosition(int pointerX, int pointerY, int pointerId, long timeOffset) {
        this.pointerX = pointerX;
        this.pointerY = pointerY;
        this.pointerId = pointerId;
        this.timeOffset = timeOffset;
    }
}
