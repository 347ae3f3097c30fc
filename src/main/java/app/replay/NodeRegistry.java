/*
 * Holds one insertion-ordered map; ViewDetachListener removes boxed node ids from it.
 */
package app.replay;

import java.util.LinkedHashMap;

public final class NodeRegistry {

    public final LinkedHashMap entries = new LinkedHashMap();
}
