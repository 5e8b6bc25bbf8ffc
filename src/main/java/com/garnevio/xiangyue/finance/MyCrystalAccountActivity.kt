/*
 * Shows a points or promotion account page: a balance line above one or two tabbed fragment pages,
 * picked by the routed "type" extra. onCreate fills the routed fields through ARouter before
 * initView reads them. initView builds parallel title and fragment lists, and the inner pager
 * adapter serves them by position. Each onResume reloads wallet info on the IO dispatcher. The
 * balance first shows the "money" extra, then the formatted point count replaces it, or a toast
 * shows the error message.
 */
package com.garnevio.xiangyue.finance

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.garnevio.xiangyue.commoncomponent.dialog.ZuoBanLoadingDialog
import com.garnevio.xiangyue.commoncomponent.service.SGConfig
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import app.view.click.ViewEvents
import com.garnevio.xiangyue.finance.fragment.CrystalFragment
import com.garnevio.xiangyue.finance.fragment.ExchangeDiamondFragment
import com.garnevio.xiangyue.repository.source.api.FinanceApi
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import app.util.AppConfig
import app.util.CommonToast
import app.font.FontCache
import app.statusbar.StatusBarUtils
import java.math.RoundingMode
import java.text.DecimalFormat
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent

@Route(path = "/finance/crystalAccount")
class MyCrystalAccountActivity : BaseActivity() {

    /**
     * 0 builds the points page, plus an exchange tab when the config flag allows it. 1 builds a
     * single-tab promotion page. Any other value leaves both lists empty, so the pager has no
     * pages.
     */
    @JvmField
    @Autowired(name = "type")
    var type: Int = 0

    /**
     * The index of the tab selected at start. It is 0 or 1 when the exchange tab exists, and only
     * 0 otherwise.
     */
    @JvmField
    @Autowired(name = "pageType")
    var pageType: Int = 0

    @JvmField
    @Autowired(name = "isForInvite")
    var isForInvite: Boolean = false

    /**
     * Kept parallel to mFragments: the same index is the same page's title and fragment, and
     * MyPagerAdapter reads both lists by position.
     */
    private var mTitles = ArrayList<String>()
    private val mFragments = ArrayList<Fragment>()
    private var mAdapter: MyPagerAdapter? = null

    /**
     * The balance text shown until fetchIntegral's response overwrites it.
     */
    @JvmField
    @Autowired(name = "money")
    var money: String = ""
    private val financeApi: FinanceApi by KoinJavaComponent.inject(FinanceApi::class.java)

    private val loadingDialog by lazy { ZuoBanLoadingDialog(this) }
    private val jumpService: SGJumpService by KoinJavaComponent.inject(SGJumpService::class.java)

    override fun getLayoutId(): Int {
        return R.layout.activity_crystal_account
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setLightStatusBarIcons(window, true)
        // This must run before initView, which reads type, pageType and money.
        ARouter.getInstance().inject(this)
        initView()
    }

    override fun onDestroy() {
        // loadingDialog is lazy, so reading isShowing here creates the dialog if nothing showed it
        // before.
        if (loadingDialog.isShowing) loadingDialog.dismiss()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // This also runs right after onCreate, so the balance is requested every time the page
        // comes to the front.
        fetchIntegral()
    }

    private fun initView() {

        // 根据不同类型显示不同界面
        if (type == 0) {
            titleBar.setTitle("积分账户")
            mTitles.add("积分提现")
            mFragments.add(CrystalFragment.newInstance(false))
            // The flag defaults to false when unset, so the exchange tab appears only when it is
            // turned on.
            if (AppConfig.instance.commonStore.get(AppConfig.ConfigValues.instance.exchangeSwitch, false)) {
                mTitles.add("兑换金币")
                mFragments.add(ExchangeDiamondFragment())
            }
        } else if (type == 1) {
            mTitles.add("积分提现")
            titleBar.setTitle("推广账户")
            // Only one page exists here, so the tab strip is hidden.
            tab_crystal_account.visibility = View.GONE
            mFragments.add(CrystalFragment.newInstance(true))
        }

        val mTypeface: Typeface = FontCache.getInstance().getDefaultTypeface(this.assets)
        tv_crystal_account_balance.typeface = mTypeface
        tv_crystal_account_balance.text = money
        mAdapter = MyPagerAdapter(supportFragmentManager)
        vp_crystal_account?.adapter = mAdapter
        tab_crystal_account?.setViewPager(vp_crystal_account)
        // The pager must be attached before currentTab is set.
        tab_crystal_account?.currentTab = pageType
        mAdapter?.notifyDataSetChanged()

        // Throttled taps on the title bar's right text open the records web page.
        ViewEvents.throttledClicks(titleBar.rightTv).subscribe {
            jumpService.jumpToLocation(this, SGConfig.H5.recordsUrl())
        }
    }

    inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            // The count follows mFragments, so mTitles must be at least as long for getPageTitle.
            return mFragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mTitles[position]
        }

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }
    }

    fun fetchIntegral() {
        // failures of the request are ignored
        lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> }) {
            val res = withContext(Dispatchers.IO) {
                financeApi.getWalletInfo()
            }
            // A non-zero dm_error shows error_msg, or an empty toast when it is null, and leaves
            // the balance as it is.
            if (res.dm_error != 0) {
                CommonToast.showShort(res.error_msg ?: "")
            } else {
                val model = res.data
                // Null data also keeps the current balance text.
                if (model != null) {
                    tv_crystal_account_balance.text = formatIntegral(model.point_info.num)
                }
            }
        }
    }

    /**
     * "0.###" drops trailing zeros, and DOWN truncates toward zero at two decimals: 12.3456 gives
     * "12.34", 1.999 gives "1.99" and 5.0 gives "5". The separator follows the default locale.
     */
    fun formatIntegral(number: Double): String {
        val decimalFormat = DecimalFormat("0.###")
        decimalFormat.roundingMode = RoundingMode.DOWN
        decimalFormat.maximumFractionDigits = 2
        return decimalFormat.format(number)
    }

    /** Takes the page off the app's activity stack before it finishes. */
    fun beforeFinish() = removeFromStack()
}

// views of R.layout.activity_crystal_account (were kotlinx.android.synthetic)
private val MyCrystalAccountActivity.titleBar: com.garnevio.xiangyue.commoncomponent.widget.RmTitleBar get() = findViewById(R.id.titleBar)
/**
 * Each access calls findViewById again; nothing is cached.
 */
private val MyCrystalAccountActivity.tab_crystal_account: com.flyco.tablayout.SlidingTabLayout get() = findViewById(R.id.tab_crystal_account)
private val MyCrystalAccountActivity.vp_crystal_account: androidx.viewpager.widget.ViewPager get() = findViewById(R.id.vp_crystal_account)
private val MyCrystalAccountActivity.tv_crystal_account_balance: android.widget.TextView get() = findViewById(R.id.tv_crystal_account_balance)
