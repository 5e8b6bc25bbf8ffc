/*
 * Shows a cursor-paged list of look-me records from userApi.getLookedRecord inside a
 * SmartRefreshLayout and RecyclerView. A pull refresh clears the cursor and replaces the list,
 * while a load-more sends the stored cursor and appends the new rows. The adapter is built over
 * the shared list, and each change to it is followed by a matching notify call. Row taps read the
 * record at the tapped position and pass its peer uid to jumpService. Exceptions from a load go to
 * ExceptionHandler, which ends the pending refresh or load-more.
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
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import app.view.click.clicks
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.adapter.LookmeRecordAdapter
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.LookmeRecordItemModel
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent

@Route(path = "/im/lookmeRecord")
class LookmeListActivity : BaseActivity() {
    private val jumpService by KoinJavaComponent.inject<SGJumpService>(SGJumpService::class.java)
    val userApi by KoinJavaComponent.inject<GSUserApi>(GSUserApi::class.java)
    /**
     * Starts null and is sent as an empty string in that case; after each successful response it
     * takes response.data?.cursor, which may again be null.
     */
    private var cursor: String? = null
    /**
     * Read by position in the click callbacks and only mutated inside getData, where every clear
     * or addAll is paired with a notify call on the adapter.
     */
    var list: MutableList<LookmeRecordItemModel> = ArrayList()
    private lateinit var lookmeRecordAdapter: LookmeRecordAdapter
    /**
     * Lazy, so the stub is inflated once on first use; a ViewStub cannot be inflated a second
     * time.
     */
    private val emptyView by lazy { findViewById<ViewStub>(R.id.viewStub).inflate() }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_record_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutTitle = findViewById<View>(R.id.layout_title)
        layoutTitle.findViewById<TextView>(R.id.include_tv_title).text = getString(R.string.who_look_me)
        initView()
    }

    private fun initView() {
        findViewById<RecyclerView>(R.id.rv_video_record).layoutManager = LinearLayoutManager(this)
        lookmeRecordAdapter = LookmeRecordAdapter(this, list)
        findViewById<RecyclerView>(R.id.rv_video_record).adapter = lookmeRecordAdapter
        findViewById<SmartRefreshLayout>(R.id.smart).autoRefresh()
        findViewById<SmartRefreshLayout>(R.id.smart).setOnRefreshListener {
            refresh()
        }
        findViewById<SmartRefreshLayout>(R.id.smart).setOnLoadMoreListener {
            getData(false)
        }
        lookmeRecordAdapter.setListener(object : LookmeRecordAdapter.RecordClickListener {
            override fun onItemClick(position: Int) {
                val lookmeRecordItemModel: LookmeRecordItemModel = list.get(position)
                // A record without peer_info gives uid 0, which is still passed on.
                val uid: Long = lookmeRecordItemModel.peer_info?.uid ?: 0
                jumpService.jumpToUserProfile(uid)


            }

            override fun onMessageClick(position: Int) {
                val lookmeRecordItemModel: LookmeRecordItemModel = list.get(position)
                val uid: Long = lookmeRecordItemModel.peer_info?.uid ?: 0
                val nick: String = lookmeRecordItemModel.peer_info?.nick ?: ""
                val portrait: String = lookmeRecordItemModel.peer_info?.portrait ?: ""
                var params = ChatComeParams(uid, 1, nick, portrait)
                jumpService.jumpToChatSetting(this@LookmeListActivity, params)

            }
        })
        findViewById<View>(R.id.layout_title).findViewById<View>(R.id.include_iv_back).clicks().subscribe {
            onBackPressed()
        }
    }

    private fun refresh() {
        // An empty cursor asks for the list without a paging position, matching the cursor sent on
        // the very first load.
        cursor = ""
        getData(true)
    }


    private fun getData(needClear: Boolean) {
        // Nested scrolling stays off for the duration of a request and is turned back on either at
        // the end of the launched block or in ExceptionHandler.
        findViewById<SmartRefreshLayout>(R.id.smart).setNestedScrollingEnabled(false)
        lifecycleScope.launch(ExceptionHandler()) {
            // A null response makes the !! throw, which goes to ExceptionHandler instead of
            // reaching the code below.
            val response = withContext(Dispatchers.IO) { userApi.getLookedRecord(cursor ?: "") }!!
            // With a non-zero dm_error the list and cursor stay unchanged, but the empty view and
            // refresh state below are still updated.
            if (response.dm_error == 0) {
                if (needClear) {
                    list.clear()
                    val entity = response.data
                    if (entity != null) {
                        val newList = entity.list
                        if (newList != null) {
                            list.addAll(newList)
                        }

                    }
                    lookmeRecordAdapter.notifyDataSetChanged()

                } else {
                    // Captured before addAll so it is the first inserted index: with 20 rows and
                    // 10 new ones, the adapter is told of 10 items inserted at 20.
                    val position = list.size
                    val entity = response.data
                    if (entity != null) {
                        val newList = entity.list
                        if (newList != null) {
                            list.addAll(newList)
                            lookmeRecordAdapter.notifyItemRangeInserted(position, newList.size)
                        }


                    }
                }
                cursor = response.data?.cursor
                // Only a hasMore value of 2 turns off further load-more.
                if (response.data?.hasMore == 2) {
                    findViewById<SmartRefreshLayout>(R.id.smart).setNoMoreData(true)
                }


            }
            findViewById<SmartRefreshLayout>(R.id.smart).setNestedScrollingEnabled(true)
            // Decided from the list after either branch, so a refresh that returns no rows shows
            // the empty view.
            if (list.size == 0) {
                emptyView.visibility = View.VISIBLE
            } else {
                emptyView.visibility = View.GONE
            }
            // The same request path serves both gestures, so whichever of refresh or load-more is
            // running gets finished.
            if (findViewById<SmartRefreshLayout>(R.id.smart).isRefreshing) {
                findViewById<SmartRefreshLayout>(R.id.smart).finishRefresh()
            }
            if (findViewById<SmartRefreshLayout>(R.id.smart).isLoading) {
                findViewById<SmartRefreshLayout>(R.id.smart).finishLoadMore()
            }
        }

    }

    /**
     * Attached to the launch in getData, so it handles exceptions thrown by that coroutine,
     * including ones from the IO call.
     */
    private inner class ExceptionHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // On a load failure the list keeps its current content and the active load is ended.
            val smart = findViewById<SmartRefreshLayout>(R.id.smart)
            smart.setNestedScrollingEnabled(true)
            emptyView.visibility = if (list.size == 0) View.VISIBLE else View.GONE
            if (smart.isRefreshing) {
                // Passing false ends the refresh as unsuccessful instead of as a normal finish.
                smart.finishRefresh(false)
            }
            if (smart.isLoading) {
                smart.finishLoadMore(false)
            }
        }
    }

}
