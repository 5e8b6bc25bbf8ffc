/*
 * Dialog callback that closes the dialog, then stores the JSON for true under "pay_point_rule_key"
 * in ExpiringCache, expiring twelve months from now.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import android.app.Dialog
import com.google.gson.Gson
import app.cache.expiry.ExpiringCache
import app.log.IkLog

private object PayPointRuleSaver : Function1<Dialog, Unit> {
    override fun invoke(dialog: Dialog) {
      dialog.dismiss()
      // Remember the rule for 12 months
      val value = true
      // month2TimeMillis returns a Number, so it is converted to Long before being added to the
      // current time.
      val duration: Number = ExpiringCache.month2TimeMillis(12)
      val longValue = duration.toLong()
      // A failed save is only logged; the dialog is already dismissed either way.
      try {
          ExpiringCache.saveValue(1, "pay_point_rule_key", Gson().toJson(value), System.currentTimeMillis() + longValue, null)
      } catch (e: Exception) {
          IkLog.logError("DbSave", "DbSave save the value:pay_point_rule_key:$value")
      }
    }
}
