/*
 * register() works in a fixed order. It adds ARouter's own group, writes the app's interceptor
 * into ARouter's non-public interceptor index by reflection, then reruns _ARouter.afterInit, and
 * only after that adds the app's groups. The app's routes come from a fixed list of path, class
 * name and route type, grouped by the first path segment, with each group handed over as an
 * IRouteGroup. Both reflective steps find arouter-api members by their names as strings, so they
 * only work while the library keeps those names.
 */
package com.garnevio.xiangyue.commoncomponent.router

import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.routes.`ARouter$$Group$$arouter`

/**
 * The app's route table: each @Route path and the class that carries it, as ARouter's route
 * compiler would list them. ARouter finds its generated tables by scanning dex files, which a JVM
 * run has none of, so register() hands these groups to ARouter.addRouteGroup once ARouter.init has
 * run; ARouter then routes by path, injects extras and calls the navigation callbacks as usual.
 * A class that is not in the build is skipped (its path stays lost).
 */
object AppRoutes {

    /**
     * One route: its path, the fully qualified class name loaded by name when the group is filled,
     * and whether ARouter treats it as an activity or a provider.
     */
    private class Target(val path: String, val className: String, val type: RouteType)

    /**
     * Every path must begin with a slash and have at least one more segment, because the group is
     * the text between the first and second slash. Two entries with the same path would write the
     * same atlas key, leaving the later one. Only /imService/im is a provider; the rest are
     * activities.
     */
    private val targets = listOf(
        Target("/common/show_tip", "com.garnevio.xiangyue.commoncomponent.dialog.ShowTipActivity", RouteType.ACTIVITY),
        Target("/finance/crystalAccount", "com.garnevio.xiangyue.finance.MyCrystalAccountActivity", RouteType.ACTIVITY),
        Target("/finance/integral", "com.garnevio.xiangyue.finance.MyIntegralActivity", RouteType.ACTIVITY),
        Target("/finance/recharge", "com.garnevio.xiangyue.finance.RechargeActivity", RouteType.ACTIVITY),
        Target("/finance/wallet", "com.garnevio.xiangyue.finance.MyWalletActivity", RouteType.ACTIVITY),
        Target("/finance/withdraw", "com.garnevio.xiangyue.finance.WithdrawActivity", RouteType.ACTIVITY),
        Target("/first/splash", "com.garnevio.xiangyue.splash.SplashActivity", RouteType.ACTIVITY),
        Target("/im/chat", "com.garnevio.xiangyue.imbizcomponent.ImChatActivity", RouteType.ACTIVITY),
        Target("/im/chatVideoRecord", "com.garnevio.xiangyue.imbizcomponent.activity.VideoRecordListActivity", RouteType.ACTIVITY),
        Target("/im/lookmeRecord", "com.garnevio.xiangyue.imbizcomponent.activity.LookmeListActivity", RouteType.ACTIVITY),
        Target("/im/onlie_first_chat", "com.garnevio.xiangyue.imbizcomponent.activity.OnlineFirstChatActivity", RouteType.ACTIVITY),
        Target("/im/photoView", "com.garnevio.xiangyue.imbizcomponent.activity.PhotoViewActivity", RouteType.ACTIVITY),
        Target("/im/report", "com.garnevio.xiangyue.imbizcomponent.activity.ImReportActivity", RouteType.ACTIVITY),
        Target("/im/system_chat", "com.garnevio.xiangyue.imbizcomponent.ImSystemChatActivity", RouteType.ACTIVITY),
        Target("/im/system_chat_new", "com.garnevio.xiangyue.imbizcomponent.ImNewSystemChatActivity", RouteType.ACTIVITY),
        Target("/im/reportDetail", "com.garnevio.xiangyue.imbizcomponent.activity.ImReportDetailActivity", RouteType.ACTIVITY),
        Target("/im/un_repeat_list", "com.garnevio.xiangyue.imbizcomponent.activity.UnRepeatListActivity", RouteType.ACTIVITY),
        Target("/imService/im", "app.im.service.ImServiceImpl", RouteType.PROVIDER),
        Target("/login/bind", "com.garnevio.xiangyue.gslogincomponent.view.GSBindPhoneVMActivity", RouteType.ACTIVITY),
        Target("/login/login", "com.garnevio.xiangyue.gslogincomponent.view.GSLoginVMActivity", RouteType.ACTIVITY),
        Target("/matching/home", "com.garnevio.xiangyue.videochat.match.MatchActivity", RouteType.ACTIVITY),
        Target("/setting/account_bind", "com.garnevio.xiangyue.checkUpdate.AccountBindingActivity", RouteType.ACTIVITY),
        Target("/setting/chat", "com.garnevio.xiangyue.checkUpdate.GSChatSettingActivity", RouteType.ACTIVITY),
        Target("/setting/logout", "com.garnevio.xiangyue.checkUpdate.LogoutActivity", RouteType.ACTIVITY),
        Target("/setting/logout/phone", "com.garnevio.xiangyue.checkUpdate.GSLogoutPhoneVMActivity", RouteType.ACTIVITY),
        Target("/setting/setting", "com.garnevio.xiangyue.checkUpdate.GSSettingVMActivity", RouteType.ACTIVITY),
        Target("/tab/main", "com.garnevio.xiangyue.MainActivity", RouteType.ACTIVITY),
        Target("/user/authentication", "com.garnevio.xiangyue.rmusercomponent.view.edit.ActivityAuthentication", RouteType.ACTIVITY),
        Target("/user/black_list", "com.garnevio.xiangyue.rmusercomponent.view.black.BlackListActivity", RouteType.ACTIVITY),
        Target("/user/chat/pic", "com.garnevio.xiangyue.rmusercomponent.view.chat.view.picture.GSUserChatPictureActivity", RouteType.ACTIVITY),
        Target("/user/chat/video", "com.garnevio.xiangyue.rmusercomponent.view.chat.view.video.GSUserChatVideoAcitivity", RouteType.ACTIVITY),
        Target("/user/chat/voice", "com.garnevio.xiangyue.rmusercomponent.view.chat.view.voice.GSUserVoiceRecordActivity", RouteType.ACTIVITY),
        Target("/user/check_name_and_id", "com.garnevio.xiangyue.rmusercomponent.view.edit.CheckNameAndIdActivity", RouteType.ACTIVITY),
        Target("/user/say_hi_setting", "com.garnevio.xiangyue.rmusercomponent.view.chat.view.SayHiSettingActivity", RouteType.ACTIVITY),
        Target("/user/commonmsg", "com.garnevio.xiangyue.rmusercomponent.view.msg.CommonMsgListActivity", RouteType.ACTIVITY),
        Target("/user/confirm_person_image_guide", "com.garnevio.xiangyue.rmusercomponent.view.edit.ConfirmPersonImageGuideActivity", RouteType.ACTIVITY),
        Target("/user/edit_userinfo_page", "com.garnevio.xiangyue.rmusercomponent.view.edit.GSUserEditVMActivity", RouteType.ACTIVITY),
        Target("/user/enter_invite_code", "com.garnevio.xiangyue.rmusercomponent.view.invite.GSUserEnterInviteCodeActivity", RouteType.ACTIVITY),
        Target("/user/female_task", "com.garnevio.xiangyue.rmusercomponent.view.task.GSTaskActivity", RouteType.ACTIVITY),
        Target("/user/guard_open", "com.garnevio.xiangyue.rmusercomponent.view.guard.GSNorteRoActivity", RouteType.ACTIVITY),
        Target("/user/guard_list", "com.garnevio.xiangyue.rmusercomponent.view.guard.GSGuardListActivity", RouteType.ACTIVITY),
        Target("/user/guide_complete", "com.garnevio.xiangyue.rmusercomponent.view.edit.GuideCompleteCardActivity", RouteType.ACTIVITY),
        Target("/user/my_prop", "com.garnevio.xiangyue.rmusercomponent.view.edit.myprop.MyPropActivity", RouteType.ACTIVITY),
        Target("/user/like", "com.garnevio.xiangyue.rmusercomponent.view.like.LikeListActivity", RouteType.ACTIVITY),
        Target("/user/microblog_edit", "com.garnevio.xiangyue.rmusercomponent.view.blog.MicroblogEditVMActivity", RouteType.ACTIVITY),
        Target("/user/my_microblog", "com.garnevio.xiangyue.rmusercomponent.view.blog.MyMicroblogVMActivity", RouteType.ACTIVITY),
        Target("/user/homepage", "com.garnevio.xiangyue.rmusercomponent.view.homepage.GSHomePageVMActivity", RouteType.ACTIVITY),
        Target("/user/percent_userinfo_page", "com.garnevio.xiangyue.rmusercomponent.view.edit.GSPerfectUserVMActivity", RouteType.ACTIVITY),
        Target("/user/real_person_auth", "com.garnevio.xiangyue.rmusercomponent.view.edit.FaceVerifyDemoActivity", RouteType.ACTIVITY),
        Target("/user/photolistview", "com.garnevio.xiangyue.rmusercomponent.view.homepage.GSPhotoListActivity", RouteType.ACTIVITY),
        Target("/user/videolistview", "com.garnevio.xiangyue.rmusercomponent.view.chat.view.video.GSVideoListActivity", RouteType.ACTIVITY),
        Target("/user/yuanbao_detail", "com.garnevio.xiangyue.rmusercomponent.view.edit.yuanbaodetail.YuanbaoDetailActivity", RouteType.ACTIVITY),
        Target("/video_chat/video_chat", "com.garnevio.xiangyue.videochat.chat.MixVideoChatActivity", RouteType.ACTIVITY),
        Target("/video_chat/video_appraise", "com.garnevio.xiangyue.videochat.chat.AppraiseActivity", RouteType.ACTIVITY),
        Target("/video_chat/video_preview", "com.garnevio.xiangyue.videochat.chat.VideoChatPreviewActivity", RouteType.ACTIVITY),
        Target("/web/webActivity", "com.garnevio.xiangyue.web.WebViewActivity", RouteType.ACTIVITY),
        Target("/web/webLazyActivity", "com.garnevio.xiangyue.web.WebLazyViewActivity", RouteType.ACTIVITY),
    )

