/*
 * Turns the base chat adapter into a system chat list. After the base registration for a
 * conversation type, it swaps in system-specific factories for two item classes: ServerSystemModel
 * and LabeledRef. The companion functions are passed as function references into replaceItemType,
 * so they build each row's view and presenter or holder.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.adapter

import android.view.ViewGroup
import app.im.payload.LabeledRef
import app.im.serversystem.ServerSystemModel
import im.holder.system.NewSystemMsgHolder
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.serversystem.ItemOtherNewServerSystemModelView
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.system.ImChatNewSysModelView
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.presenter.serversystem.ItemOtherNewServerSystemPresenter

/**
 * @Note:   系统聊天列表适配器
 */
class ImSystemChatAdapter(conversationType: Int) : ImChatAdapter(conversationType) {
    companion object {

        @JvmStatic
        protected fun createServerSystemModelView(group: ViewGroup): ItemOtherNewServerSystemModelView {
            return (ItemOtherNewServerSystemModelView.create(
                group
            ))
        }

        @JvmStatic
        protected fun createServerSystemPresenter(v: ItemOtherNewServerSystemModelView): ItemOtherNewServerSystemPresenter {
            // 系统消息不处理下载点击
            return ItemOtherNewServerSystemPresenter(
                v,
                { contentUrl ->
                })
        }

        @JvmStatic
        private fun createNewSysModelView(group: ViewGroup): ImChatNewSysModelView {
            return ImChatNewSysModelView.create(group)
        }
    }

    override fun onRegisterWithType(type: Int) {
        // The base registration runs first, and the two replaceItemType calls below then act on
        // what it set up.
        super.onRegisterWithType(type)

        // ServerSystemModel rows are built from the companion's view factory and bound by a
        // presenter whose download callback ignores the URL.
        replaceItemType(
            ServerSystemModel::class.java,
            ImSystemChatAdapter::createServerSystemModelView,
            ImSystemChatAdapter::createServerSystemPresenter
        )
        // LabeledRef rows use ImChatNewSysModelView, bound through the NewSystemMsgHolder
        // constructor reference.
        replaceItemType(LabeledRef::class.java,
            ImSystemChatAdapter::createNewSysModelView,
            ::NewSystemMsgHolder)
    }
}
