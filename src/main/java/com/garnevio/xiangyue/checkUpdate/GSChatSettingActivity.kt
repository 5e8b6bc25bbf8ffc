/*
 * Chat pricing settings screen. On start it fetches the selectable price lists and a certification
 * hint, embeds an H5 page, and asks the view model for the current prices, which arrive through
 * LiveData and fill the two price rows. Tapping the chat or video row copies the matching list
 * into chooseList, records the kind in type, and opens one shared wheel picker. Confirming the
 * picker passes the chosen index to onOptionSelected, which sends the matching id to the server
 * and, on success, rewrites that row's text. The price lists must have loaded before a tap can
 * show the picker.
 */
package com.garnevio.xiangyue.checkUpdate

import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.garnevio.xiangyue.checkUpdate.viewmodel.GSSettingViewModel
import com.garnevio.xiangyue.checkupdate.R
import com.garnevio.xiangyue.commoncomponent.dialog.ZuoBanLoadingDialog
import com.garnevio.xiangyue.commoncomponent.service.SGConfig
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import app.view.click.throttledClicks
import com.garnevio.xiangyue.repository.source.api.ChatPriceList
import com.garnevio.xiangyue.repository.source.api.ChatSettingRequest
import com.garnevio.xiangyue.repository.source.api.ChatSettingResult
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.ItemPic
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseMvvmActivity
import app.util.CommonToast
import app.web.fragment.WebChildFragment

import kotlin.LazyThreadSafetyMode

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.android.ext.android.getKoin
import org.koin.java.KoinJavaComponent

@Route(path = "/setting/chat")
class GSChatSettingActivity : BaseMvvmActivity<GSSettingViewModel>() {
    override fun getLayoutId(): Int {
        return R.layout.user_activity_chat_setting
    }

    override fun createViewModel(): Class<GSSettingViewModel> {
        return GSSettingViewModel::class.java
    }

    private val dialog by lazy { ZuoBanLoadingDialog(this) }
    /**
     * Resolved through Koin on first access and used by the three network calls below.
     */
    private val userApi: GSUserApi by KoinJavaComponent.inject<GSUserApi>(GSUserApi::class.java)

    /**
     * Latest price lists from getChatPriceList. Stays null until the first successful fetch, and a
     * failed later fetch never clears it.
     */
    private var clickPriceList: ChatPriceList? = null
    /**
     * The list currently behind the picker. onOptionSelected indexes into it, so it must match the
     * labels last given to setPicker.
     */
    private var chooseList: List<ItemPic>? =null

    private val jumpService: SGJumpService by lazy(LazyThreadSafetyMode.NONE) { getKoin().get() }
    /**
     * Built on the first price-row tap, then reused for both chat and video by swapping the title
     * and items.
     */
    private val pvCustomOptions: OptionsPickerView<String> by lazy { initOptionsPicker() }
    private fun initOptionsPicker(): OptionsPickerView<String> {
        // The listener forwards the wheel indexes. Only the first index matters because setPicker
        // fills a single column.
        return OptionsPickerBuilder(this) { options1, options2, options3, v ->
            onOptionSelected(
                options1,
                options2,
                options3,
                v
            )
        }
                .setSubmitText("确认")//确认按钮文字
                .setCancelText("取消")//取消按钮文字
                .setSubmitColor(resources.getColor(R.color.color_ff4b65))//确定按钮文字颜色
                .setCancelColor(resources.getColor(R.color.black))//取消按钮文字颜色
                .setTitleBgColor(resources.getColor(R.color.white))//标题背景颜色
                .setSubCalSize(16)//确定取消按钮大小
                .setTitleSize(14)//传递标题的文字大小
                .setLayoutRes(R.layout.user_pickerview_custom_options) { v -> onOptionsLayoutCreated(v) }
                .setContentTextSize(19)
                .setTypeface(Typeface.DEFAULT)//设置字体
                .setOutSideCancelable(false)//点击外部不可取消
                .setLabels("", "", "")//设置空字符串以隐藏单位标签
                .setLineSpacingMultiplier(1.8f)
                .setDividerColor(0)//分割线颜色
                .setTextColorCenter(resources.getColor(R.color.black))//选中项文字颜色
                .setCyclic(false, false, false)//三级均不循环
                .setSelectOptions(0, 0, 0)//默认选中第一项
                .isAlphaGradient(true)
                .build()
    }

