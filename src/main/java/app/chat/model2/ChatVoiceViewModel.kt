/*
 * ViewModel that exposes a MutableLiveData holding an optional list of ChatVoiceItem. Assigning
 * voices replaces the LiveData object itself, so existing observers stay on the old one. The
 * setter first asks PatchProxy and keeps the old object when the proxy reports a supported result.
 */
package app.chat.model2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

class ChatVoiceViewModel : ViewModel() {
    var voices: MutableLiveData<List<ChatVoiceItem>?> = MutableLiveData()
        set(voices) {
            if (changeQuickRedirect != null) {
                val patchProxyResult: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any>(voices), this, changeQuickRedirect, false, 3563, arrayOf<Class<*>>(MutableLiveData::class.java), Void::class.java)
                if (patchProxyResult != null && patchProxyResult.isSupported) {
                    return
                }
            }
            field = voices
        }

    companion object {
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
