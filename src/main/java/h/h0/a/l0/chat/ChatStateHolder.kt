package h.h0.a.l0.chat

import com.garnevio.xiangyue.commoncomponent.routerparam.VideoChatParams
import androidx.lifecycle.MutableLiveData

/**
 * This is a process-wide singleton, so its fields keep their values until they are reassigned.
 */
object ChatStateHolder {
    var isActive: Boolean = false

    var requestCode: Int = 0

    /** The greeting gates read the same certification status (1/4 uncertified, 2 under review). */
    fun greetStatus(): Int = requestCode

    /** 用于缓存视频通话参数 */
    var videoChatParams: VideoChatParams? = null

    val messageLiveData: MutableLiveData<String> = MutableLiveData<String>()

    var isReady: Boolean = false

    var isConnected: Boolean = false

    /** The same flag and live data under the names the chat rows use. */
    var connected: Boolean
        @JvmName("connected") get() = isConnected
        @JvmName("connected") set(value) { isConnected = value }

    /** The setters under the names Kotlin callers use (Java callers reach the properties' own setters). */
    @JvmName("putVideoChatParams")
    fun setVideoChatParams(params: VideoChatParams?) {
        videoChatParams = params
    }

    @JvmName("putReady")
    fun setReady(ready: Boolean) {
        isReady = ready
    }

    @JvmName("messageLiveDataOf")
    fun getMessageLiveData(): MutableLiveData<String> = messageLiveData
}
