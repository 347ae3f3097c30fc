/*
 * Turns an Android app's on-screen views into replay events and hands them to an upload pipeline.
 * Construction wires storage, bandwidth throttling, uploading and config fetching, then bootstraps
 * and, by default, starts. Each tracked decor view gets pre-draw and global-layout listeners whose
 * callbacks submit a debounced capture. captureSnapshot builds a node tree for all roots on the
 * calling thread, and processSnapshot on backgroundProcessor turns it into either a full snapshot
 * (meta event plus full event) or a mutation diff against the previous tree. replayState,
 * snapshotSequence and existingImageIdentifiers carry state between captures, and shouldRecord
 * gates capture, session properties and background stores.
 */
package com.amplitude.android.sessionreplay

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import com.amplitude.android.sessionreplay.config.ConfigManager
import com.amplitude.android.sessionreplay.config.PrivacyConfig
import com.amplitude.android.sessionreplay.config.RemoteConfigServer
import com.amplitude.android.sessionreplay.config.SamplingConfig
import com.amplitude.android.sessionreplay.config.SessionReplayConfig
import com.amplitude.android.sessionreplay.internal.InternalOptions
import com.google.gson.Gson
import java.lang.ref.WeakReference
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import replay.AttachToViewLog
import replay.BackgroundProcessorFactory
import replay.BandwidthThrottler
import replay.BootstrapTask
import replay.CaptureDisabledLog
import replay.CaptureSnapshotTask
import replay.CaptureTimeLog
import replay.ConfigChangedListener
import replay.Debouncer
import replay.DecorViewReadyCallback
import replay.DetachFromViewLog
import replay.EnterLowMemoryLog
import replay.FullSnapshotEvent
import replay.FullSnapshotLog
import replay.HtmlNode
import replay.IdGenerator
import replay.ImageWireframe
import replay.IncrementalSnapshotEvent
import app.replay.IncrementalSnapshotLog
import replay.IncrementalSource
import replay.InvalidSessionIdLog
import replay.JsonPackFunction
import replay.LowMemoryLog
import replay.LowMemoryRecoveredLog
import replay.MemoryState
import replay.MetaEvent
import replay.MetaEventLog
import replay.MutationData
import replay.NetworkChangeCallback
import replay.NewSessionTask
import replay.NoChangesLog
import replay.NodeAdd
import replay.NodeHierarchyLog
import replay.NodeRemove
import replay.NodeUpdate
import replay.NotStartedLog
import replay.OptOutLog
import replay.Packer
import replay.PackerPackFunction
import replay.PerformanceTracker
import replay.ProcessSnapshotErrorLog
import replay.ReflectionWarmUpTask
import app.replay.ReplayEvent
import app.replay.ReplayState
import replay.RootReplayState
import replay.RootViewFilter
import replay.SampledOutLog
import replay.Sampler
import replay.SessionConfigListener
import replay.SessionReplayDispatchers
import replay.SessionReplayLogger
import app.replay.SessionReplayServer
import replay.SlowNodeComparator
import replay.SlowNodeLog
import replay.SlowNodesHeaderLog
import replay.Snapshot
import replay.SnapshotDelayLog
import replay.SnapshotFailedLog
import replay.SnapshotNode
import replay.SnapshotTooLateLog
import replay.StartTask
import replay.StartupErrorLog
import replay.StopTask
import replay.Storage
import replay.StorageCleanupTask
import replay.TextNode
import replay.TouchEventListener
import replay.Transformer
import app.replay.UnmeteredConnectivityChecker
import replay.UnmeteredNetworkListener
import app.replay.UploadErrorLog
import replay.UploadPipeline
import replay.ViewCache
import replay.ViewHierarchyLog
import app.replay.ViewNode
import replay.WebViewCallback
import replay.WebViewManager
import replay.WindowManagerProvider
import s3.a_2

/**
 * The instance is its own coroutine scope and its own lifecycle and component callback, but it
 * registers those callbacks only in attachAllListeners. The activity callbacks,
 * onConfigurationChanged and onLowMemory are empty; only onTrimMemory acts. context must be an
 * Application, or the cast in the application field throws during construction.
 */
