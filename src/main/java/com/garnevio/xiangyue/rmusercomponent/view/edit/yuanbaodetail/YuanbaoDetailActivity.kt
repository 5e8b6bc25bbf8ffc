/*
 * Shows the yuanbao records in a RecyclerView fed by YuanbaoViewModel's list LiveData. The page
 * has a titled header whose back button closes it, and error messages from the view model are
 * toasted. onCreate requests no load itself; the rows come from whatever the view model posts to
 * list.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit.yuanbaodetail

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import com.garnevio.xiangyue.rmusercomponent.R
import app.user.yuanbao.YuanBaoDetailAdapter
import app.util.CommonToast
import app.view.click.ViewEvents

/** 元宝明细：this month's yuanbao records (YuanbaoViewModel). */
@Route(path = "/user/yuanbao_detail")
class YuanbaoDetailActivity : BaseActivity() {

    val mAdapter = YuanBaoDetailAdapter()

    override fun getLayoutId(): Int = R.layout.activity_yuanbao_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewModel = ViewModelProvider(this).get(YuanbaoViewModel::class.java)
        findViewById<View>(R.id.include_title).findViewById<TextView>(R.id.include_tv_title).text = "元宝明细"
        ViewEvents.throttledClicks(findViewById<View>(R.id.include_title).findViewById<View>(R.id.include_iv_back))
                .subscribe { finish() }
        findViewById<RecyclerView>(R.id.recycle_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycle_view).adapter = mAdapter
        // A null list is replaced by an empty one before it reaches the adapter.
        viewModel.list.observe(this) { mAdapter.submitList(it ?: emptyList()) }
        viewModel.toastEvent.observe(this) { CommonToast.showShort(it) }
    }
}
