package app.replay

import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Lazily builds a log message with the path and length of the referenced file, read when the
 * message is invoked.
 */
class FileWrittenLog(private val fileRef: Ref.ObjectRef<File>) : () -> String {
    override fun invoke(): String = "Wrote to file: ${fileRef.element!!.path} size=${fileRef.element!!.length()}"
}
