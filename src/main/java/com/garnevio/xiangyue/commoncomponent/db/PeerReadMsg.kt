package com.garnevio.xiangyue.commoncomponent.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** The last message of a peer that the owner has read (table PeerReadMsg). */
@Entity(tableName = "PeerReadMsg")
class PeerReadMsg {
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
    var peer_uid: Long = 0
    var owner_id: Long = 0
    var msg_id: Long = 0
    var extra: String = ""
}
