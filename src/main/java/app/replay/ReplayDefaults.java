/*
 * Keeps one shared lazy value, created by DefaultValueInitializer on first access.
 */
package app.replay;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class ReplayDefaults {

    public static final Lazy messageDigest = LazyKt.lazy(DefaultValueInitializer.instance);
}
