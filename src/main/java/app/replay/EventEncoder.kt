package app.replay

import com.google.gson.Gson
import java.util.zip.Deflater
import org.json.JSONObject

internal class EventEncoder {
    private val gson = Gson()

    /**
     * Serializes the event with a "v" field, deflates it and returns the compressed bytes as a JSON string.
     */
    fun encodeEvent(event: ReplayEvent): String {
        val jsonObject = JSONObject(gson.toJson(event))

        jsonObject.put("v", "v1")

        val stringified = jsonObject.toString()

        val bytes = stringified.toByteArray(charset("UTF-8"))
        // Deflate writes only what fits in this buffer.
        val output = ByteArray(bytes.size * 4)
        val compressor = Deflater()
        compressor.setInput(bytes)
        compressor.finish()

        val deflatedBytesLength = compressor.deflate(output)
        compressor.end()
        // ISO-8859-1 maps every byte to one char, so the bytes survive the string step.
        val deflated = output.copyOfRange(0, deflatedBytesLength).toString(Charsets.ISO_8859_1)

        // Gson quotes and escapes the string.
        return gson.toJson(deflated)
    }
}
