/*
 * Shows and edits the user's list of ChatText entries on one screen. On create it starts a server
 * load and wires up the title, the empty-state stub, the list and the buttons. Loading, adding and
 * deleting each run in lifecycleScope, call GSUserApi on Dispatchers.IO, then update the adapter's
 * list and the empty state on the main thread. Adding goes through GSAddChatTextDialog with
 * addText as its callback. A successful add reloads the whole list, while a delete removes the
 * item locally.
 */
package com.garnevio.xiangyue.rmusercomponent.view.msg

import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import app.user.profile.ProfilePresenter
import app.user.profile.ViewClickHelper
import com.garnevio.xiangyue.repository.source.api.ChatDel
import com.garnevio.xiangyue.repository.source.api.ChatText
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.UpLoadChatText
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import app.util.CommonToast
import com.garnevio.xiangyue.rmbasecomponent.utils.KeyboardUtils
import com.garnevio.xiangyue.rmusercomponent.R
import com.garnevio.xiangyue.rmusercomponent.view.dialog.GSAddChatTextDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent

@Route(path = "/user/commonmsg")
class CommonMsgListActivity : BaseActivity() {
    private val userApi by KoinJavaComponent.inject<GSUserApi>(GSUserApi::class.java)
    val api: GSUserApi get() = userApi
    val progress: View get() = findViewById(R.id.progress)
    /**
     * Read once when the activity is created and sent with every delete request.
     */
    var uid = ProfilePresenter.getInstance().uid
    /**
     * Blocks a second submit while one is in flight; every path of the add coroutine, including a
     * thrown exception, clears it again.
     */
    private var isUploading = false //文字内容是否正在上传

