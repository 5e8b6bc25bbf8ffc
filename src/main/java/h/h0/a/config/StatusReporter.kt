/*
 * Packs type, state and result into a FemaleSayHiEvent and posts it through EventPoster, silently
 * swallowing any exception while building or posting.
 */
package h.h0.a.config

import app.event.bus.EventPoster
import app.time.format.FemaleSayHiEvent

fun report(type: Int = 0,state: Int = -1, result: String = "") {
    try {
        val femaleSayHiEvent = FemaleSayHiEvent()
        femaleSayHiEvent.type = type
        femaleSayHiEvent.state = state
        femaleSayHiEvent.reult = result
        EventPoster.post(femaleSayHiEvent)
    } catch (e: Exception) {
    }
}
