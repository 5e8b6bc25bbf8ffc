package com.garnevio.xiangyue.rmusercomponent.view.edit

import com.garnevio.xiangyue.commoncomponent.user.entity.GSEventBusBean
import org.greenrobot.eventbus.EventBus

/** Leaving the editor: the Mine tab reloads the own page (REFRESH_ME_DATA) so it shows the saved profile. */
internal fun GSUserEditVMActivity.onPageFinish() {
    EventBus.getDefault().post(GSEventBusBean("REFRESH_ME_DATA"))
}
