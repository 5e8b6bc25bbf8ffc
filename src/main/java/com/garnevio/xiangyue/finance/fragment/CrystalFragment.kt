/*
 * Shows a list of withdrawal options loaded from FinanceApi, and when one is tapped it requests
 * that withdrawal and branches on the server's dm_error code. onFinishInflate builds the
 * RecyclerView and starts loading the user's certification detail, keeping the decrypted id and
 * name in fields. onResume reloads the list each time. When the server answers 30006,
 * jumpToFaceCert either sends the user to sign-in or starts a permission flow that ends in
 * dealHasPermissions opening AuthFaceDialog with the stored id and name. Network calls run on
 * Dispatchers.IO inside lifecycleScope, then resume on the scope's main dispatcher to update
 * views.
 */
package com.garnevio.xiangyue.finance.fragment

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewStub
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiResponse
import com.garnevio.xiangyue.commoncomponent.dialog.RmTipsDialog
import app.ui.dialog.TipsDialog
import app.event.bus.EventPoster
import app.time.format.Withdraw1ClickEvent
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import app.user.profile.model.TagPair
import com.garnevio.xiangyue.finance.AuthFaceDialog
import com.garnevio.xiangyue.finance.MyCrystalAccountActivity
import com.garnevio.xiangyue.finance.R
import app.config.decoration.WithdrawGoodsAdapter as CrystalWithdrawalRecordAdapter
import com.garnevio.xiangyue.repository.source.api.FinanceApi
import com.garnevio.xiangyue.repository.source.api.UserCertDetail
import com.garnevio.xiangyue.repository.source.api.WithDrawGoodsItemModel
import com.garnevio.xiangyue.repository.source.api.WithDrawGoodsModel
import app.config2.AppConstants
import app.ui.fragment.BaseFragment
import com.garnevio.xiangyue.rmbasecomponent.fenronia.FenroNiaUtils
import app.util.AppConfig
import app.util.Base64Util
import app.util.CommonToast
import app.util.AppConfig.ConfigValues
import app.util.PermissionUtils
import app.util.RsaUtils
import app.util.StringUtils
import app.util.permission.PermissionRequester
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.koin.java.KoinJavaComponent.inject
import java.security.PublicKey

class CrystalFragment : BaseFragment() {

    /**
     * Inflated on first access only, which suits a ViewStub because it can be inflated just once;
     * needs the fragment's view to exist, because the !! throws if view is null.
     */
    private val emptyView by lazy {
        view?.findViewById<ViewStub>(R.id.viewStub)!!.inflate()
    }
    /**
     * Both services are resolved lazily through Koin on first use.
     */
    internal val financeApi: FinanceApi by inject(FinanceApi::class.java)
    internal val jumpService: SGJumpService by inject(SGJumpService::class.java)

    /**
     * Shared with the record adapter and with the click handler, which reads list[position];
     * fetchData refills this same instance with clear/addAll rather than assigning a new list.
     */
    var list: MutableList<WithDrawGoodsItemModel> = ArrayList()

