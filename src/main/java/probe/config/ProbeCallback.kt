/*
 * Callback contract that receives result strings and a separate completion signal.
 */
package probe.config

interface ProbeCallback {

    fun onResult(result: String)

    fun onFinish()
}
