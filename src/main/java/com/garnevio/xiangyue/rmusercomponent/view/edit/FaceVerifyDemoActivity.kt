/*
 * Runs a face-verification screen. The user types a name and ID number, and the number is
 * RSA-encrypted and sent to get an order number. The face SDK is logged in and started with that
 * order and the user id, and its liveness and similarity scores go back to the server; success
 * moves on to main. isClickAble is a single-flight gate shared by every step: it is set false
 * before the first request and set true again at each failure point, at the end of the check, and
 * by the coroutine exception handler. A positive cannotFinish blocks back, and 4 also shows the
 * gender button.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.user.profile.ProfilePresenter
import app.util.Base64Util
import app.util.CommonToast
import app.util.RsaUtils
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import com.garnevio.xiangyue.rmusercomponent.R
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner
import com.webank.facelight.tools.WbCloudFaceVerifySdk
import com.webank.facelight.contants.WbFaceError
import com.webank.facelight.ui.FaceVerifyStatus
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Real-person face verification (used by MainActivityInterceptor): name + ID number -> cert ticket
 * (XIANGYUE_..._API_TICKET) -> face SDK -> checkCertResult (XIANGYUE_..._CHECK_CERT_INFO_V2).
 * With cannotFinish 4 the "male" button sets gender 1 instead (updateGender).
 */
@Route(path = "/user/real_person_auth")
class FaceVerifyDemoActivity : BaseActivity() {

    /**
     * Filled from the route extra of the same name by ARouter.inject in onCreate; it stays 0 when
     * the extra is absent.
     */
    @Autowired(name = "cannotFinish")
    @JvmField
    var cannotFinish: Int = 0

    /**
     * certName and certNo are read from the form on each verify tap; orderNo comes from the ticket
     * response and feeds the SDK input.
     */
    var certName: String? = null
    var certNo: String? = null
    var orderNo: String? = null

    /** False while a request runs, so repeated taps start nothing. */
    var isClickAble: Boolean = true

    val apiService: GSUserApi by inject()
    private val service by inject<SGJumpService>()

    override fun getLayoutId(): Int = R.layout.user_activity_face_verify

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
        // Must run after inject, or cannotFinish would still be 0 and the button would always be
        // hidden.
        findViewById<View>(R.id.tv_male)!!.visibility = if (cannotFinish == 4) View.VISIBLE else View.GONE
        findViewById<View>(R.id.tv_male)!!.setOnClickListener {
            if (!isClickAble) return@setOnClickListener
            isClickAble = false
            updateGender(1)
        }
        findViewById<TextView>(R.id.tv_verify)!!.setOnClickListener {
            if (!isClickAble) return@setOnClickListener
            certName = findViewById<EditText>(R.id.et_name)!!.text.toString().trim()
            // Trimmed, and a lowercase x becomes X, so both spellings encrypt to the same text.
            certNo = findViewById<EditText>(R.id.et_id_no)!!.text.toString().trim().replace("x", "X")
            if (certName.isNullOrEmpty() || certNo.isNullOrEmpty()) {
                CommonToast.showShort(getString(R.string.user_face_input_empty))
                return@setOnClickListener
            }
            // Cleared only after the empty check, so a refused form leaves taps enabled.
            isClickAble = false
            requestTicket()
        }
    }

    override fun onBackPressed() {
        // Any positive cannotFinish swallows back; the screen then leaves only through leave().
        if (cannotFinish > 0) return
        super.onBackPressed()
    }

    private fun requestTicket() {
        // The handler gets the activity so that a thrown network error still re-enables taps; the
        // coroutine is tied to the activity's lifecycle.
        lifecycleScope.launch(FaceVerifyNetworkErrorHandler(CoroutineExceptionHandler, this)) {
            // The ID number is RSA-encrypted and Base64-encoded before it is sent
            val publicKey = RsaUtils.generatePublicKey(CERT_PUBLIC_KEY)
            val idStr = Base64Util.encode(RsaUtils.encrypt(certNo?.toByteArray(Charsets.UTF_8), publicKey))
            val ticket = withContext(Dispatchers.IO) { apiService.getCertApiTicket(1, certName ?: "", idStr ?: "") }
            // A success code with no data counts as a failure, as does a null response.
            if (ticket?.isSuccess() != true || ticket.data == null) {
                isClickAble = true
                CommonToast.showShort(ticket?.error_msg)
                return@launch
            }
            orderNo = ticket.data?.orderNo
            startFace()
        }
    }

    private fun startFace() {
        val bundle = Bundle()
        bundle.putSerializable(
            "inputData", WbCloudFaceVerifySdk.InputData(
                null, orderNo, null, null, null,
                ProfilePresenter.getInstance().uid.toString(), null, FaceVerifyStatus.Mode.ACT, null
            )
        )
        WbCloudFaceVerifySdk.getInstance().initSdk(this, bundle, object : WbCloudFaceVeirfyLoginListner {
            override fun onLoginSuccess() {
                // The score callback runs only after SDK login succeeds; the check time comes from
                // the device's local clock.
                WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(this@FaceVerifyDemoActivity) { result ->
                    val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
                    submitCheck(result?.liveRate, result?.similarity, time)
                }
            }

            override fun onLoginFailed(error: WbFaceError) {
                isClickAble = true
                CommonToast.showShort(error.desc)
            }
        })
    }

    private fun submitCheck(liveRate: String?, similarity: String?, time: String?) {
        lifecycleScope.launch(FaceVerifyNetworkErrorHandler(CoroutineExceptionHandler, this)) {
            val result = withContext(Dispatchers.IO) { checkCertResult(liveRate, similarity, time) }
            // Re-enabled before the result is judged, so a failed check can be retried at once.
            isClickAble = true
            if (result?.isSuccess() == true) {
                CommonToast.showShort(getString(R.string.user_face_success))
                leave()
            } else {
                CommonToast.showShort(result?.error_msg)
            }
        }
    }

    /** Gender 2 set: the woman still has to pass the face check, so the screen stays. */
    fun onGenderTwoUpdated() {
        findViewById<View>(R.id.tv_male)!!.visibility = View.GONE
    }

    /** Any other gender set: no face check is needed, go on to main. */
    fun onOtherGenderUpdated() {
        leave()
    }

    private fun leave() {
        // The activity is removed from the stack and finished only inside the jump callback.
        service.jumpToMain(this) {
            removeFromStack()
            finish()
        }
    }

    companion object {
        /**
         * Key text given to RsaUtils.generatePublicKey on each ticket request.
         */
        private const val CERT_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4o89i29AMTlEYsrKK4ro\nohq99zsqA6Ym8kP0fdfBu/JLSbzQ5AXBLyDHaArtazRtKjmYl3xcHUWW6oVmbQYk\neJ7nYobP2fh96FnsYpZ9IIfGU8Gg8CNmp3w4YMpVXOi7U2yIGbNOqYJgplHR7LaF\nt53EpOmdqDg8EG7Gkg/LX3315zZpgZOpskPBLH3A6BNG01Qozx5xHFPbnitPdN30\n6N4m8XjfFH3gj6zRdiiPCNGu+Wxx8sqr1YZo1nFBxRXByohk6Q6C/OPuVq74ynlR\nQT5b5JZ3hERhUo97RuTGmV0Nno7Gwo3QqqG+e0CPpi+U/z0VaZp5DWS3rAWOwluX\nuQIDAQAB\n"
    }
}
