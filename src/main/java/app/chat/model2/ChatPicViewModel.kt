/*
 * ViewModel that exposes a MutableLiveData holding an optional list of ChatPic. Its setter
 * replaces the whole LiveData object after a PatchProxy check, so observers attached to the old
 * instance do not see values set on the new one.
 */
package app.chat.model2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.garnevio.xiangyue.repository.source.api.ChatPic

class ChatPicViewModel : ViewModel() {
    var chatPics: MutableLiveData<List<ChatPic>?> = MutableLiveData()
        set(chatPics) {
            if (changeQuickRedirect != null) {
                val patchProxyResult: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any>(chatPics), this, changeQuickRedirect, false, 4618, arrayOf<Class<*>>(MutableLiveData::class.java), Void::class.java)
                if (patchProxyResult != null && patchProxyResult.isSupported) {
                    return
                }
            }
            // The assignment is skipped when the proxy reports a supported result.
            field = chatPics
        }

    companion object {
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
