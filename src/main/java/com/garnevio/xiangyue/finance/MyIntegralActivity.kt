/*
 * Shows the user's coin balance and a three-column grid of exchange options, and lets the user
 * pick one option and submit an exchange. onCreate injects route values, then initView builds the
 * grid, loads the option list once and wires the title-bar and confirm clicks. onResume and each
 * successful exchange refresh the balance. The shared list backs the adapter, and chooseItem marks
 * one entry and stores it in chooseData, which requestExchange reads. Each network call runs on
 * Dispatchers.IO inside lifecycleScope, with its own exception handler that prints, ignores or
 * dismisses the loading dialog.
 */
package com.garnevio.xiangyue.finance

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import app.util.CommonToast
import app.font.FontCache
import app.statusbar.StatusBarUtils
import app.ui.dialog.DoubleButtonDialog
import com.garnevio.xiangyue.commoncomponent.dialog.ZuoBanLoadingDialog
import app.view.click.throttledClicks
import com.garnevio.xiangyue.commoncomponent.service.SGConfig
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import com.garnevio.xiangyue.commoncomponent.widget.RmTitleBar
import app.config.decoration.MyIntegralAdapter
import com.garnevio.xiangyue.repository.source.api.FinanceApi
import com.garnevio.xiangyue.repository.source.api.IntegralGoodsItemModel
import com.garnevio.xiangyue.repository.source.api.RqExchangeRequest
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import java.math.RoundingMode
import java.text.DecimalFormat
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent.inject

@Route(path = "/finance/integral")
class MyIntegralActivity : BaseActivity() {

    /**
     * Changed in place by clear, addAll and per-item selected flags, never reassigned, so the list
     * given to the adapter stays the one being edited.
     */
    var list: MutableList<IntegralGoodsItemModel> = mutableListOf()

    /**
     * Stays null until the user taps a grid item; the confirm button checks it before any request
     * is made.
     */
    private var chooseData: IntegralGoodsItemModel? = null

    private val loadingDialog: ZuoBanLoadingDialog by lazy { ZuoBanLoadingDialog(this) }
    private lateinit var myIntegralAdapter: MyIntegralAdapter

    /**
     * ViewStub.inflate works only once, so the lazy delegate makes sure the stub is inflated a
     * single time, on first use.
     */
    private val emptyView by lazy {
        findViewById<ViewStub>(R.id.view_empty).inflate()
    }

    private val financeApi: FinanceApi by inject(FinanceApi::class.java)

    override fun getLayoutId(): Int {
        return R.layout.activity_integral
    }

