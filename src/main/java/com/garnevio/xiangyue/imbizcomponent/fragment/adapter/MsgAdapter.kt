/*
 * Backs a conversation list adapter of single and group chat rows held in the inherited dataList,
 * keeping pinned conversations near the head and moving conversations with new messages up. Lists
 * arrive through refresh, appendIm and onNewMessages, and each first drops the one conversation id
 * stored in needRemove, which removeTargetId sets after deleting a row. Row presenters built in
 * onRegister call back into the private delete, mark-all-read and pin-toggle handlers, which show
 * dialogs, remove rows or call the constructor callbacks. Pinned state is read as a
 * comma-separated id string from AppConfig.commonStore under a key ending in the current user's
 * uid, and is never written here.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.adapter

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import app.chat.message.convert.ConversationApi
import app.im.base.ImSessionList
import app.im.sdk.callback.ItemCallback
import app.log.IkLog
import app.media.IdListRemover
import app.support.AppContext
import app.ui.dialog.DialogUtils
import app.ui.dialog.DoubleButtonDialog
import app.ui.dialog.TwoButtonDialog
import app.user.profile.ProfilePresenter
import app.util.AppConfig
import app.util.CommonToast
import app.util.MainThreadUtils
import app.util.StringUtils
import com.garnevio.xiangyue.commoncomponent.utils.IntimacyLongChangeModel
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.fragment.chatlistbiz.itemModel.ItemGroupChatModel
import com.garnevio.xiangyue.imbizcomponent.fragment.chatlistbiz.itemModel.ItemSingleChatModel
import com.garnevio.xiangyue.imbizcomponent.fragment.chatlistbiz.itemView.ItemGroupChatView
import com.garnevio.xiangyue.imbizcomponent.fragment.chatlistbiz.itemView.ItemSingleChatView
import com.garnevio.xiangyue.imbizcomponent.fragment.chatlistbiz.presenter.ItemSingleChatPresenter
import com.garnevio.xiangyue.imbizcomponent.model.chat.BaseImChatModel
import com.garnevio.xiangyue.rmbasecomponent.multyAdapter.CommonAdapter
import im.chatlist.item.GroupChatPresenter
import tech.fenmeria.newimcomponent.db.ImDatabaseManager

/**
 * isUnRepeat is only forwarded to single-chat presenters. onTop and onCancelTop receive the
 * targetId, conversation type and row position picked by the pin toggle. onReadAll runs only after
 * the user confirms the mark-all-read dialog.
 */
