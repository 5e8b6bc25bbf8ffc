/*
 * Room DAO for the record table: lookup by one or many message ids, a replacing insert, and
 * pruning by create_time.
 */
package app.db.dao

import com.garnevio.xiangyue.commoncomponent.db.Record
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Insert

@Dao
interface RecordDao {

    // 删除 create_time 早于 time 的记录
    @Query("DELETE FROM record WHERE :time > create_time")
    fun deleteOlderThan(time: Long)

    // 按 messageId 批量查询
    @Query("SELECT * FROM record WHERE message_id IN (:ids)")
    fun findByMessageIds(ids: List<Long>): List<Record>
    /**
     * Returns null when no record has this message_id.
     */
    @Query("SELECT * FROM record WHERE message_id = :messageId")
    fun findByMessageId(messageId: String): Record?
    // onConflict = 1（REPLACE）：冲突时直接替换旧行
    @Insert(onConflict = 1)
    fun insert(record: Record?)
}
