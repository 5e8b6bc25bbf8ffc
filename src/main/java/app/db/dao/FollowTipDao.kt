/*
 * Room DAO for FollowTip rows; its lookup and delete queries select rows by the uid and ownerId
 * pair.
 */
package app.db.dao

import com.garnevio.xiangyue.commoncomponent.db.FollowTip
import androidx.room.Update
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Insert

@Dao
interface FollowTipDao {

    @Query("SELECT * FROM FollowTip WHERE uid = :uid AND ownerId = :ownerId")
    fun findFollowTip(uid: Long, ownerId: Long): FollowTip?

    // onConflict = 1（REPLACE）：冲突时直接替换旧行
    @Insert(onConflict = 1)
    fun insert(followTip: FollowTip)

    /**
     * Room matches the row by the entity's primary key; if no row matches, nothing changes.
     */
    @Update
    fun update(followTip: FollowTip)

    @Query("DELETE FROM FollowTip WHERE uid = :uid AND ownerId = :ownerId")
    fun deleteFollowTip(uid: Long, ownerId: Long)

    fun isFollowing(uid: Long, ownerId: Long): Boolean {
        return findFollowTip(uid, ownerId) == null
    }
}
