/*
 * A screen reached through the route shown that lets the current user buy or extend a guard
 * relationship with the user in peerUid. At start it injects the routed arguments, builds a
 * three-column price grid, and then loads two things at the same time: the price items with the
 * remaining time, and the peer's invisibility state. Tapping the open button asks for confirmation
 * and then posts the purchase. On success it posts OPEN_GUARD events and closes; error code 40007
 * also opens a recharge dialog. EventBus registration in onCreate is paired with unregistration in
 * onDestroy, and some events close the screen.
 */
package com.garnevio.xiangyue.rmusercomponent.view.guard

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import app.ui.dialog.ConfirmDialog
import app.ui.dialog.DoubleButtonDialog
import app.user.profile.ProfilePresenter
import app.view.click.ViewEvents
import com.garnevio.xiangyue.commoncomponent.user.entity.GSEventBusBean
import com.garnevio.xiangyue.commoncomponent.widget.CircleImageView
import app.util.CommonToast
import app.activity.stack.ActivityStack
import app.font.FontCache
import com.garnevio.xiangyue.finance.view.ImRechargeDialog
import com.garnevio.xiangyue.repository.source.api.BuyGuardListRequestBody
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.NorteRoItem
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import com.garnevio.xiangyue.rmusercomponent.R
import app.nortero.NorteRoAdapter

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.java.KoinJavaComponent

import app.log.IkLog

@Route(path = "/user/guard_open")
class GSNorteRoActivity : BaseActivity() {
    /**
     * Peer user id, filled by ARouter injection in initView and 0 before that. It is sent with
     * every request and used as the payload of every posted event.
     */
    @Autowired
    @JvmField
    var peerUid: Long = 0

    /**
     * Routed under the key "from" and only passed on to the recharge dialog.
     */
    @Autowired(name = "from")
    @JvmField
    var entryFrom = 0

    private val userApi: GSUserApi by KoinJavaComponent.inject(GSUserApi::class.java)
    private lateinit var norteRoAdapter: NorteRoAdapter
    /**
     * Shared price list handed to the adapter in initView. getData appends to it, and
     * getSelectItem and onCoinItemSelected read it by position.
     */
    var list: MutableList<NorteRoItem> = mutableListOf()
    var rechargeDialog: ImRechargeDialog? = null
    /**
     * Remaining guard time in seconds as returned by the server. It stays 0 unless the server
     * reports a positive value, and a positive value switches the confirmation wording to
     * extending.
     */
    var remainder: Int = 0
    /**
     * Set by fetchIsInvisible. When true after a purchase, a confirm dialog must be acknowledged
     * before closing, and an extra CANCLE_IS_INVISIBLE event is posted.
     */
    var isInvisible: Boolean = false

    @Autowired
    @JvmField
    var photo: String = ""

    @Autowired(name = "nickName")
    @JvmField
    var nickName: String = ""

