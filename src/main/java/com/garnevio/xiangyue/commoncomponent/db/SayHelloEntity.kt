package com.garnevio.xiangyue.commoncomponent.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A greeting sent by the owner (table SayHelloEntity). */
@Entity(tableName = "SayHelloEntity")
class SayHelloEntity(
    @PrimaryKey
    var tableId: String,
    var uid: String,
    var categoryId: String?,
    var operate: Int?,
    var updateTime: Long
)
