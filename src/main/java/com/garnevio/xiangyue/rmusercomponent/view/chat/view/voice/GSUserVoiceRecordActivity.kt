/*
 * Shows the user's saved chat voice clips, up to five, and lets them add one, edit a clip's
 * remark, or delete one through GSUserApi. Each server call runs on Dispatchers.IO inside
 * lifecycleScope, and an exception handler turns a thrown call into a toast. A successful add or
 * remark edit reloads the whole list with getChatVoices, while a delete edits the held lists in
 * place. adapter.items holds the rows the RecyclerView draws. The voices LiveData only triggers
 * notifyDataSetChanged when it is set. Playback is paused and released on stop, and cached audio
 * is cleared on destroy.
 */
package com.garnevio.xiangyue.rmusercomponent.view.chat.view.voice

import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.garnevio.xiangyue.repository.source.api.ChatDel
import com.garnevio.xiangyue.repository.source.api.ChatVoice
import com.garnevio.xiangyue.repository.source.api.EditAudioRemarkRequest
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.UploadChatVoice
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import com.garnevio.xiangyue.rmusercomponent.R
import com.garnevio.xiangyue.rmusercomponent.view.chat.adpter.ChatVoiceAdapter
import app.chat.model2.ChatVoiceItem as ChatVoiceItemModel
import app.chat.model2.ChatVoiceViewModel as ChatVoiceModel
import com.garnevio.xiangyue.rmusercomponent.view.dialog.GSAddChatVoiceDialog
import app.util.misc.AppContextHolder
import app.chat.voice.AudioCache
import app.media.AudioPlayer
import app.media.CoroutineUtils
import app.user.profile.ProfilePresenter
import app.user.profile.model.UserProfile
import com.garnevio.xiangyue.imbizcomponent.messagecontent.AudioContent
import app.view.click.ViewEvents
import app.util.CommonToast
import app.util.PrefsUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent.inject

@Route(path = "/user/chat/voice")
class GSUserVoiceRecordActivity : BaseActivity() {

    /**
     * Inflated once, on first access. initView touches it first, so the stub is replaced during
     * onCreate and later reads get the same inflated view.
     */
    private val emptyView: View by lazy { findViewById<ViewStub>(R.id.viewStub).inflate() }
    /**
     * Assigned only when the add button opens a dialog. uploadChatVoice dismisses it on success,
     * so that path needs an earlier assignment or it throws UninitializedPropertyAccessException.
     */
    lateinit var dialog: GSAddChatVoiceDialog

    override fun getLayoutId(): Int {
        return R.layout.activity_chat_voice
    }

    private val adapter: ChatVoiceAdapter by lazy { ChatVoiceAdapter(this) }

    private val gsUserVoiceRecordModel: ChatVoiceModel by viewModels()

    /**
     * Resolved from Koin on first use, not when the activity is constructed.
     */
    private val userApi: GSUserApi by inject<GSUserApi>(GSUserApi::class.java)

    private fun initRecycler() {
        // Only launches the request, so rows arrive later through the voices observer set up
        // below.
        getChatVoices()

        val items: MutableList<ChatVoiceItemModel> = adapter.items
        val value = gsUserVoiceRecordModel.voices.value
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerView)?.itemAnimator = DefaultItemAnimator()
        val linearLayoutManager =
            LinearLayoutManager(AppContextHolder.getContext())
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        // The observer ignores the list value because adapter.items is kept in step by hand, so
        // every set or post of voices just redraws all rows.
        gsUserVoiceRecordModel.voices.observe(this) {
            adapter.notifyDataSetChanged()

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    fun initView() {
        emptyView.findViewById<TextView>(R.id.tv_empty_tip).text = "点击下方添加按钮创建搭讪语音吧~"
        emptyView.findViewById<TextView>(R.id.tv_empty_title)
            .text = "暂无搭讪语音"
        var hintSource =
            "    <img src='" + R.drawable.icon_tishi + "' style=\" padding-bottom: 15px;\">" + "<font color=\"#999999\" size = '24px' font-weight ='400' line-height='38px'>    温馨提示：请遵守文明公约进行添加，若有违规、无意义、低质量等语音将视情节严重予以删除内容、封禁帐号等处理。</font>"

        // the img source is a drawable resource id
        emptyView.findViewById<TextView>(R.id.tv_hint_one).text =
            Html.fromHtml(hintSource, Html.ImageGetter { source ->
                val drawable = resources.getDrawable(source.toInt(), null) //获取drawable资源
                // A drawable with empty bounds draws nothing, so the intrinsic size is what makes
                // the hint icon appear at its own dimensions.
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight) //设置边界
                drawable
            }, null)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            super.onBackPressed()
        }
        initRecycler()

