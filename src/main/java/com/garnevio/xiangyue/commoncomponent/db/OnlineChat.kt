package com.garnevio.xiangyue.commoncomponent.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A first chat sent to an online user (table OnlineChat). */
@Entity(tableName = "OnlineChat")
class OnlineChat {
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
    var uid: String = ""
    var time: String = ""
    var ownerId: String = ""
}
