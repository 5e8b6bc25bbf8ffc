/*
 * Sends a one-entry map holding the new gender to the profile presenter, and passes a callback
 * bound to this activity.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

import app.user.profile.ProfilePresenter
import java.util.LinkedHashMap

fun FaceVerifyDemoActivity.updateGender(gender: Int) {
    val map: MutableMap<String?, Any?> = LinkedHashMap()
    map.put("gender", gender)
    ProfilePresenter.getInstance().updateFromMap(map, FaceVerifyDemoActivityUpdateGenderCallback(this, gender))
}
