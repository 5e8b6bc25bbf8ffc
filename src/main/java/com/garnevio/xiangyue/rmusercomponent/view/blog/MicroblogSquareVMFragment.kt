package com.garnevio.xiangyue.rmusercomponent.view.blog

import androidx.fragment.app.Fragment
import org.koin.java.KoinJavaComponent
import androidx.recyclerview.widget.RecyclerView
import app.user.profile.model.TagPair
import app.navigation.NavigationRouter
import app.config2.AppConstants
import org.greenrobot.eventbus.EventBus

class MicroblogSquareVMFragment : Fragment() {

    /** The app's navigation router (bound in Koin). */
    fun getNavigationRouterInternal(): NavigationRouter = KoinJavaComponent.get(NavigationRouter::class.java)

    companion object {
        fun getNavigationRouter(fragment: MicroblogSquareVMFragment): NavigationRouter {
            return fragment
                .getNavigationRouterInternal()
        }
    }

    // Switches the moments tab label between "back to top" and the default text while scrolling
    class ScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Downward scrolls of 1px or less, and any scroll while loadingFlag is set, fall
            // through to the else branch.
            if (dy > 1 && !AppConstants.loadingFlag) {
                MicroblogHomeFragment.backToTopShown = true
                EventBus.getDefault().post(TagPair("CHANGE_MOMENTS_TEXT", "回到顶部"))
            } else {
                // Upward scrolls mid-list leave the label unchanged; it resets only once the list
                // is back at the very top.
                if (recyclerView.computeVerticalScrollOffset() <= 0) {
                    MicroblogHomeFragment.backToTopShown = false
                    EventBus.getDefault().post(TagPair("CHANGE_MOMENTS_TEXT", "动态"))
                }
            }
        }
    }
}
