package app.media.adapter

import androidx.fragment.app.Fragment
import f.q.a.j_2
import f.q.a.o_2

/**
 * Count comes from mFragments; mTitles needs an entry for every fragment.
 */
class TabPagerAdapter(
    fm: j_2,
    val mFragments: ArrayList<Fragment>,
    val mTitles: Array<String>
) : o_2(fm){

    override fun e(): Int = mFragments.size

    override fun v(position: Int): Fragment = mFragments[position]

    override fun g(position: Int): CharSequence? = mTitles[position]
}
