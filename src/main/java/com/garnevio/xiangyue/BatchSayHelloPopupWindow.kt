/*
 * Shows a floating batch-greeting button near the bottom-right of the MainActivity screen, only
 * while an allowed page is current. Setup registers LiveData observers on the activity-scoped
 * MainViewModel, installs a drag listener and asks for the cooldown. View-model results then drive
 * the popup: the button flag re-runs checkShowPopupWindow, the cooldown drives a countdown label,
 * the card list opens a greeting dialog, success closes it, and errors show dialogs or toasts.
 * nowFrom holds the current page name and keys a remembered drag offset, so each page keeps its
 * own vertical position.
 */
package com.garnevio.xiangyue

import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.util.Size
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import app.ui.dialog.TipsDialog as CertifyTipDialog
import app.ui.dialog.DoubleButtonDialog
import app.ui.dialog.StatusDialog
import app.user.profile.model.TagPair
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import h.h0.a.l0.chat.ChatStateHolder
import app.event.bus.EventPoster
import app.time.format.DialogGoCertClickEvent
import app.time.format.DialogSettingGreetClickEvent
import com.garnevio.xiangyue.hallcomponent.HallHomeFragment
import com.garnevio.xiangyue.hallcomponent.dialog.SayHiChatDialog
import com.garnevio.xiangyue.imbizcomponent.fragment.MsgHomeFragment
import h.h0.a.config.report
import com.garnevio.xiangyue.repository.MainViewModel
import com.garnevio.xiangyue.repository.source.api.GreetEntity
import com.garnevio.xiangyue.repository.source.api.SubmitHomePickUpRequest
import com.garnevio.xiangyue.rmbasecomponent.popupwindow.BasePopupWindow
import com.garnevio.xiangyue.rmbasecomponent.fenronia.FenroNiaUtils
import com.garnevio.xiangyue.rmbasecomponent.utils.CodeException
import app.util.CommonToast
import app.util.DisplayUtils
import com.garnevio.xiangyue.rmbasecomponent.utils.exts.countDownFlow
import com.garnevio.xiangyue.rmbasecomponent.utils.exts.onClick
import com.garnevio.xiangyue.rmbasecomponent.utils.exts.throttleClick
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import org.greenrobot.eventbus.EventBus
import org.koin.java.KoinJavaComponent.inject

class BatchSayHelloPopupWindow(private val activity: MainActivity) : BasePopupWindow(activity) {

    private val mContentView = LayoutInflater.from(activity).inflate(R.layout.batch_sayhello_popup_layout, null, false)
    /**
     * The view model is taken from the activity's ViewModelStore, so this popup sees the same
     * LiveData instances as the activity.
     */
    private val mMainViewModel: MainViewModel by ViewModelLazy(
        MainViewModel::class,
        { activity.viewModelStore },
        { activity.defaultViewModelProviderFactory })
    private val jumpService: SGJumpService by inject(SGJumpService::class.java)
    private var batchSayHelloDialog: SayHiChatDialog? = null
    private var job: Job? = null
    /**
     * The Point from DisplayUtils is converted to a Size. Being lazy, it is read only the first
     * time orgPoint is needed.
     */
    private val screenSize by lazy { DisplayUtils.getScreenSize(activity).let { Size(it.x, it.y) } }
    /**
     * This is the default top-left of the popup: 90.5dp from the right edge and 120dp from the
     * bottom. For example, on a 1080px-wide screen where dpToPx(90.5) gives 272, x is 808.
     */
    private val orgPoint by lazy {
        Point(
            screenSize.width - DisplayUtils.dpToPx(activity, 90.5f),
            screenSize.height - DisplayUtils.dpToPx(activity, 120f)
        )
    }
    /**
     * Maps a page name to the last dragged window y. Pages without an entry fall back to
     * orgPoint.y.
     */
    private val moveY = mutableMapOf<String, Int>()
    /**
     * Stays empty until checkShowPopupWindow or dismissByFrom sets it. isAllowedFrom rejects the
     * empty value, so the button stays hidden until then.
     */
    private var nowFrom = ""

