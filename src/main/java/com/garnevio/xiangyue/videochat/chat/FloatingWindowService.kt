/*
 * Keeps an ongoing video chat visible as a small draggable overlay window while the user is
 * elsewhere, pulling the peer's stream into a rounded TextureView. onCreate builds the overlay
 * layout parameters and subscribes to long-connection messages. onStartCommand reads the
 * VideoChatParams extra and shows the window once. onDestroy removes the window, stops the stream
 * and unsubscribes. Some long-connection commands and taps on the goto-video icon stop the
 * service, and some of these then reopen MixVideoChatActivity.
 */
package com.garnevio.xiangyue.videochat.chat

import android.app.Service
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Build
import android.os.IBinder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import com.garnevio.xiangyue.commoncomponent.routerparam.VideoChatParams
import com.garnevio.xiangyue.commoncomponent.utils.stream.zego.ZegoStreamManager
import com.garnevio.xiangyue.videochat.R
import app.im.api2.LongConnectManager
import app.im.sdk.callback.JsonCallback
import app.config2.AppConstants
import com.garnevio.xiangyue.commoncomponent.utils.stream.IStreamOperator
import app.log.IkLog
import com.garnevio.xiangyue.commoncomponent.utils.RoundOutlineProvider
import app.activity.stack.ActivityStack
import app.util.CommonToast
import app.util.DisplayUtils
import app.util.MainThreadUtils
import app.user.profile.ViewClickHelper
import im.zego.zegoexpress.ZegoExpressEngine
import im.zego.zegoexpress.constants.ZegoViewMode
import im.zego.zegoexpress.entity.ZegoCanvas
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class FloatingWindowService : Service() {
    private var subscribe: Disposable? = null
    private var params: VideoChatParams? = null
    private var videoTextureView: TextureView? = null
    private var gotoVideoIcon: ImageView? = null
    private var windowManager: WindowManager? = null
    private var layoutParams: WindowManager.LayoutParams? = null
    private var display: View? = null
    private var smallCanvas: ZegoCanvas? = null
    private var switchState = 0
    private var startTime: Long = 0
    private var endTime: Long = 0
    private var isClick = false
    private var streamOperator: IStreamOperator = ZegoStreamManager()
    /**
     * Stays true until a window has been added. showFloatingWindow sets it to false, so repeated
     * startService calls while the service is alive don't add a second overlay, and onDestroy sets
     * it back.
     */
    private var show = true
    /**
     * Kept in a field so that longConnectUnRegister removes the very same instance that
     * longConnectRegister added.
     */
    private val longCnnListener = JsonCallback { cmd, jsonData ->
        handleLongCnnMsg(cmd, jsonData)
    }

    private fun gotoMixVideo() {
        // Stopping first makes onDestroy remove the overlay and stop the pull. viewState 3 is then
        // set on the held params, and inside run the top activity from ActivityStack is the
        // Context used to start MixVideoChatActivity.
        stopFloatingService()
        params?.viewState = 3
        ActivityStack.getInstance().topNonMixVideoChatActivity.run {
            val intent = Intent(this, MixVideoChatActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * 接收到用户视频状态，都要关闭悬浮窗
     */
    private fun handleLongCnnMsg(cmd: String, jsonData: JSONObject?) {
        // Commands not listed fall into the empty else branch and are ignored, leaving the overlay
        // in place.
        when (cmd) {
            "xiangyue.call.audit.bs", "xiangyue.pair.c.gt", "xiangyue.pair.c.ve", "xiangyue.pair.c.vnp" -> gotoMixVideo()
            "xiangyue.call.n.ht", "xiangyue.call.n.csp" -> {
                // Both ending branches clear AppConstants.resumeFlag and show a toast before
                // stopping, unlike the branch that returns to the full video screen.
                AppConstants.resumeFlag = false
                // The toast is wrapped in runOnMainThread so it is shown on the main thread
                // whichever thread delivers the long-connection message.
                MainThreadUtils.runOnMainThread { CommonToast.show(getString(R.string.vc_peer_shut_down)) }
                stopFloatingService()
            }
            "xiangyue.call.n.csa" -> {
                AppConstants.resumeFlag = false
                MainThreadUtils.runOnMainThread { CommonToast.show("匹配结束") }
                stopFloatingService()
            }
            else -> {
            }
        }
    }

    private fun showFloatingWindow() {
        IkLog.logError("zhangsan","showFloatingWindow")
        val layoutInflater = LayoutInflater.from(this)
        // Inflated with a null parent because the view is attached straight to the WindowManager
        // as its own window below.
        display = layoutInflater.inflate(R.layout.layout_little_video_window, null)
        videoTextureView = display?.findViewById<TextureView>(R.id.textureWindow)
        gotoVideoIcon = display?.findViewById(R.id.iv_goto_video)
        videoTextureView?.outlineProvider = RoundOutlineProvider(16f)
        videoTextureView?.clipToOutline = true
        // The canvas wraps the TextureView, and the stream pull starts only when both the canvas
        // and params.pullStreamId are non-null.
        smallCanvas = ZegoCanvas(videoTextureView)
        smallCanvas!!.viewMode = ZegoViewMode.ASPECT_FILL
        smallCanvas!!.backgroundColor = Color.parseColor("#313131")
        smallCanvas?.let { params?.pullStreamId?.let { it1 -> streamOperator.startPullStream(it1, it) } }
        // One-shot timer: shows the goto-video icon once it finishes or fails
        subscribe = Observable.intervalRange(0, 1, 0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                gotoVideoIcon?.visibility = View.VISIBLE
            }
            .doOnError {
                gotoVideoIcon?.visibility = View.VISIBLE
            }
            .subscribe()
        // Relies on the layoutParams built in onCreate: a 117×168 dp window anchored to the left
        // edge and vertically centred, offset by x 700 and y -200 pixels.
        windowManager?.addView(display, layoutParams)
        IkLog.logError("zhangsan","addView")
        ViewClickHelper.throttledClicks(gotoVideoIcon)
            .subscribe { gotoMixVideo() }
        display?.setOnTouchListener(FloatingOnTouchListener())
        display?.setOnClickListener(FloatingOnClickListener())
        show = false
    }

    private fun stopFloatingService() {
        stopService(Intent(this, FloatingWindowService::class.java))
    }

    fun stopLittlePlay() {}
    fun longConnectRegister() {
        LongConnectManager.getInstance().addListener(longCnnListener)
    }

    fun longConnectUnRegister() {
        LongConnectManager.getInstance().removeListener(longCnnListener)
    }

    override fun onCreate() {
        super.onCreate()
        IkLog.logError("zhangsan","FloatingWindowService")
        windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        layoutParams = WindowManager.LayoutParams()
        layoutParams!!.format = PixelFormat.RGBA_8888
        // From Android O, app overlays must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams!!.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            layoutParams!!.type = WindowManager.LayoutParams.TYPE_PHONE
        }
        layoutParams!!.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
        // These flags let touches outside the small window reach whatever lies beneath, keep the
        // screen on during the call and block screenshots of the window content.
        layoutParams!!.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                WindowManager.LayoutParams.FLAG_SECURE
        layoutParams!!.width = DisplayUtils.dpToPx(this, 117f)
        layoutParams!!.height = DisplayUtils.dpToPx(this, 168f)
        layoutParams!!.x = 700
        layoutParams!!.y = -200
        //注册长连接
        longConnectRegister()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        IkLog.logError("zhangsan","onStartCommand")
        // Only the first start that has a non-null intent and a params extra shows the window;
        // later starts are ignored while show is false.
        if (show && intent != null) {
            params = intent.getSerializableExtra("params") as VideoChatParams?
            if (params != null) {
                showFloatingWindow()
            }
        }
        return super.onStartCommand(intent, Service.START_STICKY, startId)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        // display is non-null only if the window was shown, so removeView is skipped when the
        // service ends before any params arrived.
        if (display != null) {
            windowManager?.removeView(display)
            show = true
        }
        if (subscribe != null && !subscribe!!.isDisposed()) {
            subscribe!!.dispose()
        }
        // Stopping the pulled stream is likewise tied to the canvas existing, which means
        // showFloatingWindow must have run.
        smallCanvas?.let { params?.pullStreamId?.let { it1 -> ZegoExpressEngine.getEngine()?.stopPlayingStream(it1) } }
        AppConstants.resumeFlag = false
        longConnectUnRegister()
        super.onDestroy()
    }

    /**
     * Dragging uses raw screen coordinates and applies only the change since the last event. For
     * example, a DOWN at rawX 500 followed by a MOVE to 530 gives moveX 30 and moves x from 700 to
     * 730.
     */
    inner class FloatingOnTouchListener : View.OnTouchListener {
        private var lastX = 0
        private var lastY = 0
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = event.rawX.toInt()
                    lastY = event.rawY.toInt()
                    isClick = false
                    startTime = System.currentTimeMillis()
                }
                MotionEvent.ACTION_MOVE -> {
                    isClick = true
                    val nowX = event.rawX.toInt()
                    val nowY = event.rawY.toInt()
                    val moveX = nowX - lastX
                    val moveY = nowY - lastY
                    lastX = nowX
                    lastY = nowY
                    layoutParams?.x = layoutParams!!.x + moveX
                    layoutParams?.y = layoutParams!!.y + moveY
                    windowManager?.updateViewLayout(v, layoutParams)
                }
                else -> {
                }
            }
            // Returns false on DOWN so the view's own touch handling still runs and a plain tap
            // can register as a click. After any MOVE it returns true, consuming the rest of the
            // gesture including UP, so a drag never ends in a click.
            return isClick
        }
    }

    internal class FloatingOnClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            when (view.id) {
            }
        }
    }

}
