/*
 * Holds a mutable response code, body and flags value; one constructor can substitute defaults for
 * the code and body.
 */
package app.replay;

public final class SimpleUrlResponse {
    public int code;

    public String body;

    public int flags;

    // Bit 1 of defaultsMask selects the default code (-1), bit 2 the default body (null).
    public SimpleUrlResponse(int code, String body, int defaultsMask) {
        // Flags is always 0 here; e.g. mask 3 gives code -1 and a null body, while mask 0 keeps
        // both arguments.
        this((defaultsMask & 1) != 0 ? -1 : code, 0, (defaultsMask & 2) != 0 ? null : body);
    }

    public SimpleUrlResponse(int code, int flags, String body) {
        this.code = code;
        this.body = body;
        this.flags = flags;
    }

    @Override
    public final String toString() {
        // Flags is left out of the text form.
        return "SimpleUrlResponse(code=" + this.code + ", body=" + this.body + ")";
    }
}
