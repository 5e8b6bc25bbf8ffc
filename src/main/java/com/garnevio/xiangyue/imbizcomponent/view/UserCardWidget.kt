/*
 * Displays one user's profile card, starting hidden and becoming visible once a user-info fetch by
 * uid succeeds. Loading runs on the IO dispatcher and resumes on the main dispatcher; refreshView
 * then fills the portrait, name or remark, badges, up to four photos in a four-column grid, age,
 * location, rank icon and sign, and wires the click handlers. shrink and unfold animate the card
 * body's height between zero and a height measured after the first refresh. Tapping the name opens
 * a remark dialog whose confirm action saves through the user API and then reloads the card. All
 * coroutines run in one view scope that is cancelled when the view detaches.
 */
package com.garnevio.xiangyue.imbizcomponent.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ScreenUtils
import app.log.IkLog
import app.util.CommonToast
import app.util.MainHandler
import app.util.StringUtils
import com.garnevio.xiangyue.commoncomponent.dialog.RmEditTextDialog
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import app.user.profile.ProfilePresenter
import app.view.click.ViewEvents
import com.garnevio.xiangyue.commoncomponent.user.entity.GSProfile
import com.garnevio.xiangyue.commoncomponent.user.entity.GSUserInfo
import app.user.profile.model.TagPair
import app.media.CoroutineUtils
import app.media.ImageLoadUtils
import com.garnevio.xiangyue.commoncomponent.widget.CircleImageView
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.repository.source.api.EditRemarkRequest
import com.garnevio.xiangyue.repository.source.api.FinanceApi
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import app.config.decoration.SpaceItemDecoration
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.koin.java.KoinJavaComponent
import tech.fenmeria.user.NvwaUserProfile
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class UserCardWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * User whose card is shown; it stays 0 until invoke sets it, and photo taps, upRemark and the
     * post-save reload read it.
     */
    private var uid: Long = 0
    /**
     * Computed in initData as screen width minus 13dp on each side, then divided by four; e.g.
     * 1080px at density 3 gives 1080 - 39*2 = 1002, and 1002 / 4 = 250 after integer division.
     */
    var imgWidth: Int = 0
    /**
     * Full measured height of the card body and the open end of the height animation; while it is
     * still 0, shrink and unfold animate from 0 to 0.
     */
    private var rvHeight = 0
    /**
     * Collapsed state; shrink and unfold set it before their animation runs, and shrinkOrUnfold
     * reads it to choose the direction.
     */
    var isShrink = false
    private val userApi: GSUserApi by KoinJavaComponent.inject(GSUserApi::class.java)
    private val financeApi: FinanceApi by KoinJavaComponent.inject(FinanceApi::class.java)
    private val jumpService: SGJumpService by KoinJavaComponent.inject(SGJumpService::class.java)
    /**
     * Main.immediate lets results be applied to views without an extra dispatch;
     * onDetachedFromWindow cancels this scope.
     */
    private val viewScope = CoroutineUtils.createScope(Dispatchers.Main.immediate)
    /**
     * Assigned only when the name is tapped, and dismissed by upRemark after a successful save.
     */
    private lateinit var rmEditDialog: RmEditTextDialog
    /**
     * Last value given to setInvisible, re-applied when unfold finishes because shrinking hides
     * the badge.
     */
    private var isShowHideImg = false
    /**
     * Set to true after every successful load.
     */
    var isVisibility = MutableLiveData<Boolean>()
    var finishLister: FinishDataListener? = null
    /**
     * Rebuilt on each refresh with at most four non-empty URLs and handed to the photo adapter.
     */
    var photoList = arrayListOf<String>()
    /**
     * Returns true for a null list and for a list whose entries are all null or empty; an empty
     * list also returns true because the loop never clears the flag.
     */
    private fun isEmpty(list: List<String?>?): Boolean {
        if (list == null) {
            return true
        }
        var allEmpty = true
        list.forEach {
            if (!StringUtils.isNullOrEmpty(it)) {
                allEmpty = false
            }
        }
        return allEmpty
    }

    private val constraintSetGone = ConstraintSet()
    private val constraintSetNormal = ConstraintSet()
    var videoLiveData = MutableLiveData<GSUserInfo>()

    /**
     * onUserLoaded fires after refreshView has applied the data, onShrinkClicked fires on taps on
     * the shrink area, and onShrinkChanged fires before each shrink or unfold animation starts.
     */
    interface FinishDataListener {
        fun onUserLoaded(result: GSUserInfo)
        fun onShrinkClicked()
        fun onShrinkChanged(isShrink: Boolean)
    }

    /**
     * Stays GONE until refreshView runs; the layout is inflated with this view as its root.
     */
    init {
        visibility = GONE
        inflate(context, R.layout.item_user_card, this)
    }

    /**
     * Animates cl_card_parent's layout height over 200ms, from 0 to rvHeight when showing or from
     * rvHeight to 0 when hiding, calling onEnd once the animation ends.
     */
    private fun animateCardHeight(isShow: Boolean, onEnd: (() -> Unit)? = null) {
        val animator = if (isShow) {
            //显示view，高度从0变到height值
            ValueAnimator.ofInt(0, rvHeight)
        } else {
            //隐藏view，高度从height变为0
            ValueAnimator.ofInt(rvHeight, 0)
        }
        // Each frame writes the new height into the layout params and requests layout, otherwise
        // the size change would not be redrawn.
        animator.addUpdateListener {
            val value = (it.animatedValue as Int)
            findViewById<ConstraintLayout>(R.id.cl_card_parent)?.layoutParams?.height = value
            findViewById<ConstraintLayout>(R.id.cl_card_parent)?.requestLayout()
        }
        animator.addListener(object : Animator.AnimatorListener {
            // When showing, the body must become visible at the start, or it would grow while
            // still hidden.
            override fun onAnimationStart(animation: Animator) {
                if (isShow) {
                    findViewById<ConstraintLayout>(R.id.cl_card_parent).visibility = VISIBLE
                }
            }
            // Showing restores the hidden-state badge from isShowHideImg; hiding sets both the
            // badge and the body to GONE, so the collapsed card takes no space instead of keeping
            // a zero-height child.
            override fun onAnimationEnd(animation: Animator) {
                if (isShow) {
                    findViewById<ConstraintLayout>(R.id.cl_card_parent).visibility = VISIBLE
                    setInvisible(isShowHideImg)
                } else {
                    findViewById<ImageView>(R.id.iv_hide_state).visibility = GONE
                    findViewById<ConstraintLayout>(R.id.cl_card_parent).visibility = GONE
                }
                onEnd?.invoke()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })

        animator.duration = 200
        animator.start()
    }

    /**
     * Applies every field of userInfo to the views and subscribes the click handlers again on each
     * call.
     */
    @SuppressLint("SetTextI18n")
    private fun refreshView(userInfo: GSUserInfo) {
        visibility = VISIBLE
        // The portrait style argument depends on the current user's gender from ProfilePresenter:
        // 2 when male, otherwise 1.
        if (ProfilePresenter.getInstance().isMale()) {
            findViewById<CircleImageView>(R.id.portraitView).loadPortrait(
                (userInfo.profile as GSProfile?)?.portrait,
                2
            )
        } else {
            findViewById<CircleImageView>(R.id.portraitView).loadPortrait(
                (userInfo.profile as GSProfile?)?.portrait,
                1
            )
        }
        // A non-empty remark takes the place of the nickname.
        if (userInfo.remark.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvUserName).text =
                ((userInfo.profile as NvwaUserProfile?)?.nick)
        } else {
            findViewById<TextView>(R.id.tvUserName).text = userInfo.remark
        }
        // Color.parseColor throws on a malformed string; the catch keeps the previous color in
        // that case, while a missing color resets the text to black.
        if (!TextUtils.isEmpty(userInfo.profile?.nick_color)) {
            try {
                findViewById<TextView>(R.id.tvUserName)
                    .setTextColor(Color.parseColor(userInfo.profile!!.nick_color!!))
            } catch (e: Exception) {
            }
        } else {
            findViewById<TextView>(R.id.tvUserName).setTextColor(Color.parseColor("#000000"))
        }
        if (userInfo.is_set_invisible == true) {
            findViewById<ImageView>(R.id.iv_hide_state).visibility = VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_hide_state).visibility = GONE
        }

        // The photo section is hidden when the list is null, empty or holds only blank entries.
        if (userInfo.profile?.photo == null || userInfo.profile?.photo?.size == 0 || isEmpty(
                userInfo.profile?.photo
            )
        ) {
            findViewById<ConstraintLayout>(R.id.cl_rv_personal).visibility = GONE
            findViewById<RecyclerView>(R.id.rv_personal_photo_album).visibility = GONE
        } else {

            // Clearing first stops repeated refreshes from appending; the cap of four matches the
            // grid's four columns.
            photoList.clear()
            userInfo.profile?.photo!!.forEach {
                if (!StringUtils.isNullOrEmpty(it) && photoList.size < 4) {
                    photoList.add(it)
                }
            }

            findViewById<ConstraintLayout>(R.id.cl_rv_personal).visibility = VISIBLE
            constraintSetNormal.clone(findViewById<ConstraintLayout>(R.id.cl_rv_personal))
            findViewById<ConstraintLayout>(R.id.cl_card_parent).measure(0, 0)
            constraintSetNormal.setVisibility(R.id.cl_card_parent, VISIBLE)
            findViewById<RecyclerView>(R.id.rv_personal_photo_album).visibility = VISIBLE
            constraintSetGone.clone(findViewById<ConstraintLayout>(R.id.cl_rv_personal))
            constraintSetGone.setVisibility(R.id.cl_rv_personal, GONE)
            findViewById<RecyclerView>(R.id.rv_personal_photo_album).adapter =
                PersonalPhotoAlbumAdapter(
                    context,
                    !ProfilePresenter.getInstance().isMale(),
                    photoList
                )
        }
        // Only ACTION_DOWN opens the profile, and returning false lets the RecyclerView and its
        // items still receive the event.
        findViewById<RecyclerView>(R.id.rv_personal_photo_album).setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN && v.id != 0) {
                jumpService.jumpToUserProfile(uid)
            }
            return@setOnTouchListener false
        }
        // The height is read in a posted task so it runs after the pending layout pass; after that
        // it is measured only once, and later refreshes keep the first value.
        if (rvHeight == 0)
            MainHandler.handler.post {
                rvHeight = findViewById<ConstraintLayout>(R.id.cl_card_parent).measuredHeight
                IkLog.infoWithTag("KK", "测量高度:${rvHeight}")
            }
        findViewById<TextView>(R.id.tvAge).text = "${userInfo?.profile?.age}岁"
        // The auth tag is shown only when is_id_card_cert equals exactly 3.
        if (userInfo.cert_info?.is_id_card_cert == 3) {
            findViewById<TextView>(R.id.tvAuthTag).visibility = VISIBLE
        } else {
            findViewById<TextView>(R.id.tvAuthTag).visibility = GONE
        }
        findViewById<TextView>(R.id.tv_location).text = userInfo.profile?.im_location
        // The location row is hidden when the location is null or blank.
        if (userInfo.profile?.im_location.isNullOrBlank()) {
            findViewById<ConstraintLayout>(R.id.cl_location).visibility = GONE
        } else {
            findViewById<ConstraintLayout>(R.id.cl_location).visibility = VISIBLE
        }

        // The rank icon is loaded only when the recharge level has a non-blank icon URL.
        if (userInfo.recharge_level?.icon.isNullOrBlank()) {
            findViewById<ImageView>(R.id.iv_rank).visibility = GONE
        } else {
            findViewById<ImageView>(R.id.iv_rank).visibility = VISIBLE
            ImageLoadUtils.loadImage(
                context,
                userInfo.recharge_level?.icon,
                findViewById<ImageView>(R.id.iv_rank)
            )
        }
        if (userInfo.profile?.sign.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvSlogon).text = "暂无交友宣言"
        } else {
            findViewById<TextView>(R.id.tvSlogon).text = userInfo.profile?.sign
        }
        // Card taps open the profile through profile.uid, not through the uid field.
        ViewEvents.throttledClicks(
            findViewById<ConstraintLayout>(R.id.cl_card_parent)
        ).subscribe {
            userInfo.profile?.let { jumpService.jumpToUserProfile(it.uid) }
        }
        // Close hides the whole widget, not just the card body.
        ViewEvents.throttledClicks(findViewById<ImageView>(R.id.imgClose)).subscribe {
            visibility = GONE
        }
        ViewEvents.throttledClicks(findViewById<ConstraintLayout>(R.id.cl_shrink)).subscribe {
            finishLister?.onShrinkClicked()
        }

        // The dialog is prefilled with the current remark, and confirming blank text sends an
        // empty remark. It cannot be dismissed by touching outside or pressing back, so only its
        // buttons or a successful save close it.
        ViewEvents.throttledClicks(findViewById<TextView>(R.id.tvUserName)).subscribe {
            val dialog = RmEditTextDialog.createDialog(
                context,
                "修改备注",
                userInfo.remark,
                cancelText = "取消",
                onCancel = { dialog -> dialog.dismiss() },
                confirmText = "确定",
                onConfirm = { dialog, msg ->
                    if (msg.isBlank())
                        upRemark("")
                    else
                        upRemark(msg)
                }
            )
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            rmEditDialog = dialog
        }
    }

    /**
     * 设置/解除 好友备注
     */
    private fun upRemark(string: String) {
        // Any exception thrown by the request reaches ExceptionHandler and shows a failure toast.
        // When dm_error is 0, it dismisses the dialog, posts a REMARK_CHANGE event, sets the name
        // and reloads the card; any other code changes nothing and leaves the dialog open.
        val exceptionHandler = ExceptionHandler(CoroutineExceptionHandler)
        viewScope.launch(exceptionHandler) {
            val response = withContext(Dispatchers.IO) {
                userApi.saveRemark(EditRemarkRequest(uid, string))
            }
            if (response?.dm_error == 0) {
                rmEditDialog.dismiss()
                CommonToast.showLong("修改成功")
                EventBus.getDefault().post(TagPair("REMARK_CHANGE", ""))
                findViewById<TextView>(R.id.tvUserName).text = string
                initData(uid)
            }
        }
    }


    /**
     * Registers under the CoroutineExceptionHandler key, so the coroutine context uses it as its
     * handler for uncaught failures in the launched coroutine.
     */
    private class ExceptionHandler(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        // 发生异常时被调用
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            CommonToast.showShort("修改备注失败")
        }
    }


    /**
     * Fetches the user on IO and applies the result on the main dispatcher; a null data field
     * leaves the card unchanged. The width calculation below runs right away, before the fetch
     * completes.
     */
    fun initData(uid: Long) {
        val layoutInflater = LayoutInflater.from(context)
        viewScope.launch(CoroutineUtils.createExceptionHandler()) {
            val response = withContext(Dispatchers.IO) {
                userApi.getUserInfo(uid)
            }
            response.data?.let {
                refreshView(it)
                finishLister?.onUserLoaded(it)
                isVisibility.value = true
                videoLiveData.value = it
            }
        }
        val spaceWd = 6
        val horizontalPadding = 13
        imgWidth = ScreenUtils.getScreenWidth(context) - com.scwang.smart.refresh.layout.util.SmartUtil.dp2px(
            horizontalPadding.toFloat()
        ) * 2
        com.scwang.smart.refresh.layout.util.SmartUtil.dp2px(14f)
        com.scwang.smart.refresh.layout.util.SmartUtil.dp2px(spaceWd.toFloat())
        IkLog.infoWithTag("KK", "计算宽度11:${imgWidth}")
        imgWidth /= 4
        IkLog.infoWithTag("KK", "计算宽度22:${imgWidth}")
    }

    /**
     * Lets callers write widget(uid); the fetch uses the parameter, and the field is set before
     * any later click or save reads it.
     */
    operator fun invoke(uid: Long) {
        initData(uid)
        this.uid = uid
    }

    /**
     * isShrink changes right away, so shrinkOrUnfold flips direction even if it is called again
     * during the animation.
     */
    fun shrink(onEnd: (() -> Unit)? = null) {
        finishLister?.onShrinkChanged(true)
        isShrink = true
        animateCardHeight(false, onEnd)
    }

    /**
     * Toggles the card between its collapsed and expanded states.
     */
    fun shrinkOrUnfold() {
        if (isShrink) unfold()
        else shrink()
    }

    /**
     * Mirrors shrink, growing the body back to rvHeight.
     */
    fun unfold(onEnd: (() -> Unit)? = null) {
        finishLister?.onShrinkChanged(false)
        isShrink = false
        animateCardHeight(true, onEnd)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewScope.cancel()
    }

    /**
     * Sets up the photo grid once with four columns, a fixed size, nested scrolling turned off and
     * 3dp item spacing.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        IkLog.infoWithTag("KK", "UserCardWidget onFinishInflate")
        findViewById<RecyclerView>(R.id.rv_personal_photo_album).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rv_personal_photo_album).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rv_personal_photo_album).layoutManager = GridLayoutManager(
            context, 4
        )
        findViewById<RecyclerView>(R.id.rv_personal_photo_album).addItemDecoration(
            SpaceItemDecoration(
                com.scwang.smart.refresh.layout.util.SmartUtil.dp2px(3f), 0
            )
        )
    }

    //显示隐身标记
    fun setInvisible(isShow: Boolean) {
        isShowHideImg = isShow
        if (isShow) {
            findViewById<ImageView>(R.id.iv_hide_state).visibility = VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_hide_state).visibility = GONE
        }
    }

    /**
     * Inner class so item taps can read the outer uid and jumpService; isBoy is passed as the
     * negation of the current user's isMale.
     */
    inner class PersonalPhotoAlbumAdapter(
        private val context: Context,
        private val isBoy: Boolean,
        private val photos: List<String>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val inflater: LayoutInflater = LayoutInflater.from(context)


        override fun getItemCount(): Int = photos.size

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val view = inflater.inflate(
                R.layout.item_user_card_photo_album,
                parent, false
            )
            return PhotoViewHolder(view)
        }

        /**
         * Loads each photo with style 1 when isBoy is true and 2 otherwise, and makes every item
         * tap open the card owner's profile.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val url = photos[position]
            val itemView = holder.itemView
            ImageLoadUtils.loadPhoto(
                context, url,
                if (isBoy) 1 else 2,
                5,
                (holder as PhotoViewHolder).picView
            )
            itemView?.let {
                ViewEvents.throttledClicks(it).subscribe {
                    jumpService.jumpToUserProfile(uid)
                }
            }
        }

        /**
         * Holds the image view that onBindViewHolder loads each photo into.
         */
        inner class PhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val picView: ImageView = itemView.findViewById<ImageView>(R.id.iv_pic)

        }

    }
}
