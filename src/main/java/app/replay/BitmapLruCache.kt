/*
 * An LRU cache of bitmaps measured by byte count. When an entry leaves without a replacement, its
 * bitmap is also removed from the pool's width-height bucket.
 */
package app.replay

import android.graphics.Bitmap
import android.util.LruCache

internal class BitmapLruCache(private val bitmapPool: BitmapPool, maxSize: Int) : LruCache<Bitmap, Bitmap>(maxSize) {
    override fun sizeOf(key: Bitmap, value: Bitmap): Int {
        return value.byteCount
    }

    override fun entryRemoved(
        evicted: Boolean,
        key: Bitmap,
        oldValue: Bitmap,
        newValue: Bitmap?
    ) {
        if (newValue == null) {
            bitmapPool.pool["${key.width}-${key.height}"]?.remove(key)
        }
    }
}
