/*
 * Shows the signed-in user's own microblog posts in a paged list with pull-to-refresh and
 * load-more, using MicroBlogVMViewModel to query, delete, like and unlike. initActivity sets up
 * the title bar, the refresh callbacks and the publish button, and registers with EventBus.
 * subscribe then requests the first page and observes the view model's LiveData. Every result is
 * appended to the shared list, deletions remove entries by position, and a refresh clears the list
 * and empties the cursor before querying again. The adapter and its click listener are created
 * only when the first query result arrives.
 */
package com.garnevio.xiangyue.rmusercomponent.view.blog

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.garnevio.xiangyue.base.util.showToast
import app.ui.dialog.DoubleButtonDialog
import app.ui.dialog.TipsDialog
import com.garnevio.xiangyue.commoncomponent.routerparam.PhotoListParams
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import app.user.profile.ProfilePresenter
import app.view.click.throttledClicks
import com.garnevio.xiangyue.commoncomponent.user.entity.GSEventBusBean
import com.garnevio.xiangyue.repository.source.api.MicroBlog
import com.garnevio.xiangyue.repository.source.api.MicroBlogListResult
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseMvvmActivity
import com.garnevio.xiangyue.rmusercomponent.R
import com.garnevio.xiangyue.rmusercomponent.view.homepage.adapter.MicroblogAdapter
import com.garnevio.xiangyue.rmusercomponent.view.homepage.fragment.MicroBlogVMViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

@Route(path = "/user/my_microblog")
class MyMicroblogVMActivity:BaseMvvmActivity<MicroBlogVMViewModel>(){

    private val jumpService: SGJumpService by inject()


    /**
     * Inflating the stub happens on first access, and initActivity reads it straight away, so the
     * empty-state view exists before any result comes in.
     */
    private val emptyView by lazy {
        viewStub.inflate()
    }





    /**
     * Called only from the list-result observer, and only while adapter is still null, so it runs
     * once per activity instance.
     */
    private fun initRecyleView(){

        adapter = MicroblogAdapter(
                this,
                true,
                ProfilePresenter.getInstance().isMale(),
                list
        )


        recyclerView.adapter = adapter


        val layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        recyclerView.layoutManager = layoutManager


        adapter?.microBlogClickListener = (object :MicroblogAdapter.MicroBlogClickListener{
            override fun onImageClick(activity: Activity, photoListParams: PhotoListParams) {
                jumpService?.jumpToPhotoList(this@MyMicroblogVMActivity,photoListParams)
            }

            // Shows a confirmation dialog, and only the positive button sends the delete request
            // for that position's moment_id.
            override fun onDeleteClick(position: Int) {
                DoubleButtonDialog.showDialog(
                        this@MyMicroblogVMActivity,
                        content = "确定删除该条动态?",
                        negativeText = "取消",
                        negativeListener = {
                            it.dismiss()
                        },
                        positiveText = "确定",
                        positiveListener = {
                            it.dismiss()
                            if (position < list.size) {
                                viewModel.delMicroBlog(uid, position, list[position].moment_id)
                            }
                        }
                )

            }

            // fav decides which request is sent: a post already liked is unliked, and any other
            // post is liked.
            override fun onAgreeClick(item: MicroBlog) {
                if (item.fav)
                    viewModel.unagreeMicroBlog(uid,item)
                else
                    viewModel.agreeMicroBlog(uid,item)

            }

        })
    }

    private var peerId = 0L
    private var adapter : MicroblogAdapter? = null
    /**
     * An empty cursor means the first page. Each result replaces it, so the next load-more
     * continues where the last page ended.
     */
    private var cursor = ""
    /**
     * Read once when the activity is constructed, and passed both as the caller and as the owner
     * of the queried posts.
     */
    private val uid = ProfilePresenter.getInstance().uid
    var list :MutableList<MicroBlog> = mutableListOf()


    /**
     * The clear is announced to the adapter before the new request goes out, so the RecyclerView
     * never holds positions for items that are gone while it waits for the first page.
     */
    private fun refrshData(){
        list.clear()
        adapter?.notifyDataSetChanged()
        cursor = ""
        getData()

    }


    private fun getData(){
        viewModel.queryData(uid, uid, cursor)
    }

