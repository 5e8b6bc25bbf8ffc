/*
 * Reads the current profile's online chats, logs their count if any, then calls deleteBefore with
 * a one-day-old cutoff for that owner.
 */
package app.media

import com.garnevio.xiangyue.commoncomponent.db.OnlineChat
import com.garnevio.xiangyue.commoncomponent.db.RomanAppDatabase
import app.user.profile.ProfilePresenter
import app.log.IkLog

object ChatCacheCleaner {

  fun clearExpiredChats() {
    val dao = RomanAppDatabase.Companion.getInstance().onlineChatDao
    var list: List<OnlineChat>? = null
    var uid: String? = null
    list = dao?.findAllByOwner(ProfilePresenter.getInstance().uid.toString())
    if (list != null && !list.isEmpty()) {
      IkLog.logError("KK", "数据:" + list.size)
    }
    // Entries older than one day are removed
    uid = (System.currentTimeMillis() - 86400000).toString()
    dao?.deleteBefore(uid, ProfilePresenter.getInstance().uid.toString())
  }
}
