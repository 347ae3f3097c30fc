/*
 * Gathers the package's shared lazy values so each is built only on first use and then reused,
 * many named after Compose classes, fields and methods. Each Lazy takes its initializer's
 * singleton instance. The plain LazyKt.lazy overload runs its initializer at most once under a
 * lock, so first access from any thread sees one result.
 */
package app.replay;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

public abstract class ReplayLazies {

    /**
     * PUBLICATION mode takes no lock: concurrent first callers may each run the initializer, but
     * only the first value published is kept and returned to all.
     */
    public static final Lazy sessionStore = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, SessionStoreInitializer.instance);

    /**
     * Like the rest below, nothing here runs until getValue is first called.
     */
    public static final Lazy androidComposeViewClass = LazyKt.lazy(AndroidComposeViewClass.INSTANCE);

    public static final Lazy rootMethod = LazyKt.lazy(RootMethodLookup.instance);

    public static final Lazy layoutNodeClass = LazyKt.lazy(LayoutNodeClassLookup.instance);

    public static final Lazy encoder = LazyKt.lazy(EncoderInitializer.instance);

    public static final Lazy zSortedChildrenMethod = LazyKt.lazy(ZSortedChildrenMethodLookup.INSTANCE);

    public static final Lazy nodeMapper = LazyKt.lazy(NodeMapperInitializer.instance);

    public static final Lazy nodeChainClass = LazyKt.lazy(NodeChainClassLookup.INSTANCE);

    public static final Lazy nodeChainField = LazyKt.lazy(ModifierNodesFieldLookup.instance);

    public static final Lazy measurePolicyField = LazyKt.lazy(MeasurePolicyFieldLookup.instance);

    public static final Lazy maskCache = LazyKt.lazy(MaskCacheInitializer.instance);

    public static final Lazy headNodeField = LazyKt.lazy(HeadFieldAccessor.INSTANCE);

    public static final Lazy currentField = LazyKt.lazy(CurrentFieldLookup.instance);

    public static final Lazy childField = LazyKt.lazy(ModifierChildFieldLookup.instance);

    public static final Lazy modifierNodeTypeField = LazyKt.lazy(KindSetFieldLookup.instance);

    public static final Lazy delegateField = LazyKt.lazy(DelegateFieldLookup.instance);

    public static final Lazy backwardsCompatNodeClass = LazyKt.lazy(BackwardsCompatNodeLookup.instance);

    public static final Lazy elementField;

    public static final Lazy mutationObserver;

    public static final Lazy coordinatorMethod;

    static {
        // This lazy is created but not kept.
        LazyKt.lazy(OuterCoordinatorLookup.instance);
        // These three are assigned in the static block, not at their declarations, yet still
        // before other code can read them, because class initialization completes first.
        elementField = LazyKt.lazy(ElementFieldAccessor.INSTANCE);
        mutationObserver = LazyKt.lazy(MutationObserverInitializer.instance);
        coordinatorMethod = LazyKt.lazy(CoordinatorMethodLookup.INSTANCE);
    }
}
