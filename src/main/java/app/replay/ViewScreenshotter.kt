/*
 * Captures one view as a reduced-scale image when it is constructed, then encodes that image to
 * base64 on demand. Views are captured by type: a view group gives only its background, other
 * views are drawn into a Picture, and texture and surface views are copied asynchronously with
 * PixelCopy into a pooled bitmap on a short-lived handler thread. resolve turns whichever bitmap
 * or picture exists into base64 and caches the string. It then returns the bitmap to the pool and
 * drops the picture, so later calls only return the cached string.
 */
package app.replay

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Picture
import android.graphics.PorterDuff
import android.os.Handler
import android.os.HandlerThread
import android.view.PixelCopy
import android.view.Surface
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import kotlin.math.max
import kotlin.time.Duration
import kotlin.time.measureTime

internal class ViewScreenshotter(
    view: View,
    logger: DelegatingLogger,
    bitmapPool: BitmapPool,
    private val drawBasicViews: Boolean,
    val timestampMs: Long,
) : KeyResolver {
    /**
     * recordView sets at most one of picture and bitmap: picture for drawn views, bitmap for
     * PixelCopy targets.
     */
    private var picture: Picture? = null
    private var bitmap: Bitmap? = null
    /**
     * Cached base64 result; once it is set, resolve returns it without encoding again.
     */
    private var encodedBitmap: String? = null
    private val viewWidth = view.width
    private val viewHeight = view.height
    /**
     * Chosen by view type: a 400x200 ViewGroup scales by 0.25 to 100x50, and a plain 400x200 view
     * scales by 0.5 to 200x100.
     */
    private val scaleFactor = computeScale(view)
    /**
     * Truncation to Int means a view under 4 px wide at 0.25 scale, or under 2 px at 0.5, gets 0
     * and is not captured.
     */
    private val scaledWidth = (view.width * this.scaleFactor).toInt()
    private val scaledHeight = (view.height * this.scaleFactor).toInt()
    /**
     * Stays null when the scaled size is zero, because recordView never runs then.
     */
    var captureType: ViewType? = null
    /**
     * Only a ViewGroup with a background changes this from its default of 1000.
     */
    var delayMs = 1000L

    init {
        if (this.scaledWidth > 0 && this.scaledHeight > 0) {
            recordView(view, bitmapPool, logger)
        }
    }

    @Suppress("TooGenericExceptionCaught")
    override fun resolve(
        viewCache: ViewMaskCache,
        logger: DelegatingLogger,
    ): String? {
        try {
            // Encodes at most once, and only when a capture exists; with neither bitmap nor
            // picture, the result stays null.
            if (encodedBitmap == null && (bitmap != null || picture != null)) {
                // A PixelCopy bitmap is encoded directly. Otherwise the picture is replayed onto a
                // pooled bitmap of the scaled size, encoded, and then cleared, so the pooled
                // bitmap goes back with no leftover pixels.
                val bitmap =
                    this.bitmap?.also { encodedBitmap = BitmapEncoder.encodeToBase64(it) }
                        ?: viewCache.bitmapPool.value
                            .obtain(scaledWidth, scaledHeight)
                            .also { reusable ->
                                val canvas = Canvas(reusable)

                                picture?.draw(canvas)

                                encodedBitmap = BitmapEncoder.encodeToBase64(reusable)

                                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                            }

                // Kept so the finally block returns the pooled bitmap to the pool.
                this.bitmap = bitmap
            }
        } catch (throwable: Throwable) {
            // Failures are logged, not thrown; the caller gets whatever was encoded before the
            // failure, possibly null.
            logger.logErrorWithThrowable(throwable, Base64ErrorLog)
        } finally {
            // Runs whether or not encoding succeeded, so the bitmap and picture are released after
            // the first resolve.
            releaseBitmap(viewCache)
        }

        return encodedBitmap
    }

    /**
     * Returns the held bitmap to the view cache's pool and drops both capture references.
     */
    private fun releaseBitmap(viewCache: ViewMaskCache) {
        bitmap?.let {
            viewCache.bitmapPool.value.release(it)
        }

        bitmap = null
        picture = null
    }

    /**
     * Starts an asynchronous pixel copy of the SurfaceView into a pooled bitmap. The bitmap is
     * stored before the copy completes, and the callback quits the dedicated thread that delivered
     * it.
     */
    private fun captureSurfaceView(
        view: SurfaceView,
        bitmapPool: BitmapPool,
        logger: DelegatingLogger,
    ) {
        if (this.scaledWidth <= 0 || this.scaledHeight <= 0) return

        // PixelCopy scales the source to fit this bitmap, which gives the scaled capture.
        val reusableBitmap = bitmapPool.obtain(this.scaledWidth, this.scaledHeight)

        // A new thread for each capture receives the PixelCopy callback off the calling thread.
        val thread = HandlerThread("AmpSurfaceScreenshot").apply { start() }

        val handler = Handler(thread.looper)

        this.bitmap = reusableBitmap

        PixelCopy.request(
            view,
            reusableBitmap,
            { copyResult ->
                onSurfaceCopied(
                    logger = logger,
                    thread = thread,
                    copyResult = copyResult,
                )
            },
            handler,
        )
    }

    /**
     * Works like the SurfaceView path, but copies from a Surface built on the view's
     * SurfaceTexture.
     */
    private fun captureTextureView(
        view: TextureView,
        bitmapPool: BitmapPool,
        logger: DelegatingLogger,
    ) {
        if (this.scaledWidth <= 0 || this.scaledHeight <= 0) return

        // This surface belongs to this capture and is released in the copy callback. A texture
        // that is not available yet gives no capture.
        val surface = Surface(view.surfaceTexture ?: return)

        val reusableBitmap = bitmapPool.obtain(this.scaledWidth, this.scaledHeight)

        // A dedicated thread for this capture, quit in onTextureCopied.
        val thread = HandlerThread("AmpTextureScreenshot").apply { start() }

        val handler = Handler(thread.looper)

        this.bitmap = reusableBitmap

        PixelCopy.request(
            surface,
            reusableBitmap,
            { copyResult ->
                onTextureCopied(
                    surface = surface,
                    logger = logger,
                    thread = thread,
                    copyResult = copyResult,
                )
            },
            handler,
        )
    }

    /**
     * Picks a capture method by view type and records it in captureType. When drawBasicViews is
     * set, every view that is not a group, including texture and surface views, is drawn through
     * CanvasRecorder instead of being copied.
     */
    private fun recordView(
        view: View,
        bitmapPool: BitmapPool,
        logger: DelegatingLogger,
    ) {
        when (view) {
            is ViewGroup -> {
                captureType = ViewType.VIEW_GROUP

                // A ViewGroup with no background records nothing and leaves picture null; its
                // children are not drawn here.
                view.background?.let { background ->
                    val viewRenderDuration: Duration =
                        measureTime {
                            val pic = Picture()

                            val canvas =
                                pic.beginRecording(
                                    this.scaledWidth,
                                    this.scaledHeight,
                                )

                            // The picture is scaledWidth by scaledHeight, so the background is
                            // drawn at the same scale to fit.
                            canvas.scale(this.scaleFactor, this.scaleFactor)

                            background.draw(canvas)

                            pic.endRecording()

                            this.picture = pic
                        }

                    // The delay is max(d * 1000, 1000) for a draw of d ms, because the upper bound
                    // max(d, 1000) * 1000 is never below d * 1000: 0 ms gives 1000 and 3 ms gives
                    // 3000.
                    val durationInMillis = viewRenderDuration.inWholeMilliseconds

                    // Slower background draws get a longer delay before the next capture
                    this.delayMs =
                        (durationInMillis * 1000).coerceIn(
                            1000L,
                            max(durationInMillis, 1000L) * 1000,
                        )
                }
            }

            else -> {
                when {
                    drawBasicViews -> {
                        captureType = ViewType.BASIC_VIEW

                        val pic = Picture()

                        // Recorded at the full view size while drawing at scaleFactor; resolve
                        // replays it onto a bitmap of the scaled size, which the scaled content
                        // fits.
                        val canvas =
                            pic.beginRecording(viewWidth, viewHeight)

                        // Scaling is applied to the recorder's delegate canvas, and the view draws
                        // through the recorder.
                        CanvasRecorder(canvas).also {
                            it.delegate.scale(scaleFactor, scaleFactor)
                            view.draw(it)
                        }

                        pic.endRecording()

                        this.picture = pic
                    }

                    view is TextureView -> {
                        captureType = ViewType.TEXTURE_VIEW

                        captureTextureView(view, bitmapPool, logger)
                    }

                    view is SurfaceView -> {
                        captureType = ViewType.SURFACE_VIEW

                        captureSurfaceView(view, bitmapPool, logger)
                    }

                    else -> {
                        // Same recording as the drawBasicViews branch, except the view draws
                        // directly onto the picture's canvas.
                        captureType = ViewType.BASIC_VIEW

                        val pic = Picture()

                        val canvas =
                            pic.beginRecording(
                                viewWidth,
                                viewHeight,
                            )

                        canvas.scale(
                            this.scaleFactor,
                            this.scaleFactor,
                        )

                        view.draw(canvas)

                        pic.endRecording()

                        this.picture = pic
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Quarter scale for groups, images, texture and surface views; half scale for every other
         * view.
         */
        fun computeScale(view: View): Float =
            when (view) {
                is ViewGroup, is ImageView, is TextureView, is SurfaceView -> 0.25F
                else -> 0.5F
            }

        /**
         * Releases the Surface made for this copy, logs the outcome, and quits the capture thread;
         * quitSafely lets messages already queued finish first.
         */
        private fun onTextureCopied(
            surface: Surface,
            logger: DelegatingLogger,
            thread: HandlerThread,
            copyResult: Int,
        ) {
            surface.release()

            if (copyResult == PixelCopy.SUCCESS) {
                logger.debug("Successfully copied texture view to bitmap")
            } else {
                logger.error("Failed to copy texture view to bitmap: $copyResult")
            }

            thread.quitSafely()
        }

        /**
         * There is no Surface to release here, because the copy read from the SurfaceView
         * directly; a failure code is logged lazily.
         */
        private fun onSurfaceCopied(
            logger: DelegatingLogger,
            thread: HandlerThread,
            copyResult: Int,
        ) {
            if (copyResult == PixelCopy.SUCCESS) {
                logger.debug("Successfully copied surface view to bitmap")
            } else {
                logger.logErrorLazy(SurfaceCopyErrorMessage(copyResult))
            }

            thread.quitSafely()
        }
    }
}