    private fun onOptionSelected(options1: Int, options2: Int, options3: Int, v: View?) {
        // With a chat list whose first item has id 5 and value "10", index 0 sends id 5 and value
        // "10". A null list falls back to id 0 and an empty value.
        val id = chooseList?.get(options1)?.id ?:0
        val s = chooseList?.get(options1)?.value ?:""
        modifyChatSetting(id,s)
    }

    private fun onOptionsLayoutCreated(v: View) {
        initOptionsTitlebar(v)
    }

    /**
     * The custom layout supplies its own finish and cancel views, so they must be wired here.
     * Outside taps are disabled, so without this the picker could not be closed.
     */
    private fun initOptionsTitlebar(view: View) {
        val tvFinish = view.findViewById<TextView>(R.id.tv_finish)
        tvFinish.setOnClickListener { onConfirmClick(tvFinish) }
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancle)
        tvCancel.setOnClickListener { onCancelClick(tvCancel) }
    }

    private fun onConfirmClick(v: TextView) {
        // returnData reports the current wheel positions to the builder's listener, which starts
        // the save before the picker closes.
        pvCustomOptions.returnData()
        pvCustomOptions.dismiss()
    }

    private fun onCancelClick(v: TextView) {
        pvCustomOptions.dismiss()
    }

    /**
     * Which price the picker edits: 1 for chat text, 3 for video. modifyChatSetting reads it.
     */
    private var type = 1
    /** 界面初始化  */
    private fun initViews() {
        ARouter.getInstance().inject(this)
        /*顶部*/
        findViewById<View>(R.id.include_title).findViewById<TextView>(R.id.include_tv_title).text = "收费设置"
        /*顶部,返回键的点击事件*/
        findViewById<View>(R.id.include_title).findViewById<View>(R.id.include_iv_back).throttledClicks()
                .subscribe { onBackClick(it) }
        // Loads the price lists up front so that the first row tap can open the picker.
        queryChatSetting()
        //聊天
        findViewById<ConstraintLayout>(R.id.cl_chat_setting).throttledClicks().subscribe {
            onChatSettingClick(it)
        }
        //聊天视频
        findViewById<ConstraintLayout>(R.id.cl_chat_video_setting).throttledClicks().subscribe {
            onChatVideoSettingClick(it)
        }

        queryAuthData()
    }

    private fun onBackClick(v: Unit) {
        removeFromStack()
        finish()

    }


    private fun onChatSettingClick(v: Unit) {
        type = 1
        chooseList = clickPriceList?.chat_im_text
        // If the lists have not arrived yet, the tap only retries the fetch, and the user must tap
        // again.
        if (chooseList == null) {
            queryChatSetting()
            return
        }
        //选项1
        pvCustomOptions.setTitleText("聊天价格")
        // Each option is its value plus the per-message unit, e.g. value "10" becomes "10金币/条".
        pvCustomOptions.setPicker(chooseList?.map {
            it.value+"金币/条"
        })
        pvCustomOptions.show()

    }

    private fun onChatVideoSettingClick(v: Unit) {
        type = 3
        // Same flow as the chat row, but over the video list and labelled per minute.
        chooseList = clickPriceList?.chat_video
        if (chooseList == null) {
            queryChatSetting()
            return
        }
        //选项3
        pvCustomOptions.setTitleText("视频价格")
        pvCustomOptions.setPicker(chooseList?.map {
            it.value+"金币/分钟"
        })
        pvCustomOptions.show()
    }

    private fun initWeb() {

        val fragment = WebChildFragment()

        fragment.arguments = WebChildFragment.newInstance(SGConfig.H5.chatSettingUrl)
        supportFragmentManager
                .beginTransaction().add(R.id.web_fragment, fragment).commit()

    }

    private fun modifyChatSetting(id: Int, value: String) {
        // type is copied before launching, so a row tap during the request cannot change which
        // field is saved or which label is updated.
        val selectedType = type
        // The handler, placed under the CoroutineExceptionHandler key, prints a failed request's
        // exception instead of letting it reach the thread's default handler.
        lifecycleScope.launch(PrintingExceptionHandler(CoroutineExceptionHandler)) {
            val reques = ChatSettingRequest()
            // Only the field for the chosen kind is set. Type 3 falls into the else branch and
            // sets chat_video.
            when(selectedType){
                1->{
                    reques.chat_im_text = id
                }
                2->{
                    reques.chat_im_pic = id
                }
               else->{
                   reques.chat_video = id
               }
            }
            // The request runs on the IO dispatcher, and the result is handled back on
            // lifecycleScope's main thread, where views can be touched.
            val chatSetting = withContext(Dispatchers.IO) {
                userApi.saveChatSetting(reques)
            }
            // A null response ends the coroutine with no toast and no label change.
            chatSetting?.let { result ->
                if (result.isSuccess) {
                    // Any kind other than 1 updates the video row.
                    when (selectedType) {
                        1 -> {
                            findViewById<TextView>(R.id.tv_chat_setting_content).text = "$value" + "金币/条"
                        }
                        else ->{
                            findViewById<TextView>(R.id.tv_chat_video_setting_content).text = "$value" + "金币/分钟"
                        }
                    }
                    CommonToast.showShort("设置成功")
                } else {
                    CommonToast.showShort(result.error_msg)
                }
            }
        }
    }

    private fun queryAuthData() {
        // Failures are swallowed silently, leaving the hint view as the layout defines it.
        lifecycleScope.launch(SilentExceptionHandler(CoroutineExceptionHandler)) {
            val response = withContext(Dispatchers.IO) {
                userApi.getCertTip()
            }
            response.data?.let {
                it.msg?.let {
                    // The hint is shown only for a non-empty message. Null data, a null message or
                    // an empty string all hide it.
                    val des = (response.data?.msg?.length ?: 0) > 0
                    if (des) {
                        findViewById<TextView>(R.id.tv_authentication_des).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_authentication_des).text = response.data?.msg
                    } else {
                        findViewById<TextView>(R.id.tv_authentication_des).visibility = View.GONE
                    }
                } ?: let {
                    findViewById<TextView>(R.id.tv_authentication_des).visibility = View.GONE
                }
            } ?: let {
                findViewById<TextView>(R.id.tv_authentication_des).visibility = View.GONE
            }
        }
    }

    private fun queryChatSetting() {
        // Errors are printed, and clickPriceList keeps whatever it held before.
        lifecycleScope.launch(ChatSettingExceptionHandler(CoroutineExceptionHandler)) {
            val chatSettingResult = withContext(Dispatchers.IO) {
                userApi.getChatPriceList()
            }
            chatSettingResult?.let {
                val result = chatSettingResult.data
                // A null payload leaves the earlier lists in place rather than erasing them.
                if (result != null) clickPriceList = result
            }
        }
    }

    private fun showToast(msg: String) {
        CommonToast.showShort(msg)
    }

    /**
     * Fills both rows from the view model's setting, e.g. chat_video 20 shows "20金币/分钟".
     */
    private fun showChatSettingResult(data: ChatSettingResult) {
        findViewById<TextView>(R.id.tv_chat_setting_content).text = "${data.chat_im_text}" + "金币/条"
        findViewById<TextView>(R.id.tv_chat_video_setting_content).text = "${data.chat_video}" + "金币/分钟"
    }

    /**
     * Wires views and starts the price and hint fetches, embeds the web page, then requests the
     * current setting. That setting reaches showChatSettingResult through the observer registered
     * in subscribe.
     */
    override fun initActivity() {
        initViews()
        initWeb()
        viewModel.loadChatSetting()
    }

    override fun subscribe() {
        // Observers are tied to this activity's lifecycle, so updates stop once it is destroyed.
        viewModel.toastMsg.observe(this, ::showToast)
        viewModel.chatSettingResult.observe(this, ::showChatSettingResult)
    }
}
