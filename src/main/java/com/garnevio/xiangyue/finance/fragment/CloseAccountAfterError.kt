/*
 * Returns a callback that runs the account activity's pre-finish step and then finishes it.
 */
package com.garnevio.xiangyue.finance.fragment

import com.garnevio.xiangyue.finance.MyCrystalAccountActivity

/**
 * The fragment must be attached to a MyCrystalAccountActivity when the callback runs, or the casts
 * throw.
 */
internal fun CloseAccountAfterError(fragment: CrystalFragment): () -> Unit = {
    (fragment.activity as MyCrystalAccountActivity).beforeFinish()
    (fragment.activity as MyCrystalAccountActivity).finish()
}