    /**
     * A successful publish, including one from MicroblogEditVMActivity opened below, reloads the
     * list from the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventMain(eventBus: GSEventBusBean) {
        if (eventBus.tag.equals("public_microblog_success")) {
            refrshData()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.actvity_my_micblog
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initActivity, so the destroyed activity receives no
        // further events.
        EventBus.getDefault().unregister(this)
    }

    override fun initActivity() {
        EventBus.getDefault().register(this)
        emptyView.findViewById<TextView>(R.id.textView).setText("还没有动态")

        include_title.findViewById<TextView>(R.id.include_tv_title).setText("我的动态")

        include_title.findViewById<View>(R.id.include_iv_back).throttledClicks().subscribe { onBackPressed() }

        //上拉加载回调
        smart.setOnLoadMoreListener {
            getData()
        }
        rl_micblog_public.throttledClicks().subscribe {

            startActivity(Intent(this@MyMicroblogVMActivity,MicroblogEditVMActivity::class.java))
        }

        //下拉刷新回调
        smart.setOnRefreshListener {
            refrshData()
        }

    }

    override fun subscribe() {
        // The first page is requested here. The observer registered below still receives the
        // result, because LiveData delivers the latest value once an observer becomes active.
        getData()




        viewModel.microBlogListResultLiveData.observe(this, Observer {b ->
            var  microBlogListResult: MicroBlogListResult? = b.data
            // Results are appended rather than replacing the list, so a full reload depends on
            // refrshData clearing it first.
            microBlogListResult?.list?.let { list.addAll(it) }

            if (adapter == null){
                 initRecyleView()
            }


            // Both branches update the cursor the same way, and a null cursor keeps the previous
            // one. The branches differ only in whether the empty-state view is shown.
            if (list.isEmpty()){
                emptyView.visibility =View.VISIBLE
                cursor = microBlogListResult?.cursor?.toString() ?: cursor
            }else {
                emptyView.visibility =View.GONE
                cursor = microBlogListResult?.cursor?.toString() ?: cursor
            }
            adapter?.notifyDataSetChanged()

            // Only an explicit has_more of false disables load-more. A null result or a null flag
            // leaves it enabled.
            if (microBlogListResult?.has_more == false){
                smart.setNoMoreData(true)
            }else{
                smart.setNoMoreData(false)

            }

            // The same observer serves both gestures, so it finishes whichever one started the
            // request.
            if (smart.isRefreshing)
                smart.finishRefresh()
            if (smart.isLoading)
                smart.finishLoadMore()

        })
        // The emitted value is the deleted position. Positions that the current list no longer has
        // are ignored.
        viewModel.deleteMicroBlogLiveData.observe(this, Observer {
            // 删除单条动态
            if (it < list.size) {
                list.removeAt(it)
                adapter?.notifyDataSetChanged()
                showToast("删除成功")
            }
        })
        // The emitted value is handed to the adapter as the position to animate.
        viewModel.agreeMicroBlogLiveData.observe(this, Observer {
            //点赞
            adapter?.setAgreeAnimationPosition(it,true);

        })

        viewModel.unagreeMicroBlogLiveData.observe(this, Observer { adapter?.setAgreeAnimationPosition(it, false) })


        viewModel.errorLiveData.observe(this, Observer { string ->
            showToast(string)
        })
        // Shows the emitted message in a tip dialog, and its confirm action opens the
        // authentication screen.
        viewModel.needCertLiveData.observe(this, Observer {
            TipsDialog.showDialog(
                    this@MyMicroblogVMActivity,
                    it,
                    {
                        // 去认证
                        jumpService.jumpToAuthentication(this@MyMicroblogVMActivity,false, null)
                    }
            )


        })
    }

    override fun createViewModel(): Class<MicroBlogVMViewModel> {
        return MicroBlogVMViewModel::class.java
    }

}

// views of R.layout.actvity_my_micblog (were kotlinx.android.synthetic)
private val MyMicroblogVMActivity.include_title: android.view.View get() = findViewById<android.view.View>(R.id.include_title)!!
/**
 * Each access repeats findViewById, and the !! throws if R.layout.actvity_my_micblog has no view
 * with this id.
 */
private val MyMicroblogVMActivity.recyclerView: androidx.recyclerview.widget.RecyclerView get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)!!
private val MyMicroblogVMActivity.rl_micblog_public: android.widget.RelativeLayout get() = findViewById<android.widget.RelativeLayout>(R.id.rl_micblog_public)!!
private val MyMicroblogVMActivity.smart: com.scwang.smart.refresh.layout.SmartRefreshLayout get() = findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.smart)!!
private val MyMicroblogVMActivity.viewStub: android.view.ViewStub get() = findViewById<android.view.ViewStub>(R.id.viewStub)!!