    override fun getLayoutId() = R.layout.activity_open_guard

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //全屏显示，隐藏状态栏
        window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // 设置窗口大小
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        // Registered before initView so the subscriber can react while data loads.
        EventBus.getDefault().register(this)
        initView()
    }

    //获取选中的价格项
    private fun getSelectItem(): NorteRoItem? {
        // Scans the whole list and keeps the last item whose is_default is 1, so a later flagged
        // item wins over an earlier one. It returns null for an empty list or when nothing is
        // flagged.
        var result: NorteRoItem? = null
        list.forEach {
            if (it.`is_default` == 1) result = it
        }
        return result
    }

    private fun initView() {
        // Must run before anything reads peerUid, photo or nickName, since they keep their
        // defaults until injected.
        ARouter.getInstance().inject(this)
        // Set up front, so every way of closing returns RESULT_OK whatever the purchase outcome.
        setResult(Activity.RESULT_OK)
        findViewById<RecyclerView>(R.id.rv_reason).layoutManager = GridLayoutManager(this, 3)
        norteRoAdapter = NorteRoAdapter(this)
        norteRoAdapter.setItems(list)
        findViewById<RecyclerView>(R.id.rv_reason).adapter = norteRoAdapter
        // The adapter reports a position; the handler shows that item's gold and redraws the grid.
        norteRoAdapter.onSelectedListener = {
            onCoinItemSelected(it)
        }
        IkLog.logError("KK", "获取到的头像:" + photo)
        //对方的头像类型
        val photoType = if (ProfilePresenter.getInstance().isMale()) 2 else 1
        val selfPhotoType = if (ProfilePresenter.getInstance().isMale()) 1 else 2
        findViewById<CircleImageView>(R.id.iv_logo).loadImage(photo,photoType)
        findViewById<CircleImageView>(R.id.iv_logo_self).loadImage(ProfilePresenter.getInstance().getCurrentUser()!!.profile!!.portrait, selfPhotoType)
        //设置与金币字体
        val typeface = FontCache.getInstance().getDefaultTypeface(assets)
        findViewById<TextView>(R.id.tv_CoinCount).typeface = typeface
        ViewEvents.clicks(findViewById<ImageView>(R.id.iv_close)).subscribe {
            // 关闭当前Activity时 动画
            closeActivity()
            overridePendingTransition(R.anim.dialog_bottom_out, 0)
        }
        // The dialog cannot be dismissed by touch or back, so the user must pick a button. Confirm
        // calls norteRo, which reads the selection again.
        ViewEvents.clicks(findViewById<TextView>(R.id.tv_open_guard)).subscribe {
            getSelectItem()?.let {
                val dialogContent = if (remainder > 0) {
                    "确定延长守护${it.day}天？将消耗${it.gold}金币"
                } else {
                    "确定结成守护${it.day}天？将消耗${it.gold}金币"
                }
                //再次确认
                val dialog = DoubleButtonDialog.showDialog(this, content = dialogContent, negativeText = getString(R.string.dialog_cancel), negativeListener = {
                    it.dismiss()
                }, positiveText = getString(R.string.dialog_confirm), positiveListener = {
                    it.dismiss()
                    norteRo()
                })
                dialog.setCanceledOnTouchOutside(false)
                dialog.setCancelable(false)
            } ?: run {
                CommonToast.showShort("请选中守护时间")
            }
        }
        ViewEvents.clicks(findViewById<View>(R.id.clNorteRoBottom)).subscribe {
            //防止透传
        }
        // Tapping the outer area closes the screen just like the close icon.
        ViewEvents.clicks(findViewById<View>(R.id.rlNorteRo)).subscribe {
            // 关闭当前Activity时 动画
            closeActivity()
            overridePendingTransition(R.anim.dialog_bottom_out, 0)
        }
        // Both loads are launched on lifecycleScope and run independently, with no fixed order of
        // completion.
        getData()
        fetchIsInvisible()
    }

    //开通守护
    private fun norteRo() {
        // A request exception closes nothing and shows a message.
        lifecycleScope.launch(CoroutineExceptionHandler { _, _ ->
            CommonToast.showShort("网络异常，请稍后重试")
        }) {
            // The selection is read again at request time, not taken from the dialog.
            val select = getSelectItem()
            if (select == null) {
                CommonToast.showShort("请选中守护时间")
                return@launch
            }
            val req = BuyGuardListRequestBody(
                    peerUid,
                    select.id,
                    select.gold)
            // The call runs on IO and resumes on the main thread for UI work. A null response
            // throws here, which lands in the handler and shows the network toast.
            val response = withContext(context = Dispatchers.IO) {
                userApi.buyGuard(req)
            }!!
            if (response.isSuccess()) {
                CommonToast.showShort("守护成功")
                // When the peer is invisible, closing and both events wait for the confirm
                // dialog's callback, which first clears the flag.
                if(isInvisible){
                    ConfirmDialog.showDialog(this@GSNorteRoActivity) {
                        isInvisible = false
                        EventBus.getDefault().post(GSEventBusBean("CANCLE_IS_INVISIBLE", peerUid.toString()))
                        // 关闭当前Activity时 动画
                        closeActivity()
                        EventBus.getDefault().post(GSEventBusBean("OPEN_GUARD", peerUid.toString()))
                        overridePendingTransition(R.anim.dialog_bottom_out, 0)
                    }
                }else{
                    // 关闭当前Activity时 动画
                    closeActivity()
                    EventBus.getDefault().post(GSEventBusBean("OPEN_GUARD", peerUid.toString()))
                    overridePendingTransition(R.anim.dialog_bottom_out, 0)
                }

            } else if (response.dm_error == 40007) {
                CommonToast.showShort(response.error_msg)
                showRechargeDialog()
            } else {
                CommonToast.showShort(response.error_msg)
            }
        }
    }

    /**
     * The position indexes list directly, so it must be within the list's bounds.
     */
    private fun onCoinItemSelected(position : Int){
        findViewById<TextView>(R.id.tv_CoinCount).text = list[position].gold.toString()
        norteRoAdapter.notifyDataSetChanged()
    }

    /**
     * Splits seconds into days, hours and minutes. For example, 90061 gives day 1 (90061/86400),
     * hour 25-24=1, min 1501-1440-60=1, and seconds 1; the seconds are only logged.
     */
    private fun updateLastTime(time : Long){
        val baseTime = 60L
        //将秒转换为天
        val day = time/(baseTime * 60L * 24L )
        val hour = time/(baseTime * 60L ) - day*24
        val min = time/(baseTime) - day*24L*baseTime - hour*baseTime
        val seconds = time - day*baseTime*60L*24L - hour*baseTime*60L - min*baseTime
        IkLog.logError("KK","ss:$day"+"天"+hour + "小时"+min + "分"+seconds + "秒")

        // Days are hidden when zero. Hours stay visible whenever days are positive, so 86400 shows
        // 1 day and 0 hours.
        if(day <=0){
            findViewById<TextView>(R.id.tv_last_time_day).visibility = View.GONE
            findViewById<TextView>(R.id.tv_last_time_day_tip).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.tv_last_time_day).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_last_time_day).text = day.toString()
            findViewById<TextView>(R.id.tv_last_time_day_tip).visibility = View.VISIBLE
        }
        if(day<=0 && hour <=0){
            findViewById<TextView>(R.id.tv_last_time_hour).visibility = View.GONE
            findViewById<TextView>(R.id.tv_last_time_hour_tip).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.tv_last_time_hour).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_last_time_hour).text = hour.toString()
            findViewById<TextView>(R.id.tv_last_time_hour_tip).visibility = View.VISIBLE
        }
        // Minutes are hidden when zero in both branches. Only when days, hours and minutes are all
        // zero, meaning under 60 seconds left, does the tip text change.
        if(day<=0 && hour <=0){
            if(min <= 0){
                findViewById<TextView>(R.id.tv_last_time_min).visibility = View.GONE
                findViewById<TextView>(R.id.tv_last_time_min_tip).visibility = View.GONE
                findViewById<TextView>(R.id.tv_last_time_tip).setText("即将过期")
            }else{
                findViewById<TextView>(R.id.tv_last_time_min).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_last_time_min).text = min.toString()
                findViewById<TextView>(R.id.tv_last_time_min_tip).visibility = View.VISIBLE
            }
        }else{
            if(min <= 0){
                findViewById<TextView>(R.id.tv_last_time_min).visibility = View.GONE
                findViewById<TextView>(R.id.tv_last_time_min_tip).visibility = View.GONE
            }else{
                findViewById<TextView>(R.id.tv_last_time_min).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_last_time_min).text = min.toString()
                findViewById<TextView>(R.id.tv_last_time_min_tip).visibility = View.VISIBLE
            }
        }

    }

    private fun getData() {
        // Failures are swallowed without a message, and null data leaves the default layout
        // untouched.
        lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> }) {
            val response = withContext(context = Dispatchers.IO) {
                userApi.getGuardGoods(peerUid)
            }!!
            response.data?.let { guardList ->
                if(guardList.remainder>0){
                    remainder = guardList.remainder
                    findViewById<LinearLayout>(R.id.tv_open_guard_last_time).visibility = View.VISIBLE
                    updateLastTime(guardList.remainder.toLong())
                    findViewById<TextView>(R.id.tv_open_guard).text = "延长守护"
                    findViewById<TextView>(R.id.tv_open_guard_tip).text = "延长你们的守护伴侣关系"
                    findViewById<ImageView>(R.id.iv_open_guard_permission).setImageResource(R.drawable.ic_open_guard_get)
                }else{
                    findViewById<LinearLayout>(R.id.tv_open_guard_last_time).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_open_guard).text = "守护Ta"
                    findViewById<ImageView>(R.id.iv_open_guard_permission).setImageResource(R.drawable.ic_open_guard_permission)
                }
                // An empty item list returns after the header is updated, leaving the grid empty
                // and the coin count unset.
                if (guardList.list.isNullOrEmpty()) {
                    return@launch
                }
                // The items are appended, not replaced; getData is only called once, from
                // initView.
                list.addAll(guardList.list)
                norteRoAdapter.notifyDataSetChanged()

                // The coin count starts from the item flagged as default, if any.
                val select = getSelectItem()
                select?.let {
                    findViewById<TextView>(R.id.tv_CoinCount).text = it.gold.toString()
                }
            }
        }
    }

    fun showRechargeDialog(){
        // Each call replaces the stored reference, which onDestroy and the event handler use to
        // dismiss the dialog.
        rechargeDialog = ImRechargeDialog(this).apply {
            setPeer_id(peerUid)
            setFrom(entryFrom)
            show()
        }
    }

    override fun onDestroy() {
        // The dialog is dismissed before the activity is torn down; unregistering from EventBus
        // comes after super.onDestroy.
        rechargeDialog?.dismiss()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    /**
     * Runs on the main thread. exchange_background always closes the screen;
     * mixvideo_release_reopen closes it only when this activity is on top of ActivityStack. All
     * other tags are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showMaleTaskDialog(eventBus: GSEventBusBean) {
        if (eventBus.tag == "exchange_background") {
            rechargeDialog?.dismiss()
            closeActivity()
        } else if(eventBus.tag == "mixvideo_release_reopen" && ActivityStack.getInstance().topActivity == this){
            rechargeDialog?.dismiss()
            closeActivity()
        }
    }

    fun fetchIsInvisible() {
        // Exceptions are swallowed, so a failed call leaves isInvisible false.
        lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> }) {
            val response = withContext(context = Dispatchers.IO) {
                userApi.getInvisibleState(ProfilePresenter.getInstance().uid, peerUid)
            }
            if (response.isSuccess()) {
                // A null data object or null status counts as not invisible.
                isInvisible = response.data?.status == true
            }else{
                CommonToast.showShort(response.error_msg)
            }
        }
    }
}
