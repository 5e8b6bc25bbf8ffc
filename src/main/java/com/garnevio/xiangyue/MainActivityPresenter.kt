package com.garnevio.xiangyue

import androidx.lifecycle.lifecycleScope
import com.garnevio.xiangyue.rmbasecomponent.fenronia.FenroNiaUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * MainActivity's actions that leave the page: logging out ends the session on the server
 * (LogoutResultFetcher), whatever it answers, then opens login; the jump's callback
 * (JumpLoginFirst/SecondAction) records the logged-out uid, closes every page and clears the session.
 */
class MainActivityPresenter(private val activity: MainActivity) {
    fun logout() {
        activity.lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> goToLogin() }) {
            withContext(Dispatchers.IO) { LogoutResultFetcher(activity).fetch() }
            goToLogin()
        }
    }

    /** Login opens with the one-tap number when the SDK has one, without it otherwise. */
    private fun goToLogin() {
        activity.lifecycleScope.launch {
            FenroNiaUtils.getPhoneInfo()
                .catch { activity.getMainContext().jumpToLogin(activity, callback = JumpLoginAfterErrorAction(activity)) }
                .collect {
                    activity.getMainContext().jumpToLogin(activity, FenroNiaUtils.getFenroniaModel(it), callback = JumpLoginAfterPhoneAction(activity))
                }
        }
    }
}
