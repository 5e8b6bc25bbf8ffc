/*
 * Stores say-hello actions keyed by tableId, the ProfilePresenter uid concatenated with the target
 * uid; findByUids and recordSayHello build that key the same way, and the replacing insert keeps
 * one row per key.
 */
package app.db.dao

import app.user.profile.ProfilePresenter
import com.garnevio.xiangyue.commoncomponent.db.SayHelloEntity
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Insert

@Dao
abstract class SayHelloDao {

    @Query("select * from SayHelloEntity where tableId in (:tableIds)")
    abstract suspend fun findByTableIds(tableIds: List<String>): List<SayHelloEntity>

    suspend fun findByUids(uids: List<String>?): List<SayHelloEntity>? {
        // Null or empty input returns an empty list without querying.
        if (uids?.toSet().isNullOrEmpty()) return emptyList()
        val ownerUid = ProfilePresenter.getInstance().getUid().toString()
        // Owner 12 with uids ["5"] queries tableId "125".
        return findByTableIds(uids!!.map { ownerUid + it })
    }

    // onConflict = 1（REPLACE）：冲突时直接替换旧行
    @Insert(onConflict = 1)
    abstract fun insert(sayHelloEntity: SayHelloEntity)

    fun recordSayHello(uid: String?, type: Int) {
         if (uid.isNullOrEmpty()) return
        val ownerUid = ProfilePresenter.getInstance().getUid().toString()
        insert(SayHelloEntity(ownerUid + uid, ownerUid, uid, type, System.currentTimeMillis()))
    }
}
