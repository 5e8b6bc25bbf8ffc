package com.garnevio.xiangyue.rmusercomponent.view.chat.adpter

import android.content.Context
import com.garnevio.xiangyue.rmbasecomponent.multyAdapter.CommonAdapter
import com.garnevio.xiangyue.rmbasecomponent.network.NetworkUtils
import app.util.CommonToast
import com.garnevio.xiangyue.repository.source.api.ChatText
import app.chat.model2.ChatTextItem as ChatTextItemModel
import com.garnevio.xiangyue.rmusercomponent.view.chat.presenter.ChatTextItemPresenter
import com.garnevio.xiangyue.rmusercomponent.view.chat.view.text.ChatTextItemView
import com.garnevio.xiangyue.rmusercomponent.view.msg.CommonMsgListActivity

class ChatTextAdapter(var activity: Context) : CommonAdapter<ChatTextItemModel>() {

    override fun onRegister() {
        super.onRegister()

        // The presenter receives itemRead and deleteMsg as callbacks for its item.
        registerItemType(
            ChatTextItemModel::class.java,
            ChatTextItemView.Companion::inflate,
            { view -> ChatTextItemPresenter(view as ChatTextItemView, ::itemRead, ::deleteMsg) }
        )
    }

    /**
     * Requires activity to be a CommonMsgListActivity, or the cast throws ClassCastException.
     * Without a network connection, only a toast is shown and no delete is requested.
     */
    fun deleteMsg(bdChatText: ChatText, position: Int) {
        if(NetworkUtils.isNetworkAvailable(activity)){
            (activity as CommonMsgListActivity).delText(bdChatText, position)
        }else{
            CommonToast.showShort("无网络")
        }

    }

    // Reading a text item needs no action here.
    private fun itemRead(bdFriendsItem: ChatText, position: Int) {
    }
}
