/*
 * Performs one blocking exchange with HttpURLConnection. openConnection builds the full URL from
 * the query parameters and applies the method, timeouts and headers. send writes the UTF-8 body,
 * then fills the response through readResponseBody and the status code. A failure is logged and
 * returns the partly filled SimpleUrlResponse, and the connection is disconnected whenever one was
 * opened.
 */
package app.replay

import java.net.HttpURLConnection
import java.net.URL

/**
 * Sends an HTTP request and collects the response.
 */
class HttpRequest(
    private val method: String,
    val url: String,
    val body: String?,
    private val headers: Map<String, String>,
    val queryParams: List<StringPair>,
    private val logger: DelegatingLogger,
) {
    fun openConnection(
        url: String, headers: Map<String, String>, queryParams: List<StringPair>,
    ): HttpURLConnection {
        val fullUrl = buildString {
            append(url)
            // Pairs are joined exactly as given, so /x with [(a,1),(b,2)] gives /x?a=1&b=2.
            queryParams.forEachIndexed { i, (k, v) ->
                append(if (i == 0) "?" else "&")
                append("$k=$v")
            }
        }
        return (URL(fullUrl).openConnection() as HttpURLConnection).apply {
            requestMethod = method
            doOutput = method != "GET"
            doInput = true
            connectTimeout = 15000
            // Both timeouts are in milliseconds: 15 s to connect and 201 s per read.
            readTimeout = 201000
            headers.forEach { (k, v) -> setRequestProperty(k, v) }
        }
    }

    fun readResponseBody(connection: HttpURLConnection): String {
        return try {
            // A 2xx status reads the normal stream; any other status reads the error stream, or a
            // fixed message when that stream is null.
            val inputStream = when (connection.responseCode) {
                in 200..299 -> connection.inputStream
                else -> connection.errorStream ?: "Error: No stream available".byteInputStream()
            }
            // Use use to ensure the stream is closed after reading
            inputStream.bufferedReader().use { it.readText() }
        } catch (e: Throwable) {
            // A read failure is logged and replaced by a fixed string, so the caller still gets
            // text.
            logger.logErrorWithThrowable(
                e, ResponseReadErrorMessage()
            )
            "Error: Unable to read response body"
        }
    }

    // Without a body nothing is written and the empty response is returned.
    fun send(): SimpleUrlResponse {
        var connection: HttpURLConnection? = null
        val result = SimpleUrlResponse()
        return try {
            connection = openConnection(url, headers, queryParams)
            body?.let {
                val data = it.toByteArray(Charsets.UTF_8)
                connection.outputStream.use {
                    it.write(data)
                    it.flush()
                }
                // flags records the number of UTF-8 bytes sent, not characters; for example, "é"
                // counts as 2.
                result.flags = data.size
                result.body = readResponseBody(connection)
                result.code = connection.responseCode
            }
            result
        } catch (t: Throwable) {
            logger.logErrorWithThrowable(
                t, ConnectionErrorLog(t)
            )
            result
        } finally {
            connection?.disconnect()
        }
    }
}
