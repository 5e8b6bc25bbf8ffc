package app.db.dao

import com.garnevio.xiangyue.commoncomponent.db.PeerReadMsg
import f.b0.d3
import f.b0.e1
import f.b0.e2
import f.b0.w1

@e1
interface PeerReadMsgDao {

    /**
     * Null when no read record exists for this peer and owner pair.
     */
    @e2("SELECT * FROM PeerReadMsg WHERE peer_uid = :peerUid AND owner_id = :ownerUid")
    fun findPeerReadMsg(peerUid: Long, ownerUid: Long): PeerReadMsg?

    // onConflict = 1（REPLACE）：冲突时直接替换旧行
    @w1(onConflict = 1)
    fun insert(peerReadMsg: PeerReadMsg)

    @d3
    fun update(peerReadMsg: PeerReadMsg)
}
