/*
 * Drives the signed-in user's own profile screen. The fragment reads cached flags and JSON from
 * PrefsStore, asks UserMineViewModel for user info, like counts, task text, the sign-in list, the
 * task tip and certification status, and renders each LiveData result into views it looks up by id
 * on every access. onFinishInflate wires layout and click handlers and registers with EventBus,
 * subscribe binds the observers, and onResume refetches data and re-evaluates visibility, so most
 * screen state is rebuilt on each return. Certification shows or hides the chat-setting and
 * certification rows, which the recommend entry and the chat tip bubble then read, so it must be
 * applied first. An Rx interval plus an endlessly repeating ObjectAnimator drive the bubble, and
 * onDestroyView unregisters EventBus and disposes that timer.
 */
package com.garnevio.xiangyue.rmusercomponent.view

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener
import com.scwang.smart.refresh.layout.util.SmartUtil
import h.h0.a.l0.chat.ChatStateHolder
import com.garnevio.xiangyue.commoncomponent.connection.GSLikeInfo
import app.common.user.LongConnectionManager
import app.ui.dialog.GoldCoinDialog
import app.ui.dialog.MoreDiamondDialog
import app.media.ImageLoadUtils
import com.garnevio.xiangyue.commoncomponent.service.SGConfig
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import app.time.format.MineTaskClickEvent
import app.event.bus.EventPoster
import app.user.profile.ProfilePresenter
import com.garnevio.xiangyue.commoncomponent.user.entity.GSEventBusBean
import com.garnevio.xiangyue.commoncomponent.user.entity.GSProfile
import com.garnevio.xiangyue.commoncomponent.user.entity.UserProfile
import com.jakewharton.rxbinding4.view.clicks
import com.garnevio.xiangyue.commoncomponent.widget.PortraitView
import app.config2.AppConstants
import com.garnevio.xiangyue.rmbasecomponent.fragment.BaseMvvmFragment
import app.util.CommonToast
import app.util.AppConfig.ConfigValues
import app.font.FontCache
import app.util.PrefsStore
import app.util.StringUtils
import com.garnevio.xiangyue.repository.data.user.GSUser
import com.garnevio.xiangyue.repository.source.api.DrawTaskBody
import com.garnevio.xiangyue.repository.source.api.FuncIntroduction
import com.garnevio.xiangyue.repository.source.api.ModelInviteEntrance
import com.garnevio.xiangyue.repository.source.api.SignListData
import com.garnevio.xiangyue.rmusercomponent.R
import com.garnevio.xiangyue.rmusercomponent.view.blog.MyMicroblogVMActivity
import com.garnevio.xiangyue.checkUpdate.GSChatSettingActivity
import com.garnevio.xiangyue.rmusercomponent.view.dialog.MaleAuthDialog
import com.garnevio.xiangyue.rmusercomponent.view.task.SignMineAdapter
import app.config.decoration.SpaceItemDecoration

import app.meta.ChannelHelper
import app.log.IkLog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

/**
 * 个人中心页面
 */
class GSUserVMFragment : BaseMvvmFragment<UserMineViewModel>() {

    companion object {
        const val TAG = "GSUserVMFragment"
    }

    /**
     * Resolved lazily from Koin on first use; most navigation from this screen goes through it,
     * except the microblog and chat-setting pages, which are started with plain Intents.
     */
    private val jumpService: SGJumpService by inject()

    /**
     * Exposes the injected service to code in the same module; calling it triggers the lazy Koin
     * lookup if it has not happened yet.
     */
    internal fun getJumpServiceOf(): SGJumpService = jumpService

    /**
     * Channel ad code from ChannelHelper, filled in onFinishInflate; until then it is empty, so
     * the "yg1" checks in the task tip and share entry do not match.
     */
    var adCode: String = ""
    /**
     * Handle for the bubble's timer; null means no bubble is running, which initChatTip relies on
     * before starting a new animation. hideChatTip and disposableBubble set it back to null.
     */
    private var disposable: Disposable? = null
    /**
     * Last usable sign-in list from the signList observer; the sign button and the reward dialog
     * read it, and once set it is only replaced, never reset to null.
     */
    private var signListData: SignListData? = null
    /**
     * Parsed in onFinishInflate from cached JSON; its male and female entries decide through
     * is_open whether the intro row is shown and supply the link its click opens.
     */
    private var funcIntroduction: FuncIntroduction? = null

    override fun createViewModel(): Class<UserMineViewModel> =
        UserMineViewModel::class.java

    override fun getLayoutId(): Int = R.layout.user_fragment

    override fun onFinishInflate() {

        // Paired with the unregister in onDestroyView; refreshTaskContent receives the tagged
        // GSEventBusBean broadcasts from then on.
        EventBus.getDefault().register(this)

        adCode = ChannelHelper.getAdCode()

        val isTaskVisible = PrefsStore.get(ConfigValues.taskVisibleKey, false)

        val parseJson = PrefsStore.get(ConfigValues.funcIntroduction, "")

        // Gson returns null for an empty string, so with nothing cached funcIntroduction stays
        // null, the intro row stays hidden and its click does nothing.
        funcIntroduction = Gson().fromJson(parseJson, FuncIntroduction::class.java)

        // Applied here and again on each onResume and on the REFRESH_TASK_STATE event, because the
        // stored flag can change while the screen exists.
        setTaskIsShow(isTaskVisible)

        setRlShare()

        val linearLayoutManager = LinearLayoutManager(requireContext())
        // 0 is RecyclerView.HORIZONTAL, so the sign-in days in rv_task scroll sideways.
        linearLayoutManager.orientation = 0

        view?.findViewById<RecyclerView>(R.id.rv_task)?.layoutManager = linearLayoutManager
        // SmartUtil.dp2px converts 4dp to pixels for the item decoration.
        view?.findViewById<RecyclerView>(R.id.rv_task)
            ?.addItemDecoration(
                SpaceItemDecoration(
                    SmartUtil.dp2px(4f),
                    0
                )
            )

        // setCompoundDrawables draws nothing without bounds, so each drawable is first sized to
        // its minimum dimensions; male users get icon_small_jinbi, everyone else
        // icon_crystal_small.
        if (ProfilePresenter.getInstance().isMale()) {
            var drawable = resources.getDrawable(R.drawable.icon_small_jinbi)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)

            view?.findViewById<TextView>(R.id.tv_task_tip)?.setCompoundDrawables(drawable, null, null, null)
        } else {
            var drawable = resources.getDrawable(R.drawable.icon_crystal_small)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)

