/*
 * A tab bar in which at most one TabButton is selected. onFinishInflate gives every child a click
 * handler and collects the TabButton children in layout order, so a tab's position is its index
 * among TabButtons only. Clicks and setChecked both go through selectTab, which reports the chosen
 * position to the listener and updates each button's checked state. setOnCheckedChangeListener
 * must be called before any selection, because the listener is a lateinit field.
 */
package com.garnevio.xiangyue.commoncomponent.widget.tab

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.garnevio.xiangyue.commoncomponent.R

class MainTabHost @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private val tabBtns: MutableList<TabButton> = ArrayList()
    private lateinit var onItemCheckedAction: (position: Int, byUser: Boolean, view: View) -> Unit

    /**
     * 改变背景色 小视频背景色为透明
     * @param position
     */
    private fun changeBackground(position: Int) {
        if (position == INDEX_SMALL_VIDEO) {
            setBackgroundResource(R.color.transparent)
        } else {
            setBackgroundResource(R.color.white)
        }
    }

    override fun onFinishInflate() {

        super.onFinishInflate()
        val childCount = childCount
        if (childCount > 0) {
            var i = 0
            val size = childCount
            while (i < size) {
                var childAt = getChildAt(i)
                childAt.setOnClickListener { v: View ->
                    onItemClick(v)
                }
                // Other children still get the click handler, but onItemClick finds no match for
                // them and does nothing.
                if (childAt is TabButton) {
                    tabBtns.add(childAt)
                }
                i++
            }
        }
    }

    /**
     * 前两个 tab 的图标需要旋转
     * */
    private fun needRotate(position: Int): Boolean {
        // Example: positions 0 and 1 give true, and 2 and 3 give false.
        return position < INDEX_TASK
    }

    private fun onItemClick(view: View) {
        tabBtns.forEachIndexed { index, tabButton ->
            if (view == tabButton) {
                selectTab(index, true)
                // This returns from onItemClick itself, so the scan stops at the first match.
                return
            }
        }
    }

    fun setChecked(position: Int) {
        // A position outside the list calls no listener and leaves every button unselected.
        selectTab(position, false)
    }

    private fun selectTab(position: Int, isClick: Boolean) {

        tabBtns.forEachIndexed { index, button ->
            val select = position == index
            // The listener fires for every selection, including a repeat tap on the current tab,
            // and it fires before the buttons' states are updated.
            if (select) {
                onItemCheckedAction.invoke(position, isClick, button)
            }
            //用户点击且 button 原先未选中时为 true
            button.setCheckedState(select, isClick && !button.isSelected, needRotate(position))
        }
    }

    private fun rotateIcon(position: Int, tabButton: TabButton) {
        /*需要旋转且已选中时旋转图标*/
        if (needRotate(position)) {
            if (tabButton.isSelected) {
                tabButton.startRotate()
            }
        }
    }

    /**
     * @param mListener
     * position：切换的位置
     * byUser：是否是手指在tab上点击切换的
     * view：目标
     */
    fun setOnCheckedChangeListener(mListener: (position: Int, byUser: Boolean, view: View) -> Unit) {
        onItemCheckedAction = mListener
    }

    companion object {

        /**
         * These index into the collected TabButtons, not into all children.
         */
        const val INDEX_HALL = 0
        const val INDEX_SMALL_VIDEO = 1
        const val INDEX_TASK = 2
        const val INDEX_MIME = 3

        //要显示的 tab index 对应的 extra key
        const val EXTRA_SHOW_TAB_INDEX = "showTabIndex"

        const val TAB_NAME_HALL = "hall"
        const val TAB_NAME_SMALL_VIDEO = "smallvideo"
        const val TAB_NAME_TASK = "task"
        const val TAB_NAME_MIME = "mime"
    }
}
