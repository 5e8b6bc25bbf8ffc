package com.garnevio.xiangyue.commoncomponent.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A message record and its state (table Record). */
@Entity(tableName = "Record")
class Record {
    @PrimaryKey
    @androidx.room.ColumnInfo(name = "message_id")
    var messageId: String = ""
    var state: Int = 0
    @androidx.room.ColumnInfo(name = "create_time")
    var createTime: Long = 0
}
