/*
 * Abstract base that gives subclasses a Gson-serialized id and type, both fixed at construction;
 * only the id has a getter.
 */
package app.replay;

import com.google.gson.annotations.SerializedName;

public abstract class ReplayIdentifier {

    @SerializedName("id")
    private final int identifier;

    @SerializedName("type")
    private final int type;

    public ReplayIdentifier(int identifier, int type) {
        this.identifier = identifier;
        this.type = type;
    }

    public int getIdentifier() {
        return identifier;
    }
}
