/*
 * Sends the invisibility setting for targetId to the server and, on success, toggles the cached
 * profile flag, refreshes the user card and posts the new state on EventBus. On failure it shows
 * the server's message instead.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import app.user.profile.model.TagPair
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.view.UserCardWidget
import com.garnevio.xiangyue.repository.source.api.UserSetInvisibleRequest
import app.util.CommonToast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import app.log.AppLog

internal suspend fun CoroutineScope.setHideToCurrentBody(isSetInvisible: Boolean, fragment: ImChatFragment, targetId: Long) {
    // The call runs on the IO dispatcher; true is sent as 1 and false as 0.
    val response = withContext(Dispatchers.IO) { fragment.xiangyueApi().setInvisible(UserSetInvisibleRequest(targetId, if (isSetInvisible) 1 else 0 )) }
    if (response?.dm_error == 0) {
        fragment.userProfile()?.apply {
            // Flips the cached flag rather than assigning isSetInvisible.
            is_set_invisible = !fragment.userProfile()?.is_set_invisible!!
        }
        AppLog.error("jdoe is_set_invisible", fragment.userProfile()?.is_set_invisible)
        fragment.view?.findViewById<UserCardWidget>(R.id.userCard)!!.setInvisible(fragment.userProfile()?.is_set_invisible ?: false)
        if(fragment.userProfile()?.is_set_invisible ?: false){
            // A null uid becomes the string "null" here.
            EventBus.getDefault().post(TagPair("SET_IS_INVISIBLE", fragment.userProfile()?.profile?.uid.toString()))
        }else {
            EventBus.getDefault().post(TagPair("CANCLE_IS_INVISIBLE", fragment.userProfile()?.profile?.uid.toString()))
        }
    } else {
        // Falls back to an empty toast when there is no message.
        CommonToast.showShort(response?.error_msg ?: "")
    }
}
