/*
 * Supplies one shared default rule: a Kotlin pair of null and an empty list.
 */
package app.replay;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

public abstract class DefaultRules {

    public static final Pair defaultRule = new Pair(null, CollectionsKt.emptyList());
}