    companion object {
        const val FOR_INVITE_KEY = "IS_FOR_INVITE"

        // The flag is stored in the arguments Bundle and read back lazily by isForInvite.
        fun newInstance(isForInvite: Boolean): CrystalFragment {
            val bundle =
                Bundle()
            bundle.putBoolean(FOR_INVITE_KEY, isForInvite)
            val fragment = CrystalFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Null only when the fragment has no arguments; if arguments exist without the key,
     * Bundle.getBoolean returns false.
     */
    internal val isForInvite: Boolean? by lazy {
        arguments?.getBoolean(
            FOR_INVITE_KEY
        )
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_crytal
    }

    /**
     * initViews must run first because it assigns the lateinit recordAdapter that fetchData later
     * notifies; getTwoCertDetail then fills id and name in the background.
     */
    override fun onFinishInflate() {
        initViews()
        getTwoCertDetail()
    }


    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so the list also refreshes after returning from a pushed
        // screen.
        fetchData()
    }


    private fun fetchData() {
        // The empty exception handler drops any failure silently, leaving the list and empty view
        // as they were.
        lifecycleScope.launch(context = CoroutineExceptionHandler { _, _ -> }) {
            val result: ApiResponse<WithDrawGoodsModel>? =
                withContext(
                    context = Dispatchers.IO
                ) {
                    financeApi.getCoinDynamicL(
                        type = "0"
                    )
                }
            // A null response changes nothing on screen.
            result?.let {
                // On a non-zero dm_error the list is not cleared, so the empty view follows the
                // old items: if 3 items loaded earlier and a later call fails, the list stays at 3
                // and the empty view stays hidden.
                if (it.dm_error == 0) {
                    list.clear()
                    it.data?.goods?.let { it1 ->
                        list.addAll(it1)
                    }
                    recordAdapter.notifyDataSetChanged()
                } else {
                    CommonToast.showShort(it.error_msg ?: "")
                }
                if (list.size == 0) {
                    emptyView.visibility = View.VISIBLE
                } else {
                    emptyView.visibility = View.GONE
                }
            }
        }

    }

    private fun fetchItemData(money: Long) {
        // Failures inside the call or the result handling only raise a network-error toast.
        lifecycleScope.launch(context = CoroutineExceptionHandler { _, _ ->
            CommonToast.showShort("网络异常，请稍后重试")
        }) {
            val result =
                withContext(
                    context = Dispatchers.IO
                ) {
                    // Prepares a withdraw of money yuan from this account's points.
                    FetchItemDataWithdrawCall(this@CrystalFragment, money)()
                }


            // Each known dm_error picks a follow-up, and any other code just toasts error_msg.
            when (result.dm_error) {
                0 -> {
                    // With code 0 but null data, nothing happens.
                    result.data?.let {
                        jumpService.jumpToDynamicDetail(
                            activity = requireActivity(),
                            isForInvite = isForInvite == true,
                            toCoinStr = money.toString(),
                            { }
                        )
                    }
                }
                30005 -> {
                    CommonToast.showShort(result.error_msg ?: "")
                    // Collects the phone-info flow in lifecycleScope; errors go to
                    // handleFenroNiaError and each emitted value to handleFenroNiaPhone.
                    FenroNiaUtils.instance.getPhoneInfo().catch { handleFenroNiaError(it) }.onEach { handleFenroNiaPhone(it) }.launchIn(lifecycleScope)
                }
                30006 -> {
                    jumpToFaceCert()
                }
                // The dialog cannot be dismissed by back or by tapping outside, so the user must
                // choose one of its two buttons.
                20015, 100101 -> {
                    TipsDialog.factory.showDialog(
                        context = requireContext(),
                        content = "为保证您的资金安全，请先完成用户认证",
                        positiveListener = AuthenticationDialogAction(this@CrystalFragment),
                        negativeListener = { },
                    ).apply {
                        setCanceledOnTouchOutside(false)
                        setCancelable(false)
                    }
                }
                20007 -> {
                    CommonToast.showShort(result.error_msg ?: "")
                }
                // Requires the host activity to be MyCrystalAccountActivity, because the casts
                // below throw otherwise; the event is posted before the toast and before the
                // activity is closed.
                61000 -> {
                    EventBus.getDefault().post(
                        TagPair("guide_complete_information", "4")
                    )
                    CommonToast.showShort(result.error_msg ?: "")
                    (activity as MyCrystalAccountActivity).removeFromStack()
                    (activity as MyCrystalAccountActivity).finish()
                }
                else -> {
                    CommonToast.showShort(result.error_msg ?: "")
                }
            }
        }
    }

    /**
     * Creates the adapter over the shared list and wires item taps to fetchItemData.
     */
    private fun initViews() {
        val context = requireContext()
        recordAdapter = CrystalWithdrawalRecordAdapter(
            context = context,
            items = list
        )
        view?.findViewById<RecyclerView>(R.id.recyclerView)!!.apply {
            layoutManager = LinearLayoutManager(
                requireContext()
            )
            adapter = recordAdapter
        }
        recordAdapter.listener = object : CrystalWithdrawalRecordAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Position must index into the current contents of list.
                val item = list[position]

                fetchItemData(
                    money = item.to_coin_num
                )

                // fetchItemData only launches a coroutine, so this event is posted before the
                // withdrawal result arrives; for example to_coin_num 1 posts it and 100 does not.
                if (item.to_coin_num.toInt() == 1) {
                    EventPoster.post(
                        Withdraw1ClickEvent()
                    )
                }
            }
        }
    }

    /**
     * Fills id and name only when dm_error is 0; otherwise both keep their previous values and
     * errors are swallowed.
     */
    private fun getTwoCertDetail() {
        lifecycleScope.launch(context = CoroutineExceptionHandler { _, _ -> }) {
            val result: ApiResponse<UserCertDetail>? =
                withContext(
                    context = Dispatchers.IO
                ) {
                    financeApi.twoCertDetail()
                }
            result?.let {
                if (it.dm_error == 0) {
                    val key =
                        "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4o89i29AMTlEYsrKK4ro\nohq99zsqA6Ym8kP0fdfBu/JLSbzQ5AXBLyDHaArtazRtKjmYl3xcHUWW6oVmbQYk\neJ7nYobP2fh96FnsYpZ9IIfGU8Gg8CNmp3w4YMpVXOi7U2yIGbNOqYJgplHR7LaF\nt53EpOmdqDg8EG7Gkg/LX3315zZpgZOpskPBLH3A6BNG01Qozx5xHFPbnitPdN30\n6N4m8XjfFH3gj6zRdiiPCNGu+Wxx8sqr1YZo1nFBxRXByohk6Q6C/OPuVq74ynlR\nQT5b5JZ3hERhUo97RuTGmV0Nno7Gwo3QqqG+e0CPpi+U/z0VaZp5DWS3rAWOwluX\nuQIDAQAB\n"
                    // The embedded base64 text is turned into a public key with RsaUtils, which
                    // then decrypts cert_no.
                    val publicKey: PublicKey =
                        RsaUtils.generatePublicKey(
                            key
                        )
                    // An empty cert_no leaves id unchanged, while name below is assigned even when
                    // real_name is null.
                    if (!StringUtils.isNullOrEmpty(it.data?.cert_no)) {
                        id =
                            String(
                                RsaUtils.decrypt(
                                    Base64Util.decode(
                                        it.data?.cert_no
                                    ),
                                    publicKey
                                )
                            )
                    }
                    name = it.data?.real_name
                }
            }
        }
    }

    /**
     * Both id and name must be non-empty, so if getTwoCertDetail has not finished or has failed,
     * the user is sent to sign-in instead of face verification.
     */
    private fun jumpToFaceCert() {
        if (!StringUtils.isNullOrEmpty(id) &&
            !StringUtils.isNullOrEmpty(name)
        ) {
            requestPermissionsNew()//先申请录音、相机权限再调用人脸接口
        } else {
            //跳转实名认证
            CommonToast.showShort(
                "提现请先完成实名认证"
            )
            jumpService.jumpToSignIn(
                activity = requireActivity(),
                type = 0,
                callback = { }
            )
        }
    }

    /**
     * Assigned in initViews and must be set before fetchData or any click uses it.
     */
    private lateinit var recordAdapter: CrystalWithdrawalRecordAdapter
    /**
     * name and id are set by getTwoCertDetail and read by jumpToFaceCert and dealHasPermissions.
     */
    private var name: String? = null
    private var id: String? = null
    /**
     * Built once by showPermissionsDialog and reused on later calls.
     */
    var tipDialogForPermission: RmTipsDialog? = null
    private var authFaceDialog: AuthFaceDialog? = null

    /**
     * 申请录音、相机权限，提现到闲欣币时候进行校验
     */
    private fun requestPermissions() {
        // The error callback of the subscription is empty, so a failed request shows nothing.
        PermissionRequester(requireActivity())
            .request(
                "android.permission.CAMERA",
                "android.permission.RECORD_AUDIO",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
            )
            .subscribe(
                {
                    if (it.granted) {
                        dealHasPermissions()
                    } else {
                        showPermissionsDialog()
                    }
                }, { }
            )

    }

    /**
     * 重新申请录音、相机权限，提现到闲欣币时候进行校验
     */
    private fun requestPermissionsNew() {
        // While AppConstants.resumeFlag is set, the flow stops with a toast saying a video chat is
        // in progress.
        if (AppConstants.resumeFlag) {
            CommonToast.showLong("您正在视频聊天中，请稍后再试")
            return
        }
        if (PermissionUtils.hasPermissions(
                requireActivity(),
                "android.permission.CAMERA",
                "android.permission.RECORD_AUDIO",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
            )
        ) {
            dealHasPermissions()
        } else {
            // The first time, the system prompt is shown through requestPermissions and the stored
            // flag is set before any answer comes back; every later call without the permissions
            // goes straight to the explanation dialog.
            if (AppConfig.instance.commonStore.get(
                    ConfigValues.instance.hasRefuseCert, false
                )
            ) {
                showPermissionsDialog()
            } else {
                AppConfig.instance.commonStore.put(
                    key = ConfigValues.instance.hasRefuseCert, value = true
                )
                requestPermissions()
            }
        }
    }

    /**
     * 展示申请录音、相机权限弹窗
     */
    private fun showPermissionsDialog() {
        // The dialog and its listeners are created once, while show runs on every call.
        if (tipDialogForPermission == null) {
            tipDialogForPermission = RmTipsDialog.showDialog(
                activity = requireActivity(),
                content = "请开启APP相机、录音和存储权限才能进行实名认证哦~",
                negativeText = "取消",
                negativeListener = { dialog: Dialog -> dialog.dismiss() },
                positiveText = "去开启",
                positiveListener = { dialog: Dialog ->
                    dialog.dismiss()
                    // 返回 3 时跳转到应用设置页
                    if (PermissionUtils.checkPermissions(
                            requireActivity(),
                            "android.permission.CAMERA",
                            "android.permission.RECORD_AUDIO",
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"
                        ) == 3
                    ) {
                        // Opens this app's details page in system settings, with
                        // PermissionUtils.requestCode as the request code.
                        val packageURI =
                            Uri.fromParts(
                                "package", requireActivity().packageName, null
                            )
                        startActivityForResult(
                            Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI
                            ),
                            PermissionUtils.requestCode
                        )
                    } else {
                        // Any other result asks the system for the four permissions again.
                        requestPermissions()
                    }
                }
            )
        }
        tipDialogForPermission?.show()
    }

    /**
     * 同意授权拉起人脸识别界面
     */
    private fun dealHasPermissions() {
        // The id and name read here are whatever getTwoCertDetail last stored.
        authFaceDialog =
            AuthFaceDialog.showDialog(
                activity = requireActivity(),
                id = id,
                name = name,
                lifecycleScope = lifecycleScope,
                positiveListener = { }
            )

    }

}
