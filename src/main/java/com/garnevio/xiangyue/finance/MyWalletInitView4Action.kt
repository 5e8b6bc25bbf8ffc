/*
 * Supplies a no-argument callback that does no work when invoked, for callers that require a
 * Function0<Unit>.
 */
package com.garnevio.xiangyue.finance

import com.meituan.robust.ChangeQuickRedirect

object MyWalletInitView4Action : Function0<Unit> {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    override fun invoke() {
        // Intentionally does nothing.
    }
}
