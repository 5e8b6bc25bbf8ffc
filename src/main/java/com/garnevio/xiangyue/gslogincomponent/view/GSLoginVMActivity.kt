package com.garnevio.xiangyue.gslogincomponent.view

import android.text.InputType
import android.text.method.NumberKeyListener
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import app.media.ImageLoadUtils
import com.garnevio.xiangyue.gslogincomponent.R
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import com.garnevio.xiangyue.rmbasecomponent.fenronia.FenroniaModel
import app.log.IkLog
import app.push2.ResultCallback
import app.wechat.WechatSdk
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class GSLoginVMActivity : BaseActivity() {

    @JvmField
    var fenroniaModel: FenroniaModel? = null

    abstract class GetLoginInfoResult(private val activity: GSLoginVMActivity) {
        suspend fun loadLoginInfo() = activity.getFinanceApi().getLoginPageInfo()
    }

    class ExceptionHandler(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        /**
         * Exceptions routed here are discarded, neither rethrown nor logged, so the coroutine
         * fails quietly.
         */
        override fun handleException(
            context: CoroutineContext,
            exception: Throwable
        ) {
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    class ExceptionLogger(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(
            context: CoroutineContext,
            exception: Throwable
        ) {
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    class NumericKeyListener : NumberKeyListener() {
        override fun getAcceptedChars(): CharArray {
            val patchProxyResult = PatchProxy.proxy(
                arrayOfNulls<Any>(0)
                , this
                , changeQuickRedirect
                , false
                , 6635
                , arrayOf<Class<*>>()
                , CharArray::class.java
            )
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as CharArray
            }
            // Only ASCII digits are accepted; NumberKeyListener drops any other typed or pasted
            // character.
            return "0123456789".toCharArray()
        }

        override fun getInputType(): Int {
            // Phone input type only picks the keyboard layout; the accepted chars above still
            // decide what is kept.
            return InputType.TYPE_CLASS_PHONE
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    class DigitKeyListener : NumberKeyListener() {
        override fun getAcceptedChars(): CharArray {
            val patchProxyResult = PatchProxy.proxy(
                arrayOfNulls<Any>(0)
                , this
                , changeQuickRedirect
                , false
                , 6461
                , arrayOf<Class<*>>()
                , CharArray::class.java
            )
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as CharArray
            }
            return "0123456789".toCharArray()
        }

        override fun getInputType(): Int {
            return InputType.TYPE_CLASS_PHONE
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    class LoginCallbackListener : ResultCallback {
        override fun onResult(code: Int, message: String, opToken: JSONObject?) {
            val patchProxyResult = PatchProxy.proxy(
                arrayOf<Any?>(code, message, opToken)
                , this
                , changeQuickRedirect
                , false
                , 6447
                , arrayOf<Class<*>>(Int::class.javaObjectType, String::class.java, JSONObject::class.java)
                , Void::class.java
            )
            if (patchProxyResult.isSupported) {
                return
            }
            // Only success is logged; any non-zero code is ignored.
            if (code == 0) {
                IkLog.logError("KK", "长链接登录成功")
            }
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * Reports whether the WeChat app is installed; a Robust patch may override the answer.
     */
    object CheckLoginWayLambda : () -> Boolean {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        override fun invoke(): Boolean {
            val patchProxyResult = PatchProxy.proxy(
                arrayOfNulls<Any>(0)
                , this
                , changeQuickRedirect
                , false
                , 6441
                , arrayOf<Class<*>>(), Boolean::class.javaObjectType
            )
            if (patchProxyResult.isSupported) {
                // A patch returning null here throws NullPointerException.
                return (patchProxyResult.result as Boolean?)!!
            }
            return WechatSdk.getInstance().isWechatAppInstalled()
        }
    }

    /**
     * randomResult is read only after the parse completes, so the list it holds at that moment is
     * what gets shown.
     */
    class GetLoginInfoCallback(
        private val activity: GSLoginVMActivity,
        private val randomResult: Ref.ObjectRef<ArrayList<String>>
    ) : SVGAParser.ParseCompletion {
        override fun onComplete(videoItem: SVGAVideoEntity) {
            val patchProxyResult = PatchProxy.proxy(
                arrayOf<Any?>(videoItem)
                ,this
                ,changeQuickRedirect
                , false
                , 6477
                , arrayOf<Class<*>>(SVGAVideoEntity::class.java)
                , Void::class.java
            )
            if (patchProxyResult.isSupported) {
                return
            }
            // The block runs only while the activity is at least started, and is cancelled once
            // its lifecycle is destroyed.
            activity.lifecycleScope.launchWhenStarted {
                val dynamicEntity = SVGADynamicEntity()
                // Load each avatar off the main thread and bind it to the numbered image slot
                withContext(Dispatchers.IO) {
                    var index = 0
                    val iterator = randomResult.element.iterator()
                    while (iterator.hasNext()) {
                        // Index rises before a failed load is skipped, so slots stay tied to list
                        // position: if the second avatar fails, the third still goes to
                        // "touxiang03" and "touxiang02" stays unset.
                        ++index
                        val avatar = iterator.next()
                        val bitmap = ImageLoadUtils.loadBitmapSync(activity, avatar, 220, 220)
                            ?: continue
                        // Index is 1-based and always zero-prefixed, so the tenth avatar maps to
                        // "touxiang010".
                        dynamicEntity.setDynamicImage(bitmap, "touxiang0$index")
                    }
                }
                // Runs after the IO block returns, back on the scope's main dispatcher, so the
                // view is only touched on the main thread.
                val svgaDrawable = SVGADrawable(videoItem, dynamicEntity)
                (activity.findViewById<View>(R.id.svga_iv_avatar) as SVGAImageView?)?.setImageDrawable(
                    svgaDrawable
                )
                (activity.findViewById<View>(R.id.svga_iv_avatar) as SVGAImageView?)?.y()
            }
        }

        /**
         * A parse failure leaves the avatar view as it was.
         */
        override fun onError() {
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }
}
