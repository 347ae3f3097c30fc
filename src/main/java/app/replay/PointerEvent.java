/*
 * Describes one pointer event for Gson serialization as six integers (id, type, x, y, source and
 * pointer type), each set once in the constructor.
 */
package app.replay;

import com.google.gson.annotations.SerializedName;

public final class PointerEvent {

    /**
     * A single DefaultPointerEvent shared through this static, created when the class loads.
     */
    public static final DefaultPointerEvent empty = new DefaultPointerEvent();

    @SerializedName("id")
    private final int pointerId;

    @SerializedName("type")
    private final int eventType;

    /**
     * Coordinates are ints, so fractional pointer positions must be converted before construction.
     */
    @SerializedName("x")
    private final int posX;

    @SerializedName("y")
    private final int posY;

    @SerializedName("source")
    private final int source;

    @SerializedName("pointerType")
    private final int pointerType;

    public PointerEvent(int pointerId, int eventType, int posX, int posY, int source, int pointerType) {
        this.pointerId = pointerId;
        this.eventType = eventType;
        this.posX = posX;
        this.posY = posY;
        this.source = source;
        this.pointerType = pointerType;
    }
}
