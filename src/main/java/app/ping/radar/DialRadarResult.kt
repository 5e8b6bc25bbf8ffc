/*
 * Holds one dial radar outcome as mutable fields, tagged by TrackEvent with a fixed event id,
 * non-real-time flag, quality type and normal priority.
 */
package app.ping.radar

import app.tracker.annotation.TrackEvent
import tech.fenmeria.tracker.model.LogType
import tech.fenmeria.tracker.model.TrackerPriority

@TrackEvent(
    md_eid = "luban_dial_radar",
    isRealTime = false,
    md_etype = LogType.Quality,
    md_priority = TrackerPriority.Normal
)
class DialRadarResult {
    var start_time: Long = 0L
    var end_time: Long = 0L
    var host = ""
    var mode = ""
    var task_id = ""
    var dial_radar_name = ""
    var resp_code: Int = 0
    var resp_error_msg = ""
    var radar_data: String? = null
}
