/*
 * Serializes a node's id and parent id under Gson's field names; a null parent id is left out of
 * Gson output by default.
 */
package app.replay;

import com.google.gson.annotations.SerializedName;

public final class NodeRelation {
    @SerializedName("id")
    private final int nodeId;

    @SerializedName("parentId")
    private final Integer parentNodeId;

    public NodeRelation(int nodeId, Integer parentNodeId) {
        this.nodeId = nodeId;
        this.parentNodeId = parentNodeId;
    }
}
