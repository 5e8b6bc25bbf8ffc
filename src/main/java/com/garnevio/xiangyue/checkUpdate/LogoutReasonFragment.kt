/*
 * Shows a list of account-deletion reasons and lets the user submit the ones they pick. The logout
 * button is enabled only while the adapter reports a selection. A logged-in user's click opens a
 * phone step, carrying the chosen reasons. Any other click asks the view model to post the logout.
 * A true result from the view model logs out locally and shows a confirmation dialog. That dialog
 * leads to the login page and closes every open activity.
 */
package com.garnevio.xiangyue.checkUpdate

import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.log.IkLog
import app.logout.reason.LogoutReasonAdapter
import com.garnevio.xiangyue.checkUpdate.viewmodel.LogoutViewModel
import com.garnevio.xiangyue.checkupdate.R
import app.media.LogoutHelper
import app.ui.dialog.LogoutSureDialog
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import app.user.profile.ProfilePresenter
import app.view.click.throttledClicks
import com.garnevio.xiangyue.rmbasecomponent.fragment.BaseMvvmFragment
import com.garnevio.xiangyue.rmbasecomponent.fenronia.FenroNiaUtils
import app.util.CommonToast
import app.activity.stack.ActivityStack
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.android.ext.android.inject

class LogoutReasonFragment : BaseMvvmFragment<LogoutViewModel>() {

    /**
     * Koin resolves the jump service lazily, on first use of this property.
     */
    private val service: SGJumpService by inject()

    private lateinit var adapter: LogoutReasonAdapter
    override fun createViewModel(): Class<LogoutViewModel>
        = LogoutViewModel::class.java

    override fun getLayoutId(): Int
        = R.layout.user_fragment_logout_reason

    override fun subscribe()
        = Unit

    /**
     * The adapter calls this after every selection change. Zero selected reasons disables the
     * button and clears its selected look; one or more enables it and sets it selected.
     */
    private fun changeBtnState() {
        val reasons = adapter.selectedReasons
        requireView().findViewById<TextView>(R.id.tv_logout).isEnabled = reasons.isNotEmpty()
        requireView().findViewById<TextView>(R.id.tv_logout).setSelected(reasons.isNotEmpty())
    }

    override fun onFinishInflate()
        {
        // This reads the adapter's selection when the click fires, not when the handler is
        // registered, so it always sends the current choice.
        requireView().findViewById<View>(R.id.tv_logout).throttledClicks().subscribe {
                if (ProfilePresenter.getInstance().isLoggedIn) {
                    // The reasons are copied into a fresh ArrayList because jumpToLogoutPhone
                    // takes that type.
                    val strings: ArrayList<String> = ArrayList()
                    strings.addAll(adapter.selectedReasons)
                    service.jumpToLogoutPhone(
                        requireActivity(),
                        strings
                    )
                } else {
                    viewModel.postLogout(adapter.selectedReasons)
                }
            }

        viewModel.queryLogoutReason()
        // The reasons returned by queryLogoutReason are appended to the list; a null result adds
        // nothing.
        viewModel.deleteReasonLiveData.observe(this) {
            it?.let { adapter.addAll(it.reasons) }
        }
        // A null error message is shown as an empty toast text.
        viewModel.errorMsgLiveData.observe(this) { CommonToast.showShort(it ?: "") }
        viewModel.logoutLiveData.observe(this) {
            // Only a true result logs out; false does nothing.
            if (it) {
                LogoutHelper.logout(requireActivity())
                val logoutConfirmDialog = LogoutSureDialog(requireActivity())
                logoutConfirmDialog.setClickListener {
                    goToLogin(logoutConfirmDialog)
                }
                logoutConfirmDialog.show()
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rv_reason).layoutManager = LinearLayoutManager(requireActivity())
        adapter = LogoutReasonAdapter(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.rv_reason).adapter = adapter
        adapter.setListener(object : LogoutReasonAdapter.OnReasonChangedListener {
            override fun onReasonChanged() {
                changeBtnState()
            }
        })
    }

    // Opens the login page, prefilled with the one-tap phone info when it can be fetched.
    private fun goToLogin(logoutConfirmDialog: LogoutSureDialog) {
        // If getPhoneInfo fails, the error is logged and login opens with no prefill. Otherwise
        // each emitted value is converted and passed to login. In both cases the login callback
        // dismisses the dialog and finishes the whole activity stack. The collection runs in
        // lifecycleScope, so it ends with the fragment's lifecycle.
        FenroNiaUtils.instance.getPhoneInfo()
            .catch {
                IkLog.logError("FenroNiaUntils", it.message)
                service.jumpToLogin(
                    requireActivity(),
                    callback = {
                        logoutConfirmDialog.dismiss()
                        ActivityStack.getInstance().finishAll()
                    }
                )
            }.onEach {
                val fenroniaModel = FenroNiaUtils.instance.getFenroniaModel(it)
                service.jumpToLogin(
                    requireActivity(),
                    fenroniaModel,
                    callback = {
                        logoutConfirmDialog.dismiss()
                        ActivityStack.getInstance().finishAll()
                    }
                )
            }.launchIn(lifecycleScope)
    }

}
