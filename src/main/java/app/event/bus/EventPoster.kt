/*
 * Forwards event objects to the tracker singleton; track and report just delegate to post.
 */
package app.event.bus

import app.tracker.TrackerManager

object EventPoster {

    fun post(data: Any) {
        TrackerManager.getInstance().track(data)
    }

    fun track(data: Any) = post(data)

    fun report(data: Any) = post(data)

    /**
     * Null data is ignored and any exception thrown while tracking is swallowed.
     */
    fun postSafely(data: Any?) {
        try {
            if (data != null) {
                TrackerManager.getInstance().track(data)
            }
        } catch (e: Exception) {
        }
    }
}
