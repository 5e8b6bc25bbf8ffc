package com.garnevio.xiangyue.commoncomponent.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Whether the follow tip was shown for a user (table FollowTip). */
@Entity(tableName = "FollowTip")
class FollowTip {
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
    var uid: Long = 0
    var ownerId: Long = 0
    var status: Int = 0
}
