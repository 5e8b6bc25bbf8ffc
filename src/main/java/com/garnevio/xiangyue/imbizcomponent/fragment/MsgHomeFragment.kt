package com.garnevio.xiangyue.imbizcomponent.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.garnevio.xiangyue.imbizcomponent.R

/**
 * The messages tab of the main page: its pages in a ViewPager under a tab strip, as the hall's home holds
 * its own: the conversations, the close friends, who viewed me and the activity banners.
 */
class MsgHomeFragment : Fragment(R.layout.fragment_msg_home) {

    private val tabTitles = arrayOf("消息", "亲密好友", "谁看过我", "活动")

    private val fragments = listOf(MsgCenterFragment(), CloseFriendsFragment(), LookmeListFragment(), ActionCenterFragment())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pager = view.findViewById<ViewPager>(R.id.vp_msg_home)
        pager.adapter = MyPagerAdapter(childFragmentManager)
        view.findViewById<SlidingTabLayout>(R.id.tab_msg_top).setViewPager(pager)
    }

    inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int = fragments.size

        override fun getPageTitle(position: Int): CharSequence = tabTitles[position]

        override fun getItem(position: Int): Fragment = fragments[position]
    }
}
