package com.garnevio.xiangyue.rmbasecomponent

/** Build-time and start-time switches of the base component. */
object RmBuildConfig {
    /** Whether screenshots are allowed; set from the client switches at start. */
    @JvmField
    var CAN_SKI_SHOTS: Boolean = false
}
