/*
 * Room DAO for PeerReadMsg rows found by the peer_uid and owner_id pair, with a replacing insert
 * and an update.
 */
package app.db.dao

import com.garnevio.xiangyue.commoncomponent.db.PeerReadMsg
import androidx.room.Update
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Insert

@Dao
interface PeerReadMsgDao {

    @Query("SELECT * FROM PeerReadMsg WHERE peer_uid = :peerUid AND owner_id = :ownerUid")
    fun findPeerReadMsg(peerUid: Long, ownerUid: Long): PeerReadMsg?

    // onConflict = 1（REPLACE）：冲突时直接替换旧行
    @Insert(onConflict = 1)
    fun insert(peerReadMsg: PeerReadMsg)

    @Update
    fun update(peerReadMsg: PeerReadMsg)
}
