/*
 * Binds each HallItemModel into one list card whose layout depends on the current user's gender:
 * male viewers get a detailed card with distance, signature and a greet button, and other viewers
 * get a compact card. convert fills the views from the model's userInfo and onlineInfo. A card tap
 * goes through onClick to itemOnCLick, and the greet button goes through sayHelloClick; both end
 * in jumpToChatIm, jumpToUserHomePage or the listener. showSayHelloSvga marks matching models with
 * operate 2, stores the uid in shouldSayHelloSvgUid and rebinds the list. The rebind plays a
 * one-time SVGA animation through SvgaPlayCallback, which clears that uid.
 */
package com.garnevio.xiangyue.hallcomponent.adapter

import app.hall.adapters.HallItemClickListener
import android.app.Activity
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import h.h0.a.l0.chat.ChatStateHolder
import com.garnevio.xiangyue.commoncomponent.db.RomanAppDatabase
import app.event.bus.EventPoster
import app.time.format.CardClickEvent
import app.media.ImageLoadUtils
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams
import app.user.profile.ProfilePresenter as GSUserSdk
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import com.garnevio.xiangyue.commoncomponent.user.entity.GSProfile
import com.garnevio.xiangyue.commoncomponent.utils.UserUtils
import com.garnevio.xiangyue.commoncomponent.widget.RoundImageView
import com.garnevio.xiangyue.hallcomponent.R
import com.garnevio.xiangyue.hallcomponent.tools.startActivityWithAnimation
import com.garnevio.xiangyue.repository.source.api.HallItemModel
import com.garnevio.xiangyue.rmbasecomponent.utils.exts.setOnThrottleClick
import app.util.AppConfig
import app.util.ConfigValues
import app.util.DisplayUtils
import app.util.StringUtils
import com.blankj.utilcode.util.ActivityUtils
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import org.koin.java.KoinJavaComponent

/**
 * 首页列表item的展示
 */
class HallItemBinder(private val listener: HallItemClickListener) : QuickItemBinder<HallItemModel>() {


    /**
     * Every item inflates this one layout, which holds both the cl_hall_male and cl_hall_female
     * sub-layouts; convert decides which of them is visible.
     */
    override fun getLayoutId() = R.layout.new_item_hall_view

    /**
     * Koin resolves this lazily, on the first chat or profile jump rather than at construction.
     */
    private val jumpService: SGJumpService by KoinJavaComponent.inject(SGJumpService::class.java)

