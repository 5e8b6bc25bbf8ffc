/*
 * Sends each dial radar result to the shared tracker instance unchanged.
 */
package app.ping.radar

import app.tracker.TrackerManager

object DialRadarReporter {
    const val OK_CODE = 0
    const val ERROR_CODE = 500

    fun report(info: DialRadarResult) {
        TrackerManager.getInstance().track(info)
    }
}
