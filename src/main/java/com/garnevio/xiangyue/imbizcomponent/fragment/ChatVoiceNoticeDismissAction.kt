package com.garnevio.xiangyue.imbizcomponent.fragment

import android.app.Dialog

/** Callback that just dismisses the dialog without further action. */
private val ChatVoiceNoticeDismissAction: (Dialog) -> Unit = { dialog ->
    dialog.dismiss()
}
