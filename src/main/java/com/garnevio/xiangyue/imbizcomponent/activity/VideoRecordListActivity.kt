/*
 * Shows a paged call record list in a pull-to-refresh layout, backed by the mutable `list` that is
 * shared with VideoRecordAdapter. onCreate sets the title and calls initView, which wires up the
 * adapter and starts an auto refresh. refresh resets the cursor and replaces the list through
 * getData(true), and load-more appends from the stored cursor through getData(false). Tapping a
 * row opens chat settings, and tapping its video control sets ChatStateHolder.isConnected and
 * checks the peer's invisible state before opening the video call page. onResume reloads the list
 * while that flag is set and then clears it.
 */
package com.garnevio.xiangyue.imbizcomponent.activity

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import h.h0.a.l0.chat.ChatStateHolder
import app.event.bus.EventPoster
import app.time.format.CallHistoryCallClickEvent
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import com.garnevio.xiangyue.commoncomponent.user.entity.GSProfile
import app.user.profile.ProfilePresenter
import app.view.click.throttledClicks
import com.garnevio.xiangyue.imbizcomponent.R
import app.dalmelia.gift.VideoRecordAdapter
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.VideoRecordItemModel
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent

@Route(path = "/im/chatVideoRecord")
class VideoRecordListActivity :BaseActivity() {
    private lateinit var videoRecordAdapter: VideoRecordAdapter
    /**
     * Null before the first load; refresh sets it to "" and each successful response overwrites it
     * with response.data?.cursor, which may itself be null.
     */
    private var cursor: String?=null
    val userApi by KoinJavaComponent.inject<GSUserApi>(GSUserApi::class.java)
    /**
     * The adapter holds this same instance, so every change must be followed by a notify call, and
     * the field must not be reassigned.
     */
    var list: MutableList<VideoRecordItemModel> = ArrayList()

    private val jumpService by KoinJavaComponent.inject<SGJumpService>(SGJumpService::class.java)

    override fun getLayoutId(): Int {
        return R.layout.activity_video_record_list
    }

    private fun initView() {
        findViewById<RecyclerView>(R.id.rv_video_record).layoutManager = LinearLayoutManager(this)
        videoRecordAdapter = VideoRecordAdapter(this, list)
        findViewById<RecyclerView>(R.id.rv_video_record).adapter = videoRecordAdapter
        // Nothing in onCreate fetches data directly, so the first page depends on this auto
        // refresh reaching the refresh listener below.
        findViewById<SmartRefreshLayout>(R.id.smart).autoRefresh()
        findViewById<SmartRefreshLayout>(R.id.smart).setOnRefreshListener { refresh() }
        findViewById<SmartRefreshLayout>(R.id.smart).setOnLoadMoreListener { getData(false) }
        videoRecordAdapter.listener = object : VideoRecordAdapter.OnRecordClickListener {
            override fun onItemClick(position: Int) {
                // The click position indexes `list` directly, so it must stay in step with the
                // adapter's positions.
                val item = list[position]
                // Missing peer info falls back to uid 0 and empty nick and portrait.
                val params = ChatComeParams(
                    item.peer_info?.uid ?: 0,
                    1,
                    item.peer_info?.nick ?: "",
                    item.peer_info?.portrait ?: ""
                )
                jumpService.jumpToChatSetting(this@VideoRecordListActivity,params)

            }

            override fun onVideoClick(position: Int) {
              val item = list[position]
                // The flag makes onResume reload the list when the user returns from the call.
                ChatStateHolder.isConnected = true

                EventPoster.post(CallHistoryCallClickEvent())
                getIsInvisible(item)
            }
        }


        findViewById<View>(R.id.layout_title).findViewById<View>(R.id.include_iv_back).throttledClicks().subscribe {
            super.onBackPressed()
        }


    }

    /**
     * The empty cursor requests the first page, and needClear=true makes getData replace the list
     * instead of appending to it.
     */
    private fun refresh() {
        cursor = ""
        getData(true)
    }

