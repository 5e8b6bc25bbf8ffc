/*
 * Room DAO for onlinechat rows, each query scoped by ownerId: lookups by one uid or many, listing
 * all rows of an owner, a replacing insert, and deleting rows with time before a given value.
 */
package app.db.dao

import com.garnevio.xiangyue.commoncomponent.db.OnlineChat
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Insert

@Dao
interface OnlineChatDao {
    // 按 uid 列表 + ownerId 批量查询
    @Query("SELECT * FROM onlinechat where uid in (:uids) AND ownerId = :ownerId")
    fun findByUids(uids: List<String>, ownerId: String): List<OnlineChat>?
    @Query("DELETE FROM onlinechat WHERE time < :lastTime AND ownerId = :ownerId")
    fun deleteBefore(lastTime: String, ownerId: String)

    /**
     * Returns an empty list, not null, when the owner has no rows.
     */
    @Query("SELECT * FROM onlinechat WHERE ownerId = :ownerId")
    fun findAllByOwner(ownerId: String): List<OnlineChat>

    /**
     * Yields null when no row matches.
     */
    @Query("SELECT * FROM onlinechat WHERE uid = :uid AND ownerId = :ownerId")
    fun findByUid(uid: String, ownerId: String): OnlineChat?
    // onConflict = 1（REPLACE）：冲突时直接替换旧行
    @Insert(onConflict = 1)
    fun insert(onlineChat: OnlineChat?)
}
