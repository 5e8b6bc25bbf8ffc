/*
 * Shows the user's yuanbao balance and the props they hold, with a use action for each prop. Two
 * view models scoped to the activity feed the page: MyPropYuanbaoViewModel holds the balance, and
 * PropAcquiredViewModel holds the list and the outcome of using a prop. onCreate wires the views
 * and observers, then starts both loads with the two refresh calls at its end.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit.myprop

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import com.garnevio.xiangyue.rmusercomponent.R
import com.garnevio.xiangyue.rmusercomponent.view.edit.myprop.acquired.PropAcquiredViewModel
import app.compress.fragment.prop.PropAdapter
import app.util.CommonToast
import app.view.click.ViewEvents
import org.koin.java.KoinJavaComponent

/** 我的道具：the yuanbao balance (its tap opens the records) and the props held, each with its use button. */
@Route(path = "/user/my_prop")
class MyPropActivity : BaseActivity() {

    private val jumpService: SGJumpService by KoinJavaComponent.inject(SGJumpService::class.java)
    lateinit var mAdapter: PropAdapter

    override fun getLayoutId(): Int = R.layout.activity_my_prop

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val yuanbaoModel = ViewModelProvider(this).get(MyPropYuanbaoViewModel::class.java)
        val propModel = ViewModelProvider(this).get(PropAcquiredViewModel::class.java)
        findViewById<View>(R.id.include_title).findViewById<TextView>(R.id.include_tv_title).text = "我的道具"
        ViewEvents.throttledClicks(findViewById<View>(R.id.include_title).findViewById<View>(R.id.include_iv_back))
                .subscribe { finish() }
        ViewEvents.throttledClicks(findViewById<View>(R.id.tv_yuanbao)).subscribe { jumpService.jumpToMyYuanbaoDetail() }
        // The adapter's callback hands over an item, and its props_id goes to usePropId. The
        // result of that call comes back on usePropStatus.
        mAdapter = PropAdapter { propModel.usePropId(it.props_id) }
        findViewById<RecyclerView>(R.id.recycle_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycle_view).adapter = mAdapter

        // The balance shows num followed by 元宝, so num 30 reads "30元宝".
        yuanbaoModel.userYuanbao.observe(this) { findViewById<TextView>(R.id.tv_yuanbao).text = "${it.num}元宝" }
        yuanbaoModel.toastEvent.observe(this) { CommonToast.showShort(it) }
        propModel.list.observe(this) { mAdapter.submitList(it) }
        propModel.toastEvent.observe(this) { CommonToast.showShort(it) }
        // After a successful use, the returned tip is toasted and the list is fetched again. On
        // failure only the error message is toasted. A state that is neither success nor failure,
        // such as loading, changes nothing.
        propModel.usePropStatus.observe(this) {
            if (it.isSuccess) {
                CommonToast.showShort(it.data?.tip)
                propModel.refresh()
            } else if (it.isFailure) {
                CommonToast.showShort(it.errorMessage)
            }
        }
        // Nothing is shown until these two requests answer.
        yuanbaoModel.refreshUserYuanbao()
        propModel.refresh()
    }
}
