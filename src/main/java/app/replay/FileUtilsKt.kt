package app.replay

import java.io.File
import java.io.FileOutputStream

/**
 * Appends the specified text to the file.
 *
 * @param content The text to append to the file.
 */
internal fun File.appendText(content: String) {
    // true opens in append mode; use closes the stream even on failure.
    FileOutputStream(this, true).use { fos ->
        fos.write(content.toByteArray())
        fos.flush()
    }
}
