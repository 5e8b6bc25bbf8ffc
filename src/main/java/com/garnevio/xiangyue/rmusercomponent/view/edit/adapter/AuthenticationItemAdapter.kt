/*
 * Shows a list of UserCertStatusItem entries: one item type is registered that inflates an
 * AuthenticationItemView and wraps it in an AuthenticationItemHolder, handing the holder pageSkip
 * as its callback.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit.adapter

import android.content.Context
import com.garnevio.xiangyue.rmbasecomponent.multyAdapter.CommonAdapter
import app.user.ui.AuthenticationItemHolder
import com.garnevio.xiangyue.repository.source.api.UserCertStatusItem
import com.garnevio.xiangyue.rmusercomponent.view.edit.ActivityAuthentication

class AuthenticationItemAdapter(var activity: Context) :
    CommonAdapter<UserCertStatusItem>() {

    override fun onRegister() {
        super.onRegister()
        registerItemType(
            UserCertStatusItem::class.java,
            { AuthenticationItemView .inflate(it)},
            { AuthenticationItemHolder(it, ::pageSkip) }
        )
    }

    /**
     * Passes the item and its position on to the host screen; activity must be an
     * ActivityAuthentication or the cast throws ClassCastException.
     */
    fun pageSkip(item : UserCertStatusItem,position: Int){
        (activity as ActivityAuthentication).pageSkip(item,position)

    }
}
