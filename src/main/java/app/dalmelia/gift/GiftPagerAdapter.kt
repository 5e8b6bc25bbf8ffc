/*
 * Serves a fixed list of ready-built page views to a ViewPager, adding each to the container and
 * removing it again instead of creating new views.
 */
package app.dalmelia.gift

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/** The gift panel's pages: one grid view each, rebuilt whenever the gift list changes. */
class GiftPagerAdapter(private val views: List<View>, private val context: Context) : PagerAdapter() {

    override fun getCount(): Int = views.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = views[position]
        (view.parent as? ViewGroup)?.removeView(view)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * POSITION_NONE makes every change notification destroy and re-add all pages.
     */
    override fun getItemPosition(obj: Any): Int = POSITION_NONE
}
