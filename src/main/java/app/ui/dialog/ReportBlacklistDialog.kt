/*
 * Bottom sheet that lists actions on another user: remark, report, blacklist, money rule, home,
 * online invisibility and cancel. Each action button runs its callback and then dismisses the
 * dialog. The report and invisibility labels come from reported and invisible. The invisibility
 * row's visibility depends on the user's gender and a matching AppConfig flag. type 1 then hides
 * that row along with the money-rule and home entries.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.view.Window
import android.view.WindowManager
import app.user.profile.ProfilePresenter
import app.util.AppConfig
import app.view.click.ViewEvents
import com.garnevio.xiangyue.commoncomponent.R

/**
 * type, invisible and reported are read only once, in onCreate, so changing them after creation
 * does not update the shown labels.
 */
class ReportBlacklistDialog(
    context: Context
    , var type: Int
    , var invisible: Boolean
    , var changeRemark: () -> Unit
    , var report: () -> Unit
    , val blacklist: () -> Unit,
    val showMoneyDialog: () -> Unit,
    val goHome: () -> Unit,
    val becomeInvisible: () -> Unit
    ,private val reported : Boolean = false
) : Dialog(context) {

    /**
     * Anchors the sheet full-width at the bottom with no padding, a half-dim background and a
     * slide animation, set before content is attached.
     */
    init {
        window?.apply {
            setGravity(Gravity.BOTTOM)
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawableResource(android.R.color.transparent)
            decorView.setPadding(0, 0, 0, 0)
            val lp = attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            setDimAmount(0.5f)
            setWindowAnimations(R.style.AnimationDialogBottomShow)
            attributes = lp
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_report_and_blacklist)
        updateReportText()
        bindClicks()
    }

    private fun updateReportText() {
        findViewById<TextView>(R.id.tv_report).text = if(reported) "撤销举报" else "举报"
    }

    private fun bindClicks() {

        if (invisible) {
            findViewById<TextView>(R.id.tv_become_invisible).text = "取消在线对Ta隐身"
        } else {
            findViewById<TextView>(R.id.tv_become_invisible).text = "在线对Ta隐身"
        }

        // Each gender reads its own config key, and a missing key counts as true, which shows the
        // row.
        if (ProfilePresenter.getInstance().isNotFemale()) {
            if (AppConfig.instance.getBoolean(AppConfig.ConfigValues.isMaleOpenHideToShe, true)) {
                findViewById<TextView>(R.id.tv_become_invisible).visibility = View.VISIBLE
                findViewById<View>(R.id.v_become_invisible).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tv_become_invisible).visibility = View.GONE
                findViewById<View>(R.id.v_become_invisible).visibility = View.GONE
            }
        } else {
            if (AppConfig.instance.getBoolean(AppConfig.ConfigValues.isFemaleOpenHideToHe, true)) {
                findViewById<TextView>(R.id.tv_become_invisible).visibility = View.VISIBLE
                findViewById<View>(R.id.v_become_invisible).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tv_become_invisible).visibility = View.GONE
                findViewById<View>(R.id.v_become_invisible).visibility = View.GONE
            }
        }



        // Every action callback is invoked before dismiss, so it runs while the dialog is still
        // showing.
        ViewEvents.throttledClicks(findViewById<TextView>(R.id.tv_remark)).subscribe {
            changeRemark.invoke()
            dismiss()
        }
        ViewEvents.throttledClicks(findViewById<TextView>(R.id.tv_report)).subscribe {
            report.invoke()
            dismiss()
        }
        // This branch runs after the config branch and overrides it. With type 1 the invisibility
        // row stays hidden even when the flag is true. Other types force home visible and leave
        // the money-rule entry as the layout defines it.
        if (type == 1) {
            findViewById<TextView>(R.id.tv_become_invisible).visibility = View.GONE
            findViewById<View>(R.id.v_become_invisible).visibility = View.GONE
            findViewById<TextView>(R.id.tv_money_rule).visibility = View.GONE
            findViewById<TextView>(R.id.tv_home).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.tv_home).visibility = View.VISIBLE
        }
        ViewEvents.throttledClicks(findViewById<TextView>(R.id.tv_blacklist)).subscribe {
            blacklist.invoke()
            dismiss()
        }
        ViewEvents.throttledClicks(findViewById<TextView>(R.id.tv_money_rule)).subscribe {
            showMoneyDialog.invoke()
            dismiss()
        }
        ViewEvents.throttledClicks(findViewById<TextView>(R.id.tv_home)).subscribe {
            goHome.invoke()
            dismiss()
        }
        ViewEvents.throttledClicks(findViewById<TextView>(R.id.tv_become_invisible)).subscribe {
            becomeInvisible.invoke()
            dismiss()
        }
        // Cancel only closes the sheet and invokes no callback.
        ViewEvents.throttledClicks(findViewById<TextView>(R.id.tv_cancel)).subscribe {
            dismiss()
        }
    }
}
