package com.garnevio.xiangyue.commoncomponent.util.config

/** Flags shared between pages. */
object ConfigConstants {
    /** Set when the own album or profile video changed, so pages showing the album reload it. */
    @JvmField
    var reloadUserChangeAlbum = false
}
