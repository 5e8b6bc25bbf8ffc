/*
 * Shows a paged gift picker: setData stores the gift list, keeps the earlier selection by id (or
 * picks the first gift), and reports its intimacy text through the registered callback. updateData
 * then splits the list into grid pages of pageSize items, builds one dot per page, and hands the
 * pages to the ViewPager. Every page adapter gets the same dialogDataList, so selection lives only
 * in each gift's isSelected flag. setData must run before any rebuild, because it creates the
 * inflater that updateData uses.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import app.support.AppContext
import app.dalmelia.gift.GiftGridAdapter
import app.dalmelia.gift.GiftPagerAdapter
import app.util.CommonToast
import app.util.NumberFormatUtils
import app.common.base.util.ui.ext.inflate2
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.repository.source.api.GSGiftAPIModel
import app.log.IkLog

class GiftPanelView @JvmOverloads constructor(context: Context,
                                              attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Created on the first setData only, so its null check also makes the page listener and the
     * inflater set up just once.
     */
    private var pagerAdapter: GiftPagerAdapter? = null
    private var inflater: LayoutInflater? = null
    private var pageCount = 0
    /**
     * Page index of the highlighted dot; it is not reset when new data arrives.
     */
    private var curIndex = 0
    private var touchCallback: ((String) -> Unit)? = null

    private val dialogDataList: ArrayList<GSGiftAPIModel.GiftsResponse> = arrayListOf()
    private val mPagerList = ArrayList<View>()
    /**
     * Gifts per grid page, so 17 gifts give ceil(17/8) = 3 pages.
     */
    private val pageSize = 8
    private var tabCode = "default"

    companion object {
        fun create(viewGroup: ViewGroup): GiftPanelView {
            // The cast works only if the root of gift_panel_view is a GiftPanelView.
            return viewGroup.inflate2(R.layout.gift_panel_view) as GiftPanelView
        }
    }

    fun setData(data: List<GSGiftAPIModel.GiftsResponse>, code: String) {
        tabCode = code
        if (code == "gold") {
            iv_bg.visibility = View.VISIBLE
        } else {
            iv_bg.visibility = View.GONE
        }
        // Read before the list is cleared, so the gift chosen from the earlier data carries over
        // by id.
        val giftResponse = querySelect()
        val id = giftResponse?.id ?: 0L
        dialogDataList.clear()
        dialogDataList.addAll(data)
        if (dialogDataList.isNotEmpty()) {
            // An id of 0 counts as no selection; the first gift is then selected and its intimacy
            // text is sent.
            if (id == 0L) {
                dialogDataList.forEach {
                    it.isSelected = false
                }
                dialogDataList[0].isSelected = true
                touchCallback?.invoke("亲密度+${NumberFormatUtils.formatTenths(dialogDataList[0].exp)}°C")
            } else {
                // If no new gift has the old id, nothing is selected and no callback fires.
                dialogDataList.forEach { res ->
                    if (res.id == id) {
                        res.isSelected = true
                        touchCallback?.invoke("亲密度+${NumberFormatUtils.formatTenths(res.exp)}°C")
                    } else {
                        res.isSelected = false
                    }
                }
            }
        }
        if (pagerAdapter == null) {
            pagerAdapter = GiftPagerAdapter(mPagerList, context)
            viewpager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                // Every grid is refreshed. The dot at the old curIndex is reset before curIndex is
                // overwritten, so this order matters.
                override fun onPageSelected(position: Int) {
                    notifyChange()
                    val change = ll_dot?.getChildAt(curIndex)
                    change?.findViewById<View>(R.id.v_dot)?.setBackgroundResource(R.drawable.dot_normal)
                    val choose = ll_dot?.getChildAt(position)
                    choose?.findViewById<View>(R.id.v_dot)?.setBackgroundResource(R.drawable.dot_selected)
                    curIndex = position
                }
            })
            inflater = LayoutInflater.from(context)
        }
        updateData()
    }

    /**
     * Refreshes every page, because all pages read the shared selection flags.
     */
    private fun notifyChange() {
        mPagerList.forEach {
            (it as? GridView)?.adapter?.let { a ->
                (a as? GiftGridAdapter)?.notifyDataSetChanged()
            }
        }
    }

    private fun updateData() {
        // Rounds up so a partial page still counts, e.g. 9 gifts give 2 pages and 0 gifts give 0.
        pageCount = Math.ceil(dialogDataList.size * 1.0 / pageSize).toInt()

        ll_dot?.removeAllViews()
        var i = 0
        // Without this guard the do-while would add one dot even for an empty list.
        if (pageCount > 0) {
            do {
                ll_dot?.addView(inflater?.inflate(R.layout.dot, null))
                i++
            } while (i < pageCount)
        }
        // If curIndex is past the new page count, getChildAt returns null and no dot is
        // highlighted.
        val checkBox = ll_dot?.getChildAt(curIndex)
        checkBox?.findViewById<View>(R.id.v_dot)?.setBackgroundResource(R.drawable.dot_selected)
        mPagerList.clear()
        if (pageCount > 0) {
            var index = 0
            while (true) {
                val gridview = inflater?.inflate(R.layout.bottom_vp_gridview, viewpager, false) as GridView
                // Each adapter gets the whole list plus its page index.
                val adapter = GiftGridAdapter(AppContext.getContext(), dialogDataList, tabCode, index)
                gridview.adapter = adapter
                gridview.setOnItemClickListener { parent, view, position, itemId ->
                    for (index in 0 until dialogDataList.lastIndex + 1) {
                        val giftbean = dialogDataList[index]
                        // The clicked item's id is matched against absolute list indexes, so
                        // selection is correct only when the adapter's item id is the gift's
                        // position in dialogDataList.
                        if (index.toLong() == itemId) {
                            // A click on the gift that is already selected keeps it selected and
                            // sends no callback, but a locked gift still shows the toast.
                            if (!giftbean.isSelected) {
                                giftbean.isSelected = !giftbean.isSelected
                                touchCallback?.invoke("亲密度+${NumberFormatUtils.formatTenths(giftbean.exp)}°C")
                            }
                            //有门槛的礼物点击提示
                            if (giftbean.locked && giftbean.isSelected) {
                                CommonToast.showLong(context.getString(R.string.participate_in_activities_to_unlock_gift))
                            }
                            IkLog.logInfo("tag", "==点击位置：$index..id:$itemId")
                        } else {
                            // Clears every other gift, so at most one gift stays selected.
                            giftbean.isSelected = false
                        }
                    }
                    // Only the clicked page is refreshed here; the other pages catch up through
                    // notifyChange when the page changes.
                    val mAdapter = (parent as? GridView)?.adapter
                    (mAdapter as? GiftGridAdapter)?.notifyDataSetChanged()
                }
                mPagerList.add(gridview)
                if (++index >= pageCount) break
            }
        }
        // The pager adapter holds mPagerList, so the list rebuilt above is what it shows after the
        // notify.
        viewpager.adapter = pagerAdapter//增加adapter
        pagerAdapter?.notifyDataSetChanged()
        viewpager.currentItem = curIndex
    }

    /**
     * Keeps a single listener and replaces any earlier one; set it before setData to receive the
     * first selection's text.
     */
    fun addIntimacyListener(call: (String) -> Unit) {
        touchCallback = call
    }

    /**
     * 选中的礼物
     */
    fun querySelect(): GSGiftAPIModel.GiftsResponse? {
        // The last flagged gift wins; the result is null when the list is empty or nothing is
        // selected.
        var res: GSGiftAPIModel.GiftsResponse? = null
        dialogDataList.forEach {
            if (it.isSelected)
                res = it
        }
        return res
    }

}

/**
 * These getters call findViewById on every access and do not cache the view.
 */
private val GiftPanelView.iv_bg: android.widget.ImageView get() = findViewById(R.id.iv_bg)
private val GiftPanelView.ll_dot: android.widget.LinearLayout get() = findViewById(R.id.ll_dot)
private val GiftPanelView.viewpager: androidx.viewpager.widget.ViewPager get() = findViewById(R.id.viewpager)
