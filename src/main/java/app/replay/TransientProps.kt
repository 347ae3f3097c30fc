/*
 * Both fields are marked @Transient, so JVM serialization skips them.
 */
package app.replay

data class TransientProps(
    @Transient
    var bitmapRendering: KeyResolver? = null,
    @Transient
    val duration: Long = 0L,
)
