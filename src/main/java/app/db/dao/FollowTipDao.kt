package app.db.dao

import com.garnevio.xiangyue.commoncomponent.db.FollowTip
import f.b0.d3
import f.b0.e1
import f.b0.e2
import f.b0.w1

@e1
interface FollowTipDao {

    /**
     * Null when no row exists for this uid and ownerId pair.
     */
    @e2("SELECT * FROM FollowTip WHERE uid = :uid AND ownerId = :ownerId")
    fun findFollowTip(uid: Long, ownerId: Long): FollowTip?

    // onConflict = 1（REPLACE）：冲突时直接替换旧行
    @w1(onConflict = 1)
    fun insert(followTip: FollowTip)

    @d3
    fun update(followTip: FollowTip)

    /**
     * Removes only the row for this exact uid and ownerId pair.
     */
    @e2("DELETE FROM FollowTip WHERE uid = :uid AND ownerId = :ownerId")
    fun deleteFollowTip(uid: Long, ownerId: Long)

    /**
     * Returns true when findFollowTip finds no row.
     */
    fun isFollowing(uid: Long, ownerId: Long): Boolean {
        return findFollowTip(uid, ownerId) == null
    }
}
