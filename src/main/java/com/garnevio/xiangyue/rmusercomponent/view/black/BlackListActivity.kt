/*
 * Shows a paged list of blocked users and lets the user unblock one after confirming in a dialog.
 * initActivity sets up the list, paging on scroll and the first load. subscribe watches the view
 * model's list, remove and error results and updates the adapter. mDataLoading is set before each
 * request and cleared by the observers, so scrolling does not start a second load while one is
 * pending. Each loaded page rewrites cursor and mHasMoreData.
 */
package com.garnevio.xiangyue.rmusercomponent.view.black

import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseMvvmActivity
import com.garnevio.xiangyue.rmusercomponent.R
import app.blacklist.BlackListAdapter
import com.garnevio.xiangyue.rmusercomponent.view.black.viewmodel.BlackListViewModel
import app.util.CommonToast
import app.statusbar.StatusBarUtils
import app.ui.dialog.DoubleButtonDialog
import app.view.click.ViewEvents

@Route(path = "/user/black_list")
class BlackListActivity : BaseMvvmActivity<BlackListViewModel>() {

    /**
     * A ViewStub can be inflated only once, so the lazy delegate makes every later access reuse
     * the view from that first inflate.
     */
    private val emptyView: View by lazy { findViewById<ViewStub>(R.id.viewStub).inflate() }  //懒加载，第一次用到时候加载。

    /**
     * Replaced by each loaded page's cursor and sent with the next loadBlackList call, so each
     * request continues where the last page ended.
     */
    var cursor: String = ""
    lateinit var mAdapter: BlackListAdapter
    var mDataLoading: Boolean = false
    /**
     * Starts false, so scroll paging stays off until a page reports has_more.
     */
    var mHasMoreData: Boolean = false

    override fun getLayoutId(): Int = R.layout.activity_blacklist

    override fun initActivity() {
        StatusBarUtils.setLightStatusBarWithPadding(window, true, false)
        findViewById<View>(R.id.include_title).findViewById<TextView>(R.id.include_tv_title).text = "黑名单"
        ViewEvents.throttledClicks(findViewById<View>(R.id.include_title).findViewById<View>(R.id.include_iv_back))
                .subscribe {
                    removeFromStack()
                    finish()
                }
        findViewById<RecyclerView>(R.id.recycle_view).layoutManager = LinearLayoutManager(this)
        mAdapter = BlackListAdapter(this)
        mAdapter.removeListener = { removeBlackList(it) }
        findViewById<RecyclerView>(R.id.recycle_view).adapter = mAdapter
        findViewById<RecyclerView>(R.id.recycle_view).apply {
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // 接近列表末尾时加载下一页
                    if (mHasMoreData && !mDataLoading) {
                        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                        // Loads early, within five rows of the end: with 20 items and last visible
                        // position 15, 15 + 5 = 20 >= 20 triggers the next page.
                        if (layoutManager.findLastVisibleItemPosition() + 5 >= mAdapter.items!!.size) {
                            loadData()
                        }
                    }
                }
            })
        }
        // First page, requested with the starting cursor.
        loadData()
    }


    override fun subscribe() {
        // 黑名单列表加载完成
        viewModel.getBlackListResult().observe(this) { blackListEntity ->
            cursor = blackListEntity?.cursor ?: ""

            // A missing or null has_more counts as no further pages, which stops scroll paging.
            mHasMoreData = blackListEntity?.has_more ?: false

            // Cleared for every result, including an empty or null page, so paging can run again.
            mDataLoading = false
            // The empty view appears only when this page is empty and the adapter holds no rows,
            // so an empty later page leaves existing rows visible.
            if (blackListEntity?.list?.isNotEmpty() == true) {
                //有数据
                mAdapter.addAll(blackListEntity?.list)
            } else if (mAdapter.items.size == 0) {
                //显示空布局
                showEmpty()
            }
        }
        // 移出 某个人
        viewModel.getRemoveResult().observe(this) { uid ->
            mDataLoading = false
            // A null uid changes nothing and shows no toast. Only the first row with a matching
            // uid is removed.
            uid?.let {
                for (index in 0 until mAdapter.items.size) {
                    if (mAdapter.items[index].uid == it) {
                        mAdapter.removeAt(index)
                        break
                    }
                }
                // Removing the last row switches to the empty view.
                if (mAdapter.items.size == 0) {
                    showEmpty()
                }
                CommonToast.showShort("移出成功")
            }
        }
        // Errors clear no flags here, so mDataLoading stays as it was.
        viewModel.getErrorMessage().observe(this) { CommonToast.showShort(it) }
    }

    override fun createViewModel(): Class<BlackListViewModel> = BlackListViewModel::class.java

    // ===========================================  事件  =========================================
    private fun loadData() {
        mDataLoading = true
        viewModel.loadBlackList(cursor)
    }

    private fun removeBlackList(position: Int) {
        // Positions outside the adapter's current range open no dialog.
        if (position >= 0 && position < this.mAdapter.items.size) {
            // The uid is read from the position captured here at the moment the user confirms.
            val dialog = DoubleButtonDialog.showDialog(this,
                    content = "确认将用户移出黑名单吗", positiveText = resources.getString(R.string.dialog_confirm),
                    positiveListener = {
                        it.dismiss()
                        mDataLoading = true
                        viewModel.removeFromBlackList(mAdapter.items[position].uid)
                    }, negativeText = resources.getString(R.string.dialog_cancel),
                    negativeListener = { it.dismiss() })
            // Together with setCancelable(false), the dialog closes only through its two buttons.
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
        }
    }

    /**
     * 显示 空布局
     */
    private fun showEmpty() {
        // Image and text are set again on every call before the view is made visible.
        emptyView.findViewById<ImageView>(R.id.iv_empety).setImageResource(R.drawable.ic_hall_empty)
        emptyView.findViewById<TextView>(R.id.textView).setText(R.string.hall_empty)

        emptyView.visibility = View.VISIBLE
    }
}
