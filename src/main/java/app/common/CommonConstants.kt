package app.common

/** App-wide constants. */
object CommonConstants {
    /** The video engine's app id (a placeholder; the engine is a stand-in here). */
    const val ZEGO_APP_ID = "0"
}
