/*
 * Holds the list of FirstChatItemModel rows, which is null by default.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class RspOnlineFirstChatEntity(val list: List<FirstChatItemModel>? = null)
