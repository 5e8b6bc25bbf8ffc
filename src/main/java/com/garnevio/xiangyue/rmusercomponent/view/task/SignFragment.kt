/*
 * Shows a grid of sign-in rewards built from a serialized SignListData passed in the fragment
 * arguments, and lets the user claim the current day's reward. newInstance stores the data.
 * initViews, run from onFinishInflate, builds the adapter and grid, wires the button to sign(),
 * and sets the button state. sign() calls drawTask on the IO dispatcher. On success it updates the
 * shared signData in place, refreshes the list and button, and posts a TabSwitchEvent. A failed
 * result and a thrown exception both show the same toast.
 */
package com.garnevio.xiangyue.rmusercomponent.view.task

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.dialog.GoldCoinDialog
import app.sign.adapter.SignRewardAdapter
import app.sign.adapter.TaskClickState
import app.view.click.throttledClicks
import app.user.info.TabSwitchEvent
import com.garnevio.xiangyue.repository.source.api.DrawTaskBody
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.SignListData
import app.ui.fragment.BaseFragment
import app.util.CommonToast
import com.garnevio.xiangyue.rmusercomponent.R
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.koin.java.KoinJavaComponent

class SignFragment : BaseFragment() {

    /**
     * Read on first access. This needs the fragment to be made through newInstance, because
     * otherwise the cast of a missing argument fails.
     */
    private val signData: SignListData by lazy {
        arguments?.getSerializable(SIGN_DATA_KEY) as SignListData
    }

    /**
     * Assigned in initViews. sign() later uses it to redraw the list after a successful claim.
     */
    private lateinit var adapter: SignRewardAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_sign
    }

    private val taskRepository: GSUserApi by KoinJavaComponent.inject(GSUserApi::class.java)

    override fun onFinishInflate() {
        initViews()
    }

    private fun initViews() {
        adapter = SignRewardAdapter(requireContext(), signData)
        // view!! needs onFinishInflate to run after the fragment view exists.
        view!!.findViewById<RecyclerView>(R.id.rv_sign).adapter = adapter
        val manager = GridLayoutManager(context, 3).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // The last reward spans the whole row
                override fun getSpanSize(position: Int): Int {
                    // The last item takes all three columns. With 7 rewards, positions 0 to 5 fill
                    // two rows of three and position 6 fills the third row alone.
                    return if (position == signData.sign_tab.sign_reward_list!!.size - 1) {
                        3
                    } else {
                        1
                    }
                }
            }
        }
        view!!.findViewById<RecyclerView>(R.id.rv_sign).layoutManager = manager
        // Each click emitted by this stream starts a new claim through sign().
        view!!.findViewById<View>(R.id.tv_sign).throttledClicks()
            .subscribe {
                sign()
            }
        // Sets the first button state from the task_stat received in the arguments.
        signBtnCheck()
    }

    private fun sign() {
        // The handler catches exceptions thrown by the network call, so the user sees the same
        // toast as for an unsuccessful result.
        lifecycleScope.launch(SignExceptionHandler()) {
            val taskResult = withContext(Dispatchers.IO) {
                taskRepository.drawTask(DrawTaskBody(signData.sign_tab.task_id))
            }
            if (taskResult.isSuccess()) {
                val signTab = signData.sign_tab
                // cur_sign_day counts from 1, so day 3 reads the reward at list index 2.
                GoldCoinDialog(
                    requireActivity(),
                    "+金币${signTab.sign_reward_list!![signTab.cur_sign_day - 1].reward}"
                ).show()
                // Marks the day as signed on the shared list, so notifyDataSetChanged redraws it.
                signTab.sign_reward_list!![signTab.cur_sign_day - 1].is_sign = true
                adapter.notifyDataSetChanged()
                // Any value other than 1 disables the button in signBtnCheck, so setting 3 locks
                // it after the claim.
                signTab.task_stat = 3
                signBtnCheck()
                TaskClickState.clicked = true
                EventBus.getDefault().post(TabSwitchEvent(1, false))
            } else {
                CommonToast.showShort("领取失败，请重试")
            }
        }
    }

    private fun signBtnCheck() {
        // Only task_stat 1 enables the button. Every other value shows the signed state.
        if (signData.sign_tab.task_stat == 1) {
            val textView = view!!.findViewById<TextView>(R.id.tv_sign)
            textView.isSelected = true
            textView.isEnabled = true
            textView.text = "立即签到"
            textView.setTextColor(Color.parseColor("#FFFFFF"))
        } else {
            val textView = view!!.findViewById<TextView>(R.id.tv_sign)
            textView.isSelected = false
            textView.isEnabled = false
            textView.text = "已签到"
            textView.setTextColor(Color.parseColor("#FFFFFF"))
        }

    }

    /**
     * Registered under the CoroutineExceptionHandler key, so launch uses it for uncaught failures
     * in sign().
     */
    private class SignExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            CommonToast.showShort("领取失败，请重试")
        }
    }

    companion object {
        const val SIGN_DATA_KEY = "SIGN_DATA"
        /**
         * Puts the data in a Bundle under SIGN_DATA_KEY, which is where the lazy signData reads it
         * back.
         */
        fun newInstance(signData: SignListData): SignFragment {
            return SignFragment().apply {
                val bundle = Bundle().apply {
                    putSerializable(SIGN_DATA_KEY, signData)
                }
                arguments = bundle
            }
        }
    }

}
