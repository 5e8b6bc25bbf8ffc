/*
 * Binds one voice greeting item to its row view and handles playback, deletion and remark editing
 * for it. bind fills in the title, width, duration and audit label, registers the row in
 * AudioCache.voiceStates keyed by view, and wires long-click to a delete confirmation and click to
 * requestPermissionsNew. With storage permission held, dealHasPermissions plays audio at once.
 * Without it, the system is asked once and a flag is stored; later clicks show the reused
 * RmTipsDialog instead. dealHasPermissions plays the cached file, or streams the URL while a
 * download fills the cache, and unbind pauses playback if this row was playing.
 */
package com.garnevio.xiangyue.rmusercomponent.view.chat.presenter

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.support.AppContext
import app.user.profile.ViewClickHelper
import com.garnevio.xiangyue.commoncomponent.dialog.RmTipsDialog
import com.garnevio.xiangyue.rmbasecomponent.multyAdapter.presenter.BasePresenter
import app.storage.StorageUtils
import app.util.AppConfig
import app.util.AudioUtils
import app.util.FileUtils
import app.util.PermissionUtils
import app.util.StringUtils
import com.garnevio.xiangyue.basecomponent.util.permission.PermissionRequester
import com.garnevio.xiangyue.repository.source.api.ChatVoice
import com.garnevio.xiangyue.rmusercomponent.R
import app.chat.model2.ChatVoiceItem as ChatVoiceItemModel
import app.chat.delete.DeleteItemDialog
import app.chat.voice.AudioCache
import app.media.AudioPlayer
import com.garnevio.xiangyue.rmusercomponent.view.chat.view.voice.ChartVoiceItemView
import java.io.File