class MsgAdapter(
    var context: Context,
    private val isUnRepeat: Boolean = false,
    private val onReadAll: () -> Unit,
    private val onTop: (Long, Int, Int) -> Unit,
    private val onCancelTop: (Long, Int, Int) -> Unit,
    private val onBecomeInvisible: (Long, Int, Int) -> Unit
) : CommonAdapter<BaseImChatModel>() {

    /**
     * The payload strings are passed to notifyItemChanged so that bindings receiving a payload can
     * tell a local message update apart from a plain change.
     */
    companion object {
        const val payloadMsgLocalUpdate = "payload_msg_local_update"
        const val payloadSystemMsg = "payload_system_msg"

        const val invalidPosition = -1
    }
    /**
     * Holds one conversation targetId, as text, that needRemoveUtil filters out of every incoming
     * list. With the default "-1", only a row whose targetId is -1 would be dropped. Each
     * removeTargetId call replaces it, so only the latest removed id is remembered.
     */
    var needRemove = "-1"
    //显示Dialog
    private fun deleteMsg(targetId: Long, conversationType: Int, position: Int) {
        // Rejects an out-of-range position before the dialog is shown. The position is not used
        // after this check.
        if (position < 0 || position > dataList.size - 1) return
        DialogUtils.showTwoButtonDialog(context,
            AppContext.getString2(R.string.delete_conversation_title),
            AppContext.getString2(R.string.delete_conversation),
            AppContext.getString2(R.string.global_cancel),
            AppContext.getString2(R.string.confirm),
            object : TwoButtonDialog.TwoButtonListener {
                override fun onConfirm(dialog: TwoButtonDialog?) {
                    // On confirm the conversation is loaded first. On error, only the message (if
                    // any) is toasted and the row stays.
                    ConversationApi.loadConversation(targetId,conversationType,object: ItemCallback<ImSessionList>{
                        override fun onError(code: Int, msg: String?) {
                            msg?.run {
                                CommonToast.showShort(this)
                            }
                        }

                        override fun onItemLoaded(item: ImSessionList?) {
                            // The row is looked up again by targetId instead of using the earlier
                            // position, because the list can change while the dialog is open. The
                            // id is passed to IdListRemover even when no row matched.
                            val index = getPositionByUId(targetId.toString())
                            if (index >= 0) {
                                removePosition(index)
                            }
                            IdListRemover.removeId(targetId)
                        }
                    })
                }

                override fun onCancel(dialog: TwoButtonDialog?) {}
            })
    }


    private fun getItemByUId(uid: String) = dataList.find { it != null && uid == it.targetId.toString() }

    private fun needRemoveUtil(list: List<BaseImChatModel>): List<BaseImChatModel>{
        // The `is` check also drops null entries. For example, with needRemove "42", a row with
        // targetId 42 is dropped from the incoming list only, not from rows already shown.
        return list.filter { it is BaseImChatModel && needRemove != it.targetId.toString()  }
    }


    private fun readAll(){
        val dialog = DoubleButtonDialog.showDialog(context, context.getString(R.string.mark_all_messages_read), context.getString(R.string.mark_messages_read_content), null,
            context.resources.getString(R.string.dialog_cancel), { dialog1: Dialog ->
                // 取消
                dialog1.dismiss()
            }, context.resources.getString(R.string.dialog_confirm), {dialog1: Dialog ->
                dialog1.dismiss()
                // The in-memory unread counts are not touched here. Only setReadAll clears them.
                onReadAll()
            })
        // Tapping outside the dialog or pressing back dismisses it like cancel, without calling
        // onReadAll.
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
    }

    private fun topOrCancelConversation(
        targetId: Long,
        conversationType: Int,
        position: Int
    ){
        // The pinned list is stored per logged-in user, under topKey followed by the current uid.
        val id = ProfilePresenter.getInstance().uid
        val conversation = AppConfig.commonStore.get(
            AppConfig.ConfigValues.topKey + id,
            ""
        )

        if (!StringUtils.isNullOrEmpty(conversation)) {
            val topConversations =
                conversation.split(",")
            // This is an exact id match after splitting on commas. With stored "12,345", targetId
            // 34 is not pinned and gets onTop, while 345 gets onCancelTop. An empty stored string
            // means nothing is pinned.
            if (topConversations.contains(targetId.toString())) {
                //取消置顶
                onCancelTop(targetId, conversationType, position)
            } else {
                //置顶
                onTop(targetId, conversationType, position)
            }
        } else {
            //置顶
            onTop(targetId, conversationType, position)
        }
    }




    override fun onRegister() {
        super.onRegister()
        // For each type, the first factory builds the row view from its parent and the second
        // builds its presenter. Single chats get mark-all-read, delete, pin toggle and
        // onBecomeInvisible; group chats only get delete.
        registerItemType(
            ItemSingleChatModel::class.java,
            { parent -> ItemSingleChatView.create(parent) },
            {
                ItemSingleChatPresenter(
                    it,
                    isUnRepeat,
                    { readAll() },
                    { targetId, converType, position ->
                        deleteMsg(targetId,converType, position)
                    },
                    { targetId, converType, position ->
                        topOrCancelConversation(targetId, converType, position)
                    },
                    onBecomeInvisible = onBecomeInvisible
                )
            }
        )
        registerItemType(ItemGroupChatModel::class.java,
            {
                    parent: ViewGroup ->
                ItemGroupChatView.create(parent)
            },
            {
                GroupChatPresenter(
                    it,
                    { targetId, converType, position ->
                        deleteMsg(targetId,converType, position)
                    }
                )
            }
        )
    }

    /**
     * Replaces the whole list after dropping the needRemove id.
     */
    override fun refresh(dataList: List<BaseImChatModel>) {
        super.refresh(needRemoveUtil(dataList))
    }



    /**
     * 加载更多
     */
    fun appendIm(listSource: List<BaseImChatModel>) {
        if (listSource.isEmpty()) return
        val listSource = needRemoveUtil(listSource)
        // Filtering can empty the batch, in which case nothing is added or notified.
        if (listSource.isEmpty()) return
        if(dataList == null){
            dataList = mutableListOf()
        }
        val currentItemCount = dataList.size
        val list: ArrayList<BaseImChatModel> = ArrayList<BaseImChatModel>()
        // A batch item is kept only if no existing row has the same targetId. Example: with 5 rows
        // and a batch of 3 where one targetId is already present, 2 rows are appended and
        // notifyItemRangeInserted(5, 2) is sent.
        for (bean in listSource) {
            var isEquals = false
            for (tempBean in dataList) {
                if (bean.targetId == (tempBean as BaseImChatModel).targetId) {
                    isEquals = true
                }
            }
            if (!isEquals) {
                list.add(bean)
            }
        }
        dataList.addAll(list)
        val insertCount = list.size
        notifyItemRangeInserted(currentItemCount, insertCount)
    }



    //处理更新数据
    fun convert(newItem: BaseImChatModel, position: Int) {
        // Copies the new values into the existing row object at position instead of replacing it,
        // so fields not listed here are kept. The row at position must be the same subtype as
        // newItem, since it is cast.
        if(newItem is ItemGroupChatModel){
            (dataList[position] as ItemGroupChatModel).run {
                lastMessage = newItem.lastMessage
                time = newItem.time
                unReadCount = newItem.unReadCount
                lastMsgSenderId = newItem.lastMsgSenderId
                name = newItem.name
                nick_color = newItem.nick_color
                is_set_invisible = newItem.is_set_invisible
                portrait = newItem.portrait
                portrait_bg = newItem.portrait_bg
                // Intimacy never decreases through this path. Both strings are parsed, with null
                // read as 0, and the larger value is written to the row and back into newItem.
                // Example: row "30", new "25" gives "30" on both. Text that is not an integer
                // makes toInt throw.
                val ins = (intimacyNum ?: "0").toInt()
                val insAB = (newItem.intimacyNum ?: "0").toInt()
                if (insAB > ins) {
                    intimacyNum = insAB.toString()
                    newItem.intimacyNum = insAB.toString()
                } else {
                    intimacyNum = ins.toString()
                    newItem.intimacyNum = ins.toString()
                }
            }
        }else if(newItem is ItemSingleChatModel){
            (dataList[position]  as ItemSingleChatModel).run {
                lastMessage = newItem.lastMessage
                time = newItem.time
                unReadCount = newItem.unReadCount
                lastMsgSenderId = newItem.lastMsgSenderId
                name = newItem.name
                nick_color = newItem.nick_color
                is_set_invisible = newItem.is_set_invisible
                portrait = newItem.portrait
                portrait_bg = newItem.portrait_bg
                val ins = (intimacyNum ?: "0").toInt()
                val insAB = (newItem.intimacyNum ?: "0").toInt()
                if (insAB > ins) {
                    intimacyNum = insAB.toString()
                    newItem.intimacyNum = insAB.toString()
                } else {
                    intimacyNum = ins.toString()
                    newItem.intimacyNum = ins.toString()
                }
            }
        }
    }


    /**
     * 获取总消息数
     *
     * @return
     */
    fun getMessageCount(): Int {
        // Counts only non-null rows, so the result can be smaller than dataList.size.
        var count = 0
        for (chatModel in dataList) {
            if (chatModel != null) {
                count++
            }
        }
        return count
    }

    /**
     * 获取具体一项索引
     *
     * @param uid
     * @return
     */
    fun getPositionByUId(uid: String): Int {
        // Matches on targetId text and returns the first hit, or -1 when there is none.
        return dataList.indexOfFirst { it != null && uid == it.targetId.toString() }
    }

    fun getPositionToId(id: String):Int{
        // Matches on the id field instead of targetId. Null rows never match a non-null id.
        return dataList.indexOfFirst {
            id == it?.id
        }
    }

    fun onNewMessages(listSource: List<BaseImChatModel>) {
        if (listSource.isEmpty()) return
        val listSource = needRemoveUtil(listSource)
        if (listSource.isEmpty()) return
        // Pinned ids are read once per batch, before any item is placed.
        val TopData =
            AppConfig.commonStore.get(
                AppConfig.ConfigValues.topKey + ProfilePresenter.getInstance().uid,
                ""
            )
        var conversation = 0
        if (!StringUtils.isNullOrEmpty(TopData)) {
            // Counts the pinned rows already in the list: items whose targetId is one of the ids in
            // the stored pinned-id string, leaving out targetId 0. It is computed once, so it is not
            // updated while this batch inserts rows.
            conversation = dataList.count { it != null && TopData.split(",").contains(it.targetId.toString()) && it.targetId.toString() != "0" }
        }

        // firstPosition is 0 for a non-empty list and -1 for an empty one. It is recomputed for
        // each item because earlier items change the size.
        listSource.forEach { data ->
            var firstPosition = if(dataList.size > 0) 0 else -1
            var oldPosition = -1
            IkLog.logError("KK","新消息:${data.targetId},${data.id}")
            dataList.run {
                // Scans from the top and stops at the first row matching either by id
                // (TextUtils.equals) or by targetId, so whichever kind of match comes first wins.
                for (index in 0..size - 1) {
                    if(get(index) != null && TextUtils.equals(data.id, get(index).id)){
                        IkLog.logError("KK","getId相等:${data.id}===${get(index).id}")
                        oldPosition = index
                        break
                    }else if(get(index) != null && data.targetId == get(index).targetId){
                        IkLog.logError("KK","targetId相等:${data.targetId}===${get(index).targetId}")
                        oldPosition = index
                        break
                    }
                }
            }

            IkLog.logError("KK","新消息的原本的位置:$oldPosition firstPosition:$firstPosition")
            if (oldPosition == -1) {
                // A conversation not yet shown goes right after the pinned block, at index
                // conversation + 1. Example: 3 pinned rows in a 10-row list gives an insert and
                // notification at 4. If the list is too short for that index, the item is appended
                // instead.
                if(firstPosition != -1 && dataList.size > firstPosition + conversation + 1){
                    if(dataList.size > firstPosition + conversation + 1){
                        //向会话列表插入消息
                        IkLog.logError("KK","置顶数据条数1:${conversation} ,原始数据条数:${dataList?.size}")
                        dataList.add(firstPosition + conversation + 1, data)
                        this.notifyItemInserted(firstPosition + conversation + 1)
                    }else {
                        IkLog.logError("KK","会话列表数据有误")
                        val size = dataList.size
                        dataList.add(data)
                        this.notifyItemInserted(size)
                    }
                }else{
                    val size = dataList.size
                    dataList.add(data)
                    this.notifyItemInserted(size)
                }
            } else {
                // A row already at index 1, or at the first slot after the pinned block, is
                // updated in place with a payload change instead of being moved.
                if (oldPosition == firstPosition+1) {
                    //无需删除
                    convert(data, firstPosition + 1)
                    this.notifyItemChanged(firstPosition + 1, payloadMsgLocalUpdate)
                } else if (oldPosition == firstPosition + conversation+1) {
                    //无需删除
                    convert(data, oldPosition )
                    this.notifyItemChanged(oldPosition, payloadMsgLocalUpdate)
                } else {
                    // data, not the old row object, is what gets reinserted. So the effect of
                    // convert that lasts here is the write-back of the larger intimacy value into
                    // data.
                    convert(data, oldPosition)
                    //删除原集合，移动到顶部
                    dataList.removeAt(oldPosition)
                    this.notifyItemRemoved(oldPosition)
                    //判断是置顶消息
                    if (TopData.split(",").contains(data.targetId.toString())) {
                        //向会话列表插入消息
                        IkLog.logError("KK","置顶数据条数2:${conversation} ,原始数据条数:${dataList?.size}")
                        // A pinned conversation gets a fresh topTime and goes to index
                        // firstPosition + 1, clamped to the list end.
                        data.topTime = System.currentTimeMillis()
                        var insertPosition = firstPosition + 1
                        if (insertPosition > (dataList?.size ?: 0)) {
                            insertPosition = dataList?.size ?: 0
                        }
                        dataList.add(insertPosition, data)
                        this.notifyItemInserted(insertPosition)
                    } else {
                        //向会话列表插入消息
                        IkLog.logError("KK","置顶数据条数3:${conversation} ,原始数据条数:${dataList?.size}")
                        // An unpinned conversation goes after the pinned block as counted at the
                        // start of the batch, clamped to the list end. Example: 2 pinned rows and
                        // 1 row left after removal gives index 3, clamped to 1.
                        var insertPosition = firstPosition + conversation + 1
                        if (insertPosition > (dataList?.size ?: 0)) {
                            insertPosition = dataList?.size ?: 0
                        }
                        dataList.add(insertPosition, data)
                        this.notifyItemInserted(insertPosition)
                    }
                }
            }
        }
    }





    /**
     * 删除
     */
    @Synchronized
    fun removePosition(position: Int) {
        // Positions at or past the end are ignored. The list changes at once on the caller's
        // thread, while the notification is posted to the main thread. @Synchronized only
        // serialises calls to this method on this adapter.
        if(position<dataList.size){
            dataList.removeAt(position)
            MainThreadUtils.runOnMainThread(Runnable {
                notifyItemRemoved(position)
            })
        }
    }

    fun removeTargetId(uid: String) {
        // Removes the last row with this targetId, then records it in needRemove so later refresh,
        // appendIm and onNewMessages batches drop it too. The filter is set even when no row was
        // found.
        val onTargetIdChanged = dataList.indexOfLast { uid == it?.targetId?.toString() }
        if(onTargetIdChanged >= 0){
            removePosition(onTargetIdChanged)
        }
        needRemove = uid
    }


    /**
     * 设置已读
     * @param uid
     */
    fun setRead(uid: Long) {
        // Only the first row with this targetId is cleared, and only in memory. Unlike setReadAll,
        // nothing is written to the database here.
        val index = getPositionByUId(uid.toString())
        if(index ==-1){
            return
        }
        if(index >= 0 && index <= dataList.size-1){
            val chatModel = dataList[index]
            if(chatModel is ItemSingleChatModel){
                (chatModel as ItemSingleChatModel).run{
                    unReadCount = 0
                }
            }else if(chatModel is ItemGroupChatModel){
                (chatModel as ItemGroupChatModel).run {
                    unReadCount = 0
                }
            }
            this.notifyItemChanged(index,payloadMsgLocalUpdate)
        }

    }

    /**
     * 设置全部已读
     */
    fun setReadAll() {
        // For each row with unread messages, the stored count is cleared through ImDatabaseManager
        // for the current uid, then the in-memory count is zeroed. One notifyDataSetChanged
        // afterwards rebinds every row.
        for (chatModel in dataList) {
            if (chatModel != null && chatModel.unReadCount != 0) {
                ImDatabaseManager.getInstance().clearUnreadCount(ProfilePresenter.getInstance().uid,chatModel.targetId,1)
            }
            if(chatModel is ItemSingleChatModel){
                (chatModel as ItemSingleChatModel).run {
                    unReadCount = 0
                }
            }else if(chatModel is ItemGroupChatModel){
                (chatModel as ItemGroupChatModel).run {
                    unReadCount = 0
                }
            }
        }
        this.notifyDataSetChanged()
    }

    /**
     * 当亲密度变化的时候  更新对于数据的亲密度
     */

    fun updateItemDataByUid(changeModel: IntimacyLongChangeModel){
        // Unlike convert, this writes changeModel.total directly, so intimacy can go down here.
        // The notifyItemChanged call below carries no payload, unlike setRead.
        val index = getPositionByUId(changeModel.peer_uid.toString())
        if(index ==-1){
            return
        }
        if(index >= 0 && index <= dataList.size-1){
            val chatModel = dataList[index]
            if(chatModel is ItemSingleChatModel){
                (chatModel as ItemSingleChatModel).run {
                    intimacyNum = changeModel.total
                }
            }else if(chatModel is ItemGroupChatModel){
                (chatModel as ItemGroupChatModel).run {
                    intimacyNum = changeModel.total
                }
            }
            IkLog.logError("KK","长链接更新亲密度")
            notifyItemChanged(index)
        }
    }
}
