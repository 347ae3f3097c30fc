/*
 * Creates a BitmapPool sized at one fifth of Runtime.maxMemory.
 */
package app.replay

object MemoryCacheFactory : () -> Any {
    private fun createBitmapPool(): BitmapPool {
        val maxMemory = Runtime.getRuntime().maxMemory()
        // For example, a maxMemory of 268435456 gives a size of 53687091.
        val memCacheSize = (maxMemory / 5).toInt()
        return BitmapPool(memCacheSize)
    }

    override fun invoke(): Any = createBitmapPool()
}
