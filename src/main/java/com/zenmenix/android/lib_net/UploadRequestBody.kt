/*
 * Wraps another request body to report upload progress: writeTo routes the wrapped body's bytes
 * through a counting sink that calls the listener on each write, while length and media type come
 * straight from the wrapped body.
 */
package com.zenmenix.android.lib_net

import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer

class UploadRequestBody(
    private val mRequestBody: RequestBody,
    private var mListener: (total: Long, progress: Long, percent: Float) -> Unit
) : RequestBody() {

    @Throws(IOException::class)
    override fun contentLength(): Long {
        return mRequestBody.contentLength()
    }

    override fun contentType(): MediaType? {
        return mRequestBody.contentType()
    }

    /**
     * One-shot, so OkHttp will not retransmit the body and restart the progress counts.
     */
    override fun isOneShot(): Boolean {
        return true
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        val totalBytes = contentLength()
        val countingSink = object : ForwardingSink(sink) {
            private var bytesWritten = 0L
            @Throws(IOException::class)
            override fun write(source: Buffer, byteCount: Long) {
                bytesWritten += byteCount
                // For example, 512 of 2048 bytes gives percent 0.25; the listener fires before the
                // bytes are forwarded.
                mListener(totalBytes, bytesWritten, bytesWritten.toFloat() / totalBytes)
                super.write(source, byteCount)
            }
        }
        val newBufferedSink = countingSink.buffer()
        mRequestBody.writeTo(newBufferedSink)
        // Flushing pushes the remaining buffered bytes into the counting sink, so the final
        // progress reaches the listener.
        newBufferedSink.flush()
    }
}