    init {
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        contentView = mContentView
        setBackgroundDrawable(ColorDrawable(0))
        setupObserver()
        setTouchEventListener()
        // Observers are registered above this call, so the cooldown answer reaches
        // onCountdownChanged.
        mMainViewModel.queryBatchSayHelloCD()
    }

    companion object {
        private val fragmentNames = listOf(
            HallHomeFragment::class.qualifiedName,
            MsgHomeFragment::class.qualifiedName,
        )

        /**
         * Null or empty gives false. Anything else must exactly equal the qualified name of one of
         * the two listed fragments.
         */
        fun isAllowedFrom(from: String?): Boolean {
            return if (from.isNullOrEmpty()) {
                false
            } else {
                fragmentNames.contains(from)
            }
        }
    }

    private fun setupObserver() {
        mMainViewModel.batchSayHelloBtn.observe(activity) {
            refreshBtnOnChange(it)
        }

        mMainViewModel.batchSayHelloError.observe(activity) {
            handleBatchSayHelloError(it)
        }

        mMainViewModel.batchSayHelloList.observe(activity) {
            showSayHiDialog(it)
        }

        mMainViewModel.batchSayHelloCd.observe(activity) {
            onCountdownChanged(it)
        }

        mMainViewModel.batchSayHelloSuccess.observe(activity) {
            onBatchSayHelloSent(it)
        }

        // Clicks on the animated button are throttled to 1000 ms on the activity scope before they
        // start the greeting flow.
        mContentView.findViewById<SVGAImageView>(R.id.btn_say_hi).throttleClick(1000L, activity.lifecycleScope) {
            clickBatchSayHello()
        }

        // This label is visible only while the countdown runs, so tapping it just reports the
        // event and toasts that greeting is locked.
        mContentView.findViewById<TextView>(R.id.tv_say_hi).onClick(lifecycleScope = activity.lifecycleScope) {
            report(0, 1, "倒计时结束后开启")
            CommonToast.showShort("倒计时结束后开启")
        }
    }

    /**
     * The emitted value is ignored; checkShowPopupWindow rereads batchSayHelloBtn.value together
     * with the current page.
     */
    private fun refreshBtnOnChange(b: Boolean?) {
        checkShowPopupWindow(nowFrom)
    }

    /**
     * Codes 30006 and 30005 open guidance dialogs. After the when block, any non-empty message is
     * also toasted, whatever the code.
     */
    private fun handleBatchSayHelloError(e: CodeException) {
        when (e.errorCode) {
            30006 -> {
                // Code 30006 leads to the authentication page. The dialog is dismissed after the
                // jump.
                CertifyTipDialog.showDialog(activity, "请先完成用户认证", { dialog ->
                    jumpService.jumpToAuthentication(activity, false, null)
                    dialog.dismiss()
                })
            }
            30005 -> {
                // Code 30005 offers phone binding. When the user confirms, the phone-info flow
                // runs on the activity scope before binding opens.
                DoubleButtonDialog.showDialog(
                    activity,
                    content = "请绑定手机号码",
                    negativeText = activity.getString(R.string.dialog_cancel),
                    negativeListener = { it.dismiss() },
                    positiveText = "去绑定",
                    positiveListener = { dialog ->
                        dialog.dismiss()
                        FenroNiaUtils.getPhoneInfo().catch { exception ->
                            app.log.IkLog.logError("FenroNiaUntils", exception.message)
                            // If the one-tap number can't be had, binding still opens, but without it.
                            jumpService.jumpToBind(activity, 0) {
                            }
                        }.onEach { model ->
                            jumpService.jumpToBind(activity, 0, FenroNiaUtils.getFenroniaModel(model)) {
                            }
                        }.launchIn(activity.lifecycleScope)
                    })
            }
        }

        e.message.let {
            if (!it.isNullOrEmpty()) {
                CommonToast.showShort(it)
            }
        }
    }

