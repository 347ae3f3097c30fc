package app.replay

internal object ImageHasher {
    /**
     * Вычисляет hex-хеш данных изображения.
     *
     * Алгоритм:
     * 1. Получить bytes строки с данными изображения
     * 2. Использовать сконфигурированный MessageDigest
     * 3. Вычислить hex-строку из байтов
     * 4. Вернуть encoded изображение с хешем и оригинальными данными
     *
     * @param imageData закодированные данные изображения
     * @return EncodedImage с хешем и исходными данными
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
