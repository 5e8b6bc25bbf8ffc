/*
 * Shows the wallet screen: onCreate shows either the male or the female balance block, based on
 * the profile, and wires the buttons. Each onResume reloads the balances on Dispatchers.IO and
 * writes them into the text views. The rules and withdraw buttons each start their own request in
 * lifecycleScope and answer with a dialog or a jump. The point balance is formatted once and kept
 * in pointText until the withdraw jump, so the jump carries the last successful load, or an empty
 * string before one. Exceptions in these three request coroutines end in a poor-network toast.
 */
package com.garnevio.xiangyue.finance

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import app.ui.dialog.DoubleButtonDialog
import app.user.profile.ProfilePresenter
import app.util.CommonToast
import com.garnevio.xiangyue.commoncomponent.service.SGConfig
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import com.garnevio.xiangyue.repository.source.api.FinanceApi
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * My wallet: the coin balance (men) or the point balance and today's points (women), the wallet
 * details page, the rules text, and the ways on to recharge and to the point account.
 */
@Route(path = "/finance/wallet")
class MyWalletActivity : BaseActivity() {

    val walletApi: FinanceApi by KoinJavaComponent.inject(FinanceApi::class.java)
    val xiangyueApi: GSUserApi by KoinJavaComponent.inject(GSUserApi::class.java)
    /**
     * Another name for xiangyueApi; both are the same injected GSUserApi.
     */
    val blackDetailApi: GSUserApi get() = xiangyueApi
    private val jumpService: SGJumpService by KoinJavaComponent.inject(SGJumpService::class.java)
    /** Opens the wallet's web pages (the dialogs' names for the jump service). */
    val navigator: SGJumpService get() = jumpService
    /**
     * A third name for the same jump service; jumpService, navigator and walletPresenter are one
     * instance.
     */
    val walletPresenter: SGJumpService get() = jumpService

    /**
     * Point balance as formatted by the last successful fetchWallet; it starts empty and is sent
     * to the point account page on withdraw.
     */
    private var pointText = ""

    override fun getLayoutId(): Int = R.layout.activity_my_wallet

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Reloaded on every resume, so the amounts are fresh each time the screen comes back to
        // the front.
        fetchWallet()
    }

    private fun initView() {
        // Gender picks the visible block and the other is GONE, though fetchWallet fills the
        // amounts of both.
        val male = ProfilePresenter.getInstance().isMale
        findViewById<View>(R.id.ll_wallet_male).visibility = if (male) View.VISIBLE else View.GONE
        findViewById<View>(R.id.ll_wallet_female).visibility = if (male) View.GONE else View.VISIBLE
        // The typeface work is tied to the activity lifecycle and is cancelled if the activity is
        // destroyed first.
        lifecycleScope.launch { initViewTypefaces(this@MyWalletActivity) }
        findViewById<View>(R.id.iv_wallet_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_wallet_detail).setOnClickListener {
            navigator.open(this, SGConfig.H5.walletPageUrl())
        }
        findViewById<View>(R.id.tv_wallet_rule).setOnClickListener { queryLongText() }
        findViewById<View>(R.id.tv_wallet_recharge).setOnClickListener {
            jumpService.jumpToRechargePage(this, 0, 0, "", "")
        }
        findViewById<View>(R.id.tv_wallet_withdraw).setOnClickListener { checkBlackThenWithdraw() }
    }

    private fun fetchWallet() {
        // The request runs on Dispatchers.IO and the views are set back on the main thread; an
        // exception shows the poor-network toast and leaves the old amounts.
        lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> CommonToast.showShort(getString(R.string.poor_network)) }) {
            val res = withContext(Dispatchers.IO) { fetchIntegralResult(this@MyWalletActivity) }
            val model = res.data
            // A nonzero dm_error or missing data shows the server's message, or an empty one, and
            // keeps the previous amounts on screen.
            if (res.dm_error != 0 || model == null) {
                CommonToast.showShort(res.error_msg ?: "")
                return@launch
            }
            // Truncated to two decimals: a balance of 12.999 shows as "12.99".
            pointText = formatAmount(model.point_info.num)
            findViewById<TextView>(R.id.tv_integral_amount_male).text = formatAmount(model.coin_info.num)
            findViewById<TextView>(R.id.tv_integral_amount_female).text = pointText
            findViewById<TextView>(R.id.tv_today_integral_amount_female).text = formatAmount(model.today_point_info.num)
        }
    }

    /** The rules text is a key-value config; it is shown in a dialog with one button. */
    private fun queryLongText() {
        lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> CommonToast.showShort(getString(R.string.poor_network)) }) {
            val res = withContext(Dispatchers.IO) { queryLongTextResult() }
            // Only dm_error is checked; null data still opens the dialog, with empty content.
            if (res.dm_error != 0) {
                CommonToast.showShort(res.error_msg ?: "")
                return@launch
            }
            DoubleButtonDialog.factory.showDialog(this@MyWalletActivity,
                title = getString(R.string.finance_wallet_rule),
                content = res.data?.value ?: "",
                positiveText = getString(R.string.finance_wallet_know),
                positiveListener = MyWalletQueryLongTextDismissDialog
            )
        }
    }

    /** A blocked account may not take points out: it is offered the wallet details instead. */
    private fun checkBlackThenWithdraw() {
        // Only is_prohibit_edit_information == true blocks the way. Null data or a false flag both
        // lead to the point account page.
        lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> CommonToast.showShort(getString(R.string.poor_network)) }) {
            val res = withContext(Dispatchers.IO) { fetchBlackDetailResult(this@MyWalletActivity) }
            if (res.data?.is_prohibit_edit_information == true) {
                // The negative button only dismisses. The positive button dismisses and then opens
                // the wallet details page.
                DoubleButtonDialog.factory.showDialog(this@MyWalletActivity,
                    content = getString(R.string.finance_wallet_prohibited),
                    negativeText = getString(R.string.finance_wallet_know),
                    negativeListener = MyWalletCheckBlackDismissDialog,
                    positiveText = getString(R.string.finance_wallet_detail),
                    positiveListener = MyWalletCheckBlackConfirmDialog(this@MyWalletActivity)
                )
            } else {
                // Passes the last formatted point balance, which is empty if no load has succeeded
                // yet.
                jumpService.jumpToCrystalAccount(this@MyWalletActivity, 0, pointText, 0)
            }
        }
    }

    /**
     * Keeps at most two decimals and cuts toward zero instead of rounding: 3.456 gives "3.45", 5.0
     * gives "5", -1.239 gives "-1.23". The separator follows the default locale.
     */
    private fun formatAmount(number: Double): String {
        val df = DecimalFormat("0.##")
        df.roundingMode = RoundingMode.DOWN
        return df.format(number)
    }
}