    /**
     * This returns early when there are no cards or a dialog is already showing, so repeated list
     * emissions never stack dialogs.
     */
    private fun showSayHiDialog(entity: GreetEntity) {
        if (entity.cardList.isNullOrEmpty()) return
        if (batchSayHelloDialog?.isShowing == true) return

        batchSayHelloDialog = SayHiChatDialog(activity, entity, activity.lifecycleScope).apply {
            setListener(object : SayHiChatDialog.SendChatListener {
                override fun onChatSelected(row_status: Long, chatBgId: Int) {
                    // The chosen greeting goes to the view model. Its success comes back through
                    // batchSayHelloSuccess to onBatchSayHelloSent.
                    mMainViewModel.sendBatchSayHello(row_status, chatBgId)
                }
            })
            show()
        }
    }

    private fun onCountdownChanged(integer: Int) {
        batchSayHelloCountdownTimer(integer)
    }

    /**
     * The request argument is unused. If the last card list carried a positive countDownTime, the
     * cooldown is queried again, which restarts the countdown through the observer.
     */
    private fun onBatchSayHelloSent(submitHomePickUpRequest: SubmitHomePickUpRequest?) {
        batchSayHelloDialog?.dismiss()
        EventBus.getDefault().post(TagPair("CANCEL_TOP", ""))
        CommonToast.showShort("打招呼成功发送")

        if ((mMainViewModel.batchSayHelloList.value?.countDownTime ?: 0) > 0) mMainViewModel.queryBatchSayHelloCD()
    }

    private fun batchSayHelloCountdownTimer(count: Int) {
        // Cancelling the previous job leaves only one countdown writing the label.
        job?.cancel()
        // Each tick splits seconds into zero-padded minutes and seconds. For example, 125 becomes
        // "02:05". Minutes above 99 show three digits.
        job = count.countDownFlow().onEach { totalSeconds ->
            var minute = totalSeconds.div(60).toString()
            if (minute.length == 1) minute = "0$minute"
            var second = totalSeconds.rem(60).toString()
            if (second.length == 1) second = "0$second"
            contentView.findViewById<TextView>(R.id.tv_say_hi)?.let {
                it.text = "批量打招呼\n" + minute + ":" + second
            }
        }.onStart {
            contentView.findViewById<TextView>(R.id.tv_say_hi)?.visibility = View.VISIBLE
            contentView.findViewById<SVGAImageView>(R.id.btn_say_hi)?.visibility = View.GONE
        }.onCompletion {
            contentView.findViewById<TextView>(R.id.tv_say_hi)?.visibility = View.GONE
            contentView.findViewById<SVGAImageView>(R.id.btn_say_hi)?.visibility = View.VISIBLE
        }.catch {
            contentView.findViewById<TextView>(R.id.tv_say_hi)?.visibility = View.GONE
            contentView.findViewById<SVGAImageView>(R.id.btn_say_hi)?.visibility = View.VISIBLE
        }.launchIn(activity.lifecycleScope)
    }

    private fun clickBatchSayHello() {
        // Statuses 1 and 4 open the uncertified dialog, leading to authentication. Status 2 opens
        // the under-review dialog, leading to the greeting settings route. Both report the same
        // label. Any other status requests the card list, which arrives at showSayHiDialog.
        when (ChatStateHolder.greetStatus()) {
            1, 4 -> {
                report(0, 1, "未认证")
                StatusDialog.createUncertified(activity) {
                    jumpService.jumpToAuthentication(activity, false, null)
                    EventPoster.post(DialogGoCertClickEvent())
                }
            }

            2 -> {
                report(0, 1, "未认证")
                StatusDialog.createUnderReview(activity) {
                    ARouter.getInstance().build("/user/say_hi_setting").navigation(activity)
                    EventPoster.post(DialogSettingGreetClickEvent())
                }
            }

            else -> mMainViewModel.queryBatchSayHiList()
        }
    }

