package com.garnevio.xiangyue.rmbasecomponent.utils

/** How app.util.ConfigLiveData hands a value set before anyone observed. */
enum class LiveEventConfig {
    /** Only the first observer gets the value that was already there. */
    PreferFirstObserver
}
