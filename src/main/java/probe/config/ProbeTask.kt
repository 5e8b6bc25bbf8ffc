/*
 * Contract for a task that can be started and stopped, reports to a ProbeCallback and names its
 * type.
 */
package probe.config

interface ProbeTask {

    fun start(target: String, callback: ProbeCallback)

    fun stop()

    fun type(): String
}
