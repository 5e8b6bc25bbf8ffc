package app.media

import app.user.profile.ProfilePresenter
import app.util.AppConfig
import app.util.StringUtils

object IdListRemover {
    fun removeId(id: Long) {
        // The id list is stored per user by appending the uid to the key.
        val key = AppConfig.ConfigValues.instance.topKey + ProfilePresenter.getInstance().uid
        val idList = AppConfig.instance.commonStore[key, ""]
        if (StringUtils.isNullOrEmpty(idList)) {
            return
        }
        val ids = idList!!.split(",")
        if (ids.contains(id.toString())) {
            // Ids are comma-separated and only the whole id is dropped: a lone id empties the
            // list. Example: removing 5 from "3,5" gives "3", and "15,3" is left alone.
            val newIdList = ids.filter { it != id.toString() }.joinToString(",")
            AppConfig.instance.commonStore.put(key, false, newIdList)
        }
    }
}
