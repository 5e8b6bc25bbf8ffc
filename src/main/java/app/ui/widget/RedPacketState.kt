/*
 * Holds the counters, token and flags of one red packet session, which callers change and then
 * persist. save writes the whole object as JSON to ExpiringCache under one fixed key, to expire a
 * day after the save. load reads that JSON back and returns null if it cannot be parsed.
 */
package app.ui.widget

import app.cache.expiry.ExpiringCache
import com.google.gson.Gson

class RedPacketState {

    var lastSaveTime: Long? = null
    var redeemed: Boolean = false
    var token: String = ""
    var lastClickTime: Long? = null
    var openCount: Int = 0
    var clickCount: Int = 0
    var shownCount: Int = 0
    var saveCount: Int = 0
    var enabled: Boolean = false

    /** The packets and gift bags the rain held (openCount, shownCount), and how long it fell (s). */
    val totalNum: Int get() = openCount
    val propsNum: Int get() = shownCount
    var duration: Int = 0

    /** Set on a state restored from its save (the app was restarted before it was redeemed). */
    @Transient
    var isRecovered: Boolean = false

    /**
     * Clears the counters, token and times, but leaves duration and isRecovered as they are.
     */
    fun reset() {
        redeemed = false
        lastClickTime = null
        lastSaveTime = null
        openCount = 0
        clickCount = 0
        shownCount = 0
        saveCount = 0
        token = ""
        enabled = false
    }

    fun incrementSaveCount() {
        saveCount++
    }

    fun incrementClickCount() {
        clickCount++
    }

    fun save() {
        ExpiringCache.saveValue(
            1,
            SAVE_KEY,
            Gson().toJson(this),
            System.currentTimeMillis() + ONE_DAY_MILLIS,
            null
        )
    }

    companion object {
        /**
         * 保存key
         */
        const val SAVE_KEY = "red_packet_click_save_key"
        /**
         * 24 × 60 × 60 × 1000 = 86,400,000 ms; save adds this to the current time to set the
         * expiry.
         */
        const val ONE_DAY_MILLIS = 24L * 60L * 60L * 1000L
        fun load(): RedPacketState? {
            val redPacketJson = ExpiringCache.getCachedValue(SAVE_KEY)
            var saveState: RedPacketState? = null
            // If Gson throws on malformed JSON, the exception is swallowed and load returns null.
            try {
                saveState = Gson().fromJson(redPacketJson, RedPacketState::class.java)
            } catch (e: Exception) {
            }
            return saveState
        }
    }
}
