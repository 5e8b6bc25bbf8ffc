/*
 * Shows voice chat items in a list: each ChatVoiceItemModel row is built by
 * ChartVoiceItemView.create and bound to a ChatVoiceItemPresenter, which receives itemRead and
 * deleteMsg as callbacks. itemRead opens a remark editing dialog, and deleteMsg asks for deletion.
 * Both pass their work on to the hosting activity, which must be a GSUserVoiceRecordActivity.
 * removePosition drops a row from items.
 */
package com.garnevio.xiangyue.rmusercomponent.view.chat.adpter

import android.content.Context
import com.garnevio.xiangyue.commoncomponent.dialog.RmEditTextDialog
import com.garnevio.xiangyue.rmbasecomponent.multyAdapter.CommonAdapter
import com.garnevio.xiangyue.rmbasecomponent.network.NetworkUtils
import app.util.CommonToast
import app.util.MainThreadUtils
import com.garnevio.xiangyue.repository.source.api.ChatVoice
import app.chat.model2.ChatVoiceItem as ChatVoiceItemModel
import com.garnevio.xiangyue.rmusercomponent.view.chat.presenter.ChatVoiceItemPresenter
import com.garnevio.xiangyue.rmusercomponent.view.chat.view.voice.ChartVoiceItemView
import com.garnevio.xiangyue.rmusercomponent.view.chat.view.voice.GSUserVoiceRecordActivity

class ChatVoiceAdapter(var activity: Context) : CommonAdapter<ChatVoiceItemModel>() {
    override fun onRegister() {
        super.onRegister()
        registerItemType(ChatVoiceItemModel::class.java, {
            ChartVoiceItemView.create(
                it
            )
        },
            { view -> ChatVoiceItemPresenter(view as ChartVoiceItemView, ::itemRead, ::deleteMsg) })
    }

    /**
     * Holds the latest remark dialog so the confirm callback can dismiss it; it is assigned after
     * the dialog is created.
     */
    private var rmEditDialog: RmEditTextDialog?=null

    private fun itemRead(bdFriendsItem: ChatVoice, position: Int) {
        val inputDialog = RmEditTextDialog.InputDialogFactory.createDialog(
            activity,
            null,
            bdFriendsItem.remark,
            null,
            "取消",
            {
                it.dismiss()
            },
            "确定",
            { dialog, content ->
                if (content.isBlank()) {
                    // Blank or whitespace-only input leaves the dialog open.
                    CommonToast.showShort("请输入名字")
                } else {
                    (activity as GSUserVoiceRecordActivity).upRemark(bdFriendsItem,content)
                    rmEditDialog?.dismiss()
                }

            }
        )
        inputDialog.setCanceledOnTouchOutside(false)
        // Back press and outside touches are disabled, so the dialog closes through its two
        // buttons.
        inputDialog.setCancelable(false)
        rmEditDialog = inputDialog
    }

    fun removePosition(position1: Int){
        // A position at or past the end of items is ignored.
        if(position1<items.size){
            items.removeAt(position1)
            MainThreadUtils.runOnMainThread(Runnable {
                notifyItemRemoved(position1)
            })
            notifyDataSetChanged()
        }

    }

    /**
     * Without a network connection, a toast is shown and chatVoiceDel is not called.
     */
    fun deleteMsg(bdChatText: ChatVoice, position: Int) {
        if(NetworkUtils.isNetworkAvailable(activity)){
            (activity as GSUserVoiceRecordActivity).chatVoiceDel(bdChatText, position)
        }else{
            CommonToast.showShort("无网络")
        }

    }
}
