/*
 * Lists the users who guard the current user. initActivity sets the title, back button and
 * adapter, then asks GSGuardViewModel for the list. subscribe passes each list result to the
 * adapter and toasts each error.
 */
package com.garnevio.xiangyue.rmusercomponent.view.guard

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseMvvmActivity
import com.garnevio.xiangyue.rmusercomponent.R
import app.util.CommonToast
import app.view.click.ViewEvents
import guard.ui.GuardListAdapter

/** 守护我的人：the users who guard the signed-in user (GSGuardViewModel's members list). */
@Route(path = "/user/guard_list")
class GSGuardListActivity : BaseMvvmActivity<GSGuardViewModel>() {

    lateinit var mAdapter: GuardListAdapter

    override fun getLayoutId(): Int = R.layout.activity_guard_list

    override fun initActivity() {
        findViewById<View>(R.id.include_title).findViewById<TextView>(R.id.include_tv_title).text = "守护"
        ViewEvents.throttledClicks(findViewById<View>(R.id.include_title).findViewById<View>(R.id.include_iv_back))
                .subscribe { finish() }
        findViewById<RecyclerView>(R.id.recycle_view).layoutManager = LinearLayoutManager(this)
        mAdapter = GuardListAdapter(this)
        findViewById<RecyclerView>(R.id.recycle_view).adapter = mAdapter
        // The load is started with an empty string as its argument, and its result arrives through
        // guardListLiveData.
        viewModel.queryGuardList("")
    }

    override fun subscribe() {
        // A result whose list is null is passed to addAll as an empty list.
        viewModel.guardListLiveData.observe(this) { mAdapter.addAll(it.list ?: emptyList()) }
        viewModel.errorLiveData.observe(this) { CommonToast.showShort(it) }
    }

    override fun createViewModel(): Class<GSGuardViewModel> = GSGuardViewModel::class.java
}
