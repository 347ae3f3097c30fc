/*
 * Maps one queued traversal node per call into a ViewNode and appends that node's children to the
 * tail of the same queue, so callers walk the tree breadth-first by calling processNextNode until
 * the queue is empty. HierarchyNode entries go to a lazily built ViewNodeMapper.
 * LayoutNodeSnapshot entries are read here from their Compose LayoutInfo: bounds, modifier chain,
 * graphics-layer alpha, scroll offsets, layoutId label and a privacy tag that may come from the
 * parent. Modifier hash codes are kept per root and node id in a shared ModifierHashCache, and a
 * change against the stored list forces a new draw snapshot in the view cache's draw cache. A node
 * with an interop view gets a single HierarchyNode child, so traversal continues through the view
 * mapper.
 */
package app.replay

import androidx.compose.foundation.ScrollState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.layout.LayoutInfo
import androidx.compose.ui.layout.boundsInParent
import androidx.compose.ui.node.InteroperableComposeUiNode
import androidx.compose.ui.platform.InspectableValue
import com.amplitude.android.sessionreplay.config.MaskLevel
import logging.Logger

internal class ComposeNodeMapper(
    private val logger: DelegatingLogger,
    private val viewCache: ViewCache,
    private val webViewManager: WebViewManager
) {
    /**
     * Each mapper is created on first use; modifierMapper is built with this same
     * ModifierHashCache, so stored hash lists persist across calls for the life of this object.
     */
    private val modifierCache = lazy { ModifierHashCache() }
    private val layoutNodeMapper = lazy { ViewNodeMapper(logger, viewCache, webViewManager) }
    private val modifierMapper = lazy { ComposeLayoutMapper(logger, viewCache, modifierCache.value) }

    /**
     * Takes the head of the queue, which throws on an empty queue, and maps it. Any TraversalNode
     * that is neither HierarchyNode nor LayoutNodeSnapshot throws NoWhenBranchMatchedException.
     */
    fun processNextNode(queue: ArrayDeque<TraversalNode>): ViewNode {
        val result: Pair<ViewNode, List<TraversalNode>>
        val node = queue.removeFirst()
        if (node is HierarchyNode) {
            result = layoutNodeMapper.value.map(node)
        } else {
            if (node !is LayoutNodeSnapshot) {
                throw NoWhenBranchMatchedException()
            }
            val mapper = modifierMapper.value
            val layoutInfo = node.layoutInfo
            // Detached, unplaced or zero-sized nodes yield TraversalResults.EMPTY, so nothing
            // below them is enqueued.
            if (layoutInfo.isAttached && layoutInfo.isPlaced && layoutInfo.width > 0 && layoutInfo.height > 0) {
                val id = mapper.viewCache.idFor(layoutInfo, null)
                val parent = node.parent
                val modifierInfo = layoutInfo.getModifierInfo()
                val bounds = layoutInfo.coordinates.boundsInParent()
                // With no modifiers, contentBounds equals bounds and childOffset is zero. For
                // example, bounds at (10,20) and a first modifier at (4,8) give childOffset
                // (6,12).
                val contentBounds = modifierInfo.firstOrNull()?.coordinates?.boundsInParent() ?: bounds
                // Children are shifted by the distance between the node and its first modifier
                val childOffset = bounds.topLeft - contentBounds.topLeft
                // node.offset is the childOffset that the parent passed down when it created this
                // snapshot.
                val nodeBounds = (if (modifierInfo.isNotEmpty()) contentBounds else bounds).translate(node.offset)
                // Alpha starts from the parent's value and is multiplied by each graphics layer's
                // alpha: a parent at 0.5 with one layer at 0.8 gives 0.4.
                var alpha = parent?.alpha ?: 1.0f
                val modifierDataList = ArrayList<ModifierData>(modifierInfo.size)
                var privacyTag: String? = null
                var scrollX = 0
                var scrollY = 0
                var label: String? = null
                for (info in modifierInfo) {
                    val modifier = info.modifier
                    val inspectable = modifier as? InspectableValue
                    val hashCode = modifier.hashCode()
                    // Only the first PrivacyModifier in the chain sets the tag.
                    if (privacyTag == null && modifier is PrivacyModifier) {
                        privacyTag = modifier.tag
                    }
                    val layerScope: GraphicsLayerScope? = if (inspectable != null) {
                        when (inspectable.nameFallback) {
                            "graphicsLayer" -> {
                                // associate keeps the last value when two elements share a name.
                                val elements = inspectable.inspectableElements.associate { it.name to it.value }
                                // The cast is unchecked, so a value that is not a function becomes
                                // null and falls through to the property-based scope below.
                                val block = elements["block"] as? ((GraphicsLayerScope) -> Unit)
                                // Without a block, rebuild the layer from its plain properties
                                block?.let { GraphicsLayerScope().also(it) } ?: GraphicsLayerScope().also { scope ->
                                    scope.alpha = elements["alpha"] as? Float ?: 1.0f
                                    scope.translationX = elements["translationX"] as? Float ?: 0.0f
                                    scope.translationY = elements["translationY"] as? Float ?: 0.0f
                                }
                            }
                            "layoutId" -> {
                                // label is overwritten on every layoutId, so the last one in the
                                // chain wins.
                                label = inspectable.valueOverride as? String
                                null
                            }
                            "layoutInScroll" -> {
                                val elements = inspectable.inspectableElements.associate { it.name to it.value }
                                // A missing isVertical counts as horizontal, and a later scroll
                                // modifier overwrites an earlier one on the same axis.
                                val isVertical = elements["isVertical"] as? Boolean ?: false
                                val state = elements["state"] as? ScrollState
                                if (state != null) {
                                    val scrollValue = state.value
                                    if (isVertical) {
                                        scrollY = scrollValue
                                    } else {
                                        scrollX = scrollValue
                                    }
                                }
                                null
                            }
                            else -> null
                        }
                    } else {
                        null
                    }
                    modifierDataList.add(ModifierData(info, hashCode, inspectable, layerScope))
                    if (layerScope != null) {
                        alpha *= layerScope.alpha
                    }
                }
                val resolvedLabel = label ?: "unknown"
                // A masked parent masks all of its children
                if (parent?.privacyTag == "amp-mask") {
                    privacyTag = "amp-mask"
                } else if (privacyTag == null) {
                    privacyTag = parent?.privacyTag
                }
                val blocked = privacyTag == "amp-block"
                val interopView = (layoutInfo as? InteroperableComposeUiNode)?.getInteropView()
                // Position and size are truncated to Int. The node receives both the parent's
                // alpha and the accumulated alpha.
                val composeNode = ViewNode(
                    id, resolvedLabel, null, blocked, null,
                    nodeBounds.left.toInt(), nodeBounds.top.toInt(), 0.0f,
                    nodeBounds.width.toInt(), nodeBounds.height.toInt(),
                    scrollX, scrollY, null, privacyTag, null, false, null,
                    parent?.alpha ?: 1.0f, alpha
                )
                // The node is attached to its parent before any of its own children are dequeued.
                parent?.addChild(composeNode)
                // A blocked node returns no children, so its whole subtree is skipped.
                if (composeNode.isBlocked) {
                    result = composeNode to emptyList()
                } else if (interopView == null) {
                    val modifierHashCodes = modifierDataList.map { it.modifierHash }
                    val rootId = node.rootId
                    // On first sight the entry is created from the current hashes, so a node's
                    // first visit always counts as unchanged.
                    val cacheEntry = mapper.modifierCache.nodesByRoot
                        .getOrPut(rootId) { LinkedHashMap() }
                        .getOrPut(id) { ModifierCacheEntryFactory(modifierHashCodes, layoutInfo).invoke() }
                    val previousHashCodes = cacheEntry.modifierHashCodes
                    val unchanged = previousHashCodes == modifierHashCodes
                    if (!unchanged && mapper.logger.isEnabled(Logger.Level.DEBUG)) {
                        // Logs at most once per node, at the first index where the stored and
                        // current hash lists differ.
                        for (index in previousHashCodes.indices) {
                            if (index < modifierHashCodes.size && previousHashCodes[index] == modifierHashCodes[index]) {
                                continue
                            }
                            mapper.logger.debug(
                                "Modifier hash changed for node: $id, layoutInfo: $layoutInfo, modifiers: ${modifierInfo.map { it.modifier }} "
                            )
                            break
                        }
                    }
                    if (!unchanged) {
                        // The entry is replaced with the new hashes but keeps the same
                        // childrenRef.
                        mapper.modifierCache.nodesByRoot.getOrPut(rootId) { LinkedHashMap() }[id] =
                            ModifierCacheEntry(modifierHashCodes, cacheEntry.childrenRef)
                    }
                    // Reads the head of the layout node's modifier chain through reflection
                    val nodeChain = try {
                        // Any reflection failure yields null. A null head gives an empty sequence,
                        // and then no draw nodes are built.
                        ReplayLazies.nodeChainField.value?.get(layoutInfo)
                    } catch (e: Throwable) {
                        null
                    }
                    val headNode = if (nodeChain != null) {
                        try {
                            ReplayLazies.headNodeField.value?.get(nodeChain) as? Modifier.Node
                        } catch (e: Throwable) {
                            null
                        }
                    } else {
                        null
                    }
                    val modifierNodes = generateSequence(headNode, NextModifierNode).toList()
                    var hasDrawNode = false
                    // zip stops at the shorter list, so surplus modifiers or modifier nodes are
                    // dropped.
                    val drawNodes = modifierDataList.zip(modifierNodes) { modifierData, modifierNode ->
                        val drawNode = ComposeLayoutMapper.drawModifierNodeOf(modifierNode)
                        if (drawNode != null) {
                            hasDrawNode = true
                        }
                        ModifierDrawNode(modifierData, drawNode)
                    }
                    // A draw snapshot is attached only when at least one modifier node has a draw
                    // node.
                    if (hasDrawNode) {
                        val drawHolder = composeNode.drawHolder
                        val cache = mapper.viewCache
                        val cacheKey = composeNode.id
                        val renderId = composeNode.renderId
                        val width = composeNode.width
                        val height = composeNode.height
                        val compositionData = CompositionData(
                            renderId, width, height, layoutInfo.density, layoutInfo.layoutDirection,
                            contentBounds.topLeft, drawNodes, parent?.alpha ?: 1.0f
                        )
                        var snapshot = cache.drawCache.get(cacheKey) as? ComposeDrawSnapshot
                        // Reuse the cached snapshot only while size and modifiers are unchanged
                        if (snapshot == null || snapshot.width != width || snapshot.height != height || !unchanged) {
                            // The mask level falls back to MaskLevel.LIGHT when the config has
                            // none.
                            snapshot = ComposeDrawSnapshot(
                                compositionData,
                                cache.config.maskLevel ?: MaskLevel.LIGHT,
                                cache.maskOptions
                            )
                            cache.drawCache.put(cacheKey, snapshot)
                        }
                        drawHolder.snapshot = snapshot
                    }
                    // Children come from the cached childrenRef. If the reference has been
                    // cleared, the list is empty. Each child gets this node as parent, the same
                    // rootId and this node's childOffset.
                    val childSnapshots = cacheEntry.childrenRef.get()
                        ?.map { LayoutNodeSnapshot(it as LayoutInfo, composeNode, node.rootId, childOffset) }
                        ?.toList()
                        ?: emptyList()
                    result = composeNode to childSnapshots
                } else {
                    // An interop view is handed on as one HierarchyNode, so the view mapper
                    // handles its subtree.
                    result = composeNode to listOf(HierarchyNode(interopView, composeNode))
                }
            } else {
                result = TraversalResults.EMPTY
            }
        }
        val (viewNode, children) = result
        // Appending to the tail keeps the traversal breadth-first.
        queue.addAll(children)
        return viewNode
    }
}
