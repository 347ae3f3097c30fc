package app.replay

import android.graphics.Bitmap
import android.os.Build
import android.util.Base64
import java.io.ByteArrayOutputStream

/**
 * Encodes bitmaps to base64 format.
 */
internal object BitmapEncoder {

    /**
     * Encodes the bitmap to base64 format as WebP at quality 50.
     * @return null if the bitmap has been recycled, otherwise the base64 encoded string.
     */
    fun encodeToBase64(bitmap: Bitmap): String? {
        // compress on a recycled bitmap throws, so return null first.
        if (bitmap.isRecycled) return null
        ByteArrayOutputStream(bitmap.allocationByteCount).use { outputStream ->
            val format = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Bitmap.CompressFormat.WEBP_LOSSY
            } else {
                @Suppress("DEPRECATION")
                Bitmap.CompressFormat.WEBP
            }
            bitmap.compress(format, 50, outputStream)
            // NO_WRAP keeps the Base64 output on one line.
            return Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP)
        }
    }
}
