/*
 * Backs a RecyclerView of IM conversation rows. It registers a view and presenter pair for each
 * row model type and wires the presenters to this adapter's dialog-driven actions (delete, mark
 * all read, pin toggle) and to the callbacks the caller passes in. Rows arrive through appendIm,
 * which skips targetIds already shown, and through onUnRepeatNewMessages, which moves, updates or
 * drops rows for each incoming message. convert merges fields into an existing row. Every mutation
 * of the inherited dataList is followed by a matching notify call, so the list and the
 * RecyclerView's item count stay in step.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.adapter

import android.content.Context
import android.text.TextUtils
import app.ui.dialog.DialogUtils
import app.ui.dialog.DoubleButtonDialog
import app.ui.dialog.TwoButtonDialog
import app.media.IdListRemover
import app.user.profile.ProfilePresenter
import com.garnevio.xiangyue.imbizcomponent.R
import app.chat.message.convert.ConversationApi
import app.im.base.ImSessionList
import app.chat.model.ExtendedChatModel
import com.garnevio.xiangyue.imbizcomponent.fragment.chatlistbiz.itemModel.ItemGroupChatModel
import com.garnevio.xiangyue.imbizcomponent.fragment.chatlistbiz.itemModel.ItemSingleChatModel
import im.chatlist.item.GroupChatPresenter
import im.chatlist.item.ItemUnRepeatSingleChatPresenter
import com.garnevio.xiangyue.imbizcomponent.fragment.chatlistbiz.itemView.ItemGroupChatView
import com.garnevio.xiangyue.imbizcomponent.fragment.chatlistbiz.itemView.ItemUnRepeatSingleChatView
import com.garnevio.xiangyue.imbizcomponent.model.chat.BaseImChatModel
import com.garnevio.xiangyue.rmbasecomponent.multyAdapter.CommonAdapter
import com.garnevio.xiangyue.rmbasecomponent.multyAdapter.factory.ItemViewFactory
import com.garnevio.xiangyue.rmbasecomponent.multyAdapter.model.BaseRecyclerModel
import app.util.AppConfig
import app.util.CommonToast
import app.util.MainThreadUtils
import app.util.StringUtils
import app.support.AppContext
import app.im.sdk.callback.ItemCallback
import app.log.IkLog as LogUtils

/**
 * onReadAll runs only after the read-all dialog is confirmed. topOrCancelConversation chooses
 * between onTop and onCancelTop. onBecomeInvisible and isUnRepeat are handed unchanged to each
 * single-chat presenter.
 */
