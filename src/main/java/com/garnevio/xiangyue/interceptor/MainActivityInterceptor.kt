/*
 * Gates ARouter navigation to "/tab/main" for logged-in users by asking the server whether their
 * area needs real-name certification and, if so, whether the certificate item with cert_key 2 has
 * status 3. If it doesn't, the user is sent to verification. The interceptor then polls the
 * activity stack for the face verification screen and reruns the whole check when that screen is
 * destroyed. Checks run in a main-thread coroutine scope, and network calls and polling switch to
 * the IO dispatcher.
 */
package com.garnevio.xiangyue.interceptor

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.UserCertStatusItem
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import com.garnevio.xiangyue.rmbasecomponent.utils.DestroyObserver
import com.garnevio.xiangyue.rmusercomponent.view.edit.FaceVerifyDemoActivity
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import app.user.profile.ProfilePresenter
import app.activity.stack.ActivityStack
import h.h0.a.l0.chat.ChatStateHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent.inject

/**
 * 前往首页的拦截器
 */
@Interceptor(priority = 5)
class MainActivityInterceptor : IInterceptor{

    private val userApi: GSUserApi by inject(GSUserApi::class.java)

    private val jumpService: SGJumpService by inject(SGJumpService::class.java)

    /**
     * A SupervisorJob keeps one failed check from cancelling the shared scope, so later
     * navigations can still launch checks.
     */
    private val supervisorJob = SupervisorJob()
    private val supervisorScope = CoroutineScope(Dispatchers.Main + supervisorJob)

    private fun checkMainJumpePage(postcard: Postcard, callback: InterceptorCallback){
        if(!ProfilePresenter.getInstance().isLoggedIn()){
            callback.onContinue(postcard)
        }else{
            //当前页面需要实名认证
            supervisorScope.launch {
                val needIdentity = isRequireRealNameArea()
                // A null result means the request failed or threw. It is treated like false, so
                // navigation continues.
                if(needIdentity != true){
                    callback.onContinue(postcard)
                }else{
                    //检测用户是否验证实名
                    val realNameCert = realNameUserCert()
                    val curCertStatus = realNameCert?.cert_status
                    // Only status 3 lets navigation through. A missing item or a failed request
                    // also leads to verification.
                    if(curCertStatus == null || curCertStatus != 3){
                        //跳转认证
                        jumpService.jumpToSignIn(postcard.context, REQUEST_CODE){
                            //人脸验证界面销毁
                            supervisorScope.launch {
                                // 等待人脸验证界面出现,超时未找到会返回null
                                val res = findFaceVerifyActivity()
                                // If no face verification screen appears within the timeout,
                                // navigation is interrupted and not continued.
                                if (res == null) callback.onInterrupt(IllegalStateException("Face verification page not found"))
                                res?.run {
                                    object : DestroyObserver(){
                                        override fun onDestroy() {
                                            // The rerun queries both endpoints again, so the user
                                            // can be sent back to verification repeatedly until
                                            // the status becomes 3.
                                            checkMainJumpePage(postcard, callback)
                                        }
                                    }.bind(this.lifecycle)
                                }
                            }
                        }
                    }else{
                        callback.onContinue(postcard)
                    }
                }
            }
        }
    }

    /**
     * 查找人脸验证界面
     */
    private suspend fun findFaceVerifyActivity(timeOut: Long = 3000L) : BaseActivity? = withContext(Dispatchers.IO) {
        // totalTime grows by 300 before each lookup, so lookups happen at about 300, 600, and so
        // on up to 3000 ms. With the default timeout, the tenth lookup returns its result even if
        // it is null.
        var totalTime = 0L
        val interval = 300L
        delay(interval)
        while (true){
            totalTime += interval
            val activity = ActivityStack.getInstance().findActivity(FaceVerifyDemoActivity::class.java)
            if(activity != null || totalTime >= timeOut){
                return@withContext activity
            }
            delay(300)
        }
        null
    }

    /**
     * 查询是否需要实名
     * @return true: 分区需要实名 false:不需要实名
     */
    private suspend fun isRequireRealNameArea() : Boolean? {
        return try {
            val res = withContext(Dispatchers.IO){
                userApi.getNeedCert()
            }
            // need_cert is read only from a successful response. Otherwise the result is null.
            if(res?.isSuccess() == true) res.data?.need_cert else null
        }catch (ignore: Exception){
            null
        }
    }

    /**
     * 查询是否有实名认证权限
     */
    private suspend fun realNameUserCert() : UserCertStatusItem? {
        val certStatus = try {
            val res = withContext(Dispatchers.IO){
                userApi.getCertStatus()
            }
            if(res?.isSuccess() == true){
                val certDatas = res.data
                val realNameCert = certDatas?.cert?.firstOrNull { certItem -> certItem.cert_key == 3 }
                // As a side effect, the status of the cert_key 3 item is stored in
                // ChatStateHolder.requestCode, with 0 when that item is absent. This happens only
                // on a successful response.
                ChatStateHolder.requestCode = realNameCert?.cert_status ?: 0
                certDatas
            }else{
                null
            }
        }catch (ignore: Exception){
            null
        }

        // The item returned here is cert_key 2, which is not the cert_key 3 item stored above.
        return certStatus?.cert?.firstOrNull { it.cert_key == 2 }
    }

    override fun process(postcard: Postcard, callback: InterceptorCallback) {
        // All paths other than "/tab/main" pass through without any check.
        when(postcard.path){
            "/tab/main" -> {
                checkMainJumpePage(postcard, callback)
            }
            else -> callback.onContinue(postcard)
        }
    }

    override fun init(context: Context?) = Unit

    companion object {
        /**
         * Passed to jumpToSignIn as its request code.
         */
        private const val REQUEST_CODE = 3
    }
}
