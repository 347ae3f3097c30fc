/*
 * Creates a new SHA-256 MessageDigest on each invocation.
 */
package app.replay

import java.security.MessageDigest

object Sha256Digest : () -> Any {
    override fun invoke(): Any = MessageDigest.getInstance("SHA-256")
}