class SessionReplay(
    internal val apiKey: String,
    internal val context: Context,
    private var deviceId: String,
    private var sessionId: Long,
    internal var optOut: Boolean = false,
    internal var sampleRate: Number = 0.0,
    private var logger: a_2? = t3.a_2(),
    enableRemoteConfig: Boolean = true,
    internal var serverZone: u3.a_2 = u3.a_2.US,
    private var serverUrl: String? = null,
    bandwidthLimitBytes: Int? = null,
    storageLimitMB: Int? = null,
    internal val internalOptions: InternalOptions = InternalOptions(),
    privacyConfig: PrivacyConfig = PrivacyConfig(),
    internal val library: String = "session-replay-android/0.20.6",
    private val autoStart: Boolean = true,
) : CoroutineScope, Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    /**
     * shouldRecord returns false while this is false, so nothing is captured or stored until it is
     * set.
     */
    internal var isStarted: Boolean = false
    /**
     * Only checkMemory writes this. onTrimMemory can turn it on, and only setSessionId re-checks
     * memory while it is on, so low-memory mode lasts at least until the next session change.
     */
    private var lowMemoryMode = false
    private var unmeteredConnectivityChecker: UnmeteredConnectivityChecker? = null
    /**
     * Assigned in attachNetworkListener during bootstrap. startNetworkListener assumes it is set,
     * while stopNetworkListener checks first.
     */
    private lateinit var unmeteredNetworkListener: UnmeteredNetworkListener
    private val sessionReplayDispatchers = SessionReplayDispatchers()
    /**
     * A null limit falls back to 10_000_000, and this value is passed to the BandwidthThrottler
     * below.
     */
    private var bandwidthLimitBytes = bandwidthLimitBytes ?: 10_000_000
    /**
     * The configured size is turned into bytes and never drops below 94_371_840. With null it is
     * 100 * 1_000_000 = 100_000_000; with 50 it would be 50_000_000, so the floor 94_371_840 is
     * used instead.
     */
    internal var storageLimitBytes: Long = maxOf(94_371_840L, (storageLimitMB ?: 100) * 1_000_000L)
    /**
     * Changed only by onConfigChangedHandler from the sampling config. When false, shouldRecord
     * and flush both bail out.
     */
    internal var captureEnabled: Boolean = true
    internal val sessionReplayLogger = SessionReplayLogger(logger)
    /**
     * Every capture request goes through this debouncer via submitSnapshot, rather than calling
     * captureSnapshot directly from each redraw.
     */
    private val debouncer = Debouncer(this, sessionReplayLogger)

    /**
     * Both clears of this cache (mask-level change and low memory) are queued on
     * backgroundProcessor, the executor that also runs postProcessSnapshot against it.
     */
    private val viewCache = ViewCache(privacyConfig, sessionReplayLogger)
    /**
     * Created on first use. It runs snapshot processing, uploads from flush, cache clears and
     * background stores.
     */
    val backgroundProcessor: ScheduledExecutorService by lazy(BackgroundProcessorFactory)
    private val webViewManager = WebViewManager(WebViewCallback(this), sessionReplayLogger, context)

    internal val gson = Gson()

    // Used for the logPayloads option
    internal val prettyGson = Gson().newBuilder().setPrettyPrinting().create()

    /**
     * Holds the tracked root views, their listener state, the last processed tree, whether a full
     * snapshot was emitted and the screen size it used.
     */
    internal val replayState = ReplayState()

    /**
     * Sequence number of the snapshot within a given session.
     * Should be incremented for every captured snapshot.
     */
    internal val snapshotSequence = AtomicLong() // thread safe
    private val snapshot = Snapshot(sessionReplayLogger, viewCache, webViewManager)

    private val packer = Packer()

    /**
     * internalOptions.pack picks the Packer-based function; otherwise the JSON function built on
     * this instance is used.
     */
    internal val packFn: Function1<*, *> = if (internalOptions.pack) PackerPackFunction(packer) else JsonPackFunction(this)

    /**
     * Replaced, not mutated, when remote config brings a new sample rate; shouldRecord asks it
     * with the current sessionId.
     */
    internal var sampler = Sampler(this.sampleRate)

    private val transformer = Transformer()

    internal val storage = Storage(this, context, sessionReplayLogger)

    // bandwidth throttler
    internal val bandwidthThrottler = BandwidthThrottler(this.bandwidthLimitBytes, storage, sessionReplayLogger)

    /**
     * Receives every stored event through storeEventsForSession and does the batching and sending.
     * init is called in bootstrap, flush in uploadReplayEvents and dispose in shutdown.
     */
    private val uploadPipeline = UploadPipeline(
        this,
        storage,
        sessionReplayDispatchers,
        sessionReplayLogger,
        bandwidthThrottler,
    )

    internal val sessionReplayServer = SessionReplayServer(sessionReplayLogger)
    private val remoteConfigServer = RemoteConfigServer(this.serverZone, sessionReplayLogger)
    /**
     * Seeded with the constructor's optOut and sampleRate as the local config. Later remote
     * results arrive through ConfigChangedListener or SessionConfigListener.
     */
    private val configManager = ConfigManager(
        apiKey,
        this.optOut,
        enableRemoteConfig,
        SessionReplayConfig(privacyConfig, SamplingConfig(true, this.sampleRate.toDouble())),
        remoteConfigServer,
        storage,
        sessionReplayDispatchers,
        sessionReplayLogger,
    )

    /**
     * Held weakly. Every use goes through get() with a null check, so a collected Application just
     * skips registration and memory checks.
     */
    private val application: WeakReference<Application> = WeakReference(context as Application)
    /**
     * Routes root-view add and remove notifications to rootViewAdded and rootViewRemoved. It is
     * added in attachAllListeners and removed in detachAllListeners.
     */
    private val onRootViewsChangedListener = va.d_2 { view, added ->
        if (added) {
            rootViewAdded(view)
        } else {
            rootViewRemoved(view)
        }
    }
    /**
     * Identifiers of images already emitted as CSS. Each full snapshot clears it so that snapshot
     * carries every image again; incremental snapshots add only identifiers not yet in it.
     */
    private var existingImageIdentifiers = ArrayList<String>()
    /**
     * Has the form "deviceId/sessionId", for example device "abc" and session 42 give "abc/42". It
     * is recomputed whenever either part changes.
     */
    private var sessionReplayId: String = getSessionReplayId()

    private val windowManager: WindowManager by lazy(WindowManagerProvider(this))

    internal val startMutex: Mutex = Mutex()

    /**
     * The one job behind coroutineContext, so shutdown cancels what start, stop and warm-up launched.
     */
    private val supervisorJob = SupervisorJob()

    /**
     * Runs after every property initializer above it, so the executor holders, pipeline, config
     * manager and supervisorJob all exist before warm-up launches and bootstrap starts.
     */
    init {
        warmUpReflectionUtils()
        bootstrap()
    }

    /**
     * The order matters. The network listener is created before start can run, because
     * startNetworkListener needs the lateinit listener. The upload pipeline is initialised before
     * autoStart begins capturing.
     */
    private fun bootstrap() {
        sessionReplayId = getSessionReplayId()
        // Network listener
        attachNetworkListener()
        configManager.fetchRemoteConfig(context, library, ConfigChangedListener(this))
        sessionReplayDispatchers.launchInBackground(BootstrapTask(this, null))
        // launch the background jobs that batch and send events
        uploadPipeline.init()
        if (autoStart) {
            start()
        }
    }

    /**
     * Sets the throttler's metered flag from the current connectivity once. Later network changes
     * go to NetworkChangeCallback.
     */
    private fun attachNetworkListener() {
        val connectivityChecker = UnmeteredConnectivityChecker(context, sessionReplayLogger)
        unmeteredConnectivityChecker = connectivityChecker
        bandwidthThrottler.isMetered = !connectivityChecker.isUnmetered()
        val networkListener = UnmeteredNetworkListener(context, sessionReplayLogger)
        unmeteredNetworkListener = networkListener
        networkListener.callback = NetworkChangeCallback(this)
    }

    /**
     * An explicit serverUrl wins over the zone. Otherwise EU selects the EU endpoint and every
     * other zone gets the default endpoint.
     */
    fun getServerUrl(serverZone: u3.a_2): String {
        val serverUrl = this.serverUrl
        if (serverUrl != null) {
            return serverUrl
        }

        return when (serverZone) {
            u3.a_2.EU -> "https://api-sr.eu.amplitude.com/sessions/v2/track"
            else -> "https://api-sr.amplitude.com/sessions/v2/track"
        }
    }

    fun setServerUrl(serverUrl: String) {
        this.serverUrl = serverUrl
    }

    /**
     * Yields an empty map whenever shouldRecord is false, so the replay id is attached only to
     * events of sessions that are actually recorded.
     */
    fun getSessionReplayProperties(): Map<String, Any> {
        // only send session replay id when it is valid session and meeting sampling condition
        return buildMap {
            if (shouldRecord()) {
                put("[Amplitude] Session Replay ID", sessionReplayId)
            }
        }
    }

    /**
     * Walks the views synchronously and then defers diffing and storage to backgroundProcessor. If
     * any root fails to snapshot, nothing from this pass is kept and a new debounced capture is
     * requested instead. For example, with two roots and one failure, no event is stored and
     * submitSnapshot runs again.
     */
    fun captureSnapshot() {
        if (!shouldRecord()) {
            return
        }

        // This start time is also the event timestamp, and processSnapshot measures staleness from
        // it, so traversal time counts toward the 500 ms limit.
        val timestamp = System.currentTimeMillis()

        val screenSize = getScreenDimensions()

        val decorViews = replayState.rootViews
        // Only roots that RootViewFilter accepts are snapshotted; the others are left out of the
        // tree entirely.
        val validViews = decorViews.filter { RootViewFilter.isCapturable(it) }
        val viewNodes = validViews.map { value ->
            snapshot.create(value)
        }

        val snapshotResult = viewNodes.firstOrNull { it.isFailure }
        if (snapshotResult != null) {
            val elapsed = System.currentTimeMillis() - timestamp
            sessionReplayLogger.warn(SnapshotFailedLog(snapshotResult, elapsed))
            submitSnapshot()
            return
        }

        val width = screenSize.x
        val height = screenSize.y
        val rootId = HtmlNode.rootId()
        // Only successful results reach here. Each one is re-parented under the synthetic root id
        // so that all windows hang off a single tree.
        val childNodes = viewNodes.mapNotNull { it.getOrNull() }
        // every captured root is attached to the synthetic root node
        for (child in childNodes) {
            child.setParentNodeId(HtmlNode.rootId())
        }
        // The synthetic sr_root node is sized to the screen and holds every captured root as a
        // child.
        val rootNode = ViewNode(
            rootId, SR_ROOT, SR_ROOT, false, null, 0, 0, 0.0f, width, height, 0, 0, null, null,
            childNodes.toMutableList(), false, null, 0.0f, 0.0f,
        )
        val elapsed = System.currentTimeMillis() - timestamp
        // Capture-time totals are collected only while the tracker's logger has DEBUG enabled.
        if (PerformanceTracker.logger?.isEnabled(a_2.a_3.DEBUG) == true) {
            PerformanceTracker.totalCaptureMs += elapsed.toFloat()
            PerformanceTracker.captureCount++
        }
        Diagnostics.trackCaptureMs(elapsed)
        sessionReplayLogger.debug(CaptureTimeLog(elapsed))
        // The Future returned by submit is discarded, so without this catch any exception from
        // processing would be silently held in it.
        backgroundProcessor.submit {
            try {
                processSnapshot(rootNode, timestamp, screenSize)
            }
            catch (e: Throwable) {
                Diagnostics.trackError(e, "submitSnapshot")
                sessionReplayLogger.error(e, ProcessSnapshotErrorLog(e))
            }
        }
    }

    /**
     * Runs on backgroundProcessor. It post-processes the tree, optionally logs perf stats, then
     * emits a full or incremental snapshot and remembers the tree.
     */
    private fun processSnapshot(rootNode: ViewNode, timestamp: Long, screenSize: Point) {
        // snapshots that waited too long in the queue are dropped
        val delay = System.currentTimeMillis() - timestamp
        sessionReplayLogger.debug(SnapshotDelayLog(delay))

        // Example: captured at 1000 and processed at 1600 gives a delay of 600, so the tree is
        // dropped. lastViewNodeTree keeps the older tree, and the next diff compares against that.
        if (delay > 500L) {
            sessionReplayLogger.debug(SnapshotTooLateLog(delay))
            return
        }

        // Post-processing happens before the diff, so the previous and the new tree are both
        // compared in processed form.
        postProcessSnapshot(rootNode)
        if (PerformanceTracker.logger?.isEnabled(a_2.a_3.DEBUG) == true) {
            PerformanceTracker.track(rootNode)
            // Log perf metrics every 50 frames in debug mode
            if (++PerformanceTracker.frameCount % 50 == 0) {
                val slowNodes = PerformanceTracker.nodeStats.values.sortedWith(SlowNodeComparator())
                PerformanceTracker.logger?.debug(SlowNodesHeaderLog)
                val count = minOf(5, slowNodes.size)
                for (i in 0 until count) {
                    val slow = slowNodes[i]
                    val avgMs = slow.totalMs / slow.count
                    PerformanceTracker.logger?.debug(SlowNodeLog(slow, avgMs))
                }
            }
        }

        // A full snapshot is needed when there is no previous tree, none has been emitted yet, or
        // the screen size changed; for example, rotating from 1080x2400 to 2400x1080 forces a full
        // one. Otherwise only the diff is sent.
        if (replayState.lastViewNodeTree == null || !replayState.hasFullSnapshot || replayState.screenSize != screenSize) {
            fullSnapshot(rootNode, screenSize, timestamp)

        } else {
            incrementalSnapshot(rootNode, timestamp)
        }

        // Saved after either path, so the next incremental diff is against this tree.
        replayState.lastViewNodeTree = rootNode
    }

    /**
     * Depth-first and recursive, so every node in the tree is post-processed, with stack depth
     * equal to the tree depth.
     */
    private fun postProcessSnapshot(viewNodeTree: ViewNode) {
        viewNodeTree.postProcess(viewCache, sessionReplayLogger)
        for (child in viewNodeTree.children) {
            postProcessSnapshot(child)
        }
    }

    /**
     * API 30 and later read the current window bounds, while older versions read the default
     * display's real size. The result is compared in processSnapshot to decide on full snapshots.
     */
    private fun getScreenDimensions(): Point {
        val screenSize = Point()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val metrics = windowManager.currentWindowMetrics
            val bounds = metrics.bounds
            screenSize.x = bounds.width()
            screenSize.y = bounds.height()
        } else {
            windowManager.defaultDisplay.getRealSize(screenSize)
        }
        return screenSize
    }

    fun eventToJson(event: ReplayEvent): String {
        return gson.toJson(event)
    }

    private fun storageCleanup() {
        sessionReplayDispatchers.launchInBackground(StorageCleanupTask(this, null))
    }

    /**
     * Stores the events one by one, in list order, through the upload pipeline.
     */
    fun storeEventsForSession(events: List<ReplayEvent>, sessionId: Long) {
        events.forEach { evt ->
            uploadPipeline.store(evt)
        }
    }

    // Executes in the background thread
    private fun uploadReplayEvents() {
        // Upload failures are tracked and logged here and not rethrown, so the executor task ends
        // normally.
        try {
            uploadPipeline.flush()
        }
        catch (e: Throwable) {
            Diagnostics.trackError(e, "uploadReplayEvents")
            sessionReplayLogger.error(e, UploadErrorLog(e))
        }
    }

    /**
     * Safe to call twice for the same decor view: the view is added to rootViews once, and an
     * existing RootReplayState stops a second set of listeners from being registered. The listener
     * objects are still created before that check.
     */
    fun attachToView(decorView: View, window: Window) {
        sessionReplayLogger.debug(AttachToViewLog(decorView))

        // Both the pre-draw and the global-layout callbacks only request a debounced capture. The
        // pre-draw one returns true, which lets drawing proceed.
        val listener: ViewTreeObserver.OnPreDrawListener = ViewTreeObserver.OnPreDrawListener {
            onViewUpdatedHandler()
        }

        val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            onViewUpdatedHandler()
        }

        val touchEventListener: va.e_2 = getOnTouchEventListener()

        val rootReplayState = RootReplayState(
            listener,
            globalLayoutListener,
            touchEventListener,
            window,
        )

        // add the root view to the replay state, that is used to determine if the root view is still attached
        if (!replayState.rootViews.contains(decorView)) {
            replayState.rootViews.add(decorView)
        }

        // avoid overriding rootReplayState
        if (replayState.rootStates.containsKey(decorView)) {
            return
        }
        replayState.rootStates[decorView] = rootReplayState

        decorView.viewTreeObserver.addOnPreDrawListener(listener)
        decorView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)

        // The touch listener is added to the collection obtained for this window, alongside the
        // view-tree listeners registered above.
        val callbacks = va.g_2.b(window)
        callbacks.add(touchEventListener)
    }


    private fun onViewUpdatedHandler(): Boolean {
        submitSnapshot()
        return true
    }

    /**
     * A new privacy config matters only when its mask level differs from the old one. Cached view
     * data from the old level is then dropped on backgroundProcessor, the thread that reads it
     * during post-processing. A non-null sample rate replaces both sampleRate and sampler, and
     * captureEnabled changes only when the new value is non-null.
     */
    fun onConfigChangedHandler(oldConfig: SessionReplayConfig, newConfig: SessionReplayConfig) {
        if (newConfig.privacyConfig != null) {
            if (oldConfig.privacyConfig?.maskLevel != newConfig.privacyConfig.maskLevel) {
                backgroundProcessor.submit {
                    viewCache.privacyConfig = newConfig.privacyConfig!!
                    viewCache.cache.clear()
                }
            }
        }

        if (newConfig.samplingConfig != null) {
            if (newConfig.samplingConfig.sampleRate != null) {
                sampleRate = newConfig.samplingConfig.sampleRate
                sampler = Sampler(newConfig.samplingConfig.sampleRate)
            }

            newConfig.samplingConfig.captureEnabled?.let {
                captureEnabled = it
            }
        }
    }

    /**
     * Emits two events with consecutive sequence numbers, first the meta event and then the full
     * snapshot; for example, a counter at 3 yields 4 and 5.
     */
    private fun fullSnapshot(
        rootNode: ViewNode,
        screenSize: Point,
        timestamp: Long
    ) {
        sessionReplayLogger.debug(FullSnapshotLog)

        val width = screenSize.x
        val height = screenSize.y

        val metaEvent = MetaEvent(
            width,
            height,
            timestamp,
            "android://${context.packageName}",
            snapshotSequence.incrementAndGet(),
        )

        sessionReplayLogger.debug(MetaEventLog(this, metaEvent))

        existingImageIdentifiers.clear()
        val base64Images = ArrayList<ImageWireframe>()
        val maskedNode = transformer.transform(rootNode, base64Images)
        // Deduplicates within the snapshot. Images A, B, A produce CSS for A and B only, joined by
        // a newline.
        val base64Strings = base64Images.mapNotNull { imageWireframe ->
            if (!existingImageIdentifiers.contains(imageWireframe.identifier)) {
                existingImageIdentifiers.add(imageWireframe.identifier)
                transformer.imageToCss(imageWireframe.image, imageWireframe.identifier)
            } else {
                null
            }
        }.joinToString("\n")
        // With transform on, the masked tree goes into an html/head/style/body document whose
        // style text holds the image CSS. Otherwise the raw root node is sent and the CSS string
        // goes unused.
        val htmlNode: SnapshotNode = if (internalOptions.transform) {
            val styleNode = TextNode(IdGenerator.next(), base64Strings, true)

            val styleWireframeNode = HtmlNode(HtmlNode.styleId(), "style", children = listOf(styleNode))
            val headWireframeNode = HtmlNode(IdGenerator.next(), "head", children = listOf(styleWireframeNode))
            val bodyWireframeNode = HtmlNode(HtmlNode.bodyId(), "body", children = listOf(maskedNode))
            HtmlNode(
                IdGenerator.next(), "html", children = listOf(headWireframeNode, bodyWireframeNode)
            )
        } else {
            rootNode
        }

        val fullSnapshotEvent = FullSnapshotEvent(
            htmlNode,
            timestamp,
            snapshotSequence.incrementAndGet(),
            IdGenerator.next(),
        )

        // Pretty payload logging happens only when both logPayloads and pack are on.
        if (internalOptions.logPayloads && internalOptions.pack) {
            logger?.b(prettyGson.toJson(fullSnapshotEvent))
        }

        // Storing the events and setting hasFullSnapshot and screenSize happen together under the
        // replayState lock.
        synchronized(replayState) {
            storeEventsForSession(listOf(metaEvent, fullSnapshotEvent), sessionId)

            replayState.hasFullSnapshot = true
            replayState.screenSize = screenSize
        }
    }

    /**
     * Diffs the previous tree against the new one and emits a single mutation event. It emits
     * nothing when there is no previous tree or no change; in that case no sequence number is
     * used.
     */
    private fun incrementalSnapshot(rootNode: ViewNode, timestamp: Long) {
        val previousState = replayState.lastViewNodeTree ?: return

        val previousViewHierarchyNodes = listOf(previousState)
        val changes = ArrayList<ImageWireframe>()
        sessionReplayLogger.debug(IncrementalSnapshotLog)
        val (adds, updates, removes) = replay.ViewNodeDiffer.diff(previousViewHierarchyNodes, listOf(rootNode))
        if (adds.isEmpty() && updates.isEmpty() && removes.isEmpty()) {
            sessionReplayLogger.debug(NoChangesLog)
            return
        }
        // Added nodes are transformed only when transform is on; transforming can append images to
        // changes. A null previousId is replaced by the body id.
        val nodeAdds = adds.map {
            val node: SnapshotNode = if (internalOptions.transform) {
                transformer.transform(it, changes)
            } else {
                it
            }

            NodeAdd(
                node,
                it.previousId ?: HtmlNode.bodyId(),
                it.parentId,
            )
        }

        val nodeUpdates = updates.map { diff ->
            NodeUpdate(
                diff.id,
                diff.previousId,
            )
        }

        // Each removal's node is passed through attributesOf together with changes, so removals
        // can also contribute images.
        val nodeRemoves = removes.map { diff ->
            val wvWireframe = diff.second
            NodeRemove(wvWireframe.id, transformer.attributesOf(wvWireframe, changes))
        }

        val maskedAdds = nodeAdds.toMutableList()

        // Images not yet emitted become style text nodes added under the style element id from the
        // full snapshot. Already known identifiers are skipped.
        val imageWireframes = changes.mapNotNull { imageWireframe ->
            if (!existingImageIdentifiers.contains(imageWireframe.identifier)) {
                existingImageIdentifiers.add(imageWireframe.identifier)
                val nodeId = IdGenerator.next()
                val base64String = transformer.imageToCss(imageWireframe.image, imageWireframe.identifier)
                val imageNodeWireframe = TextNode(nodeId, base64String, true)
                NodeAdd(
                    imageNodeWireframe,
                    HtmlNode.styleId(),
                    null,
                )
            } else {
                return@mapNotNull null
            }
        }
        maskedAdds.addAll(imageWireframes)

        val incrementalSnapshotEvent = IncrementalSnapshotEvent(
            MutationData(
                maskedAdds,
                nodeUpdates,
                nodeRemoves,
                IncrementalSource.Mutation.value,
                emptyList(),
                null,
            ),
            timestamp,
            snapshotSequence.incrementAndGet(),
        )

        if (internalOptions.logPayloads && internalOptions.pack) {
            logger?.b(prettyGson.toJson(incrementalSnapshotEvent))
        }
        // Unlike the full snapshot, this store happens without taking the replayState lock.
        storeEventsForSession(listOf(incrementalSnapshotEvent), sessionId)
    }

    /**
     * Looks up the window for the root view. When the count obtained for that view is 0, it waits
     * for DecorViewReadyCallback; otherwise it attaches to the current decor view, if there is
     * one.
     */
    private fun rootViewAdded(rootView: View) {
        val windowRef = va.g_2.a(rootView)
        windowRef?.run {
            val refCount = va.g_2.c(rootView)

            // to make sure the first view is always captured, we need to register a callback. In that callback, we
            // have access to the root view definitively (to bind to capture)
            if (refCount == 0) {
                val callback = DecorViewReadyCallback(this@SessionReplay, this)
                va.g_2.d(this, callback)
            } else {
                val decorView = peekDecorView()
                if (decorView != null) {
                    attachToView(decorView, this)
                }
            }
        }
    }

    /**
     * Detaches only when the window still has a decor view; otherwise nothing is removed from
     * replayState.
     */
    private fun rootViewRemoved(rootView: View) {
        val window = va.g_2.a(rootView)
        window?.run {
            val decorView = peekDecorView()
            if (decorView != null) {
                detachFromView(decorView)
            }
        }
    }

    private fun detachFromView(rootView: View) {
        sessionReplayLogger.debug(DetachFromViewLog(rootView))

        replayState.removeRootView(rootView)
    }

    /**
     * Setting the current id again is a no-op. A real change re-checks memory (the only way out of
     * low-memory mode), refetches config and cleans storage. It updates both ids before
     * NewSessionTask is launched.
     */
    fun setSessionId(sessionId: Long) {
        if (sessionId == this.sessionId) {
            return
        }

        if (lowMemoryMode) {
            checkMemory()
            if (!lowMemoryMode) {
                sessionReplayLogger.info(LowMemoryRecoveredLog)
            }
        }

        configManager.fetchRemoteConfig(context, library, SessionConfigListener(this))
        storageCleanup()

        this.sessionId = sessionId
        this.sessionReplayId = getSessionReplayId()
        sessionReplayDispatchers.launchInBackground(NewSessionTask(this, null))
    }

    /**
     * The checks run in a fixed order and the first failing one decides. The opt-out log appears
     * only for valid session ids. Sampling is keyed by sessionId, so the decision is per session;
     * for example, session 0 fails as invalid before sampling is consulted.
     */
    fun shouldRecord(): Boolean {
        if (!isStarted) {
            sessionReplayLogger.debug(NotStartedLog(this))
            return false
        }

        if (lowMemoryMode) {
            sessionReplayLogger.debug(LowMemoryLog(this))
            return false
        }

        if (!captureEnabled) {
            sessionReplayLogger.debug(CaptureDisabledLog(this))
            return false
        }

        if (optOut) {
            // only log when the session is a valid session, but user has opted out or not meeting sampling
            if (isSessionIdValid()) {
                sessionReplayLogger.debug(OptOutLog(this))
            }
            return false
        }

        if (!isSessionIdValid()) {
            sessionReplayLogger.warn(InvalidSessionIdLog)
            return false
        }

        val sampledIn = sampler.isSampledIn(sessionId)
        if (!sampledIn) {
            sessionReplayLogger.debug(SampledOutLog(this))
        }
        return sampledIn
    }

    /**
     * Zero and negative ids are invalid.
     */
    private fun isSessionIdValid(): Boolean {
        return sessionId > 0L
    }

    /**
     * Main.immediate lets StartTask begin without a dispatch when start is called on the main
     * thread.
     */
    fun start() {
        launch(Dispatchers.Main.immediate, block = StartTask(this, null))
    }

    /**
     * The change listener is registered before existing roots are enumerated, so roots added in
     * between are not missed. Any root reported twice is absorbed by attachToView's guard. An
     * exception is logged, and whatever was registered before it stays registered.
     */
    fun attachAllListeners() {
        try {
            startNetworkListener()

            va.a_2.a().add(onRootViewsChangedListener)
            val rootViews = va.a_2.b()
            for (rootView in rootViews) {
                rootViewAdded(rootView)
            }
            application.get()?.registerActivityLifecycleCallbacks(this@SessionReplay)
            application.get()?.registerComponentCallbacks(this@SessionReplay)
        } catch (e: Throwable) {
            Diagnostics.trackError(e, "startup")
            sessionReplayLogger.warn(StartupErrorLog(e))
        }
    }

    fun detachAllListeners() {
        try {
            stopNetworkListener()

            va.a_2.a().remove(onRootViewsChangedListener)
            for (rootView in replayState.rootViews) {
                replayState.removeRootView(rootView)
            }
            application.get()?.unregisterComponentCallbacks(this@SessionReplay)
            application.get()?.unregisterActivityLifecycleCallbacks(this@SessionReplay)
        } catch (e: Throwable) {
            Diagnostics.trackError(e, "detach all listeners")
        }
    }

    private fun startNetworkListener() {
        unmeteredNetworkListener.start()
    }

    /**
     * The isInitialized guard lets detach run even if the network listener was never assigned.
     */
    private fun stopNetworkListener() {
        if (::unmeteredNetworkListener.isInitialized) {
            unmeteredNetworkListener.stop()
        }
    }


    /**
     * Unlike shouldRecord, this checks only optOut and captureEnabled, so already stored events
     * can still be uploaded while not started or sampled out.
     */
    fun flush() {
        if (optOut) {
            return
        }
        if (!captureEnabled) {
            return
        }
        backgroundProcessor.submit {
            uploadReplayEvents()
        }
    }

    fun stop() {
        launch(Dispatchers.Main.immediate, block = StopTask(this, null))
    }

    /**
     * Listeners are detached first so no new captures arrive, then the pipeline is disposed, and
     * then the scope's job is cancelled. After that, start and stop launch into a cancelled job.
     */
    fun shutdown() {
        sessionReplayLogger.log("shutdown")
        detachAllListeners()
        uploadPipeline.dispose()
        cancel()
    }

    /**
     * A new listener is created for every attached window.
     */
    private fun getOnTouchEventListener(): va.e_2 {
        return TouchEventListener(this)
    }

    /**
     * Maps the system's memory info to LOW or OK. If the Application is gone or there is no
     * ActivityManager, the state is UNKNOWN and lowMemoryMode keeps its previous value.
     */
    private fun checkMemory() {
        val memMode = application.get()?.let { context ->
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            val memoryInfo = activityManager?.run {
                val memInfo = ActivityManager.MemoryInfo()
                getMemoryInfo(memInfo)
                memInfo
            }

            memoryInfo?.let { mem ->
                if (mem.lowMemory) {
                    MemoryState.LOW
                } else {
                    MemoryState.OK
                }
            }
        } ?: MemoryState.UNKNOWN

        lowMemoryMode = when (memMode) {
            MemoryState.UNKNOWN -> lowMemoryMode
            MemoryState.LOW -> true
            MemoryState.OK -> false
        }
    }

    companion object {
        internal const val Version = "0.20.6"
        internal const val Library: String = "session-replay-android"
        internal const val SR_ROOT = "sr_root"
        internal const val DEBOUNCER_DELAY_MS = 100L

        /**
         * These helpers assign View.tag, replacing whatever tag the view already had.
         */
        fun mask(view: View) {
            view.tag = "amp-mask"
        }

        fun unmask(view: View) {
            view.tag = "amp-unmask"
        }

        fun block(view: View) {
            view.tag = "amp-block"
        }
    }



    override fun onConfigurationChanged(newConfig: Configuration) {
    }

    override fun onLowMemory() {
    }


    /**
     * Reacts only to critical levels and only when not already in low-memory mode. For example,
     * TRIM_MEMORY_RUNNING_LOW is below TRIM_MEMORY_RUNNING_CRITICAL and is ignored, while
     * TRIM_MEMORY_COMPLETE triggers a memory check. Entering low-memory mode clears the view cache
     * on backgroundProcessor.
     */
    override fun onTrimMemory(level: Int) {
        if (lowMemoryMode) {
            return
        }

        // if the memory been notified is not critical, we don't need to do anything
        if (level < ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            return
        }

        checkMemory()
        if (lowMemoryMode) {
            sessionReplayLogger.info(EnterLowMemoryLog)

            backgroundProcessor.submit {
                viewCache.cache.clear()
            }
        }
    }

    fun getLogger(): a_2? {
        return this.logger
    }

    /**
     * Only replaces this field, which is used by getLogger and payload logging;
     * sessionReplayLogger keeps the logger passed at construction.
     */
    fun setLogger(logger: a_2?) {
        this.logger = logger
    }

    fun getDeviceId(): String {
        return this.deviceId
    }

    /**
     * The replay id is recomputed at once so later session properties use the new device id.
     */
    fun setDeviceId(deviceId: String) {
        this.deviceId = deviceId
        this.sessionReplayId = getSessionReplayId()
    }

    private fun getSessionReplayId(): String {
        return "$deviceId/$sessionId"
    }

    fun getSessionId(): Long {
        return sessionId
    }

    // Lifecycle callbacks implementation
    override fun onActivityCreated(
        activity: Activity,
        savedInstanceState: Bundle?,
    ) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(
        activity: Activity,
        outState: Bundle,
    ) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    /**
     * Child coroutines run on Main under the SupervisorJob, so one failing launch does not cancel
     * the others, while shutdown's cancel stops them all.
     */
    override val coroutineContext: CoroutineContext
        get() = supervisorJob + Dispatchers.Main

    /**
     * shouldRecord is checked on the calling thread, and the store happens later on
     * backgroundProcessor.
     */
    fun storeEventsForSessionInBackgroundQueue(events: List<ReplayEvent>) {
        if (!shouldRecord()) {
            return
        }
        backgroundProcessor.submit {
            storeEventsForSession(events, sessionId)
        }
    }

    /**
     * Pre-draw, global-layout and failed-capture retries all reach captureSnapshot only through
     * this debounced submission.
     */
    private fun submitSnapshot() {
        debouncer.submit(CaptureSnapshotTask(this))
    }

    /**
     * Runs on Default, off the main thread, as soon as the instance is constructed.
     */
    private fun warmUpReflectionUtils() {
        launch(Dispatchers.Default, block = ReflectionWarmUpTask(this, null))
    }

    /**
     * Builds an indented tree with one line per view; a root with one child gives "- FrameLayout
     * (id: ..., visible: true)" followed by "|  - ..." for the child.
     */
    fun logViewHierarchy(rootView: View) {
        fun traverseViewHierarchy(view: View, depth: Int = 0): String {
            val line = "|  ".repeat(depth) + "- " + view.javaClass.simpleName +
                " (id: " + view.id + ", visible: " + (view.visibility == View.VISIBLE) + ')'

            val children = if (view is ViewGroup) {
                (0 until view.childCount).joinToString("\n") { index ->
                    traverseViewHierarchy(view.getChildAt(index), depth + 1)
                }
            } else {
                ""
            }

            return if (children.isNotEmpty()) line + "\n" + children else line
        }

        val hierarchy = traverseViewHierarchy(rootView)
        sessionReplayLogger.debug(ViewHierarchyLog(hierarchy))
    }

    /**
     * Uses a different prefix from logViewHierarchy: depth 1 lines start "|-- - " and depth 2
     * lines start "|  |-- - ", while the root has no prefix.
     */
    fun logRRMobileViewNodeHierarchy(rootNode: ViewNode) {
        fun traverseNode(node: ViewNode, depth: Int = 0): String {
            val line = (if (depth > 0) "|  ".repeat(depth - 1) + "|-- " else "") + "- " + node.className +
                " (id: " + node.viewId + ", width: " + node.width + ", height: " + node.height + ")"

            val children = node.children.joinToString("\n") { child ->
                traverseNode(child, depth + 1)
            }

            return if (children.isNotEmpty()) line + "\n" + children else line
        }

        val hierarchy = traverseNode(rootNode)
        sessionReplayLogger.debug(NodeHierarchyLog(hierarchy))
    }
}