    /**
     * The animation is restarted only when the button is visible. The asset is decoded, then set
     * and started. A decode error is ignored, leaving the button as it was.
     */
    private fun refreshBtn() {
        if (contentView.findViewById<SVGAImageView>(R.id.btn_say_hi)?.visibility == View.VISIBLE) {
            contentView.findViewById<SVGAImageView>(R.id.btn_say_hi)?.stopAnimation()
            SVGAParser.shareParser().decodeFromAssets("batch_greeting.svga",
                object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        val drawable = SVGADrawable(videoItem)
                        contentView.findViewById<SVGAImageView>(R.id.btn_say_hi)?.setImageDrawable(drawable)
                        contentView.findViewById<SVGAImageView>(R.id.btn_say_hi)?.startAnimation()
                    }

                    override fun onError() {}
                })
        }
    }

    // Vertical drag of the button; the offset is remembered per page
    private fun setTouchEventListener() {
        // On DOWN the touch position inside the view is kept. On MOVE, raw screen y minus that
        // inner y gives the new window top. For example, down at y=40 with the finger at rawY 900
        // gives 860. That value is stored for the current page, and x stays at orgPoint.x.
        setTouchInterceptor(object : View.OnTouchListener {
            private var downY: Float? = null
            private var moveRawY: Float? = null
            private var downX: Float? = null
            private var offsetY: Float? = null

            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                try {
                    when (event?.action) {
                        MotionEvent.ACTION_DOWN -> {
                            downY = event!!.y
                            downX = event.x
                        }
                        MotionEvent.ACTION_MOVE -> {
                            moveRawY = event!!.rawY
                            offsetY = moveRawY!! - downY!!
                            update(orgPoint.x, offsetY!!.toInt().also {
                                moveY[nowFrom] = it
                            }, -1, -1, true)
                        }
                    }
                } catch (e: Exception) {

                }
                // Returning false lets the touch continue to the button, so taps and drags both
                // work.
                return false
            }
        })
    }

    /**
     * This is a public trigger that behaves like a tap: it starts the flow if the button is
     * visible and otherwise gives the same locked toast.
     */
    fun batchSayHello() {
        if (mContentView.findViewById<SVGAImageView>(R.id.btn_say_hi).visibility == View.VISIBLE) {
            clickBatchSayHello()
        } else {
            report(0, 1, "倒计时结束后开启")
            CommonToast.showShort("倒计时结束后开启")
        }
    }

    /**
     * The button is wanted only when the view-model flag is true (null counts as false) and the
     * current page is allowed.
     */
    private val shouldBatchSayHelloBtn get() = (mMainViewModel.batchSayHelloBtn.value ?: false) && isAllowedFrom(nowFrom)

    /**
     * The page is recorded first, because shouldBatchSayHelloBtn and the offset lookup both read
     * nowFrom.
     */
    fun checkShowPopupWindow(from: String) {
        try {
            nowFrom = from
            if (shouldBatchSayHelloBtn) {
                if (com.blankj.utilcode.util.ActivityUtils.isActivityAlive(activity)) {
                    val rootView = activity.window.decorView
                    // A visible popup just moves to the page's remembered y. A hidden one is shown
                    // over the decor view and its animation restarts. Nothing happens if the
                    // activity is no longer alive.
                    if (isShowing) {
                        update(orgPoint.x, moveY[nowFrom] ?: orgPoint.y, -1, -1, true)
                    } else {
                        showAtLocation(rootView, Gravity.NO_GRAVITY, orgPoint.x, moveY[nowFrom] ?: orgPoint.y)
                        refreshBtn()
                    }
                }
            } else dismiss()
        } catch (exception: Exception) {

        }
    }

    /**
     * This records the page, then dismisses without checking the button flag.
     */
    fun dismissByFrom(from: String) {
        nowFrom = from
        super.dismiss()
    }
}
