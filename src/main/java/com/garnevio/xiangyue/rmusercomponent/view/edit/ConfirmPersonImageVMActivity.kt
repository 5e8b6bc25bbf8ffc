/*
 * Runs a screen where the user sets an avatar and a real-person photo, then submits the photo. On
 * start, the image file named by EXTRA_CURRENT_FILE is compressed and uploaded through a dialog,
 * and the user's profile is loaded. Each picked or captured image goes through compressImage and
 * then dealImg, and the uploaded URL lands in either the avatar or the real-person slot. Which
 * slot it fills depends on isHeadUpload, so every click handler sets that flag before starting its
 * pick flow. The confirm button then sends currentPic to the view model, and a zero dm_error
 * closes the screen.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

import android.view.View
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.garnevio.xiangyue.commoncomponent.utils.PermissionManager
import app.media.ImageLoadUtils
import app.user.profile.ProfilePresenter
import app.view.click.throttledClicks
import app.event.bus.EventPoster
import app.time.format.CertUpdateCameraClickEvent
import app.upload.UploadDialog.UploadDialogCallback
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseMvvmActivity
import app.obbeto.engine.Failed
import app.obbeto.engine.Success
import com.garnevio.xiangyue.rmbasecomponent.obbeto.launchCompressImg
import com.garnevio.xiangyue.rmbasecomponent.obbeto.openAlbum
import com.garnevio.xiangyue.rmbasecomponent.obbeto.takePhoto
import app.util.CommonToast
import app.ext.showSafely
import com.garnevio.xiangyue.rmusercomponent.R
import com.garnevio.xiangyue.rmusercomponent.view.dialog.UploadDialog

import io.reactivex.disposables.CompositeDisposable


import app.log.IkLog

import java.io.File

class ConfirmPersonImageVMActivity : BaseMvvmActivity<ConfirmPersonViewModel>() {

  companion object {
    const val EXTRA_CURRENT_FILE = "current_file"
  }

  override fun getLayoutId(): Int = R.layout.activity_confirm_person_image

  private val disposables = CompositeDisposable()

  override fun onDestroy() {
    super.onDestroy()
    disposables.dispose()
  }

  /**
   * Holds the avatar URL, filled from the loaded profile or from a finished avatar upload; confirm
   * refuses to proceed while it is null or empty.
   */
  var portraint: String? = null
  /**
   * Holds the uploaded real-person photo URL, set only in dealImg when isHeadUpload is false.
   */
  var currentPic: String? = null
  /**
   * Path read from the intent in initActivity and compressed in subscribe. The flag is still false
   * at that point, so that image becomes currentPic.
   */
  var path: String? = null
  // true when the picked image replaces the avatar, false for the real-person photo
  var isHeadUpload = false

  override fun initActivity() {
    path = intent.getStringExtra(EXTRA_CURRENT_FILE)
    findViewById<View>(R.id.layout_title).findViewById<TextView>(R.id.include_tv_title).text = getString(R.string.ensure_photo)
    // Calls the superclass back handling directly, so any onBackPressed override in this class is
    // bypassed.
    layout_title.findViewById<View>(R.id.include_iv_back).throttledClicks().subscribe {
      super.onBackPressed()
    }
    // The flag must be set before the dialog opens, because the upload callback in dealImg reads
    // it only when the upload finishes.
    cl_portraint.throttledClicks().subscribe {
      isHeadUpload = true
      upload()
    }
    // The real-person slot skips the chooser dialog and goes straight to the camera permission
    // request.
    cl_current_image.throttledClicks().subscribe {
      isHeadUpload = false
      PermissionManager.instance.requestPermissionCamera(this, this::dealHasPermissionsCamera)
      EventPoster.post(CertUpdateCameraClickEvent())
    }
    tv_confirm.throttledClicks().subscribe {
      // The avatar is checked before the photo, so a user missing both sees only the avatar
      // prompt.
      if (portraint.isNullOrEmpty()) {
        CommonToast.showShort(getString(R.string.upload_avatar_please))
        return@subscribe
      }
      if (currentPic.isNullOrEmpty()) {
        CommonToast.showShort(getString(R.string.choose_realperson_please))
        return@subscribe
      }
      isHeadUpload = false
      val list = mutableListOf<String>()
      // Sends a one-element list holding the confirmed photo URL.
      currentPic?.let {
        list.add(it)
        viewModel.uploadPersonImage(list)
      }
    }
  }

  override fun subscribe() {
    compressImage(File(path))
    viewModel.loadUserInfo()
    viewModel.userInfoLiveData.observe(this) { user ->
      portraint = user?.bigUrl
      ImageLoadUtils.loadRoundedImage(this, user?.bigUrl, 20, iv_portraint)
      // The label switches between an upload prompt and an update prompt, depending on whether the
      // profile already has an avatar.
      if (portraint.isNullOrEmpty()) {
        tv_portraint.text = getString(R.string.upload_avatar)
      } else {
        tv_portraint.text = getString(R.string.update_avatar)
      }

    }

    // Only a true result shows a toast; a false result is silent.
    viewModel.saveResultLiveData.observe(this) { b ->
      if (b) {
        CommonToast.showShort(getString(R.string.updata_success))
      }
    }

    viewModel.uploadLiveData.observe(this) { response ->
      when (response.dm_error) {
        // A dm_error of 0 means success: the activity is removed from the stack and then finished.
        // Any other value shows the server's error_msg.
        0 -> {
          CommonToast.showLong(getString(R.string.upload_success))
          removeFromStack()
          finish()
        }
        else -> {
          CommonToast.showLong(response.error_msg)
        }
      }
    }


    viewModel.messageLiveData.observe(this) { message ->
      CommonToast.showLong(message)
    }
  }


  override fun createViewModel(): Class<ConfirmPersonViewModel> = ConfirmPersonViewModel::class.java

  private fun upload() {
    UploadDialog(this).setCallback(object : UploadDialog.UploadCallback {
      override fun photo() {
        PermissionManager.instance.requestPermissionAlbum(
          this@ConfirmPersonImageVMActivity,
          this@ConfirmPersonImageVMActivity::dealHasPermissionsAlbum
        )
      }

      override fun album() {
        PermissionManager.instance.requestPermissionCamera(
          this@ConfirmPersonImageVMActivity,
          this@ConfirmPersonImageVMActivity::dealHasPermissionsCamera
        )
      }

      override fun cancel() {
      }
    }).show()
  }

  private fun dealHasPermissionsAlbum() {
    this.openAlbum(true) {
      when (it) {
        is Success -> {
          if (it.availablePath.isNotEmpty()) {
            compressImage(File(it.availablePath))
          }

        }
        is Failed -> {
          CommonToast.showLong(getString(R.string.choose_pic_fail))
        }
      }
    }
  }


  private fun dealHasPermissionsCamera() {
    // Passes the current flag through, so the photo step knows whether it is capturing an avatar
    // or a real-person photo.
    this.takePhoto(isHeadUpload) {
      when (it) {
        is Success -> {
          if (it.availablePath.isNotEmpty()) {
            compressImage(File(it.availablePath))
          }
        }
        is Failed -> {
          CommonToast.showShort(getString(R.string.take_photo_fail))
        }
      }
    }
  }

  private fun compressImage(file: File) {
    // Continues only when code is 1 and a non-empty path comes back. Any other outcome drops the
    // image without a message.
    lifecycleScope.launchCompressImg(file) { path, code ->
      if (code == 1 && !path.isNullOrEmpty()) {
        dealImg(path)
      }
    }
  }

  private fun dealImg(path: String) {
    val uploadDialog = app.upload.UploadDialog.newInstance(path, 2).setCallback(object : UploadDialogCallback {
      override fun onFailure() {
        CommonToast.showShort(getString(R.string.upload_fail))
      }

      override fun onSuccess(url: String?) {
        when {
          // A null or blank URL counts as a failed upload and shows the same toast as onFailure.
          url.isNullOrBlank() -> {
            onFailure()
          }
          else -> {
            IkLog.error("File upload url:$url")
            if (isHeadUpload) {
              // Edits a cloned profile rather than the shared one and sends it to saveUserInfo.
              // Setting portraint right away lets the confirm check pass without waiting for the
              // profile to reload.
              val user = ProfilePresenter.getInstance().cloneProfile()
              user?.profile?.portrait = url
              portraint = url
              viewModel.saveUserInfo(user)
              ImageLoadUtils.loadRoundedImage(this@ConfirmPersonImageVMActivity, url, 20, iv_portraint)
            } else {
              currentPic = url
              ImageLoadUtils.loadRoundedImage(this@ConfirmPersonImageVMActivity, currentPic, 20, iv_current_image)
            }
          }
        }
      }
    })
    // Tags the dialog with this class's simple name in the fragment manager.
    uploadDialog.showSafely(supportFragmentManager, javaClass.simpleName)


  }
}

// views of R.layout.activity_confirm_person_image (were kotlinx.android.synthetic)
private val ConfirmPersonImageVMActivity.cl_current_image: androidx.constraintlayout.widget.ConstraintLayout get() = findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.cl_current_image)!!
/**
 * Each of these properties calls findViewById on every access and throws a NullPointerException
 * through !! if the id is missing from the current layout.
 */
private val ConfirmPersonImageVMActivity.cl_portraint: androidx.constraintlayout.widget.ConstraintLayout get() = findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.cl_portraint)!!
private val ConfirmPersonImageVMActivity.iv_current_image: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.iv_current_image)!!
private val ConfirmPersonImageVMActivity.iv_portraint: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.iv_portraint)!!
private val ConfirmPersonImageVMActivity.layout_title: android.view.View get() = findViewById<android.view.View>(R.id.layout_title)!!
private val ConfirmPersonImageVMActivity.tv_confirm: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_confirm)!!
private val ConfirmPersonImageVMActivity.tv_portraint: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_portraint)!!
