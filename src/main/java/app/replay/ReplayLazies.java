package app.replay;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

/**
 * Process-wide lazy values; none is built until its getValue() is first called.
 */
public abstract class ReplayLazies {

    /**
     * PUBLICATION lets racing threads each run the initializer; the first value stored is kept.
     */
    public static final Lazy sessionStore = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, SessionStoreInitializer.instance);

    /**
     * Lazies without a mode use the synchronized default, so their initializers run at most once.
     */
    public static final Lazy clock = LazyKt.lazy(AndroidComposeViewClass.INSTANCE);

    public static final Lazy recorder = LazyKt.lazy(RootMethodLookup.instance);

    public static final Lazy snapshotCache = LazyKt.lazy(LayoutNodeClassLookup.instance);

    public static final Lazy encoder = LazyKt.lazy(EncoderInitializer.instance);

    public static final Lazy frameScheduler = LazyKt.lazy(ZSortedChildrenMethodLookup.INSTANCE);

    public static final Lazy nodeMapper = LazyKt.lazy(NodeMapperInitializer.instance);

    public static final Lazy pointerTracker = LazyKt.lazy(NodeChainClassLookup.INSTANCE);

    public static final Lazy eventBuffer = LazyKt.lazy(ModifierNodesFieldLookup.instance);

    public static final Lazy styleCache = LazyKt.lazy(MeasurePolicyFieldLookup.instance);

    public static final Lazy maskCache = LazyKt.lazy(MaskCacheInitializer.instance);

    public static final Lazy viewWatcher = LazyKt.lazy(HeadFieldAccessor.INSTANCE);

    public static final Lazy bridgeFactory = LazyKt.lazy(CurrentFieldLookup.instance);

    public static final Lazy uploader = LazyKt.lazy(ModifierChildFieldLookup.instance);

    public static final Lazy replayTimer = LazyKt.lazy(KindSetFieldLookup.instance);

    public static final Lazy sequenceCounter = LazyKt.lazy(DelegateFieldLookup.instance);

    public static final Lazy storage = LazyKt.lazy(BackwardsCompatNodeLookup.instance);

    public static final Lazy configProvider;

    public static final Lazy mutationObserver;

    public static final Lazy timeSource;

    static {
        // This lazy is created but not kept.
        LazyKt.lazy(OuterCoordinatorLookup.instance);
        // These three are assigned in the static block, after the lazy that is not kept has been
        // created.
        configProvider = LazyKt.lazy(ElementFieldAccessor.INSTANCE);
        mutationObserver = LazyKt.lazy(MutationObserverInitializer.instance);
        timeSource = LazyKt.lazy(CoordinatorMethodLookup.INSTANCE);
    }
}
