/*
 * Parses two typed JSON payloads: one yields a peer uid, the other builds an intimacy model held
 * in shared object state. createIntimacyModel replaces that cache only with an equal or newer ts,
 * so stale payloads return null.
 */
package app.media

import com.garnevio.xiangyue.commoncomponent.utils.IntimacyLongChangeModel
import app.user.profile.ProfilePresenter
import app.user.profile.model.UserProfile
import org.json.JSONObject

object IntimacyCache {
  const val FINANCE_GUARD_TYPE = "xiangyue.finance.guard.show"
  const val ADD_INTIMACY_TYPE = "xiangyue.add.intimacy.c.npt"

  private var cachedIntimacy: IntimacyLongChangeModel? = null

  /**
   * Returns peer_uid only for the finance guard type and only when positive; a missing or
   * non-numeric key is caught and, like zero or negative values, yields 0.
   */
  fun getPeerUid(type: String, jsonObject: JSONObject?): Long {
    if (type == FINANCE_GUARD_TYPE && jsonObject != null) {
      try {
        val peerUid = jsonObject.getLong("peer_uid")
        if (peerUid > 0L) {
          return peerUid
        }
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
    return 0L
  }

  fun createIntimacyModel(type: String, original: JSONObject?): IntimacyLongChangeModel? {
    if (type == ADD_INTIMACY_TYPE && original != null) {
      try {
        val peerUid = original.getLong("peer_uid")
        val exp = original.getString("exp")
        val total = original.getString("total")
        val ts = original.getLong("ts")
        // If the profile is not a UserProfile the cast throws, and the catch turns that into a
        // null return.
        val profile =
            ProfilePresenter.getInstance().getProfile() as UserProfile
        if (cachedIntimacy == null) {
          cachedIntimacy = IntimacyLongChangeModel(profile.uid, peerUid, exp, total, ts)
          return cachedIntimacy
        } else if (cachedIntimacy!!.ts <= ts) {
          cachedIntimacy = IntimacyLongChangeModel(profile.uid, peerUid, exp, total, ts)
          return cachedIntimacy
        }
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
    return null
  }

  fun getCachedIntimacy(): IntimacyLongChangeModel? = cachedIntimacy

  fun setCachedIntimacy(cachedIntimacy: IntimacyLongChangeModel?) {
    IntimacyCache.cachedIntimacy = cachedIntimacy
  }
}