        ViewEvents.throttledClicks(findViewById<TextView>(R.id.tv_add_chat_voice)).subscribe {
            // Audio is released and paused first so no clip keeps playing behind the dialog.
            AudioCache.instance.releaseAll()
            AudioPlayer.pause()
            // The limit counts the rows the adapter currently shows.
            if (adapter.items.size < 5) {
                dialog = GSAddChatVoiceDialog(this)
                dialog.show()
            } else {
                CommonToast.showShort("最多只能添加5条")
            }
        }
    }

    fun upRemark(chatVoice: ChatVoice, string: String) {
        // CoroutineExceptionHandler here is the interface's companion key, so the handler is
        // stored under the key coroutines look up and receives exceptions thrown by the request.
        lifecycleScope.launch(UpdateErrorHandler(CoroutineExceptionHandler)) {
            var response = withContext(Dispatchers.IO) {
                userApi.updateVoiceRemark(EditAudioRemarkRequest(chatVoice.id, string))
            }
            // dm_error 0 means success. Any other value shows the server's error_msg and leaves
            // the list as it was.
            if (response.dm_error == 0) {
                CommonToast.showLong("修改成功")
                getChatVoices()
            } else {
                CommonToast.showLong(response.error_msg)
            }
        }
    }

    fun uploadChatVoice(audioContent: AudioContent) {
        lifecycleScope.launch(UploadErrorHandler(CoroutineExceptionHandler)) {
            val response = withContext(Dispatchers.IO) {
                // A profile that is not a UserProfile throws ClassCastException, which
                // UploadErrorHandler turns into a toast.
                var uid = (ProfilePresenter.getInstance().getUserInfo() as UserProfile).uid
                var audioInfo = audioContent.audioUrl
                var duration = audioContent.duration
                var note = audioContent.remark
                // duration is narrowed with toInt for the request body.
                return@withContext userApi.submitVoice(UploadChatVoice(uid,
                    audioInfo,
                    duration.toInt(),
                    note))

            }
            if (response != null && response.isSuccess()) {
                // lifecycleScope resumes on the main thread, so runOnUiThread runs the block at
                // once. The dialog closes before the reload starts.
                runOnUiThread {
                    dialog.dismiss()
                    getChatVoices()
                }

            } else {
                CommonToast.showShort(response.error_msg ?: "上传失败，请重试")
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops any clip still playing once the screen is no longer visible.
        AudioCache.instance.releaseAll()
        AudioPlayer.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cached audio is cleared only here. onStop only releases it.
        AudioCache.instance.clearAll()

    }

    /**
     * The voice is removed from both adapter.items and voices.value by its id, after the server
     * confirms.
     */
    fun chatVoiceDel(chatvoice: ChatVoice, position: Int) {
        // A thrown request, including the UserProfile cast below, ends in the delete failure
        // toast.
        lifecycleScope.launch(DeleteErrorHandler(CoroutineExceptionHandler)) {
            val response = withContext(Dispatchers.IO) {
                var uid = (ProfilePresenter.getInstance().getUserInfo() as UserProfile).uid
                return@withContext userApi.deleteVoice(ChatDel(uid, chatvoice.id))

            }
            // A null response skips every UI change and shows no toast.
            response?.apply {
                if (this.dm_error == 0) {
                    runOnUiThread {
                        // Both lists are filtered because getChatVoices copies the elements into
                        // adapter.items rather than sharing the posted list. Matching by id
                        // removes every row with that id.
                        adapter.items.removeAll { it.chatVoice.id == chatvoice.id }
                        (gsUserVoiceRecordModel.voices.value as? MutableList)?.removeAll { it.chatVoice.id == chatvoice.id }
                        // When the last clip goes, the empty state returns and the tip line hides,
                        // matching getChatVoices.
                        if (adapter.items.size == 0) {
                            emptyView.visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_tip).visibility =
                                View.GONE
                        }
                        // Setting the same list back fires the observer so the RecyclerView
                        // redraws without the removed row. setValue is allowed because this runs
                        // on the main thread.
                        gsUserVoiceRecordModel.voices.value =
                            gsUserVoiceRecordModel.voices.value
                        // The stored preference for this clip is keyed by its url.
                        PrefsUtils.remove(this@GSUserVoiceRecordActivity, chatvoice.url)
                    }

                } else {
                    CommonToast.showShort(response.error_msg ?: "删除失败，请重试")
                }
            }

        }
    }

    fun getChatVoices() {
        lifecycleScope.launch(CoroutineUtils.createExceptionHandler()) {
            var response = withContext(Dispatchers.IO) {
                return@withContext userApi.getChatVoiceList()
            }

            // A null data leaves the screen untouched. A null cardList becomes an empty list, but
            // the size check below is false for null, so the list area stays shown.
            val data = response.data
            if (data != null) {
                val chatVoiceList =
                    data.cardList?.map { ChatVoiceItemModel(it) } ?: mutableListOf()

                runOnUiThread {
                    if (data.cardList?.size == 0) {
                        emptyView.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_tip).visibility =
                            View.GONE
                    } else {
                        emptyView.visibility = View.GONE
                        findViewById<TextView>(R.id.tv_tip).visibility =
                            View.VISIBLE
                    }
                    // Order matters here. postValue delivers on a later main-loop pass, so by the
                    // time the observer calls notifyDataSetChanged, addAll has already refilled
                    // the cleared items. For example, with three clips the items go 3 to 0 to 3
                    // within this block, and the redraw sees 3.
                    adapter.items.clear()
                    gsUserVoiceRecordModel.voices.postValue(chatVoiceList as MutableList<ChatVoiceItemModel>?)
                    adapter.items.addAll(chatVoiceList as Collection<ChatVoiceItemModel>)
                }

            }
        }
    }
}