class UnRepeatMsgAdapter(var context: Context, private val isUnRepeat: Boolean = false, private val onReadAll: () -> Unit,
                         private val onTop: (targetId: Long, conversationType: Int, position: Int) -> Unit,
                         private val onCancelTop: (targetId: Long, conversationType: Int, position: Int) -> Unit,
                         private val onBecomeInvisible: (targetId: Long, conversationType: Int, position: Int) -> Unit) : CommonAdapter<BaseRecyclerModel>() {

    companion object {
        /**
         * Sent as the payload of notifyItemChanged so a bound row can apply a partial update
         * instead of a full rebind.
         */
        const val PAYLOAD_MSG_LOCAL_UPDATE = "payload_msg_local_update"
        //系统消息
        const val PAYLOAD_SYSTEM_MSG = "payload_system_msg"

        /**
         * 无效位置
         */
        const val INVALID_POSITION = -1
    }

    /**
     * 显示确认删除的框
     * @param targetID Long
     * @param conversatontype Int
     * @param position Int
     */
    private fun deleteMsg(targetID: Long, conversatontype: Int, position: Int) {
        // Rejects a position outside the current list before any dialog is shown.
        if (position < 0 || position > dataList.size - 1) {
            return
        }

        DialogUtils.showTwoButtonDialog(context, AppContext.getString(R.string.delete_conversation_title), AppContext.getString(R.string.delete_conversation), AppContext.getString(R.string.global_cancel),
                AppContext.getString(R.string.confirm), object : TwoButtonDialog.TwoButtonListener {
            override fun onConfirm(dialog: TwoButtonDialog?) {
                // The row is removed only in the success callback, after the conversation has
                // loaded. Cancelling the dialog leaves the list as it was.
                ConversationApi.loadConversation(targetID, conversatontype, object : ItemCallback<ImSessionList> {
                    override fun onItemLoaded(item: ImSessionList?) {
                        // The row is looked up again by targetId because the position captured
                        // when the dialog opened may no longer be valid when the load returns.
                        // Rows that are not BaseImChatModel never match.
                        val currentPosition = dataList.indexOfFirst { (it as? BaseImChatModel)?.targetId == targetID }
                        if (currentPosition != INVALID_POSITION) {
                            removePosition(currentPosition)
                        }
                        // Runs even when no matching row was found.
                        IdListRemover.removeId(targetID)
                    }

                    // On failure the list is unchanged, and a toast appears only when the message
                    // is non-null.
                    override fun onError(code: Int, s: String?) {
                        s?.let {
                            CommonToast.showShort(s)
                        }
                    }
                })
            }

            override fun onCancel(dialog: TwoButtonDialog?) {

            }
        })
    }

    private fun readAll() {
        // Cancel and outside touch just dismiss the dialog. onReadAll runs only from the confirm
        // button.
        DoubleButtonDialog.showDialog(context, context.getString(R.string.mark_all_messages_read), context.getString(R.string.mark_messages_read_content), cancelText = context.getResources().getString(R.string.dialog_cancel), onCancel = { dialog -> dialog.dismiss() }, confirmText = context.getResources().getString(R.string.dialog_confirm), onConfirm = { dialog ->
            dialog.dismiss()
            onReadAll()
        }).apply {
            setCanceledOnTouchOutside(true)
            setCancelable(true)
        }
    }

    /**
     * 置顶或 或者取消
     * @param targetID Long
     * @param conversationType Int
     * @param position Int
     */
    private fun topOrCancelConversation(targetID: Long, conversationType: Int, position: Int) {
        // Pinned ids are stored per user as a comma-separated string under topKey plus uid. With
        // "12,34" and targetId 34, the split gives ["12","34"] and the id matches, so the pin is
        // cancelled. With targetId 3 the whole-token comparison finds no match, so the
        // conversation is pinned. An empty string always leads to onTop.
        val strTopIds = AppConfig.instance.getString(AppConfig.ConfigValues.topKey + ProfilePresenter.getInstance().uid, "")
        if (!StringUtils.isNullOrEmpty(strTopIds)) {
            val topIds = strTopIds.split(",")
            if (topIds.contains(targetID.toString())) {
                onCancelTop(targetID, conversationType, position)
            } else {
                onTop(targetID, conversationType, position)
            }
        } else {
            onTop(targetID, conversationType, position)
        }
    }

    /**
     * ExtendedChatModel rows get the single-chat view, whose presenter receives every action.
     * ItemGroupChatModel rows receive only deleteMsg.
     */
    override fun onRegister() {
        super.onRegister()
        registerItemType(ExtendedChatModel::class.java, ItemViewFactory(ItemUnRepeatSingleChatView.Companion::create)) {
            ItemUnRepeatSingleChatPresenter(it, isUnRepeat, this::readAll, this::deleteMsg, this::topOrCancelConversation, onBecomeInvisible)
        }
        registerItemType(ItemGroupChatModel::class.java, ItemViewFactory(ItemGroupChatView.Companion::create)) {
            GroupChatPresenter(it, this::deleteMsg)
        }
    }

    /**
     * 添加消息
     * @param list List<BaseImChatModel>
     */
    fun appendIm(list: List<BaseImChatModel>) {
        // Returns before any notify call, so an empty batch causes no redraw.
        if (list.isEmpty()) return
        dataList ?: kotlin.run {
            dataList = arrayListOf()
        }
        val originItemCount = dataList.size
        // Drops each incoming item whose targetId is already in dataList. Duplicates inside the
        // incoming list are not compared with each other, so two new items with the same targetId
        // are both appended. The cast requires every existing row to be a BaseImChatModel.
        val appendList = list.filter { item ->
            //为true相同 为false不相同
            var isSame = false
            dataList.forEach {
                if (item.targetId == (it as BaseImChatModel).targetId) {
                    isSame = true
                }
            }
            !isSame
        }
        dataList.addAll(appendList)
        // The range starts at the old size, so only the appended rows are reported.
        notifyItemRangeInserted(originItemCount, appendList.size)
    }

    /**
     * Copies display fields from newItem onto the row object already at position and keeps that
     * object in the list. The row at position must be the same class as newItem or the cast
     * throws. Models of other types are left unchanged.
     */
    fun convert(newItem: BaseImChatModel, position: Int) {
        if (newItem is ItemGroupChatModel) {
            val addItem: ItemGroupChatModel = dataList[position] as ItemGroupChatModel
            addItem.lastMessage = newItem.lastMessage
            addItem.time = newItem.time
            addItem.unReadCount = newItem.unReadCount
            addItem.lastMsgSenderId = newItem.lastMsgSenderId
            addItem.name = newItem.name
            addItem.nick_color = newItem.nick_color
            addItem.is_set_invisible = newItem.is_set_invisible
            addItem.portrait = newItem.portrait
            addItem.portrait_bg = newItem.portrait_bg
            // The intimacy values are numeric strings, with null read as "0". Both objects end up
            // with the larger value: existing "5" and new "3" both become "5", and existing "7"
            // with new null both become "7". A non-numeric string throws NumberFormatException.
            val addIntimacyNum = addItem.intimacyNum ?: "0"
            val newIntimacyNum = newItem.intimacyNum ?: "0"
            val addIntimacyNumInt = addIntimacyNum.toInt()
            val newIntimacyNumInt = newIntimacyNum.toInt()
            if (newIntimacyNumInt > addIntimacyNumInt) {
                addItem.intimacyNum = newIntimacyNumInt.toString()
                newItem.intimacyNum = newIntimacyNumInt.toString()
            } else {
                addItem.intimacyNum = addIntimacyNumInt.toString()
                newItem.intimacyNum = addIntimacyNumInt.toString()
            }

        } else if (newItem is ItemSingleChatModel) {
            val addItem: ItemSingleChatModel = dataList[position] as ItemSingleChatModel
            addItem.lastMessage = newItem.lastMessage
            addItem.time = newItem.time
            addItem.unReadCount = newItem.unReadCount
            addItem.lastMsgSenderId = newItem.lastMsgSenderId
            addItem.name = newItem.name
            addItem.nick_color = newItem.nick_color
            addItem.is_set_invisible = newItem.is_set_invisible
            addItem.portrait = newItem.portrait
            addItem.portrait_bg = newItem.portrait_bg
            val addIntimacyNum = addItem.intimacyNum ?: "0"
            val newIntimacyNum = newItem.intimacyNum ?: "0"
            val addIntimacyNumInt = addIntimacyNum.toInt()
            val newIntimacyNumInt = newIntimacyNum.toInt()
            if (newIntimacyNumInt > addIntimacyNumInt) {
                addItem.intimacyNum = newIntimacyNumInt.toString()
                newItem.intimacyNum = newIntimacyNumInt.toString()
            } else {
                addItem.intimacyNum = addIntimacyNumInt.toString()
                newItem.intimacyNum = addIntimacyNumInt.toString()
            }

        }
    }

    /**
     * Counts only conversation rows, not other BaseRecyclerModel entries.
     */
    fun getMessageCount(): Int {
        return this.dataList.count { item ->
            item is BaseImChatModel
        }
    }

    /**
     * Each message is handled on its own. The branch depends on whether the last sender is the
     * current user.
     */
    fun onUnRepeatNewMessages(newMessages: List<BaseImChatModel>) {
        if (newMessages.isEmpty()) return
        for (newItem in newMessages) {
            //自己发送的消息
            if (newItem.lastMsgSenderId == ProfilePresenter.getInstance().getUid()) {
                // 0 when the list has rows, otherwise -1.
                val firstPosition = if (this.dataList.size > 0) {
                    0
                } else {
                    -1
                }
                LogUtils.logError("KK", "新消息:" + newItem.targetId + "," + newItem.id)
                val count = this.dataList.size - 1
                // Returns the first index whose row matches either by id or by targetId, with both
                // checked on each row in order, or -1 if nothing matches. Example: for rows with
                // targetIds [9, 4, 7] and a new targetId of 7 with a different id, the result is
                // 2.
                val linePosition = run {
                    for (i in 0..count) {
                        val itItem = dataList[i]
                        if (itItem is BaseImChatModel && TextUtils.equals(newItem.id, itItem.id)) {
                            LogUtils.logError("KK", "getId相等:" + newItem.id + "===" + itItem.id)
                            return@run i
                        }
                        if (itItem is BaseImChatModel && newItem.targetId == itItem.targetId) {
                            LogUtils.logError("KK", "targetId相等:" + newItem.targetId + "===" + itItem.targetId)
                            return@run i
                        }
                    }
                    -1
                }
                LogUtils.logError("KK", "新消息的原本的位置:$linePosition firstPosition:$firstPosition")
                // A new conversation goes in at index 1 when the list has at least two rows and is
                // appended otherwise. With size 3 it lands at index 1. With size 1 it is appended
                // at index 1. With size 0 it lands at index 0.
                if (linePosition == -1) { //原来不存在
                    if (firstPosition != -1 && this.dataList.size > 1) {
                        if (this.dataList.size > 1) {
                            this.dataList.add(1, newItem)
                            this.notifyItemInserted(1)
                        } else {
                            LogUtils.logError("KK", "会话列表数据有误")
                            this.dataList.add(newItem)
                            this.notifyItemInserted(dataList.size - 1)
                        }
                    } else {
                        this.dataList.add(newItem)
                        this.notifyItemInserted(dataList.size - 1)
                    }
                } else {
                    // A row found at index 1 is updated in place with a payload. Any other index
                    // is merged, removed, and replaced at index 0 by newItem itself. newItem
                    // carries the merged intimacy value because convert writes it back. For
                    // example, a row found at 3 is removed from 3 and inserted at 0.
                    if (linePosition == firstPosition + 1) { //原来存在的
                        convert(newItem, linePosition)
                        this.notifyItemChanged(linePosition, PAYLOAD_MSG_LOCAL_UPDATE)
                    } else {
                        convert(newItem, linePosition)
                        //position的数据删除
                        this.dataList.removeAt(linePosition)
                        this.notifyItemRemoved(linePosition)
                        //添加到0号位置
                        this.dataList.add(0, newItem)
                        this.notifyItemInserted(0)
                    }
                }
            } else {
                // For messages from other users, a matching row is removed and no row is added.
                val firstPosition = if (this.dataList.size > 0) {
                    0
                } else {
                    -1
                }
                LogUtils.logError("KK", "新消息:" + newItem.targetId + "," + newItem.id)
                val count = this.dataList.size - 1
                val linePosition = run {
                    for (i in 0..count) {
                        val itItem = dataList[i]
                        if (itItem is BaseImChatModel && TextUtils.equals(newItem.id, itItem.id)) {
                            LogUtils.logError("KK", "getId相等:" + newItem.id + "===" + itItem.id)
                            return@run i
                        }
                        if (itItem is BaseImChatModel && newItem.targetId == itItem.targetId) {
                            LogUtils.logError("KK", "targetId相等:" + newItem.targetId + "===" + itItem.targetId)
                            return@run i
                        }
                    }
                    -1
                }
                LogUtils.logError("KK", "新消息的原本的位置:$linePosition firstPosition:$firstPosition")
                if (linePosition == -1) { //原来不存在

                } else {
                    this.dataList.removeAt(linePosition)
                    this.notifyItemRemoved(linePosition)
                }
            }

        }

    }

    /**
     * The adapter lock serialises removals. dataList changes immediately, but the notification is
     * posted to the main thread. Indexes at or past the list size are ignored.
     */
    @Synchronized
    fun removePosition(position: Int) {
        if (position < this.dataList.size) {
            this.dataList.removeAt(position)
            MainThreadUtils.runOnMainThread(Runnable {
                notifyItemRemoved(position)
            })
        }
    }
}
