/*
 * Stateless singleton callback that dismisses whatever dialog it is given, so all callers share
 * one instance.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import android.app.Dialog

/**
 * 关闭提示弹窗回调
 */
object DismissTipsDialogAction : Function1<Dialog, Unit> {
    override fun invoke(dialog: Dialog) {
        dialog.dismiss()
    }
}