    /**
     * 初始化view
     */
    private fun initView() {
        StatusBarUtils.setLightStatusBarWithPadding(window, true, true)

        findViewById<TextView>(R.id.tv_amount_male).typeface =
            FontCache.getInstance().getDefaultTypeface(assets)
        findViewById<Group>(R.id.group_male).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_exchange_sure).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rv_exchange).run {
            // Three columns per row, scrolling vertically.
            layoutManager = GridLayoutManager(this@MyIntegralActivity, 3, RecyclerView.VERTICAL, false)
            myIntegralAdapter = MyIntegralAdapter(this@MyIntegralActivity, list)
            adapter = myIntegralAdapter
            myIntegralAdapter.listener = object : MyIntegralAdapter.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    this@MyIntegralActivity.chooseItem(position)
                }
            }
        }

        // Runs only after myIntegralAdapter is assigned, because the fetch calls
        // notifyDataSetChanged on that lateinit field.
        fetchMaleData()

        // 右上角按钮打开H5页面
        findViewById<RmTitleBar>(R.id.titleBar).rightTv.throttledClicks().subscribe {
            jumpService.jumpToLocation(this, SGConfig.H5.integralRuleUrl)
        }
        findViewById<TextView>(R.id.tv_exchange_sure).throttledClicks().subscribe {
            //兑换
            if (chooseData == null) {
                DoubleButtonDialog.showDialog(
                    activity = this,
                    title = "兑换失败",
                    message = "请选择兑换档位~",
                    confirmText = "知道了",
                    onConfirm = {
                        it.dismiss()
                    }
                )
            } else {
                requestExchange()
            }
        }

    }

    private val jumpService : SGJumpService by inject(SGJumpService::class.java)


    private fun requestExchange() {
        // If the coroutine throws, this handler closes the loading dialog so it does not stay on
        // screen.
        lifecycleScope.launch(DismissLoadingHandler(this)) {
            // Read once into a local so every later use refers to the same item, even if the
            // selection changes while the request runs.
            val chooseItem = chooseData ?: return@launch
            loadingDialog.show()
            val request = RqExchangeRequest(
                System.currentTimeMillis().toString(),
                chooseItem.id,
                chooseItem.coin_cost_num
            )
            val rsp = withContext(Dispatchers.IO) {
                financeApi.applyCoinExchange(request)
            } ?: return@launch
            // A nonzero dm_error means failure; the server's error_msg is shown, or empty text
            // when it is null.
            if (rsp.dm_error != 0) {
                loadingDialog.dismiss()
                DoubleButtonDialog.showDialog(
                    activity = this@MyIntegralActivity,
                    title = "兑换失败",
                    message = rsp.error_msg ?: "",
                    confirmText = "知道了",
                    onConfirm = {
                        it.dismiss()
                    }
                )
            } else {
                loadingDialog.dismiss()
                // Reloads the balance so the header shows the amount after the exchange.
                fetchIntegral()
                DoubleButtonDialog.showDialog(
                    activity = this@MyIntegralActivity,
                    message = "${chooseItem.coin_exchange_num}金币兑换成功",
                    confirmText = "知道了",
                    onConfirm = {
                        it.dismiss()
                    }
                )
            }
        }
    }

    /**
     * 选择档位
     */
    private fun chooseItem(position: Int) {
        // Exactly the tapped index gets selected = true and every other item is cleared, so at
        // most one item shows as selected.
        for (i in 0..list.size - 1) {
            if (i == position) {
                list[i].selected = true
                chooseData = list[i]
            } else {
                list[i].selected = false
            }
        }
        // The whole grid is redrawn, because the previously selected cell also changed.
        myIntegralAdapter.notifyDataSetChanged()
    }


    /**
     * 获取金币
     */

    private fun fetchIntegral() {
        lifecycleScope.launch(SilentExceptionHandler()) {
            val rsp = withContext(Dispatchers.IO) {
                financeApi.getUserIncomes()
            } ?: return@launch
            if (rsp.dm_error != 0) {
                CommonToast.showShort(rsp.error_msg ?: "")
            } else {
                val data = rsp.data ?: return@launch
                findViewById<TextView>(R.id.tv_amount_male).text =
                    formatIntegral(data.total_num)
            }
        }
    }

    /**
     * Truncates rather than rounds, to at most two decimals, with no trailing zeros: 12.3456 gives
     * "12.34", 7.999 gives "7.99" and 5.0 gives "5". maximumFractionDigits = 2 overrides the three
     * optional digits in the pattern.
     */
    fun formatIntegral(number: Double): String {
        val format = DecimalFormat("0.###")
        format.roundingMode = RoundingMode.DOWN
        format.maximumFractionDigits = 2
        return format.format(number)
    }

    /**
     * 获取列表数据
     */
    private fun fetchMaleData() {
        lifecycleScope.launch(PrintingExceptionHandler()) {
            val rsp = withContext(Dispatchers.IO) {
                financeApi.getIntegralGoodsList()
            } ?: return@launch
            if (rsp.dm_error != 0) {
                CommonToast.showShort(rsp.error_msg ?: "")
            } else {
                // On success the old options are dropped before any new goods are added.
                list.clear()
                rsp.data?.goods?.let {
                    list.addAll(it)
                    myIntegralAdapter.notifyDataSetChanged()
                }
            }
            // Checked after every completed response, including error responses, so the empty view
            // matches whatever the list holds at that point.
            if (list.size == 0) {
                emptyView.visibility = View.VISIBLE
            } else {
                emptyView.visibility = View.GONE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Route values are injected before initView builds the screen.
        ARouter.getInstance().inject(this)
        initView()
    }

    /**
     * Used for the option list: failures are only printed to the stack trace.
     */
    private class PrintingExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }

    /**
     * Used for the balance refresh: failures are ignored and the displayed amount stays as it was.
     */
    private class SilentExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
        }
    }

    private class DismissLoadingHandler(private val activity: MyIntegralActivity) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            activity.loadingDialog.dismiss()
        }
    }

    override fun onDestroy() {
        // Dismisses the dialog before the activity goes away, so its window is not left attached
        // to a destroyed activity.
        if (loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, so the balance is also refreshed after coming
        // back from the rules page.
        fetchIntegral()
    }
}
