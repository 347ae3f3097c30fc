/*
 * Pairs an encoded image with its string identifier.
 */
package app.replay

class CachedImage(val image: EncodedImage, val id: String)
