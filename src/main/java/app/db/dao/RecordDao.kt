package app.db.dao

import com.garnevio.xiangyue.commoncomponent.db.Record
import f.b0.e1
import f.b0.e2
import f.b0.w1

@e1
interface RecordDao {

    // 删除 create_time 早于 time 的记录
    @e2("DELETE FROM record WHERE :time > create_time")
    fun deleteOlderThan(time: Long)

    // 按 messageId 批量查询
    @e2("SELECT * FROM record WHERE message_id IN (:ids)")
    fun findByMessageIds(ids: List<Long>): List<Record>
    /**
     * Takes the id as a String, unlike the Long batch query; null when no row matches.
     */
    @e2("SELECT * FROM record WHERE message_id = :messageId")
    fun findByMessageId(messageId: String): Record?
    // onConflict = 1（REPLACE）：冲突时直接替换旧行
    @w1(onConflict = 1)
    fun insert(record: Record?)
}
