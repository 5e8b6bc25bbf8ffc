/*
 * Serves fragments and tab titles by the same index from two parallel collections. The page count
 * follows mFragments, so mTitles needs at least that many entries.
 */
package app.media.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class TabPagerAdapter(
    fm: FragmentManager,
    val mFragments: ArrayList<Fragment>,
    val mTitles: Array<String>
) : FragmentPagerAdapter(fm){

    override fun getCount(): Int = mFragments.size

    override fun getItem(position: Int): Fragment = mFragments[position]

    override fun getPageTitle(position: Int): CharSequence? = mTitles[position]
}
