/*
 * Binds one incoming voice-message row in the chat list: avatar, a bubble whose width grows with
 * duration, an unread dot, a transcript reveal, an income label and tap-to-play. bind fills the
 * views and wires the click handlers. A tap on the bubble first passes the storage-permission
 * checks in dealHasPermissions, which may go through the tips dialog or the system request, and
 * only then reaches playAudio. playAudio and hideRed store read progress both on the model's
 * readState and as a Record in the audio record table. The shared ViewMapHolder map from tag to
 * view lets the row that starts playing reset every other registered row, and unbind pauses
 * playback if this row is still playing.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.presenter.audio

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import app.ui.view.setGone
import app.util.misc.CommonUtils
import app.storage.StorageUtils
import app.util.AppConfig
import app.util.AudioUtils
import app.util.CommonToast
import app.util.FileUtils
import app.util.PermissionUtils
import app.util.StringUtils
import com.garnevio.xiangyue.basecomponent.util.permission.PermissionRequester
import h.h0.a.l0.chat.ChatStateHolder
import com.garnevio.xiangyue.commoncomponent.db.Record
import com.garnevio.xiangyue.commoncomponent.db.RomanAppDatabase
import com.garnevio.xiangyue.commoncomponent.dialog.RmTipsDialog
import app.user.profile.ProfilePresenter
import app.view.click.throttledClicks
import app.media.AudioPlayer
import app.media.ImageLoadUtils
import app.media.VideoCache
import com.garnevio.xiangyue.commoncomponent.widget.PortraitView
import app.support.AppContext
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.dialog.MoneyRuleDialog
import com.garnevio.xiangyue.imbizcomponent.exts.jumpHomePage
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemModel.audio.ImChatOthersAudioModel
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.audio.ItemMyAudioModelView
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.audio.ItemOtherAudioModelView
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.presenter.ImBasePresenter
import h.h0.a.q0.i.k4.actions.ViewMapHolder
import app.log.IkLog
import helper.core.app.base.device.utils.DensityUtils
import java.io.File

class ItemOtherAudioPresenter constructor(
    view: ItemOtherAudioModelView
) : ImBasePresenter<ItemOtherAudioModelView, ImChatOthersAudioModel>(view) {

    /**
     * Kept as a field so the next bind on this presenter can detach the observer that the previous
     * bind registered with observeForever.
     */
    private lateinit var chatImTextObserve: Observer<String>
    /**
     * Created lazily on the first refused-permission path and then reused for the presenter's
     * lifetime.
     */
    var tipDialogForPermission: RmTipsDialog? = null
    /**
     * Written by showPermissionsDialog before the dialog is shown; the dialog's confirm button
     * reads this field and permissionData, not the arguments it was built with.
     */
    private lateinit var permissionTag: String
    private lateinit var permissionData: ImChatOthersAudioModel

    override fun bind(data: ImChatOthersAudioModel) {
        // The placeholder argument is chosen by the current user's ProfilePresenter isFemale
        // check, not by the sender in data.
        ImageLoadUtils.loadAvatarWithPlaceholder(
            context,
            data.userMModel?.portrait,
            if (ProfilePresenter.getInstance().isFemale()) 2 else 1,
            view.findViewById<PortraitView>(R.id.portraitView).portrait
        )
        // With no subtitle the head background is switched off; otherwise it is switched on and
        // the subtitle is loaded into it.
        if (subtitle.isNullOrEmpty()) {
            view.findViewById<PortraitView>(R.id.portraitView).setHeadBg(false)
        } else {
            view.findViewById<PortraitView>(R.id.portraitView).setHeadBg(true)
            ImageLoadUtils.loadUrl(
                context,
                subtitle,
                view.findViewById<PortraitView>(R.id.portraitView).headBg
            )
        }
        // Removing the previous observer first keeps a rebound row from collecting
        // forever-observers on the shared LiveData.
        if (::chatImTextObserve.isInitialized) {
            ChatStateHolder.getMessageLiveData().removeObserver(chatImTextObserve)
        }
        // Fires on the LiveData's current value right after observeForever if one is set, shows
        // "+value" (hidden when blank), then removes itself, so each bind reacts to one value at
        // most.
        chatImTextObserve = Observer {
            val income = it
            view.findViewById<TextView>(R.id.tv_income).setGone(it.isBlank())
            view.findViewById<TextView>(R.id.tv_income).text = "+"+income
            val texts = ChatStateHolder.getMessageLiveData()
            texts.removeObserver(chatImTextObserve)
        }
        val textData = ChatStateHolder.getMessageLiveData()
        textData.observeForever(chatImTextObserve)
        view.findViewById<TextView>(R.id.tv_income).throttledClicks().subscribe {
            MoneyRuleDialog.show(context)
        }
        view.findViewById<TextView>(R.id.tv_audio_duration).text =  AudioPlayer.formatDuration(data.duration)
        view.findViewById<PortraitView>(R.id.portraitView).throttledClicks().subscribe {
            jumpHomePage(activity,data)
        }
        // A null duration counts as 0, which gives the 80 dp minimum width.
        var  duration = data.duration?.toInt()
        if (duration==null){
            duration=0
        }
        // Width grows by 2 dp per unit of duration and is capped at 200 dp: a duration of 30 gives
        // 80+60 = 140 dp, and 70 gives 220, which is clamped to 200.
        var width = 80+duration * 2
        if (width>=200){
            width=200
            }
        val  layoutParams = view.findViewById<RelativeLayout>(R.id.ll_audio).layoutParams
        layoutParams.width = DensityUtils.dp2px(width.toFloat()).toInt()
        // Both branches replace the layout params with new LinearLayout params of the computed
        // width. Guard messages get a 52 dp height and the guard background; all others get 40 dp
        // and the normal chat shape.
        if (data.isGuard) {
            view.findViewById<RelativeLayout>(R.id.ll_audio).layoutParams = LinearLayout.LayoutParams(
                DensityUtils.dp2px(
                    width.toFloat()),
                DensityUtils.dp2px(
                    52F)
            )
            view.findViewById<RelativeLayout>(R.id.ll_audio).setBackgroundResource(
                R.drawable.bg_other_guard
            )
        } else {
            view.findViewById<RelativeLayout>(R.id.ll_audio).layoutParams = LinearLayout.LayoutParams(
                DensityUtils.dp2px(
                    width.toFloat()),
                DensityUtils.dp2px(
                    40F)
            )
            view.findViewById<RelativeLayout>(R.id.ll_audio).setBackgroundResource(
                R.drawable.shape_other_chat_bg
            )
        }

        // The key is duration plus message id, for example "12,345". A missing duration becomes
        // "0". The same key is the view's tag and its entry in the shared map that playAudio
        // scans.
        var tag = (data.duration ?: "0") + "," + data.id
        view.tag = tag
        ViewMapHolder.viewMap[tag] = view
        view.findViewById<RelativeLayout>(R.id.ll_audio).tag = data.duration
        // Only messages created after this stored time can show the red dot. It defaults to 0, so
        // with nothing stored every message with readState 0 qualifies.
        val lastReadTime: Long =
            AppConfig.getInstance().get(AppConfig.ConfigValues.getInstance().lastAudioReadTime, 0L)
        // readState 0 shows the dot and offers the transcript link, 2 shows the transcript
        // directly, and every other case, including 1 set by playAudio, hides the dot, the link
        // and the transcript.
        if (data.createTime > lastReadTime && data.readState == 0) {
            view.findViewById<ImageView>(R.id.iv_audio_read).visibility = View.VISIBLE //是否显示红点
            if (!StringUtils.isNullOrEmpty(data.audioText)) {
                view.findViewById<TextView>(R.id.tv_change_text).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.tv_audio_text).visibility = View.GONE
                // Tapping the link reveals the transcript and calls hideRed, which moves the
                // message to readState 2, so later binds take the second branch.
                view.findViewById<TextView>(R.id.tv_change_text).throttledClicks().subscribe{
                    view.findViewById<TextView>(R.id.tv_audio_text).visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.tv_audio_text).text = data.audioText
                    hideRed(data)

                }
            } else {
                view.findViewById<TextView>(R.id.tv_change_text).visibility = View.GONE
                view.findViewById<TextView>(R.id.tv_audio_text).visibility = View.GONE
            }
        } else if (data.readState == 2){
            view.findViewById<ImageView>(R.id.iv_audio_read).visibility = View.GONE
            view.findViewById<TextView>(R.id.tv_change_text).visibility = View.GONE
            if (!StringUtils.isNullOrEmpty(data.audioText)) {
                view.findViewById<TextView>(R.id.tv_audio_text).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.tv_audio_text).text = data.audioText
            } else {
                view.findViewById<TextView>(R.id.tv_audio_text).visibility = View.GONE
            }
        }else{
            view.findViewById<ImageView>(R.id.iv_audio_read).visibility = View.GONE
            view.findViewById<TextView>(R.id.tv_change_text).visibility = View.GONE
            view.findViewById<TextView>(R.id.tv_audio_text).visibility = View.GONE
        }

        // Any tap on the bubble hides the transcript link before the permission check, whether or
        // not playback then starts.
        view.findViewById<RelativeLayout>(R.id.ll_audio).throttledClicks().subscribe {
            view.findViewById<TextView>(R.id.tv_change_text).visibility = View.GONE
            dealHasPermissions(tag, data)
        }
    }
    //判断有没有存储卡读写两个权限
    private fun dealHasPermissions(tag: String, data: ImChatOthersAudioModel) {
        if (PermissionUtils.hasPermissions(
                activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        ) {
            playAudio(tag, data)
        } else {
            val isRefused= AppConfig.getInstance().get(AppConfig.ConfigValues.getInstance().hasRefuseRecord, false)
            if (isRefused){ //表示被拒绝的
                showPermissionsDialog(tag, data)
            }else{ //没有被拒绝
                AppConfig.getInstance().put(AppConfig.ConfigValues.getInstance().hasRefuseRecord, value = true)
                requestPermissions(tag, data)
            }
        }
    }

    private fun showPermissionsDialog(tag: String, data: ImChatOthersAudioModel) {
        // The dialog is built once and reused. Its confirm action uses the tag and data from the
        // latest call.
        permissionTag = tag
        permissionData = data
        if (tipDialogForPermission == null) {
            tipDialogForPermission =
                RmTipsDialog.createDialog(activity, content = context.getString(
                    R.string.please_give_storage_permission),
                    negativeText = context.getString(R.string.dialog_cancel),
                    negativeListener = { dialog -> dialog.dismiss() },
                    positiveText = context.getString(R.string.to_permit),
                    positiveListener = {
                        dialog->//权限有永久拒绝情况就需要跳转到应用权限列表，否则继续请求权限
                        dialog.dismiss()
                        if (PermissionUtils.checkPermissions(
                                activity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            ) == 3) {
                            //勾选不再提醒的目前无法请求权限，需要到设置页面打开
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            intent.data = Uri.fromParts("package", activity.packageName,null)
                            activity.startActivityForResult(intent,PermissionUtils.getRequestCode())
                        }else{
                                // Uses the fields rather than captured arguments, so a dialog
                                // built for an earlier row acts on the row that showed it last.
                                requestPermissions(permissionTag, permissionData)
                            }
                    }
                )
        }
          tipDialogForPermission?.show()
    }

    /**
     * Marks the message as played before toggling. It inserts a Record without a state, sets
     * readState to 1 and hides the dot, and this happens even when the tap then pauses playback.
     */
    private fun playAudio(tag: String, data: ImChatOthersAudioModel) {
        var id = data.msgId.toString()
        var record = Record()
        record.messageId= id
        record.createTime= System.currentTimeMillis()
        var dao = RomanAppDatabase.getInstance().audioRecordDao
        dao?.insert(record)
        data.readState = 1
        view.findViewById<ImageView>(R.id.iv_audio_read).visibility = View.GONE
        // Every other row in the shared map is reset so its playing UI is cleared. Only the two
        // audio item view types are touched, and the current tag is skipped.
        var iterator = ViewMapHolder.viewMap.entries.iterator()
        while (iterator.hasNext()) {
            val (key, value) = iterator.next()
            if (key != tag) {
                if (value is ItemMyAudioModelView) {
                    value.reset()
                } else if (value is ItemOtherAudioModelView) {
                    value.reset()
                }
            }
        }
        // The tap toggles: a row not marked playing starts playback, and a row already marked
        // playing is reset and the player is paused.
        if (!view.isPlaying()) {
            val am: AudioManager = AppContext.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
            //获取媒体音量
            var currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC)
            // A stream volume of 0 or 1 only shows a warning toast; playback still goes ahead.
            if (currentVolume <= 1) {
                var toast =
                    CommonToast.createIconToast(context.getString(R.string.please_turn_up_volume), R.drawable.volume_close)
                toast?.show()
            }
            // Sources are tried in order: the local audioFile, then audioUrl if it already exists
            // locally, then the cache proxy URL for audioUrl. Each successful start marks the row
            // playing, and the completion callback resets it.
            if (AudioUtils.isAudioFileExists(data.audioFile)) { //本地文件
                view.setPlaying(true)
                view.setPlay()
                AudioPlayer.play(
                    AudioUtils.getAudioPath(
                        data.audioFile
                    )) {
                    view.reset()
                }
            } else if (AudioUtils.isAudioFileExists(data.audioUrl)) { //voc在本地的时候或者来自自己
                view.setPlaying(true)
                view.setPlay()
                AudioPlayer.play(
                    AudioUtils.getAudioPath(
                        data.audioUrl
                    )) {
                    view.reset()
                }
            }else { //播放缓存文件
                var effectUrlLocal = VideoCache.getInstance().getProxyUrl(data.audioUrl!!)
                IkLog.logError(
                    "KK",
                    "播放语音缓存地址:$effectUrlLocal"
                )
                // A proxy URL starting with "file" is already cached on disk and plays without a
                // network check. Any other URL plays only when a network is connected; otherwise a
                // toast is shown and the row stays idle.
                if (effectUrlLocal?.startsWith("file") == true) {
                    view.setPlaying(true)
                    view.setPlay()
                    AudioPlayer.play(effectUrlLocal) {
                        view.reset()
                        // On the cache paths the completion callback also resets the object it
                        // receives, as well as this row.
                        it.reset()
                    }
                } else {
                    if (CommonUtils.isNetworkConnected(context)) {
                        view.setPlaying(true)
                        view.setPlay()
                        AudioPlayer.play(effectUrlLocal) {
                            view.reset()
                            it.reset()
                        }
                    } else {
                        CommonToast.showShort("请连接网络")
                    }
                }
            }
        } else {
            view.setPlaying(false)
            view.reset()
            AudioPlayer.pause()
        }
    }
    /**
     * Revealing the transcript stores a Record with state 1 and sets readState to 2, the value
     * that makes bind show the transcript directly on later binds.
     */
    private fun hideRed(data: ImChatOthersAudioModel) {
        data.readState = 2
        var id = data.msgId.toString()
        var record = Record()
        record.state=1
        record.messageId= id
        record.createTime= System.currentTimeMillis()
        var dao = RomanAppDatabase.getInstance().audioRecordDao
        dao?.insert(record)
        view.findViewById<ImageView>(R.id.iv_audio_read).visibility = View.GONE
        view.findViewById<TextView>(R.id.tv_change_text).visibility = View.GONE
    }

    /**
     * Queues a system download of audioUrl into the app's audio storage folder, under the file
     * name AudioUtils derives from that URL.
     */
    private fun downLoadAudio(data: ImChatOthersAudioModel) {
        val downloadDir = (StorageUtils.getStorageDir() + "/audio/" + FileUtils.audioDirName)
        val downloadManager = AppContext.getContext().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        var request = DownloadManager.Request(Uri.parse(data.audioUrl))
        //设置下载路径和文件名
        request.setDestinationUri(Uri.fromFile(File(downloadDir, AudioUtils.getVocFileName(data.audioUrl))))
        //开始下载调度
        downloadManager.enqueue(request)
    }

    /**
     * A grant leads straight to playback and a denial leads to the explanatory dialog. The error
     * callback is empty, so a failed request ends with nothing shown.
     */
    private fun requestPermissions(tag: String, data: ImChatOthersAudioModel) {
        PermissionRequester(activity)
            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
            .subscribe(
                { granted ->
                    if (granted == true) {
                        playAudio(tag, data)
                    } else {
                        showPermissionsDialog(tag, data)
                    }
                },
                {
                }
            )
    }
    /**
     * Stops playback and clears the playing state when this row is unbound, if it was playing.
     */
    override fun unbind() {
        super.unbind()
        if (view.isPlaying()) {
            view.setPlaying(false)
            view.reset()
            AudioPlayer.pause()
        }
    }
}
