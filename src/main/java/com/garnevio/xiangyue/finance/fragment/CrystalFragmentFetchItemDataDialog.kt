/*
 * Dialog callback that closes the crystal account screen hosting the fragment by calling
 * removeFromStack and then finish on it, unless a Robust patch takes over the call.
 */
package com.garnevio.xiangyue.finance.fragment

import android.app.Dialog
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.garnevio.xiangyue.finance.MyCrystalAccountActivity

/**
 * @desc:对话框回调，关闭水晶账户页面
 */
class CrystalFragmentFetchItemDataDialog(val fragment: CrystalFragment) : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        // Without a patch, the fragment must be attached to MyCrystalAccountActivity or the casts
        // below throw; the passed dialog is not dismissed here.
        if (PatchProxy.proxy(arrayOf<Any?>(dialog), this, changeQuickRedirect, false, 5660, arrayOf<Class<*>>(Dialog::class.java), Void::class.java).isSupported) {
            return
        }
        (fragment.activity as MyCrystalAccountActivity).removeFromStack()
        (fragment.activity as MyCrystalAccountActivity).finish()
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
