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
        if (idList!!.contains(id.toString())) {
            val newIdList: String
            // Ids are comma-separated: a lone id empties the list, the last id loses its leading
            // comma, any other loses its trailing one. Example: removing 5 from "3,5" gives "3".
            newIdList = if (idList == id.toString()) {
                idList.replace(id.toString(), "")
            } else if (idList.endsWith(id.toString())) {
                idList.replace(",$id", "")
            } else {
                idList.replace("$id,", "")
            }
            AppConfig.instance.commonStore.put(key, false, newIdList)
        }
    }
}
