package com.garnevio.xiangyue.imbizcomponent.fragment

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.commoncomponent.user.entity.GSProfile
import app.user.profile.model.UserProfile
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that requests the profile of [userModel]'s user.
 * The referenced user is read when the request starts, not when this is created.
 */
class ImChatFragmentQueryNewHeaderResult(
    private val fragment: ImChatFragment,
    private val userModel: Ref.ObjectRef<UserProfile>
) {

    /**
     * The uid is taken once per call. Reassigning element while the request is pending does not
     * change which profile it fetches.
     */
    suspend operator fun invoke(scope: CoroutineScope): GSBaseResponse<GSProfile?>? {
        return ImChatFragment.getXiangyueApi(fragment).getLastInfo(userModel.element.uid)
    }
}
