/*
 * Confirm callback that posts a WantCrystalClickEvent on the event bus, then closes the dialog and
 * finishes the wallet activity.
 */
package com.garnevio.xiangyue.finance

import android.app.Dialog
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import app.event.bus.EventPoster
import app.time.format.WantCrystalClickEvent
import kotlin.jvm.internal.Lambda

class MyWalletWantCrystalConfirmDialog(private val anchor: MyWalletActivity) : Lambda<Unit>(1), (Dialog) -> Unit {
    companion object {
        @Suppress("UNUSED") // Robust hotfix redirect
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun invoke(dialog: Dialog) {
        // If a Robust patch reports isSupported, this body is skipped, so no event is posted and
        // the activity stays open.
        if (PatchProxy.proxy(arrayOf(dialog),this,changeQuickRedirect,false, 5705,arrayOf(Dialog::class.java),Void::class.java).isSupported) return
        // The event is posted first, before the dialog and the activity are closed.
        EventPoster.post(WantCrystalClickEvent())
        dialog.dismiss()
        anchor.finish()
    }
}
