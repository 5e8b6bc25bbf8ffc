/*
 * Holds the data for a say-hello tip row as mutable, nullable fields, filled after construction or
 * through the second constructor.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemModel.sayhello

import androidx.annotation.Keep
import com.garnevio.xiangyue.imbizcomponent.model.BaseMessageModel

/** A say-hello tip row: who greeted and what the button does. */
@Keep
open class SayHelloTipModel(var id: Long? = -1) : BaseMessageModel(id!!) {
    var content: String? = null
    var type: Int? = null
    var nick_name: String? = null
    var peer_logo: String? = null
    var peer_uid: Long? = null

    /**
     * Delegates to the primary constructor, so a null id throws there through id!!; content is
     * left null by this path.
     */
    constructor(id: Long?, peer_logo: String?, nick_name: String?, peer_uid: Long?, type: Int?) : this(id) {
        this.peer_logo = peer_logo
        this.nick_name = nick_name
        this.peer_uid = peer_uid
        this.type = type
    }
}
