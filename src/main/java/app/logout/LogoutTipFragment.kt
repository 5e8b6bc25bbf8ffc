/*
 * Shows the first step of account logout: the user's UID, a tip and a description, with a
 * throttled logout button that moves LogoutActivity to its reason step.
 */
package app.logout

import android.view.View
import android.widget.TextView
import app.ui.fragment.BaseFragment
import app.user.profile.ProfilePresenter
import app.view.click.ViewEvents
import com.garnevio.xiangyue.checkUpdate.LogoutActivity
import com.garnevio.xiangyue.checkupdate.R

class LogoutTipFragment : BaseFragment() {
    override fun getLayoutId() = R.layout.user_fragment_logout_tip

    override fun initView() {
        // The !! calls throw if the fragment's view has not been created, so initView must run
        // after the layout is inflated.
        view?.findViewById<TextView>(R.id.tv_child_title)!!.text =
            "UID:${ProfilePresenter.getInstance().getUid()}"
        view?.findViewById<TextView>(R.id.tv_content)!!.text =
            activity?.resources?.getString(R.string.logout_tip)
        ViewEvents.throttledClicks(view?.findViewById<View>(R.id.tv_logout))
            .subscribe(this::onLogoutClicked)
        with(view?.findViewById<TextView>(R.id.tv_logout)!!) {
            isSelected = true
        }
        view?.findViewById<TextView>(R.id.tv_logout_desc)!!.text =
            activity?.resources?.getString(R.string.logout_desc)
    }

    /**
     * Casts the host activity, so this fragment works only inside LogoutActivity; under any other
     * host the cast throws.
     */
    private fun onLogoutClicked(unit: Unit) {
        (activity as LogoutActivity).changeToReason()
    }

    fun reset() {
    }
}
