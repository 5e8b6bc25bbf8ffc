/*
 * Receives upload progress, which RxRequests.requestWithProgress forwards, plus a start signal.
 */
package app.net.listener

/**
 * Progress
 */
interface ProgressListener {
    /**
     * @param percent       百分比
     */
    fun onProgress(bytesRead: Long, contentLength: Long, done: Boolean, percent: Int)

    fun onStart()
}
