package app.replay

internal object ImageHasher {
    /**
     * Computes the hex hash of the image data.
     *
     * Steps:
     * 1. Get the bytes of the image data string
     * 2. Use the configured MessageDigest
     * 3. Turn the digest bytes into a hex string
     * 4. Return the encoded image with the hash and the original data
     *
     * @param imageData the encoded image data
     * @return EncodedImage with the hash and the original data
     */
    fun hashImageData(imageData: String): EncodedImage {
        // toByteArray uses UTF-8, so the hash depends on that encoding.
        val byteArray = imageData.toByteArray()
        val messageDigest = ReplayDefaults.messageDigest
        val hashBytes = messageDigest.digest(byteArray)
        // Each byte becomes two lowercase hex digits. Example: bytes 0x0A and 0xFF give "0aff".
        val hex = hashBytes.fold("") { str, it ->
            str + "%02x".format(it)
        }
        return EncodedImage(hex, imageData)
    }
}
