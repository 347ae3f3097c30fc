/*
 * Gives a string's UTF-8 byte length, or -1 on failure, and masks a char array with asterisks.
 */
package app.replay

fun String.utf8ByteLength(): Long {
    return try {
        toByteArray(Charsets.UTF_8).size.toLong()
    } catch (e: Throwable) {
        -1L
    }
}

fun CharArray.maskChars(): CharArray {
    return CharArray(size) { '*' }
}
