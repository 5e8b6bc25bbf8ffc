package com.garnevio.xiangyue.rmbasecomponent.utils

/** Which observers of a ConfigLiveData get a value that was set before they subscribed. */
enum class LiveEventConfig {
    /** Only the first observer gets the pending value; later ones get new values only. */
    PreferFirstObserver
}
