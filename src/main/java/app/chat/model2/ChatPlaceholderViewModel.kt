package app.chat.model2

import androidx.lifecycle.ViewModel
import com.meituan.robust.ChangeQuickRedirect

/**
 * ViewModel that holds no state. Its reset method has an empty body.
 */
class ChatPlaceholderViewModel : ViewModel() {
    fun reset() {}

    companion object {
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
