/*
 * Hands out ARGB_8888 bitmaps keyed by "width-height", reusing a released bitmap of the same size
 * when one is pooled and creating a new one otherwise. Both calls are synchronized on the pool.
 */
package app.replay

import android.graphics.Bitmap

internal class BitmapPool(maxSize: Int) {

    private val cache = BitmapLruCache(this, maxSize)
    val pool = mutableMapOf<String, MutableSet<Bitmap>>()

    @Synchronized
    fun obtain(width: Int, height: Int): Bitmap {
        val key = "$width-$height"
        return pool.getOrPut(key) { mutableSetOf() }.firstOrNull()?.also {
            pool[key]?.remove(it)
        } ?: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    }

    @Synchronized
    fun release(bitmap: Bitmap) {
        val key = "${bitmap.width}-${bitmap.height}"
        cache.put(bitmap, bitmap)
        pool.getOrPut(key) { mutableSetOf() }.add(bitmap)
    }
}
