/*
 * Shows a full-screen rating screen after a video call, with the caller's portrait and nickname, a
 * two-column grid of reasons loaded from the user API, and close and confirm buttons. onCreate
 * starts loading the reasons first, and then initView injects the routed arguments and sets up the
 * views. The reason list and selectId are shared state: the load fills the list in place, item
 * clicks flip isSelect flags and set selectId, and commit reads selectId to decide whether to
 * submit. Each exit posts a VideoAppraiseEvent whose type tells how the screen was left.
 */
package com.garnevio.xiangyue.videochat.chat

import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.imageview.ShapeableImageView
import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import app.view.click.throttledClicks
import app.time.format.VideoAppraiseEvent
import app.event.bus.EventPoster
import app.media.ImageLoadUtils
import com.garnevio.xiangyue.repository.source.api.AppraiseCommitRequest
import com.garnevio.xiangyue.repository.source.api.AppraiseItem
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import app.util.CommonToast
import com.garnevio.xiangyue.videochat.R
import app.appraise.adapter.AppraiseAdapter

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import org.koin.java.KoinJavaComponent

@Route(path = "/video_chat/video_appraise")
class AppraiseActivity : BaseActivity() {

    private val userApi: GSUserApi by KoinJavaComponent.inject(GSUserApi::class.java)
    private val NICK_NAME_NUM = 100
    private var temp: String = ""
    private var appraiseList: MutableList<AppraiseItem> = mutableListOf()
    /**
     * Id of the single selected reason, or -1 when none is selected; commit treats -1 as skipping
     * the submission.
     */
    private var selectId = -1

    /**
     * Filled by ARouter.inject in initView from the route extras, and stays empty until then or
     * when the extra is absent.
     */
    @Autowired(name = "url")
    @JvmField
    var url: String = ""

    @Autowired(name = "nick")
    @JvmField
    var nick: String = ""

    /**
     * Sent with every tracking event and as the call key of the submitted rating.
     */
    @Autowired(name = "call_id")
    @JvmField
    var callId: String = ""

    private val adapter: AppraiseAdapter by lazy {
        AppraiseAdapter(this) { item ->
            onItemClick(item)
        }
    }


    private fun initView() {
        // Must run before the lines below, because they read url and nick.
        ARouter.getInstance().inject(this)
        ImageLoadUtils.loadUrl(this, url, findViewById<ShapeableImageView>(R.id.iv_portrait))
        findViewById<TextView>(R.id.tv_name).text = nick
        findViewById<ImageView>(R.id.iv_close).run {
            throttledClicks().subscribe {
                sendTrack(0)
                finishThisActivity()
            }
        }
        findViewById<TextView>(R.id.tv_confirm).run {
            throttledClicks().subscribe {
                callId?.let {commit(it)}
            }
        }

        // The adapter gets this same list, so the grid shows later in-place changes once
        // notifyDataSetChanged is called.
        adapter.setNewInstance(appraiseList)
        findViewById<RecyclerView>(R.id.rv_reason).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_reason).layoutManager = GridLayoutManager(this, 2)
    }

    // Only one item can be selected; clicking the selected item again clears the selection
    private fun onItemClick(item: AppraiseItem) {
        // Example: with item 3 selected, clicking item 3 clears it and sets selectId to -1, while
        // clicking item 5 instead selects 5 and clears 3.
        appraiseList.forEach { it ->
            if (item.id == it.id) {
                it.isSelect = !it.isSelect

                if (it.isSelect)
                    selectId = it.id
                else selectId = -1

            } else {
                it.isSelect = false


            }
        }

        adapter.notifyDataSetChanged()
    }

    /**
     * type 0 means closed with the close button, 1 means confirmed with nothing selected and 2
     * means submitted; id carries the chosen reason only for type 2.
     */
    private fun sendTrack(type: Int, id: Int = -1) {
        val event = VideoAppraiseEvent()
        event.type = type
        event.id = id
        event.callId = callId
        EventPoster.post(event)
    }

    private fun commit(callId:String) {
        // Any exception thrown here is caught by CommitExceptionHandler, which shows a message;
        // the screen stays open.
        lifecycleScope.launch(CommitExceptionHandler()) {
            // Confirming with no selection closes the screen without a network call.
            if(selectId==-1){
                sendTrack(1)
                finishThisActivity()
            }else{
                val request = AppraiseCommitRequest(callId,selectId)
                // A null response makes !! throw, and CommitExceptionHandler turns that into a
                // toast.
                val response = withContext(Dispatchers.IO) { userApi.submitAppraise(request)!! }
                if (response.isSuccess()) {
                    sendTrack(2,selectId)
                    CommonToast.showLong("感谢反馈")
                    finishThisActivity()
                }else{
                    // When the response fails, the screen stays open and selectId is kept, so the
                    // user can confirm again.
                    CommonToast.showLong(response.error_msg)
                }
            }


        }
    }

    override fun finishThisActivity() {
        removeFromStack()
        finish()
    }


    override fun getLayoutId(): Int {
        return R.layout.dialog_appraise
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The load starts before initView, but it suspends when it switches to IO, so initView has
        // set up the grid before the results arrive.
        getAppraise()
        initView()
        // With this setting and the empty onBackPressed, the screen can only be left through the
        // close or confirm buttons.
        setFinishOnTouchOutside(false)
    }

    fun onBlankHook() {
        // Intentionally does nothing
    }

    // 拦截系统back按键
    override fun onBackPressed() {
        // 拦截back按键的默认动作
    }

    /**
     * Shows a message instead of letting errors crash the app.
     */
    class CommitExceptionHandler:
        AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            CommonToast.showLong("网络异常，请稍后重试")
        }

    }

    private fun getAppraise() {
        lifecycleScope.launch(AppraiseExceptionHandler()) {
            // Runs the request on the IO dispatcher and resumes on the main thread, where the list
            // and adapter are changed.
            val response = withContext<GSBaseResponse<List<AppraiseItem>>>(Dispatchers.IO) { userApi.getAppraiseList()!! }
            if (response.isSuccess()) {
                appraiseList.clear()
                // When data is null, the list stays empty after the clear.
                response.data?.let { appraiseList.addAll(it) }
                adapter.notifyDataSetChanged()
            } else {
                CommonToast.showLong(response.error_msg)
            }


        }
    }


    /**
     * Shows the same toast as CommitExceptionHandler but handles the list load, so a failed load
     * leaves the grid empty instead of crashing.
     */
    class AppraiseExceptionHandler:
        AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            CommonToast.showLong("网络异常，请稍后重试")
        }

    }
}
