/*
 * Callback that shows the money rule dialog on the activity captured at construction, each time it
 * is invoked.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import androidx.fragment.app.FragmentActivity
import com.garnevio.xiangyue.imbizcomponent.dialog.MoneyRuleDialog

/**
 * 显示收费规则弹窗回调
 */
class ShowMoneyRuleAction internal constructor(private val activity: FragmentActivity) :
    Function0<Unit> {
    override fun invoke() {
        MoneyRuleDialog.show(activity)
    }
}