    private fun getData(needClear: Boolean) {
        // Nested scrolling stays off while a request is in flight, and both the success path and
        // the exception handler turn it back on.
        findViewById<SmartRefreshLayout>(R.id.smart).setNestedScrollingEnabled(false)
        val exceptionHandler = CoroutineExceptionHandler { _, _ ->
            // A failed load keeps the list and ends whichever load is active.
            findViewById<SmartRefreshLayout>(R.id.smart).setNestedScrollingEnabled(true)
            // Reading emptyView here inflates the ViewStub if no earlier load has done so.
            emptyView.visibility = if (list.size == 0) View.VISIBLE else View.GONE
            if (findViewById<SmartRefreshLayout>(R.id.smart).isRefreshing) {
                findViewById<SmartRefreshLayout>(R.id.smart).finishRefresh(false)
            }
            if (findViewById<SmartRefreshLayout>(R.id.smart).isLoading) {
                findViewById<SmartRefreshLayout>(R.id.smart).finishLoadMore(false)
            }
        }
        // An exception thrown by getCallRecord on the IO thread propagates out of withContext and
        // reaches exceptionHandler. lifecycleScope cancels the request when the activity is
        // destroyed.
        lifecycleScope.launch(exceptionHandler) {
            val response = withContext(Dispatchers.IO) {
                userApi.getCallRecord(cursor ?: "")
            }

            // A nonzero dm_error leaves the list and cursor unchanged, yet the refresh or load
            // below still finishes as a success.
            if (response.dm_error == 0) {
                if (needClear) {
                    // For example, refreshing a 20-row list with a 10-item page leaves 10 rows, so
                    // the whole adapter is notified.
                    list.clear()
                    response.data?.let {
                        it.cardList?.let {
                            list.addAll(it)
                        }
                    }
                    videoRecordAdapter.notifyDataSetChanged()
                } else {
                    // For example, appending a 10-item page to 20 rows calls
                    // notifyItemRangeInserted(20, 10); a null cardList adds and notifies nothing.
                    val before = list.size
                    response.data?.let {
                        it.cardList?.let {
                            list.addAll(it)
                            videoRecordAdapter.notifyItemRangeInserted(before, it.size)
                        }
                    }
                }
                // A null data or cursor is stored as null and sent as "" on the next request.
                cursor = response.data?.cursor
                // Only a hasMore of 2 stops further load-more; any other value leaves load-more
                // enabled.
                if (response.data?.hasMore == 2) {
                    findViewById<SmartRefreshLayout>(R.id.smart).setNoMoreData(true)
                }
            }
            findViewById<SmartRefreshLayout>(R.id.smart).setNestedScrollingEnabled(true)
            // The empty view follows the list size after every completed load, even when dm_error
            // is nonzero.
            if (list.size == 0) {
                emptyView.visibility=View.VISIBLE
            } else {
                emptyView.visibility=View.GONE
            }
            // Whichever of refresh or load-more started this request is finished; the other check
            // does nothing.
            if (findViewById<SmartRefreshLayout>(R.id.smart).isRefreshing) {
                findViewById<SmartRefreshLayout>(R.id.smart).finishRefresh()
            }
            if (findViewById<SmartRefreshLayout>(R.id.smart).isLoading) {
                findViewById<SmartRefreshLayout>(R.id.smart).finishLoadMore()
            }
        }
    }

    /**
     * A ViewStub can be inflated only once, so lazy keeps the inflated view and returns it on
     * later reads.
     */
    private val emptyView by lazy {
        findViewById<ViewStub>(R.id.viewStub).inflate()
    }

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.layout_title).findViewById<TextView>(R.id.include_tv_title).text =
            getString(R.string.call_log)
        initView()



    }

    override fun onResume() {
        super.onResume()
        // The flag is set in onVideoClick and cleared after the reload, so later resumes do not
        // refetch.
        if (ChatStateHolder.isConnected){
            refresh()
            ChatStateHolder.isConnected = false
        }

    }

    private fun getIsInvisible(item: VideoRecordItemModel){
        // Passing the CoroutineExceptionHandler key installs this handler as the coroutine's
        // exception handler, so if getInvisibleState throws, the error is dropped and no call page
        // opens.
        val exceptionHandler = InvisibleErrorHandler(CoroutineExceptionHandler)
        lifecycleScope.launch(exceptionHandler) {
            val response = withContext(Dispatchers.IO) {
                // Without peer info the block yields null, which sends the flow to the fallback
                // branch with uid 0.
                val peerTnfo = item.peer_info?:return@withContext null
                // The current user's uid from ProfilePresenter is passed as the token argument.
                val token = ProfilePresenter.getInstance().uid
                val targetId = peerTnfo.uid
                userApi.getInvisibleState(token,targetId)
            }
            val peerTnfo = item.peer_info
            // On a null or error response, the call page still opens with the same profile but
            // without the isInvisibleOpen argument.
            if (response==null || response.dm_error != 0) {
                val gsProfile = GSProfile().apply {
                    this.uid = peerTnfo?.uid ?: 0
                    this.nick = peerTnfo?.nick
                    this.video_recharge = peerTnfo?.video_recharge?:0
                    this.portrait = peerTnfo?.portrait
                    this.video = peerTnfo?.voice_video_url
                    this.location = peerTnfo?.location
                }
                jumpService.jumpToVideoCallPage(this@VideoRecordListActivity,gsProfile,3)

                return@launch
            }

            val gsProfile = GSProfile().apply {
                this.uid = peerTnfo?.uid ?: 0
                this.nick = peerTnfo?.nick
                this.video_recharge = peerTnfo?.video_recharge?:0
                this.portrait = peerTnfo?.portrait
                this.video = peerTnfo?.voice_video_url
                this.location = peerTnfo?.location
            }

            // A missing status is sent as isInvisibleOpen=false.
            jumpService.jumpToVideoCallPage(
                context = this@VideoRecordListActivity,
                profile = gsProfile,
                peerType = 3,
                isInvisibleOpen = response.data?.status?:false
            )
        }
    }
}
