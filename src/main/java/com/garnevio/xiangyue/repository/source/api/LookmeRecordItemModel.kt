/*
 * One viewing record: the viewer's PeerInfo and a display text of when they viewed.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class LookmeRecordItemModel(val peer_info: PeerInfo? = null, val view_time_desc: String? = null) {
    /**
     * Separate from ConversationItemEntity.PeerInfo; it holds only basic profile fields, all with
     * defaults.
     */
    @Keep
    class PeerInfo(
        val uid: Long = 0, val nick: String? = null, val portrait: String? = null,
        val gender: Int? = null, val sign: String? = null, val age: Int? = null
    )
}