class ChatVoiceItemPresenter(
    view: ChartVoiceItemView,
    private var editRemarkCallback: (item: ChatVoice, position: Int) -> Unit,
    private val onDeleteAction: (item: ChatVoice, position: Int) -> Unit
): BasePresenter<ChartVoiceItemView, ChatVoiceItemModel>(view) {

    /**
     * Created lazily on the first denial and kept, so later denials reuse the same dialog.
     */
    var tipDialogForPermission: RmTipsDialog? = null

    /**
     * Holds the item from the latest showPermissionsDialog call, so the reused dialog's positive
     * button acts on that item.
     */
    private var permissionDialogData: ChatVoiceItemModel? = null

    /**
     * The cast throws ClassCastException if the presenter's context is not an Activity.
     */
    private val activity: android.app.Activity get() = context as android.app.Activity

    override fun bind(data: ChatVoiceItemModel) {
        view.setOnLongClickListener {
            DeleteItemDialog.show(context, {
                val chatVoice = data.chatVoice
                // Delete only fires when chatVoice is non-null; position is read when the user
                // confirms.
                if (chatVoice != null) onDeleteAction.invoke(chatVoice, position)
            },"删除",context.resources.getColor(R.color.color_EF4A3F),"确定要删除该搭讪语音吗？")
            true
        }
        // Without a remark, the title is numbered from the position and padded to two digits:
        // position 0 gives 01 and position 11 gives 12.
        if (StringUtils.isNullOrEmpty(data.chatVoice.remark)) view.findViewById<TextView>(R.id.tv_chat_voice_title).text = "搭讪语音${(position + 1).toString().padStart(2, '0')}"
        else view.findViewById<TextView>(R.id.tv_chat_voice_title).text = data.chatVoice.remark
        // dealHasPermissions compares this tag with item ids to find the other rows.
        view.tag = data.chatVoice.id
        // The map is keyed by view, so rebinding a recycled view replaces its entry.
        AudioCache.voiceStates[view] = data
        view.setOnClickListener { requestPermissionsNew(data) }
        // Width grows by 34 per unit of time on a base of 220 pixels: a time of 5 gives 170 + 220
        // = 390.
        var voiceWidth = data.chatVoice?.time?.times(34)
        view.findViewById<RelativeLayout>(R.id.rl_voice).layoutParams.width = voiceWidth!!.plus(220).toInt()
        view.findViewById<TextView>(R.id.tv_audio_duration).text = data.chatVoice.time.toString() + "''"
        // Statuses 4 and 1 show the reviewing label; any other status hides it.
        if (data.chatVoice.status == 4 || data.chatVoice.status == 1) {
            view.findViewById<TextView>(R.id.tv_chat_voice_audit).text = "审核中"
            view.findViewById<TextView>(R.id.tv_chat_voice_audit).visibility = View.VISIBLE
        } else {
            view.findViewById<TextView>(R.id.tv_chat_voice_audit).text = "成功"
            view.findViewById<TextView>(R.id.tv_chat_voice_audit).visibility = View.GONE
        }
        //编辑备注
        ViewClickHelper.throttledClicks(view.findViewById<TextView>(R.id.tv_chat_voice_title)).subscribe {
            editRemarkCallback(data.chatVoice, position)
        }
    }

    override fun unbind() {
        super.unbind()
        // Pauses the shared player only when this row is marked playing, so unbinding an idle row
        // leaves other audio alone.
        if (view.isPlaying) {
            view.isPlaying = false
            AudioPlayer.pause()
        }
    }

    private fun dealHasPermissions(data: ChatVoiceItemModel) {
        // Rows whose tag differs from this item's id stop their animation before this one toggles.
        AudioCache.voiceStates.forEach{
            if (it.key.tag != data.chatVoice.id){
                it.key.stopRecordAnimation()
            }
        }
        // isPlaying makes the click a toggle: if idle, it starts playback; if playing, it stops
        // the animation and pauses.
        if (!view.isPlaying) {
            // A cached file is preferred; otherwise the URL is streamed while the download runs.
            if (AudioUtils.isAudioFileExists(data.chatVoice.url)) {
                AudioPlayer.play(AudioUtils.getAudioPath(data.chatVoice.url)) {
                    // The completion callback ends the animation when playback finishes.
                    view.stopRecordAnimation()
                }
            } else {
                downLoadAudio(data.chatVoice)
                AudioPlayer.play(data.chatVoice.url) { view.stopRecordAnimation() }
            }
            view.startRecordAnimation()
        } else {
            view.stopRecordAnimation()
            AudioPlayer.pause()
        }
    }

    private fun downLoadAudio(voice: ChatVoice) {
        // The file name comes from getVocFileName of the same URL, placed under the storage audio
        // directory.
        val downloadPath: String = (StorageUtils.getStorageDir() + "/audio/"
                + FileUtils.audioDirName)
        val downloadManager = AppContext.getContext().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val request = DownloadManager.Request(Uri.parse(voice.url))
        request.setDestinationUri(Uri.fromFile(File(downloadPath,
            AudioUtils.getVocFileName(voice.url))))
        // enqueue returns at once and DownloadManager fetches in the background, so this click
        // still streams.
        downloadManager.enqueue(request)
    }

    private fun requestPermissions(data: ChatVoiceItemModel) {
        PermissionRequester(activity)
            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            .subscribe({
                // true plays the audio and false shows the dialog; errors go to an empty handler
                // and are dropped.
                if (it == true) {
                    dealHasPermissions(data)
                } else showPermissionsDialog(data)
            },{
            })
    }

    private fun requestPermissionsNew(data: ChatVoiceItemModel) {
        if (PermissionUtils.hasPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) dealHasPermissions(data)
        else {
            // The flag is set before the first system request, so any later click without
            // permission goes straight to the dialog.
            if (AppConfig.ConfigValues.getCommonStore().get(AppConfig.ConfigValues.hasRefuseRecord, false)) showPermissionsDialog(data)
            else {
                AppConfig.ConfigValues.getCommonStore().put(AppConfig.ConfigValues.hasRefuseRecord, value = true)
                requestPermissions(data)
            }
        }
    }

    private fun showPermissionsDialog(data: ChatVoiceItemModel) {
        // The dialog is built once and reused; its listeners use the data passed on the latest
        // call.
        permissionDialogData = data
        if (tipDialogForPermission == null) {
            tipDialogForPermission = RmTipsDialog.showDialog(
                activity, content = "请开启APP访问存储权限才能录制或播放语音哦~",
                negativeText = "取消",
                negativeListener = {
                    it.dismiss()
                },
                positiveText = "去开启",
                positiveListener = {
                    it.dismiss()
                    if (PermissionUtils.checkPermissions(
                            activity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ) == 3
                    ) {
                        //跳转到应用设置界面
                        val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        val uri = Uri.fromParts("package", activity.packageName, null)
                        intent.data = uri
                        // When checkPermissions returns 3, this opens the app's details settings
                        // using PermissionUtils.requestCode; any other result re-runs the system
                        // request.
                        activity.startActivityForResult(intent, PermissionUtils.requestCode)
                    } else {
                        requestPermissions(permissionDialogData ?: data)
                    }
                }
            )
        }
        // show runs on every call, including when the dialog already exists.
        tipDialogForPermission?.show()
    }
}
