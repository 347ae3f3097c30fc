/*
 * Records each drawing modifier node of a composition into a downscaled Picture at construction
 * time, then in resolve composites those pictures into one image and keeps its Base64 encoding as
 * imageKey. During construction the nodes are walked in order, and graphics-layer alphas from
 * non-drawing nodes accumulate and are passed to each later draw. On API 29 and above resolve
 * renders through a RenderNode and HardwareRenderer into an ImageReader; below that it draws onto
 * a bitmap borrowed from the cache's pool. Once imageKey is set, later resolve calls return it
 * without rendering again, and render failures are logged rather than thrown.
 */
package app.replay

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.HardwareRenderer
import android.graphics.Picture
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.hardware.HardwareBuffer
import android.media.Image
import android.media.ImageReader
import android.os.Build

import androidx.compose.ui.graphics.Canvas as ComposeCanvas
import androidx.compose.ui.layout.boundsInParent
import androidx.compose.ui.node.DrawModifierNode

import com.amplitude.android.sessionreplay.config.MaskLevel

internal class PictureSnapshot(
    compositionData: CompositionData,
    maskLevel: MaskLevel,
    logger: DelegatingLogger
) : KeyResolver {
    val compositionKey = compositionData.name
    val width = compositionData.width
    val height = compositionData.height
    val origin = compositionData.origin
    /**
     * Every dimension is shrunk to 40 percent; for example, a 1080x2400 composition gives a
     * 432x960 image.
     */
    val scale = 0.4f
    val scaledWidth = (width * scale).toInt()
    val scaledHeight = (height * scale).toInt()
    private val pictures: MutableList<PictureData> = mutableListOf()
    /**
     * Null until resolve succeeds, then reused as a cache so the composite is encoded at most
     * once.
     */
    var imageKey: String? = null

    init {
        // A side that scales below one pixel leaves pictures empty, so resolve returns null; for
        // example, width 2 becomes 0.8 and truncates to 0.
        if (scaledWidth > 0 && scaledHeight > 0) {
            // Running product that is never reset, so two layers at 0.5 seen before a drawing node
            // give that node and all later ones 0.25.
            var alpha = compositionData.alpha
            compositionData.nodes.forEach { modifierNode ->
                if (modifierNode.drawModifierNode != null) {
                    val coordinates = modifierNode.modifierData.layoutNode.coordinates
                    // These bounds set the picture's size here and, through topLeft, where resolve
                    // places it relative to origin.
                    val bounds = coordinates.boundsInParent()

                    val pictureWidth = (bounds.width * scale).toInt()
                    val pictureHeight = (bounds.height * scale).toInt()
                    val picture = Picture()
                    // Only under CONSERVATIVE masking is the recording canvas wrapped in
                    // CanvasRecorder; other levels draw straight into the picture.
                    val pictureCanvas = if (maskLevel == MaskLevel.CONSERVATIVE) {
                        CanvasRecorder(picture.beginRecording(pictureWidth, pictureHeight))
                    } else {
                        picture.beginRecording(pictureWidth, pictureHeight)
                    }
                    val canvas = ComposeCanvas(pictureCanvas)
                    val drawParams = DrawParams(
                        compositionData.density,
                        compositionData.layoutDirection,
                        canvas,
                        bounds.size
                    )
                    val drawScope = ReplayDrawScope(drawParams)
                    drawScope.applyScale(alpha)
                    // The node draws at its full bounds.size, and this scale shrinks the output to
                    // fit the picture begun at the scaled size.
                    canvas.scale(scale, scale)
                    // Draw failures are caught inside drawSafely, so a failing node still yields
                    // an ended picture and the walk continues.
                    drawSafely(
                        drawScope, modifierNode.drawModifierNode, logger
                    )

                    // Recording must end before resolve can replay the picture with drawPicture.
                    picture.endRecording()
                    pictures.add(PictureData(picture, bounds.topLeft))
                } else {
                    modifierNode.modifierData.graphicsLayerScope?.let {
                        alpha *= it.alpha
                    }
                }
            }
        }
    }

    /**
     * Composites every recorded picture at its offset into a scaledWidth x scaledHeight image,
     * encodes it to Base64, and returns that key, or the existing key or null when nothing new can
     * be rendered.
     */
    override fun resolve(viewCache: ViewMaskCache, logger: DelegatingLogger): String? {
        var bitmap: Bitmap? = null
        try {
            if (imageKey == null && pictures.isNotEmpty()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    WarmUpHelper.warmUp()
                    val renderNode = RenderNodeFactory.createRenderNode(compositionKey)
                    renderNode.setPosition(0, 0, scaledWidth, scaledHeight)
                    val canvas = renderNode.beginRecording()
                    pictures.forEach { (picture, pictureOffset) ->
                        canvas.save()
                        // Positions are made relative to the composition origin and then scaled;
                        // for example, topLeft (200,400) with origin (100,100) gives (100,300) *
                        // 0.4 = (40,120).
                        val offset = (pictureOffset - origin) * scale
                        canvas.translate(offset.x, offset.y)
                        canvas.drawPicture(picture)
                        canvas.restore()
                    }
                    renderNode.endRecording()
                    // Render the node on the GPU and read the frame back through an ImageReader.
                    var shouldThrow: Throwable? = null
                    // Declared outside the try so the finally block can release whichever of these
                    // were created before a failure.
                    var imageReader: ImageReader? = null
                    var hardwareRenderer: HardwareRenderer? = null
                    var image: Image? = null
                    var buffer: HardwareBuffer? = null
                    try {
                        // Holds a single frame, with usage flags letting the GPU render into it
                        // and the buffer be wrapped as a hardware bitmap.
                        imageReader = ImageReader.newInstance(
                            scaledWidth,
                            scaledHeight,
                            PixelFormat.RGBA_8888,
                            1,
                            HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE or HardwareBuffer.USAGE_GPU_COLOR_OUTPUT
                        )
                        ShutdownHelper.shutdown()
                        hardwareRenderer = HardwareRendererFactory.createHardwareRenderer()
                        hardwareRenderer.setSurface(imageReader.surface)
                        hardwareRenderer.setContentRoot(renderNode)
                        val request = hardwareRenderer.createRenderRequest()
                        // Makes syncAndDraw block until the frame is presented, so the image is
                        // ready when acquireNextImage runs.
                        request.setWaitForPresent(true)
                        request.syncAndDraw()
                        // Missing results become exceptions so they go through the same capture,
                        // cleanup and rethrow path.
                        image = imageReader.acquireNextImage()
                            ?: throw RuntimeException("No Image")
                        buffer = image.hardwareBuffer
                            ?: throw RuntimeException("No HardwareBuffer")
                        val hardwareBitmap = Bitmap.wrapHardwareBuffer(
                            buffer, null
                        ) ?: throw RuntimeException("Create Bitmap Failed")

                        imageKey = hardwareBitmap.encodeToBase64()
                    } catch (throwable: Throwable) {
                        // Kept instead of rethrown so that cleanup and discardDisplayList run
                        // first.
                        shouldThrow = throwable
                    } finally {
                        // Released in the reverse order of creation.
                        buffer?.close()
                        image?.close()
                        hardwareRenderer?.destroy()
                        imageReader?.close()
                    }
                    renderNode.discardDisplayList()
                    // Rethrown to the outer catch, which logs it; imageKey stays null, so a later
                    // call tries again.
                    shouldThrow?.let {
                        throw it
                    }
                } else {
                    // Borrowed from the pool and returned on both the success path and the failure
                    // path below.
                    bitmap = viewCache.bitmapPool.value.obtain(scaledWidth, scaledHeight)
                    val canvas = Canvas(bitmap)
                    pictures.forEach { (picture, pictureOffset) ->
                        canvas.save()
                        val offset = (pictureOffset - origin) * scale
                        canvas.translate(offset.x, offset.y)
                        canvas.drawPicture(picture)
                        canvas.restore()
                    }

                    // Encoded before clearing, because the clear wipes the pixels.
                    imageKey = bitmap.encodeToBase64()
                    // Clears the pixels to transparent so the pooled bitmap is blank when it is
                    // handed out again.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                }
            }
            // On the API 29 and above path bitmap stays null, so nothing is returned to the pool.
            bitmap?.let { viewCache.bitmapPool.value.release(it) }
        } catch (t: Throwable) {
            bitmap?.let { viewCache.bitmapPool.value.release(it) }
            // Errors are logged rather than propagated, and the method still returns the current
            // imageKey.
            logger.logErrorWithThrowable(t, RenderErrorMessages)
        }
        return imageKey
    }

    companion object {
        /**
         * Runs the node's draw with the node as receiver; an Exception is logged lazily instead of
         * stopping the snapshot.
         */
        fun drawSafely(drawScope: ReplayDrawScope, node: DrawModifierNode, logger: DelegatingLogger) {
            try {
                with(node) { drawScope.draw() }
            } catch (e: Exception) {
                logger.logErrorLazy(RenderErrorEvent(e))
            }
        }
    }
}