    /**
     * Maps a priority to an interceptor class name. A priority already present in ARouter's index
     * is left untouched, so this entry only fills an empty slot.
     */
    private val interceptors = mapOf(5 to "com.garnevio.xiangyue.interceptor.MainActivityInterceptor")

    /** Registers every route group with ARouter; call after ARouter.init. */
    @JvmStatic
    fun register() {
        // ARouter's own group (its interceptor and autowired services) from arouter-api's table.
        // ARouter.init looked the interceptor service up before any table was known, so that
        // look-up (_ARouter.afterInit) runs again once the group is there.
        ARouter.getInstance().addRouteGroup(`ARouter$$Group$$arouter`())
        // The app's @Interceptor classes by priority, as the compiler's interceptor table would list
        // them; the interceptor service reads this index when it starts (below).
        Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("interceptorsIndex").run {
            // The index is a static field that is not public, so access is opened and get(null)
            // reads it without an instance.
            isAccessible = true
            // The generic cast cannot be checked at run time because of type erasure; the key and
            // value types are assumed from the field's declaration.
            @Suppress("UNCHECKED_CAST")
            val index = get(null) as MutableMap<Int, Class<out IInterceptor>>
            interceptors.forEach { (priority, name) ->
                val cls = try {
                    // asSubclass types the loaded class as an IInterceptor. A class that loads but
                    // does not implement IInterceptor throws ClassCastException, which is not
                    // caught here and ends register().
                    Class.forName(name).asSubclass(IInterceptor::class.java)
                } catch (e: ClassNotFoundException) {
                    // A missing interceptor class leaves the index unchanged, and registration
                    // goes on.
                    null
                }
                // Example: if priority 5 already holds another interceptor,
                // MainActivityInterceptor is not added, and a second register() call does not add
                // it again.
                if (cls != null && !index.containsKey(priority)) index[priority] = cls
            }
        }
        // afterInit is a static method that is not public, hence the opened access and the null
        // receiver.
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredMethod("afterInit").run {
            isAccessible = true
            invoke(null)
        }
        // Example: "/user/chat/pic" splits into "", "user", "chat", "pic", so index 1 gives the
        // group "user". "/setting/logout/phone" lands in "setting" with the other setting paths.
        // One IRouteGroup is added per distinct first segment.
        targets.groupBy { it.path.split("/")[1] }.forEach { (group, list) ->
            ARouter.getInstance().addRouteGroup(IRouteGroup { atlas ->
                list.forEach { target ->
                    val cls = try {
                        // Class.forName loads and initialises the class through this object's
                        // class loader. This happens when the group's loadInto is called, not when
                        // the group object is created.
                        Class.forName(target.className)
                    } catch (e: ClassNotFoundException) {
                        null
                    }
                    // Only classes that load get an atlas entry. The group is added even when none
                    // of its classes load, which leaves it empty.
                    if (cls != null) {
                        // The arguments are the route type, the class, the path, its group,
                        // priority -1 and extra Int.MIN_VALUE.
                        atlas[target.path] = RouteMeta.build(target.type, cls, target.path, group, -1, Int.MIN_VALUE)
                    }
                }
            })
        }
    }
}