    override fun convert(holder: BaseViewHolder, data: HallItemModel) {
        // Each method here first passes its arguments, their classes and a per-method number to
        // PatchProxy.proxy with the companion's changeQuickRedirect. If the result reports
        // isSupported, the method returns at once and its body does not run.
        if (PatchProxy.proxy(
                arrayOf<Any>(holder, data), this,
                changeQuickRedirect, false, 6951,
                arrayOf(
                    BaseViewHolder::class.java,
                    HallItemModel::class.java
                ), Void.TYPE
            ).isSupported
        ) {
            return
        }
        // When userInfo is null, nothing is bound and the views keep whatever they showed before.
        data.userInfo?.run {
            with(holder.itemView) {
                // Both name views get the same text because only one of the two sub-layouts is
                // visible for a given viewer.
                val name = this@run.nick ?: ""
                findViewById<TextView>(R.id.txtName).text = name
                findViewById<TextView>(R.id.txtNameFemale).text = name
                if (!TextUtils.isEmpty(this@run.nick_color)) {
                    // Color.parseColor throws IllegalArgumentException on a malformed string; the
                    // catch swallows it, and the name keeps the colour the view already had.
                    try {
                        findViewById<TextView>(R.id.txtName).setTextColor(Color.parseColor(this@run.nick_color))
                        findViewById<TextView>(R.id.txtNameFemale).setTextColor(Color.parseColor(this@run.nick_color))
                    } catch (e: Exception) {
                    }
                } else {
                    // The reset to black matters because recycled views may still carry a previous
                    // item's custom colour.
                    findViewById<TextView>(R.id.txtName).setTextColor(Color.parseColor("#000000"))
                    findViewById<TextView>(R.id.txtNameFemale).setTextColor(Color.parseColor("#000000"))
                }
                // A status icon URL from the model takes priority; without one, the bundled
                // icon_online drawable is shown.
                if (!StringUtils.isNullOrEmpty(data.onlineInfo?.status_icon)) {
                    ImageLoadUtils.loadUrl(
                        this@HallItemBinder.context,
                        data.onlineInfo?.status_icon,
                        findViewById(R.id.ivOnlineIcon)
                    )
                } else {
                    findViewById<ImageView>(R.id.ivOnlineIcon).setImageResource(R.drawable.icon_online)

                }
                // The tag row appears only when there is status text to put in it.
                if (StringUtils.isNullOrEmpty(data.onlineInfo?.statusTxt)) {
                    findViewById<RelativeLayout>(R.id.rlOnlineTag).visibility = View.GONE
                } else {
                    findViewById<RelativeLayout>(R.id.rlOnlineTag).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.txtOnlineTag).text = data.onlineInfo?.statusTxt
                }

                // The age is the number followed by the localized year string; for example, age 25
                // gives "25" followed by R.string.year.
                findViewById<TextView>(R.id.txtAge).text =
                    "${this@run.age}" + this@HallItemBinder.context.getString(R.string.year)
                findViewById<TextView>(R.id.txtAgeFemale).text =
                    "${this@run.age}" + this@HallItemBinder.context.getString(R.string.year)

                if (StringUtils.isNullOrEmpty(this@run.portrait_bg)) {
                    findViewById<ImageView>(R.id.iv_portrait_bg).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.iv_portrait_bg).visibility = View.VISIBLE
                    ImageLoadUtils.loadUrl(
                        this@HallItemBinder.context,
                        this@run.portrait_bg,
                        findViewById(R.id.iv_portrait_bg)
                    )
                }

                // This branches on the current user's gender, not the listed user's: isMale picks
                // the detailed card with the greet button, and otherwise the compact card is
                // shown.
                if (GSUserSdk.getInstance().isMale) {
                    findViewById<CardView>(R.id.cardView).radius =
                        DisplayUtils.dpToPx(this@HallItemBinder.context, 5f).toFloat()
                    findViewById<ConstraintLayout>(R.id.cl_hall_female).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.cl_hall_male).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.say_hello).visibility = View.VISIBLE
                    // position_desc fills txtDistance, which is hidden when the value is null or
                    // empty.
                    if (StringUtils.isNullOrEmpty(data.userInfo!!.position_desc)) {
                        findViewById<TextView>(R.id.txtDistance).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.txtDistance).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.txtDistance).text =
                            data.userInfo!!.position_desc
                    }
                    findViewById<TextView>(R.id.txtAge).visibility = View.VISIBLE
                    ImageLoadUtils.loadAvatarNoCrossFade(
                        this@HallItemBinder.context,
                        this@run.portrait,
                        2,
                        findViewById(R.id.imgPhoto)
                    )
                    // The location row is hidden for null, empty, or the literal string "未知".
                    if (this@run.location.isNullOrEmpty() || "未知" == this@run.location) {
                        findViewById<LinearLayout>(R.id.llLocation).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.llLocation).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.txtLocation).text = this@run.location
                    }
                    // An empty signature falls back to the fixed text "暂无交友宣言".
                    findViewById<TextView>(R.id.jyxy).text =
                        if (this@run.sign.isNullOrEmpty()) "暂无交友宣言" else this@run.sign
                    // operate 2 marks a user as greeted (showSayHelloSvga sets it). Any other
                    // value shows the greet icon and hides the animation view.
                    if (data.operate != 2) {
                        findViewById<ImageView>(R.id.say_hello).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.say_hello).setImageResource(R.drawable.home_say_hello_icon)
                        findViewById<SVGAImageView>(R.id.svg_say_hello).visibility = View.GONE

                    } else {
                        //只对刚打过招呼的用户播放动画
                        if (shouldSayHelloSvgUid != null && this@run.uid.toString() == shouldSayHelloSvgUid) {
                            val loader = SVGAParser.shareParser()
                            // Decoding runs asynchronously, and the callback updates this item
                            // view when decoding completes or fails.
                            loader.decodeFromAssets("home_gotochat.svga", SvgaPlayCallback(this, this@HallItemBinder))
                        } else {
                            findViewById<ImageView>(R.id.say_hello).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.say_hello).setImageResource(R.drawable.home_send_msg_icon)
                            findViewById<SVGAImageView>(R.id.svg_say_hello).visibility = View.GONE
                        }
                    }

                    // The click block is reattached on every bind, so it always captures the data
                    // currently shown.
                    findViewById<ImageView>(R.id.say_hello).setOnThrottleClick(block = {
                        sayHelloClick(data)
                    })

                } else {
                    // Both branches use the same corner radius, 5dp converted to pixels.
                    findViewById<CardView>(R.id.cardView).radius =
                        DisplayUtils.dpToPx(this@HallItemBinder.context, 5f).toFloat()
                    findViewById<ConstraintLayout>(R.id.cl_hall_female).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.cl_hall_male).visibility = View.GONE
                    // Non-male viewers never see the greet button or the distance; a card tap
                    // opens chat instead.
                    findViewById<ImageView>(R.id.say_hello).visibility = View.GONE
                    findViewById<TextView>(R.id.txtDistanceFemale).visibility = View.GONE
                    ImageLoadUtils.loadAvatarNoCrossFade(
                        this@HallItemBinder.context,
                        this@run.portrait,
                        1,
                        findViewById(R.id.imgPhotoFemale)
                    )

                    if (this@run.location.isNullOrEmpty() || "未知" == this@run.location) {
                        findViewById<LinearLayout>(R.id.llLocationFemale).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.llLocationFemale).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.txtLocationFemale).text = this@run.location
                    }
                }
            }
        }
    }

    /**
     * Holds the uid whose greet animation should play next. showSayHelloSvga sets it, convert
     * reads it, and SvgaPlayCallback.onComplete clears it.
     */
    private var shouldSayHelloSvgUid: String? = null

    /**
     * Marks every loaded model with this uid as greeted, remembers the uid for the animation,
     * records the greeting in the local database and rebinds all rows.
     */
    fun showSayHelloSvga(uid: String?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(uid), this,
                changeQuickRedirect, false, 6954,
                arrayOf(
                    String::class.java
                ), Void.TYPE
            ).isSupported
        ) {
            return
        }
        // A null or empty uid returns before any state changes, so nothing is animated or
        // recorded.
        if (uid.isNullOrEmpty()) return
        shouldSayHelloSvgUid = uid
        // adapter.data is iterated with a safe cast, and every model whose uid matches gets
        // operate 2.
        adapter.data.forEach {
            val model = it as? HallItemModel
            if (model?.userInfo?.uid?.toString() == uid) {
                model?.operate = 2
            }
        }
        // sayHelloDao may be null, in which case the record is skipped but the in-memory mark
        // still applies.
        RomanAppDatabase.getInstance().sayHelloDao?.recordSayHello(uid, 2)
        // A full rebind is needed because convert is what reads operate and shouldSayHelloSvgUid;
        // without it, the icon and animation would not change.
        adapter.notifyDataSetChanged()
    }

    /**
     * Handles a tap on the whole item; view is searched for the avatar that itemOnCLick receives.
     */
    override fun onClick(
        holder: BaseViewHolder,
        view: View,
        data: HallItemModel,
        position: Int
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any>(holder, view, data, position), this,
                changeQuickRedirect, false, 6953,
                arrayOf(
                    BaseViewHolder::class.java,
                    View::class.java, HallItemModel::class.java, Int::class.javaPrimitiveType
                ), Void.TYPE
            ).isSupported
        ) {
            return
        }
        data.userInfo?.run {
            // Picks the avatar from the sub-layout that convert made visible for this viewer.
            val imageView: RoundImageView = if (GSUserSdk.getInstance().isMale) {
                view.findViewById(R.id.imgPhoto)
            } else {
                view.findViewById(R.id.imgPhotoFemale)
            }
            itemOnCLick(this, imageView)
        }
    }

    private fun itemOnCLick(userInfo: GSProfile, itemView: RoundImageView) {
        if (PatchProxy.proxy(
                arrayOf<Any>(userInfo, itemView), this,
                changeQuickRedirect, false, 6955,
                arrayOf(
                    GSProfile::class.java,
                    RoundImageView::class.java
                ), Void.TYPE
            ).isSupported
        ) {
            return
        }
        // This event is posted on every card tap, before any navigation.
        EventPoster.post(CardClickEvent())

        //查看用户的次数最多累计到2
        val haveSeeUserCount = ConfigValues.instance.haveSeeUserCount
        // The counter is capped at 2: a stored 0 becomes 1, 1 becomes 2, and 2 or more is left
        // unchanged.
        if (AppConfig.instance.get(haveSeeUserCount, 0) < 2) {
            AppConfig.instance.put(haveSeeUserCount, value = AppConfig.instance.get(haveSeeUserCount, 0) + 1)
        }
        if (GSUserSdk.getInstance().isMale) {
            //男用户,点击跳转至用户详情
            jumpToUserHomePage(userInfo, itemView)
        } else {
            //女用户,点击进入im
            jumpToChatIm(userInfo)
        }
    }

    /**
     * For a male viewer, the greet button opens chat if the user is already greeted (operate 2)
     * and otherwise hands the item to listener. Other viewers always open chat, although convert
     * hides this button for them.
     */
    private fun sayHelloClick(data: HallItemModel) {
        if (PatchProxy.proxy(
                arrayOf<Any>(data), this,
                changeQuickRedirect, false, 6952,
                arrayOf(HallItemModel::class.java), Void.TYPE
            ).isSupported
        ) {
            return
        }
        if (GSUserSdk.getInstance().isMale) {
            if (data.operate == 2) {
                data.userInfo?.run {
                    jumpToChatIm(this)
                }
            } else {
                listener.onHallItemClick(data)
            }
        } else {
            //女用户,点击进入im
            data.userInfo?.run {
                jumpToChatIm(this)
            }
        }
    }

    private fun jumpToChatIm(userInfo: GSProfile) {
        if (PatchProxy.proxy(
                arrayOf<Any>(userInfo), this,
                changeQuickRedirect, false, 6957,
                arrayOf(GSProfile::class.java), Void.TYPE
            ).isSupported
        ) {
            return
        }
        // The chat parameters are built from the listed user's uid, nick and portrait.
        val sessionId = userInfo.uid
        val sessionNick = userInfo.nick
        val sessionIcon = userInfo.portrait
        val params = ChatComeParams(
            sessionId,
            1,
            sessionNick,
            sessionIcon
        )
        // Male viewers go straight to the chat. Others go through UserUtils.authInterceptLogic
        // with ChatStateHolder.requestCode, and the jump runs only inside its callback.
        if (GSUserSdk.getInstance().isMale) {

            jumpService.jumpToChatSetting(activity = context, chatComeParams = params)

        } else {
            (context as? Activity)?.run {
                // If context is not an Activity, the safe cast yields null and no chat opens.
                UserUtils.authInterceptLogic(this, ChatStateHolder.requestCode) {
                    jumpService.jumpToChatSetting(this@HallItemBinder.context, chatComeParams = params)
                }
            }
        }
    }

    private fun jumpToUserHomePage(
        userInfo: GSProfile,
        itemView: RoundImageView
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any>(userInfo, itemView), this,
                changeQuickRedirect, false, 6956,
                arrayOf(
                    GSProfile::class.java,
                    RoundImageView::class.java
                ), Void.TYPE
            ).isSupported
        ) {
            return
        }
        // ActivityUtils resolves the avatar's context to its Activity; anything that is not a
        // FragmentActivity gives null.
        val activity = ActivityUtils.getActivityByContext(itemView.context) as? FragmentActivity
        activity?.run {
            // R.id.container is looked up in the whole activity and passed with the avatar to
            // startActivityWithAnimation, which supplies insertView to the lambda.
            var contentView = findViewById<View>(R.id.container)
            // The shared-element transition uses the uid string as its name, so the avatar is
            // matched by that name on the next screen.
            startActivityWithAnimation(this, contentView, itemView) { _, insertView ->
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    this,
                    insertView, userInfo.uid.toString()
                )
                // Routes to "/user/homepage" with user_id (the Long uid) and user_head_holder (the
                // portrait), starting from this activity so the transition options apply.
                ARouter.getInstance().build("/user/homepage")
                    .withLong("user_id", userInfo.uid)
                    .withString("user_head_holder", userInfo.portrait)
                    .withOptionsCompat(options)
                    .navigation(this)
            }
        } ?: run {
            // Fallback when no FragmentActivity is found: jumpService opens the profile by uid
            // without a shared-element transition.
            jumpService.jumpToUserProfile(userInfo.uid)
        }
    }

    //处理打招呼的逻辑

    class SvgaPlayCallback(val view: View, val binder: HallItemBinder) :
        SVGAParser.ParseCompletion {
        /**
         * On decode failure, the static icon is shown and the animation view is hidden.
         * shouldSayHelloSvgUid is not cleared here, so the next rebind of that item decodes again.
         */
        override fun onError() {
            if (PatchProxy.proxy(
                    arrayOf<Any>(), this,
                    changeQuickRedirect, false, 6848,
                    arrayOf(), Void.TYPE
                ).isSupported
            ) {
                return
            }
            //播放svga失败了,直接置为不可见
            view.findViewById<ImageView>(R.id.say_hello).visibility = View.VISIBLE
            view.findViewById<SVGAImageView>(R.id.svg_say_hello).visibility = View.GONE
        }

        override fun onComplete(videoItem: SVGAVideoEntity) {
            if (PatchProxy.proxy(
                    arrayOf<Any>(videoItem), this,
                    changeQuickRedirect, false, 6847,
                    arrayOf(SVGAVideoEntity::class.java), Void.TYPE
                ).isSupported
            ) {
                return
            }
            // The drawable wraps the decoded entity so the SVGAImageView can play it.
            val drawable = SVGADrawable(videoItem)
            with(view) {
                findViewById<SVGAImageView>(R.id.svg_say_hello).visibility =
                    View.VISIBLE
                findViewById<SVGAImageView>(R.id.svg_say_hello).setImageDrawable(drawable)
                findViewById<SVGAImageView>(R.id.svg_say_hello).startAnimation()
                // INVISIBLE, unlike GONE, keeps the icon's layout space while the animation plays
                // in its place.
                findViewById<ImageView>(R.id.say_hello).visibility =
                    View.INVISIBLE
                // When onFinished() runs, this callback leaves the same end state as a greeted item without
                // animation: send-message icon visible, animation view gone.
                findViewById<SVGAImageView>(R.id.svg_say_hello).callback =
                    SayHelloResetCallback(this)
            }
            // Clearing the uid makes the animation play once; later rebinds of a greeted item take
            // the send-message branch.
            binder.shouldSayHelloSvgUid = null
        }

        /**
         * Only onFinished does any work; pause, step and repeat are ignored.
         */
        class SayHelloResetCallback(val view: View) : SVGACallback {
            override fun onFinished() {
                if (PatchProxy.proxy(
                        arrayOf<Any>(),
                        this@SayHelloResetCallback,
                        changeQuickRedirect,
                        false,
                        6792,
                        arrayOf<Class<*>>(),
                        Void.TYPE
                    ).isSupported
                ) {
                    return
                }
                view.findViewById<ImageView>(R.id.say_hello)
                    .setImageResource((R.drawable.home_send_msg_icon))
                view.findViewById<ImageView>(R.id.say_hello).visibility = View.VISIBLE
                view.findViewById<SVGAImageView>(R.id.svg_say_hello).visibility = View.GONE
            }

            override fun onPause() {}
            override fun onStep(frame: Int, percentage: Double) {}
            override fun onRepeat() {}

            companion object {
                /**
                 * This nested class has its own redirect field, while SvgaPlayCallback uses the
                 * outer binder's companion.
                 */
                val changeQuickRedirect: ChangeQuickRedirect? = null
            }
        }

    }

    companion object {
        /**
         * Shared by every PatchProxy.proxy call in HallItemBinder and SvgaPlayCallback.
         */
        val changeQuickRedirect: ChangeQuickRedirect? = null
    }


}
