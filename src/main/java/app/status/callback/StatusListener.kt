/*
 * Callback contract for an operation's start, failure, cancellation, retry and message.
 */
package app.status.callback

interface StatusListener {
    fun onFailure(message: String)
    fun getMessage(): String
    fun onStart2()
    fun onCancel()
    fun onRetry()
}
