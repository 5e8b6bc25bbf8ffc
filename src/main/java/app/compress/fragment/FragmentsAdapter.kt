/*
 * Supplies a fixed array of BaseFragment pages to a FragmentPagerAdapter, so page count and order
 * follow the array.
 */
package app.compress.fragment

import app.ui.fragment.BaseFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class FragmentsAdapter(fm: FragmentManager, private val fragments:Array<BaseFragment>): FragmentPagerAdapter(fm) {
    override fun getCount(): Int {
       return fragments.size
    }
    override fun getItem(position: Int): BaseFragment {
        // Positions outside the array throw.
        return fragments[position]
    }
}