            view?.findViewById<TextView>(R.id.tv_task_tip)?.setCompoundDrawables(drawable, null, null, null)
        }

        activity?.let {
            // Applies the cached typeface to the three number fields: the account amount and both
            // like counts.
            val font = FontCache.getInstance().getTypeface(it.assets)
            view?.findViewById<AppCompatTextView>(R.id.tv_male_jine_content)?.typeface = font
            view?.findViewById<AppCompatTextView>(R.id.tv_me_like_num)?.typeface = font
            view?.findViewById<AppCompatTextView>(R.id.tv_like_me_num)?.typeface = font
        }

        view?.findViewById<View>(R.id.portraitView)?.clicks()?.subscribe {
            jumpService.jumpToUserProfile(ProfilePresenter.getInstance().uid)
        }

        view?.findViewById<View>(R.id.rl_setting)?.clicks()?.subscribe {
            activity?.let { jumpService.jumpToSetting(it) }
        }

        // Editing is blocked with an error toast while the isProhibitEditInformation flag is
        // stored true; the chat-setting row below uses the same check.
        view?.findViewById<View>(R.id.user_tv_edit)?.clicks()?.subscribe {
            val value = ConfigValues.isProhibitEditInformation.let {
                PrefsStore.get(
                    key = it,
                    defaultValue = false
                )
            }
            if (value) {
                CommonToast.showError("该账号存在异常，暂时无法进行操作，如有疑问请联系客服")
            } else {
                if (activity != null) {
                    jumpService.jumpToEditUserInfoPage(requireContext(), false)
                }
            }
        }

        view?.findViewById<View>(R.id.rl_account_recharge)?.clicks()?.subscribe {
            activity?.let { jumpService.jumpToRechargePage(it, 0L, 1, "", "", callback = { }) }
        }

        view?.findViewById<View>(R.id.rl_my_microblog)?.clicks()?.subscribe {
            activity?.let {
                startActivity(
                    Intent(
                        activity,
                        MyMicroblogVMActivity::class.java
                    )
                )

            }
        }


        //魅颜
        view?.findViewById<View>(R.id.rl_meiyan)?.clicks()?.subscribe {
            // While AppConstants.resumeFlag is set, this entry only shows a toast and returns
            // without navigating.
            if (AppConstants.resumeFlag){
                CommonToast.showShort("您正在视频聊天中，请稍后再试")
                return@subscribe
            }
            activity?.let { jumpService.jumpToProfileEdit(it) }
        }
        // 充值游戏币
        view?.findViewById<View>(R.id.view_male_bg)?.clicks()?.subscribe {
            activity?.let { jumpService.jumpToRechargePage(it, 0L, 1, "", "", callback = { }) }
        }
        // 我的积分
        view?.findViewById<View>(R.id.rl_my_integral)?.clicks()?.subscribe {
            if (activity != null) {
                jumpService.jumpToIntegralPage(requireActivity())
            }
        }
        view?.findViewById<View>(R.id.rl_help_center)?.clicks()?.subscribe {
            activity?.let { jumpService.jumpToLocation(it, SGConfig.H5.gsHelpCenter()) }
        }

        view?.findViewById<View>(R.id.rl_user_guard)?.clicks()?.subscribe {
            if (activity != null) {
                jumpService.jumpToGuardList()
            }
        }

        // The prop row's visibility follows the microblogEnabled flag, read once per inflate and
        // not refreshed on resume.
        if (PrefsStore.get(ConfigValues.microblogEnabled, false)) {
            view?.findViewById<RelativeLayout>(R.id.rl_user_prop)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<RelativeLayout>(R.id.rl_user_prop)?.visibility = View.GONE
        }

        view?.findViewById<View>(R.id.rl_user_prop)?.clicks()?.subscribe {
            if (activity != null) {
                jumpService.jumpToMyProp()
            }
        }

        // 聊天设置
        view?.findViewById<View>(R.id.rl_chat_setting)?.clicks()?.subscribe {
            val value = ConfigValues.isProhibitEditInformation.let {
                PrefsStore.get(
                    key = it,
                    defaultValue = false
                )
            }
            if (value) {
                CommonToast.showError("该账号存在异常，暂时无法进行操作，如有疑问请联系客服")
            } else {
                if (activity != null) {
                    startActivity(Intent(activity, GSChatSettingActivity::class.java))
                }
            }

        }

        // 开启任务
        view?.findViewById<View>(R.id.rl_task)?.clicks()?.subscribe {
            // MineTaskClickEvent types used in this method are 0 for this task row, 1 for the sign
            // button and 2 for the sign card, each posted before its action.
            val clickEvent = MineTaskClickEvent()
            clickEvent.type = 0
            EventPoster.post(clickEvent)
            if (activity != null) {
                jumpService.jumpToTask()
            }
        }

        // 转发有奖
        view?.findViewById<View>(R.id.rl_share)?.clicks()?.subscribe {
            activity?.let { jumpService.jumpToLocation(it, SGConfig.H5.getShareEarn()) }
        }

        // 个人介绍
        view?.findViewById<View>(R.id.rl_user_introduction)?.clicks()?.subscribe {
            // Does nothing until funcIntroduction has been parsed; the link comes from the male
            // entry for male users and from the female entry otherwise.
            funcIntroduction?.let {
                activity?.let { fragment ->
                    val funcInfo =
                        if (ProfilePresenter.getInstance().isMale()) it.male else it.female
                    jumpService.jumpToLocation(fragment, funcInfo.link)
                }
            }
        }

        view?.findViewById<SmartRefreshLayout>(R.id.smart)?.setEnableRefresh(true)
        // The header can be dragged to 1.6 times its height; with load-more off, only
        // pull-to-refresh triggers reloads here.
        view?.findViewById<SmartRefreshLayout>(R.id.smart)?.setHeaderMaxDragRate(1.6f)
        view?.findViewById<SmartRefreshLayout>(R.id.smart)?.setEnableOverScrollDrag(true)
        view?.findViewById<SmartRefreshLayout>(R.id.smart)?.setEnableLoadMore(false)
        view?.findViewById<SmartRefreshLayout>(R.id.smart)?.setOnRefreshListener {
            // A pull that arrives while the layout is in the Loading state is dropped. Otherwise
            // the refresh is ended by bindUserInfo or by the errorMessage observer calling
            // finishRefresh.
            if (view?.findViewById<SmartRefreshLayout>(R.id.smart)?.state === RefreshState.Loading) {
                return@setOnRefreshListener
            }
            viewModel.loadUserInfo()
            // Male users reload task content, the sign list and the task tip, others only task
            // content, the same split onResume uses.
            if (ProfilePresenter.getInstance().isMale()) {
                viewModel.loadTaskContent()
                viewModel.loadSignList()
                viewModel.loadTaskTip()
            } else {
                viewModel.loadTaskContent()
            }

        }

        view?.findViewById<SmartRefreshLayout>(R.id.smart)
            ?.setOnMultiListener(object : SimpleMultiListener() {
                override fun onHeaderMoving(
                    refreshHeader: RefreshHeader?,
                    isDragging: Boolean,
                    percent: Float,
                    offset: Int,
                    headerHeight: Int,
                    maxDragHeight: Int
                ) {
                    super.onHeaderMoving(
                        refreshHeader,
                        isDragging,
                        percent,
                        offset,
                        headerHeight,
                        maxDragHeight
                    )
                    // Shifts the sign card down by the header's pixel offset so it moves with the
                    // header while it is pulled.
                    view?.findViewById<ConstraintLayout>(R.id.content_sign)?.translationY =
                        offset.toFloat()
                }
            })

        // 喜欢我的
        view?.findViewById<View>(R.id.cl_like_me)?.clicks()?.subscribe {
            jumpService.jumpToLikeList(requireContext(), 1)
        }

        // 我喜欢的
        view?.findViewById<View>(R.id.cl_me_like)?.clicks()?.subscribe {
            // Posts CLEAR_NEW_MESSAGE, then opens the like list with argument 0; the fans entry
            // above passes 1.
            clearNewMessage()
            jumpService.jumpToLikeList(requireContext(), 0)
        }

        // 热门推荐
        view?.findViewById<View>(R.id.cl_user_recommond)?.clicks()?.subscribe {
            viewModel.openRecommend()
        }

        // 签到
        view?.findViewById<View>(R.id.tv_sign_me)?.clicks()?.subscribe {
            // Acts only once a sign-in list with a sign_tab has arrived; the claim's outcome comes
            // back through the drawTaskResult observer.
            if (signListData != null && signListData!!.sign_tab != null) {
                val clickEvent = MineTaskClickEvent()
                clickEvent.type = 1
                EventPoster.post(clickEvent)
                viewModel.drawTask(
                    DrawTaskBody(
                        signListData!!.sign_tab?.task_id
                    )
                )
            }
        }

        view?.findViewById<View>(R.id.cl_sign)?.clicks()?.subscribe {
            val clickEvent = MineTaskClickEvent()
            clickEvent.type = 2
            EventPoster.post(clickEvent)
            // Opens MoreDiamondDialog with an empty callback after posting event type 2.
            MoreDiamondDialog.createAndShow(requireContext()) { }
        }
    }

    override fun subscribe() {
        // Observers use the fragment as lifecycle owner, so they only deliver while it is active.
        viewModel.userInfo.observe(this) { bindUserInfo(it) }
        viewModel.toastMessage.observe(this) { CommonToast.showShort(it) }
        viewModel.errorMessage.observe(this) {
            // Errors also end a pending pull-to-refresh, since bindUserInfo, the other place that
            // ends it, runs only when userInfo emits.
            if (view?.findViewById<SmartRefreshLayout>(R.id.smart)?.isRefreshing == true) {
                view?.findViewById<SmartRefreshLayout>(R.id.smart)?.finishRefresh(true)
            }
            CommonToast.showShort(it)
        }
        viewModel.openRecommendResult.observe(this) {
            CommonToast.showShort(getString(R.string.fate_open_suc))
            // Persists the opened state, hides the recommend entry, resets rejectRecommendCount to
            // 4, then broadcasts RECOMMOND_CHANGE. This fragment receives that broadcast too and
            // re-reads the flag it just stored, so its own state stays the same.
            PrefsStore.put(ConfigValues.openFadeRecommendation, value = true)
            isOpenFade = true
            setUserRecommond(true)
            PrefsStore.put(ConfigValues.rejectRecommendCount, value = 4)
            EventBus.getDefault().post(GSEventBusBean("RECOMMOND_CHANGE", ""))

        }
        // 用户认证
        viewModel.certStatus.observe(this) {
            if (it != null) {
                // Takes the first cert entry whose cert_key is 3 and stores its cert_status in
                // ChatStateHolder.requestCode, or 0 when there is no such entry.
                val authFace = it.cert.filter { ut -> ut.cert_key == 3 }
                    .getOrNull(0)
                ChatStateHolder.requestCode = authFace?.cert_status ?: 0
                // all_cert_status 1 counts as not certified. Any other value stores the per-user
                // flag (key is certStatus plus the uid) so that checkCert skips this request on
                // later resumes.
                if (it.all_cert_status == 1) {
                    LongConnectionManager.hasCert = false
                    setUserViewCert(false)
                } else {
                    PrefsStore.put(
                        PrefsStore.let { ConfigValues.certStatus } + ProfilePresenter.getInstance().uid,
                        value = true
                    )
                    LongConnectionManager.hasCert = true
                    setUserViewCert(true)
                }
            }
        }

        viewModel.likeNums.observe(this) {
            if (it != null) {
                view?.findViewById<AppCompatTextView>(R.id.tv_like_me_num)?.text =
                    "${it.fans_num}"
                view?.findViewById<AppCompatTextView>(R.id.tv_me_like_num)?.text =
                    "${it.following_nums}"
                // A positive fans_incr shows as a plus-prefixed delta, e.g. 3 becomes "+3"; zero
                // or negative clears the text. refreshLike applies the same rules to a GSLikeInfo.
                if (it.fans_incr > 0) {
                    view?.findViewById<TextView>(R.id.tv_new_add)?.text =
                        "+" + it.fans_incr
                } else {
                    view?.findViewById<TextView>(R.id.tv_new_add)?.text = ""
                }
                // following_status 1 shows the new-message marker and broadcasts NEW_MESSAGE;
                // other values hide it with INVISIBLE, so its space is kept.
                if (it.following_status == 1) {
                    EventBus.getDefault().post(GSEventBusBean("NEW_MESSAGE", ""))
                    view?.findViewById<TextView>(R.id.tv_have_msg)?.visibility = View.VISIBLE
                } else {
                    view?.findViewById<TextView>(R.id.tv_have_msg)?.visibility = View.INVISIBLE
                }
            }
        }

        viewModel.taskContent.observe(this) {
            if (it != null) {
                view?.findViewById<TextView>(R.id.tv_task_tip)?.text =
                    it.content ?: ""
                // The tip is hidden when its content is empty or the ad code contains "yg1"; its
                // text is set in both cases.
                if (it.content.isNullOrEmpty() || adCode.contains("yg1")) {
                    view?.findViewById<TextView>(R.id.tv_task_tip)?.visibility = View.GONE
                } else {
                    view?.findViewById<TextView>(R.id.tv_task_tip)?.visibility = View.VISIBLE
                }

                if (it.unclaimed_reward > 0) {
                    view?.findViewById<View>(R.id.v_finish_task)?.visibility = View.VISIBLE
                } else {
                    view?.findViewById<View>(R.id.v_finish_task)?.visibility = View.GONE
                }

                // HAVE_FINISH_TASK carries the unclaimed reward count as a string and is posted on
                // every update, including a count of zero.
                EventBus.getDefault()
                    .post(
                        GSEventBusBean(
                            "HAVE_FINISH_TASK",
                            it.unclaimed_reward.toString()
                        )
                    )
            }


        }

        // A null list, a missing sign_tab or an empty reward list hides the card and returns
        // before signListData is assigned, so the previous list is kept.
        viewModel.signList.observe(this) { signListData: SignListData? ->
            if (signListData == null || signListData.sign_tab == null
                || signListData.sign_tab.sign_reward_list.isNullOrEmpty()
            ) {
                view?.findViewById<ConstraintLayout>(R.id.cl_sign)?.visibility = View.GONE
                return@observe
            }
            this.signListData = signListData
            view?.findViewById<ConstraintLayout>(R.id.cl_sign)?.visibility = View.VISIBLE
            // task_stat 3 shows cur_sign_day as it is; other states show one less, e.g.
            // cur_sign_day 5 with task_stat 1 shows 4.
            if (signListData.sign_tab.task_stat == 3) {
                view?.findViewById<TextView>(R.id.tv_signed_num)?.text =
                    "${signListData.sign_tab.cur_sign_day}"
            } else {
                view?.findViewById<TextView>(R.id.tv_signed_num)?.text =
                    "${signListData.sign_tab.cur_sign_day - 1}"
            }
            view?.findViewById<RecyclerView>(R.id.rv_task)?.adapter =
                SignMineAdapter(requireContext(), signListData)
            // From day 4 on, the list is scrolled to position 4.
            if (signListData.sign_tab.cur_sign_day >= 4) {
                view?.findViewById<RecyclerView>(R.id.rv_task)
                    ?.scrollToPosition(4)
            }
            signBtnCheck(signListData)
        }


        viewModel.drawTaskResult.observe(this) {
            if (it.isSuccess()) {
                //签到领取成功，刷新数据
                val bean = signListData!!.sign_tab
                viewModel.loadSignList()
                GoldCoinDialog(
                    requireContext(),
                    "+金币" + bean.sign_reward_list!![bean.cur_sign_day - 1].reward
                ).show()
            } else {
                CommonToast.showError("领取失败，请重试")
            }
        }

        viewModel.taskTip.observe(this) {
            // A missing tip or a blank name hides the row. Otherwise the name is shown in a fixed
            // text color beside the icon_sign_jinbi image.
            if (it == null || StringUtils.isNullOrEmpty(it.name)) {
                view?.findViewById<ConstraintLayout>(R.id.cl_edit_task_tip)?.visibility = View.GONE
            } else {
                view?.findViewById<ConstraintLayout>(R.id.cl_edit_task_tip)?.visibility =
                    View.VISIBLE
                view?.findViewById<TextView>(R.id.tv_edit_task_tip)?.text = it.name
                view?.findViewById<TextView>(R.id.tv_edit_task_tip)
                    ?.setTextColor(Color.parseColor("#FF5C00"))
                view?.findViewById<ImageView>(R.id.iv_task_tip)
                    ?.setImageDrawable(resources.getDrawable(R.drawable.icon_sign_jinbi))
            }
        }
    }


    /**
     * Runs on the main thread and dispatches by tag: a task reload, read-all, a recommend change,
     * task-row visibility and a profile reload. Any other tag is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshTaskContent(eventBus: GSEventBusBean) {


        // FRESH_TASK_STATE reloads task data, while the separate REFRESH_TASK_STATE tag only
        // re-applies task-row visibility.
        if (eventBus.tag == "FRESH_TASK_STATE") {
            if (ProfilePresenter.getInstance().isMale()) {
                viewModel.loadTaskContent()
                viewModel.loadTaskTip()
            } else {
                viewModel.loadTaskContent()
            }

        } else if (eventBus.tag == "READ_ALL") {
            //已读所有消息回调
            view?.findViewById<TextView>(R.id.tv_have_msg)?.visibility = View.INVISIBLE
        } else if (eventBus.tag == "RECOMMOND_CHANGE") {
            // A missing flag reads as false here, whereas onResume defaults it to true.
            isOpenFade = PrefsStore.get(ConfigValues.openFadeRecommendation, false)
            setUserRecommond(isOpenFade)
        } else if (eventBus.tag == "REFRESH_TASK_STATE") {
            setTaskIsShow(PrefsStore.get(ConfigValues.taskVisibleKey, false))
        } else if (eventBus.tag == "REFRESH_ME_DATA") {
            viewModel.loadUserInfo()
        }
    }

    private var screenWidth = 0

    override fun onResume() {
        super.onResume()
        //查询认证状态
        checkCert()
        viewModel.loadUserInfo()
        viewModel.loadLikeNums()

        MaleAuthDialog.show(requireActivity())

        val isTaskVisible = PrefsStore.get(ConfigValues.taskVisibleKey, false)
        // Read after checkCert has set the certification row's visibility, which setUserRecommond
        // checks. A missing flag defaults to true here, so the recommend entry stays hidden until
        // false is stored.
        isOpenFade = PrefsStore.get(ConfigValues.openFadeRecommendation, true)
        setUserRecommond(isOpenFade)
        setTaskIsShow(isTaskVisible)

        if (ProfilePresenter.getInstance().isMale()) {
            viewModel.loadTaskContent()
            viewModel.loadSignList()
            viewModel.loadTaskTip()
        } else {
            viewModel.loadTaskContent()
        }

        // The uid is looked up as a substring of the stored submitUserInfo text.
        val hasSetInfo =
            PrefsStore.get(ConfigValues.submitUserInfo, "")
                .contains(ProfilePresenter.getInstance().uid.toString())

        // 未提交资料的女生且没有有效照片时显示资料红点
        var headOrPhotosIsNull = false
        // For non-male users without submitted info, the red dot starts on and any non-blank photo
        // clears it. For example, photos ["", "a.jpg"] hide it, while a null or empty list keeps
        // it shown. Male users never see it.
        if (!hasSetInfo && !ProfilePresenter.getInstance().isMale()) {
            headOrPhotosIsNull = true
            val photoList =
                ((ProfilePresenter.getInstance().user as UserProfile?)?.profile as GSProfile?)?.photo
            if (photoList != null && photoList.isNotEmpty()) {
                photoList.forEach { if (!it.isBlank()) headOrPhotosIsNull = false }
            }
        }

        if (headOrPhotosIsNull) {
            view?.findViewById<View>(R.id.view_info_reddot)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<View>(R.id.view_info_reddot)?.visibility = View.GONE
        }

        // updateType 1 or 2 shows the settings red dot; a missing value reads as -1 and hides it.
        if (PrefsStore.get(ConfigValues.updateType, -1) == 1 || PrefsStore.get(
                ConfigValues.updateType,
                -1
            ) == 2
        ) {
            view?.findViewById<View>(R.id.view_setting_reddot)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<View>(R.id.view_setting_reddot)?.visibility = View.GONE
        }

        // 开始动画
        setAnimation()
        //判断是否可以展示分享有礼
        setRlShare()

    }

    /**
     * Applies a GSLikeInfo supplied by a caller, with the same rules as the likeNums observer:
     * counts as text, positive increments prefixed with "+", and followingStatus 1 showing the
     * marker and broadcasting NEW_MESSAGE.
     */
    fun refreshLike(likeinf: GSLikeInfo) {

        view?.findViewById<AppCompatTextView>(R.id.tv_like_me_num)?.text = "${likeinf.fansNum}"
        view?.findViewById<AppCompatTextView>(R.id.tv_me_like_num)?.text =
            "${likeinf.followingNums}"

        if (likeinf.fansIncr > 0) {
            view?.findViewById<TextView>(R.id.tv_new_add)?.text =
                "+" + likeinf.fansIncr
        } else {
            view?.findViewById<TextView>(R.id.tv_new_add)?.text = ""
        }
        if (likeinf.followingStatus == 1) {
            EventBus.getDefault().post(GSEventBusBean("NEW_MESSAGE", ""))
            view?.findViewById<TextView>(R.id.tv_have_msg)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<TextView>(R.id.tv_have_msg)?.visibility = View.INVISIBLE
        }
    }

    /**
     * Mirror of the openFadeRecommendation flag, written on resume, on RECOMMOND_CHANGE and after
     * recommendations are opened.
     */
    var isOpenFade: Boolean = false

    /**
     * Decodes the micblog.svga asset on each call and starts it in svga_micblog once parsing
     * completes; onError does nothing, so the view is left unchanged.
     */
    private fun setAnimation() {
        val parser = SVGAParser(requireActivity())
        parser.decodeFromAssets("micblog.svga", object : SVGAParser.ParseCompletion {
            override fun onError() {

            }

            override fun onComplete(videoItem: SVGAVideoEntity) {
                val drawable = SVGADrawable(videoItem)
                view?.findViewById<SVGAImageView>(R.id.svga_micblog)?.setImageDrawable(drawable)
                view?.findViewById<SVGAImageView>(R.id.svga_micblog)?.startAnimation()
            }
        })
    }


    /**
     * Moves the tip text between 60 and 40 pixels above the icon's y and back, e.g. an icon y of
     * 300 gives translationY 240, then 260, then 240, every 900 ms with linear timing. The !!
     * reads require iv_chat_tip to be in the layout.
     */
    private fun setBubble() {
        val animator =
            ObjectAnimator.ofPropertyValuesHolder(
                view?.findViewById<View>(R.id.tv_chat_tip_info),
                PropertyValuesHolder.ofFloat(
                    "translationY",
                    view?.findViewById<ImageView>(R.id.iv_chat_tip)?.y!!.minus(60),
                    view?.findViewById<ImageView>(R.id.iv_chat_tip)?.y!!.minus(40),
                    view?.findViewById<ImageView>(R.id.iv_chat_tip)?.y!!.minus(60)
                )
            )
        animator?.interpolator = LinearInterpolator()
        animator?.duration = 900
        animator?.repeatCount = ValueAnimator.INFINITE
        // The animation repeats without end, so the timer stops it. intervalRange emits 15 ticks
        // one second apart starting at once, its completion calls hideChatTip, and disposing it
        // ends the animator through doOnDispose.
        animator?.start()
        // 气泡展示 15 秒后自动隐藏
        disposable = Observable.intervalRange(0L, 15L, 0L, 1L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete { hideChatTip(animator, this) }
            .doOnError { onBubbleError(it) }
            .doOnDispose { animator?.end() }
            .subscribe()


    }

    /**
     * Ends the animation, hides the icon and text, restores the chat-setting row's white
     * background and clears disposable so a later initChatTip can start a new bubble. The timer
     * callback passes the fragment in explicitly.
     */
    private fun hideChatTip(animator: ObjectAnimator?, fragment: GSUserVMFragment) {

        animator?.end()
        fragment.view?.findViewById<ImageView>(R.id.iv_chat_tip)?.visibility = View.INVISIBLE
        fragment.view?.findViewById<TextView>(R.id.tv_chat_tip_info)?.visibility = View.GONE
        fragment.view?.findViewById<RelativeLayout>(R.id.rl_chat_setting)
            ?.setBackground(fragment.resources.getDrawable(R.color.white))
        fragment.disposable = null
    }

    /**
     * Only logs the error; it does not end the animation or clear disposable.
     */
    private fun onBubbleError(e: Throwable) {
        IkLog.logError("xiaoming", "bubble error$e")
    }

    /**
     * Male users always see the task row. Others see it only when the stored flag passed in is
     * true; otherwise it is removed with GONE.
     */
    private fun setTaskIsShow(isFemaleShowTask: Boolean) {
        val male = ProfilePresenter.getInstance().isMale()
        if (male) {
            // 如果是男生
            // 显示任务
            view?.findViewById<RelativeLayout>(R.id.rl_task)?.visibility = View.VISIBLE
        } else if (!ProfilePresenter.getInstance()
                .isMale() && isFemaleShowTask
        ) {
            // 如果是女生 且 显示任务
            view?.findViewById<RelativeLayout>(R.id.rl_task)?.visibility = View.VISIBLE

        } else {
            // 剩下情况就是 女生 且 隐藏
            view?.findViewById<RelativeLayout>(R.id.rl_task)?.visibility = View.GONE
        }

    }

    /**
     * The recommend entry shows only when recommendations are off and the certification row is not
     * visible, e.g. isOpen false with cl_user_authen GONE shows it. The certification row's
     * visibility must be set before this runs.
     */
    private fun setUserRecommond(isOpen: Boolean) {
        if(isOpen||view?.findViewById<LinearLayout>(R.id.cl_user_authen)?.visibility == View.VISIBLE){
            view?.findViewById<ConstraintLayout>(R.id.cl_user_recommond)?.visibility = View.GONE
        }else {

            view?.findViewById<ConstraintLayout>(R.id.cl_user_recommond)?.visibility = View.VISIBLE

        }

    }


    /**
     * Certified users get the chat-setting row and lose the certification row. Uncertified users
     * get the reverse, plus a click handler on the certification row that opens authentication.
     */
    private fun setUserViewCert(hasCert: Boolean) {
        if (hasCert) {
            view?.findViewById<RelativeLayout>(R.id.rl_chat_setting)?.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.cl_user_authen)?.visibility = View.GONE
        } else {
            view?.findViewById<RelativeLayout>(R.id.rl_chat_setting)?.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.cl_user_authen)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.cl_user_authen)?.clicks()?.subscribe {
                jumpService.jumpToAuthentication(requireActivity(), false, callback = { })
            }
        }
    }

    /**
     * Only task_stat 1 leaves the button selected and enabled with the sign label; any other value
     * disables it and shows the signed label.
     */
    private fun signBtnCheck(signListData: SignListData) {
        when (signListData.sign_tab.task_stat) {
            1 -> {
                // 签到
                view?.findViewById<TextView>(R.id.tv_sign_me)?.isSelected = true
                view?.findViewById<TextView>(R.id.tv_sign_me)?.isEnabled = true
                view?.findViewById<TextView>(R.id.tv_sign_me)?.text = "签到"

            }
            else -> {
                // 签到 置灰 显示已签到
                view?.findViewById<TextView>(R.id.tv_sign_me)?.isSelected = false
                view?.findViewById<TextView>(R.id.tv_sign_me)?.isEnabled = false
                view?.findViewById<TextView>(R.id.tv_sign_me)?.text = "已签到"
            }
        }
    }

    private fun clearNewMessage() {
        EventBus.getDefault().post(GSEventBusBean("CLEAR_NEW_MESSAGE", ""))
    }

    /**
     * For non-male users the per-user certStatus flag decides: when it is stored true, the
     * certified layout is shown with no request; otherwise the uncertified layout is shown until
     * loadCertStatus answers. Male users are always marked certified in LongConnectionManager, and
     * their rows are not touched here.
     */
    fun checkCert() {
        if (!ProfilePresenter.getInstance().isMale()) {
            val isHasCert =
                PrefsStore.get(
                    key = ConfigValues.certStatus + ProfilePresenter.getInstance().uid,
                    defaultValue = false
                )
            LongConnectionManager.hasCert = isHasCert
            if (!isHasCert) {
                setUserViewCert(false)
                viewModel.loadCertStatus()
            } else {
                setUserViewCert(true)
            }
        } else {
            LongConnectionManager.hasCert = true
        }
    }


    /**
     * Also ends any pull-to-refresh, then loads the portrait with style 1 for male users and 2 for
     * everyone else.
     */
    private fun bindUserInfo(info: GSUser.Info) {
        view?.findViewById<SmartRefreshLayout>(R.id.smart)?.finishRefresh(true)
        ImageLoadUtils.loadPortrait(
            context, info.url,
            if (ProfilePresenter.getInstance().isMale()) 1 else 2,
            view?.findViewById<PortraitView>(R.id.portraitView)?.getPortrait()
        )
        // An empty portrait_bg clears both cached values. Otherwise the background is loaded and
        // cached, with the end time multiplied by 1000 before storing, e.g. 60 becomes 60000.
        if (info.portrait_bg.isNullOrEmpty()) {
            view?.findViewById<PortraitView>(R.id.portraitView)?.setHeadBg(false)
            PrefsStore.put(ConfigValues.portraitBg, value = "")
            PrefsStore.put(ConfigValues.portraitBgEndTime, value = 0L)
        } else {
            view?.findViewById<PortraitView>(R.id.portraitView)?.setHeadBg(true)
            ImageLoadUtils.loadImage(
                context, info.portrait_bg,
                view?.findViewById<PortraitView>(R.id.portraitView)?.getHeadBg()
            )
            PrefsStore.put(ConfigValues.portraitBg, value = info.portrait_bg)
            PrefsStore.put(ConfigValues.portraitBgEndTime, value = info.portrait_bg_endtime * 1000)
        }
        view?.findViewById<TextView>(R.id.user_tv_name)?.text = info.name
        // A nick_color that Color.parseColor rejects is caught, and the name keeps its current
        // color; an empty one falls back to R.color.user_user_name.
        if (!TextUtils.isEmpty(info.nick_color)) {
            try {
                view?.findViewById<TextView>(R.id.user_tv_name)?.setTextColor(
                    Color.parseColor(info.nick_color!!)
                )
            } catch (e: Exception) {

            }
        } else {
            context?.let {
                view?.findViewById<TextView>(R.id.user_tv_name)?.setTextColor(
                    ContextCompat.getColor(
                        it,
                        R.color.user_user_name
                    )
                )
            }
        }
        view?.findViewById<TextView>(R.id.user_tv_id)?.text =
            String.format(getString(R.string.id_format, info.id.toString()))
        // Gender 0 or 1 takes the male layout and 2 the female layout; any other value changes
        // nothing.
        when (info.gender) {
            0, 1
            -> {
                view?.findViewById<ConstraintLayout>(R.id.cl_money_male)?.visibility = View.VISIBLE
                // Zeroes the top margin of the first visible view among rl_task, cl_sign and
                // rl_my_integral, checked in that order. cl_sign's state depends on whether the
                // signList observer has already run.
                if (view?.findViewById<RelativeLayout>(R.id.rl_task)?.visibility == View.GONE) {
                    if (view?.findViewById<ConstraintLayout>(R.id.cl_sign)?.visibility == View.GONE) {
                        val paramOfRule = view?.findViewById<RelativeLayout>(R.id.rl_my_integral)
                            ?.layoutParams as ConstraintLayout.LayoutParams
                        paramOfRule.topMargin = 0
                        view?.findViewById<RelativeLayout>(R.id.rl_my_integral)?.layoutParams =
                            paramOfRule
                    } else {
                        val paramOfRule = view?.findViewById<ConstraintLayout>(R.id.cl_sign)
                            ?.layoutParams as ConstraintLayout.LayoutParams
                        paramOfRule.topMargin = 0
                        view?.findViewById<ConstraintLayout>(R.id.cl_sign)?.layoutParams = paramOfRule
                    }
                } else {
                    val paramOfRule = view?.findViewById<RelativeLayout>(R.id.rl_task)
                        ?.layoutParams as ConstraintLayout.LayoutParams
                    paramOfRule.topMargin = 0
                    view?.findViewById<RelativeLayout>(R.id.rl_task)?.layoutParams = paramOfRule
                }

                // Afterwards rl_task always gets a 110dp top margin, which overrides the zero set
                // above when the task row is visible.
                val taskParams = view?.findViewById<RelativeLayout>(R.id.rl_task)
                    ?.layoutParams as ConstraintLayout.LayoutParams
                taskParams.topMargin = SmartUtil.dp2px(110f)
                view?.findViewById<RelativeLayout>(R.id.rl_task)?.layoutParams = taskParams

                view?.findViewById<Group>(R.id.group_female)?.visibility = View.GONE
                view?.findViewById<RelativeLayout>(R.id.rl_chat_setting)?.visibility = View.GONE
                val nan = requireActivity().resources
                    .getDrawable(R.drawable.common_icon_nan)
                nan.setBounds(0, 0, nan.minimumWidth, nan.minimumHeight)
                // accountNum goes through formatIntegral, e.g. 12.789 shows as 12.78.
                view?.findViewById<AppCompatTextView>(R.id.tv_male_jine_content)?.text =
                    formatIntegral(info.accountNum)
                // The intro row shows when the male entry of funcIntroduction is open (its click opens that link).
                view?.findViewById<RelativeLayout>(R.id.rl_user_introduction)?.visibility =
                    if (funcIntroduction?.male?.is_open == true) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            }
            2
            -> {
                view?.findViewById<ConstraintLayout>(R.id.cl_money_male)?.visibility = View.GONE
                view?.findViewById<ConstraintLayout>(R.id.cl_sign)?.visibility = View.GONE

                // In the female layout the sign card is always hidden, and the zero top margin
                // goes to rl_task when it is visible, otherwise to rl_my_integral.
                if (view?.findViewById<RelativeLayout>(R.id.rl_task)?.visibility == View.GONE) {
                    val paramOfRule = view?.findViewById<RelativeLayout>(R.id.rl_my_integral)
                        ?.layoutParams as ConstraintLayout.LayoutParams
                    paramOfRule.topMargin = 0
                    view?.findViewById<RelativeLayout>(R.id.rl_my_integral)?.layoutParams =
                        paramOfRule
                } else {
                    val paramOfRule = view?.findViewById<RelativeLayout>(R.id.rl_task)
                        ?.layoutParams as ConstraintLayout.LayoutParams
                    paramOfRule.topMargin = 0
                    view?.findViewById<RelativeLayout>(R.id.rl_task)?.layoutParams = paramOfRule
                }

                view?.findViewById<Group>(R.id.group_female)?.visibility = View.VISIBLE
                val drawableNv = requireActivity().resources
                    .getDrawable(R.drawable.common_icon_nv)
                drawableNv.setBounds(0, 0, drawableNv.minimumWidth, drawableNv.minimumHeight)
                view?.findViewById<RelativeLayout>(R.id.rl_user_introduction)?.visibility =
                    if (funcIntroduction?.female?.is_open == true) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                // strategy_status drives the tv_is_chat label and strategy_tip drives the bubble.
                // initChatTip reads rl_chat_setting's visibility, which the certification checks
                // set.
                initRlAddChat(info.strategy_status)
                initChatTip(info.strategy_tip)

            }
            else -> {
            }
        }
    }

    /**
     * Truncates rather than rounds to at most two decimals and drops trailing zeros, because
     * maximumFractionDigits 2 overrides the pattern's three: 12.789 gives "12.78", 3.10 gives
     * "3.1" and 5.0 gives "5". The decimal separator follows the default locale.
     */
    fun formatIntegral(number: Double): String {
        val df = DecimalFormat("0.###")
        df.roundingMode = RoundingMode.DOWN
        df.maximumFractionDigits = 2
        return df.format(number)
    }

    //刷新分享有礼入口
    fun setRlShare() {
        // Hidden when nothing is cached. Otherwise it is shown only when the cached entry has
        // show_entrance true and the ad code lacks "yg1", with entrance_name and entrance_tips as
        // labels (empty when null).
        val jsonInviteEntrance = PrefsStore.get(ConfigValues.inviteEntrance, "")
        if (StringUtils.isNullOrEmpty(jsonInviteEntrance)) {
            view?.findViewById<RelativeLayout>(R.id.rl_share)?.visibility = View.GONE
        } else {
            val inviteModel = Gson().fromJson(
                jsonInviteEntrance,
                ModelInviteEntrance::class.java
            )
            if (inviteModel.show_entrance && !adCode.contains("yg1")) {
                view?.findViewById<RelativeLayout>(R.id.rl_share)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tv_share)?.text = inviteModel.entrance_name ?: ""
                view?.findViewById<TextView>(R.id.tv_share_tips)?.text =
                    inviteModel.entrance_tips ?: ""
            } else {
                view?.findViewById<RelativeLayout>(R.id.rl_share)?.visibility = View.GONE
            }
        }
    }

    /**
     * Acts only on a live timer: it restores the hidden tip state, then disposes the timer, which
     * ends the animator through doOnDispose, and clears the handle.
     */
    private fun disposableBubble() {
        if (disposable != null && !disposable!!.isDisposed) {
            view?.findViewById<ImageView>(R.id.iv_chat_tip)?.visibility = View.INVISIBLE
            view?.findViewById<RelativeLayout>(R.id.rl_chat_setting)
                ?.background = resources.getDrawable(R.color.white)
            view?.findViewById<TextView>(R.id.tv_chat_tip_info)?.visibility = View.GONE
            disposable?.dispose()
            IkLog.logError("xiaoming", "dispose")
            disposable = null
        }

    }

    /**
     * Does nothing while rl_chat_setting is GONE. An empty tip hides the icon and text and
     * restores the white background. A non-empty tip tints the row and sets the text, but the
     * bubble shows only when LongConnectionManager.hasCert is true, and the animation starts only
     * if no timer is running.
     */
    private fun initChatTip(strategyTip: String?) {
        if (view?.findViewById<RelativeLayout>(R.id.rl_chat_setting)?.visibility == View.GONE)
            return
        if (strategyTip == null || strategyTip.isEmpty()){
            view?.findViewById<ImageView>(R.id.iv_chat_tip)?.visibility = View.INVISIBLE
            view?.findViewById<TextView>(R.id.tv_chat_tip_info)?.visibility = View.INVISIBLE
            IkLog.logError("xiaoming", "Bubble gone")
            view?.findViewById<RelativeLayout>(R.id.rl_chat_setting)
                ?.background = resources.getDrawable(R.color.white)
            return
        }

        view?.findViewById<TextView>(R.id.tv_chat_tip_info)?.text = strategyTip
        view?.findViewById<RelativeLayout>(R.id.rl_chat_setting)
            ?.background = resources.getDrawable(R.color.color_fff0f0)
        if (LongConnectionManager.hasCert){
            view?.findViewById<TextView>(R.id.tv_chat_tip_info)?.visibility = View.VISIBLE
            view?.findViewById<ImageView>(R.id.iv_chat_tip)?.visibility = View.VISIBLE
            IkLog.logError("xiaoming", "Bubble VISIBLE")
            if (disposable ==null){
                setBubble()
            }
        }else{
            view?.findViewById<ImageView>(R.id.iv_chat_tip)?.visibility = View.INVISIBLE
            view?.findViewById<TextView>(R.id.tv_chat_tip_info)?.visibility = View.INVISIBLE
        }
    }

    /**
     * Statuses 0 and 1 hide tv_is_chat. Status 2 shows it with the user_is_add_voice background,
     * the tobe_improved string and white text. Other values leave it as it was.
     */
    private fun initRlAddChat(state: Int) {
        when (state) {
            0 -> {
                view?.findViewById<TextView>(R.id.tv_is_chat)?.visibility = View.GONE
            }
            1 -> {
                view?.findViewById<TextView>(R.id.tv_is_chat)?.visibility = View.GONE
            }
            2 -> {
                view?.findViewById<TextView>(R.id.tv_is_chat)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tv_is_chat)
                    ?.setBackgroundResource(R.drawable.user_is_add_voice)
                view?.findViewById<TextView>(R.id.tv_is_chat)?.text = getString(R.string.tobe_improved)
                view?.findViewById<TextView>(R.id.tv_is_chat)
                    ?.setTextColor(Color.parseColor("#ffffff"))
            }
        }
    }

    /**
     * Removes the EventBus registration made in onFinishInflate and stops any running bubble timer
     * and its animation.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        disposableBubble()
    }
}
