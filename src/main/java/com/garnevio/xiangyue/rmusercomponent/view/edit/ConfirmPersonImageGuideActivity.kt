/*
 * Shows a guide screen that leads to a person-image photo. The title bar gets a fixed title and a
 * throttled back button, and the confirm button asks for camera permission before opening the
 * camera through takePhoto. A successful capture with a non-empty path is passed to
 * ConfirmPersonImageVMActivity under the "current_file" extra, and this screen is left. An empty
 * path, a failure or an idle result only logs and shows the same failure toast.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.garnevio.xiangyue.commoncomponent.utils.PermissionManager
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import com.garnevio.xiangyue.rmusercomponent.R

import app.obbeto.engine.Failed
import app.obbeto.engine.Idle
import app.obbeto.engine.Success
import app.obbeto.engine.takePhoto
import app.util.CommonToast
import app.time.format.CertCameraClickEvent
import app.event.bus.EventPoster
import app.view.click.throttledClicks
import app.log.IkLog

@Route(path = "/user/confirm_person_image_guide")
class ConfirmPersonImageGuideActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_confirm_person_guide

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initView() {
        findViewById<View>(R.id.layout_title)
            .findViewById<TextView>(R.id.include_tv_title)
            .text = getString(R.string.im_user_auth_tag_text)

        findViewById<View>(R.id.layout_title)
            .findViewById<View>(R.id.include_iv_back)
            .throttledClicks()
            .subscribe {
                super.onBackPressed()
            }

        findViewById<TextView>(R.id.tv_confirm)
            .throttledClicks()
            .subscribe {
                IkLog.logError("ConfirmPersonImageGuideActivity", "take photo tv_confirm clicks")
                // The permission callback is passed as a method reference, and the click event is
                // posted on every confirm click, whatever the permission outcome.
                PermissionManager.requestPermissionCamera(this, ::dealHasPermissionsCamera)
                EventPoster.post(CertCameraClickEvent())
            }
            
    }

    private fun dealHasPermissionsCamera() {
        takePhoto(this,false){
            when(it){
                is Success -> {
                    // A Success result can still carry an empty path, and that case is handled
                    // like a failed capture.
                    if (it.availablePath.isNotEmpty()) {
                        IkLog.logError("ConfirmPersonImageGuideActivity", "take photo PIC_SUCCESS")
                        val intent = Intent(this, ConfirmPersonImageVMActivity::class.java)
                        intent.putExtra("current_file", it.availablePath)
                        startActivity(intent)
                        // Leaves this guide right after the next screen is started, so the guide
                        // does not stay behind it.
                        onBackPressed()
                    } else {
                        IkLog.logError("ConfirmPersonImageGuideActivity", "take photo PIC_SUCCESS,no data")
                        CommonToast.showShort(getString(R.string.take_photo_fail))
                    }
                }
                is Failed -> {
                    IkLog.logError("ConfirmPersonImageGuideActivity", "take photo PIC_FAILED,message:${it.error?.message}")
                    CommonToast.showShort(getString(R.string.take_photo_fail))
                }
                is Idle -> {
                    IkLog.logError("ConfirmPersonImageGuideActivity", "take photo PIC_CANCEL")
                    CommonToast.showShort(getString(R.string.take_photo_fail))
                }
            }
        }

    }

}
