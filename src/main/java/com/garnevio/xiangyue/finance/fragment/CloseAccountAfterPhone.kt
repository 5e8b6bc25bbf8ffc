/*
 * Returns a callback that runs the account activity's pre-finish step and then finishes it.
 */
package com.garnevio.xiangyue.finance.fragment

import com.garnevio.xiangyue.finance.MyCrystalAccountActivity

/**
 * beforeFinish comes before finish, so the activity's own cleanup runs while it is still open.
 */
internal fun CloseAccountAfterPhone(fragment: CrystalFragment): () -> Unit = {
    (fragment.activity as MyCrystalAccountActivity).beforeFinish()
    (fragment.activity as MyCrystalAccountActivity).finish()
}
