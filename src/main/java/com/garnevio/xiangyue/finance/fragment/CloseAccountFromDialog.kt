/*
 * Returns a callback that runs the account activity's pre-finish step and then finishes it.
 */
package com.garnevio.xiangyue.finance.fragment

import com.garnevio.xiangyue.finance.MyCrystalAccountActivity

/**
 * The activity is read when the callback runs, not when it is built, so the fragment must still be
 * attached.
 */
internal fun CloseAccountFromDialog(fragment: CrystalFragment): () -> Unit = {
    (fragment.activity as MyCrystalAccountActivity).beforeFinish()
    (fragment.activity as MyCrystalAccountActivity).finish()
}
