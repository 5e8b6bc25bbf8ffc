package com.garnevio.xiangyue.rmusercomponent.view.edit

import app.user.profile.model.TagPair
import org.greenrobot.eventbus.EventBus

/** Leaving the editor: the Mine tab reloads the own page (REFRESH_ME_DATA) so it shows the saved profile. */
internal fun GSUserEditVMActivity.onPageFinish() {
    EventBus.getDefault().post(TagPair("REFRESH_ME_DATA", ""))
}
