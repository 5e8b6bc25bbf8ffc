/*
 * Pairs an order id with its PayCallback and holds the callback only weakly.
 */
package app.dialog.reward.payment

import com.meituan.robust.ChangeQuickRedirect
import java.lang.ref.WeakReference

class PayOrderHolder(val orderId: String, callback: PayCallback) {
    /**
     * get() returns null once the callback has been garbage-collected.
     */
    val callbackRef = WeakReference(callback)

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