    var adapter : CommonMsgAdapter? = null
    /**
     * Checked when the add button is tapped: with 10 items the dialog is not opened.
     */
    private val maxNum = 10
    /**
     * A ViewStub can be inflated only once, so lazy inflates it on first access and reuses that
     * view afterwards; the query callbacks and QueryTextErrorHandler rely on this.
     */
    internal val emptyView by lazy {
        findViewById<ViewStub>(R.id.viewStub).inflate()
    }
    var list : MutableList<ChatText> = mutableListOf()
    private var dialog : GSAddChatTextDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_common_msg_text
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
        // This runs before initView, so the adapter is still null and the clear is a no-op; the
        // coroutine resumes on the main thread after the IO call, which happens only once onCreate
        // has returned and initView has set the adapter.
        queryTextList()
        initView()
    }

    private fun initView(){

        val layoutTitle = findViewById<View>(R.id.layout_title)
        val tvTitle = layoutTitle.findViewById<TextView>(R.id.include_tv_title)
        tvTitle.text = "打招呼设置"

        emptyView.findViewById<TextView>(R.id.tv_empty_tip).text = "点击下方添加按钮创建打招呼吧~"
        emptyView.findViewById<TextView>(R.id.tv_empty_title).text = "暂无打招呼"
        // The img src holds the drawable's resource id as a decimal string, which the ImageGetter
        // below turns back into an id with Integer.parseInt.
        val body = "    <img src='" + R.drawable.icon_tishi + "'>" +
                "<font color=\"#999999\" size = '24px' font-weight ='400' line-height='39px'>    温馨提示：请遵守文明公约进行添加，若有违规、无意义、低质量等文字将视情节严重予以删除内容、封禁帐号等处理。</font>"

        emptyView.findViewById<TextView>(R.id.tv_hint_one).text = Html.fromHtml(body, Html.ImageGetter { source: String ->
            //这里source是存放图片的id
            val drawable = resources.getDrawable(Integer.parseInt(source), null) //获取id找到图片资源
            //必须调用setBounds，默认图片是没法直接显示的。
            // 0, 0表示图片的左上角在"image text"文本String中的位置，
            // 之后的两个值表示图片的大小
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)

            drawable
        }, null)

        adapter = CommonMsgAdapter(this, list)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        findViewById<RecyclerView>(R.id.recyclerView)?.itemAnimator = DefaultItemAnimator()
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager

        // Any exception from looking up the position, such as an out-of-range index, is swallowed
        // and no delete is sent.
        adapter?.setOnDeleteListener(object : CommonMsgAdapter.OnDeleteListener{
            override fun onDelete(position: Int) {
                try{
                    adapter?.list?.get(position)?.let{delText(it, position)}
                }catch (_: Exception){}
            }
        })

        ViewClickHelper.throttledClicks(findViewById<View>(R.id.include_iv_back)).subscribe { super.onBackPressed() }
        ViewClickHelper.throttledClicks(findViewById<TextView>(R.id.tv_add_common_msg)).subscribe {
            // A null adapter counts as 0 items, so the dialog still opens.
            if ((adapter?.list?.size ?: 0) < maxNum) {
                // The dialog is kept so addText can dismiss it after a successful submit.
                dialog = GSAddChatTextDialog(this, ::addText)
                dialog?.show()
                KeyboardUtils.showSoftInput(findViewById<TextView>(R.id.tv_add_common_msg))
            } else {
                CommonToast.showShort("最多只能添加${maxNum}条")
            }
        }
    }

    //查询打招呼内容列表
    private fun queryTextList(){
        // Clearing first keeps a reload after an add from duplicating the items already shown.
        adapter?.list?.clear()
        adapter?.notifyDataSetChanged()
        lifecycleScope.launch(QueryTextErrorHandler(this)) {
            val result = withContext(Dispatchers.IO) { userApi.getTextList() }
            if (result.isSuccess) {
                // A null data, or a null or empty textList, leads to the empty state.
                if (result.data !=null && result.data!!.textList?.isNullOrEmpty() == false){
                    emptyView.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_tip).visibility = View.VISIBLE
                    result.data?.let {
                       it.textList?.forEach {chatText ->
                           adapter?.list?.add(chatText)
                       }
                        adapter?.notifyDataSetChanged()
                    }
                }else{
                    emptyView.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_tip).visibility = View.GONE
                }
            }
            else {
               CommonToast.showShort(result.error_msg ?: "获取失败")
            }
        }
    }

    //添加打招呼内容
    private fun addText(content : String){
        // Only zero-length text is rejected here; whitespace-only text is still submitted.
        if (content.isEmpty()){
            CommonToast.showShort("请输入搭讪文字")
            return
        }
        if (isUploading){
            CommonToast.showShort("正在上传")
            return
        }
        lifecycleScope.launch(AddTextErrorHandler()){
            // lifecycleScope starts the coroutine on the main thread right away, so the flag is
            // set before addText returns and a quick second tap sees it.
            isUploading = true
            val result = try {
                withContext(Dispatchers.IO) { userApi.submitText(UpLoadChatText(content)) }
            } catch (e: Exception) {
                // The flag is cleared before rethrowing so AddTextErrorHandler shows its toast
                // without leaving later adds blocked.
                isUploading = false
                throw e
            }
            if (result.isSuccess) {
                CommonToast.showShort("添加成功，请等待审核")
                isUploading = false
                dialog?.dismiss()
                // The new entry is not appended locally; the whole list is reloaded from the
                // server.
                queryTextList()
            }else{
                CommonToast.showShort(result.error_msg)
                isUploading = false

            }
        }
    }

    //删除内容
    fun delText(item : ChatText, position: Int){
        // Exceptions thrown by the request go to DelTextErrorHandler, and the list changes only
        // after a successful result.
        lifecycleScope.launch(DelTextErrorHandler()) {
            val result = withContext(Dispatchers.IO) {
                userApi.deleteText(ChatDel(uid, item.id))
            }
            if (result.isSuccess) {
               CommonToast.showShort("删除成功")
               // Removes the item with the deleted id, after the server confirms.
               adapter?.list?.removeAll { it.id == item.id }
               adapter?.notifyDataSetChanged()
               // Deleting the last item switches to the same empty state that a query with no
               // items shows.
               if ((adapter?.list?.size ?: 0) == 0){
                   emptyView.visibility = View.VISIBLE
                   findViewById<TextView>(R.id.tv_tip).visibility = View.GONE
               }
            }else{
               CommonToast.showShort(result.error_msg ?: "删除失败，请重试")
            }
        }
    }

}
