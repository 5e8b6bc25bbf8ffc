/*
 * Wraps runtime permission requests for album storage, audio recording, audio with camera, and
 * camera in one singleton. Each request is built on the activity's requestRxPermissions extension,
 * which takes a granted callback, a denial handler and a permission array. Every denial handler
 * follows the same pattern. It reads a per-feature refusal flag from AppConfig.commonStore; the
 * first denial only sets that flag, and later denials show either a two-button dialog that leads
 * to the system settings page or a long toast. Fragment overloads resolve the host activity and
 * delegate to the activity versions.
 */
package com.garnevio.xiangyue.commoncomponent.utils

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.config2.AppConstants
import app.ui.dialog.DoubleButtonDialog
import app.util.AppConfig
import app.util.CommonToast
import app.util.PermissionUtils
import com.garnevio.xiangyue.commoncomponent.R
import com.garnevio.xiangyue.rmbasecomponent.utils.requestRxPermissions

object PermissionManager {

    /** The object itself, for the callers that reach it as PermissionManager.instance. */
    val instance get() = this

    /**
     * The storage read/write pair, shared by the album request and by requestStorage.
     */
    private val PICK_PHOTOS_PERMISSIONS = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE )

    /**
     * The record permission together with both storage permissions, so a denial of any one of the
     * three reaches the denial handler.
     */
    private val AUDIO_PERMISSIONS = arrayOf(
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * Camera plus microphone with no storage permission, used only for video chat.
     */
    private val AUDIO_CAMERA_PERMISSIONS = arrayOf(
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.CAMERA
    )

    /**
     * Both buttons dismiss the dialog before running their callback. The negative button runs
     * cancel, which defaults to doing nothing, and the positive button runs open.
     */
    private fun showPermissionsDialogTips(activity: FragmentActivity, tips: String, cancel: () -> Unit = {}, open: () -> Unit) {
        DoubleButtonDialog.showDialog(activity, content = tips,
            negativeText = "取消",
            negativeListener = { it.dismiss(); cancel() },
            positiveText = "去开启",
            positiveListener = {
                it.dismiss(); open()
            }).show()
    }

    fun requestPermissionAlbum(fragment: Fragment, granted: () -> Unit) {
        // requireActivity throws IllegalStateException when the fragment is not attached, so this
        // overload must be called while the fragment has a host.
        val activity = fragment.requireActivity()
        requestPermissionAlbum(activity, granted)

    }

    fun requestPermissionAlbum(activity: FragmentActivity, granted: () -> Unit) {

        // granted runs only through this first lambda. The denial lambda never calls it, so the
        // caller's action is simply skipped on refusal.
        activity.requestRxPermissions({
            granted()

        }, { always: Boolean, requester: () -> Unit ->
            // The first denial is only recorded; later denials show a hint
            if (AppConfig.commonStore.get(AppConfig.ConfigValues.hasRefuseAlbum, false)) {
                // With the flag already set, an always value of true brings up the settings
                // dialog, and false only shows a toast.
                if (always) {
                    showPermissionsDialogTips(activity, "请开启APP相册和存储权限才能访问相册哦", open = {
                        if (always) {
                            // Builds the app-details settings screen for this package from a
                            // package URI. The result returns to the activity under
                            // PermissionUtils.requestCode, so any re-check has to happen in its
                            // onActivityResult.
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            val uri: Uri = Uri.fromParts("package", activity.packageName, null)
                            intent.setData(uri)
                            activity.startActivityForResult(intent, PermissionUtils.requestCode)
                        }
                        else {
                            requester()
                        }
                    })

                } else {
                    CommonToast.showLong("请开启APP相册和存储权限才能访问相册哦")
                }
            } else {
                // The flag persists in commonStore across calls. On the first denial the flag is
                // false, so it is set to true and nothing is shown. On the second denial with
                // always true, the dialog appears.
                AppConfig.commonStore.set(AppConfig.ConfigValues.hasRefuseAlbum, value = true)
            }
        }, PICK_PHOTOS_PERMISSIONS)
    }

    fun requestPermissionAudio(fragment: Fragment, granted: () -> Unit) {
        val activity = fragment.requireActivity()
        requestPermissionAudio(activity, granted)

    }

    fun requestPermissionAudio(activity: FragmentActivity, granted: () -> Unit) {

        activity.requestRxPermissions({
            granted()

        }, { always: Boolean, requester: () -> Unit ->
            if (AppConfig.commonStore.get(AppConfig.ConfigValues.hasRefuseRecord, false)) {
                if (always) {
                    // The message comes from a string resource rather than a literal, unlike the
                    // other three requests.
                    showPermissionsDialogTips(activity, activity.getString(R.string.please_give_stroge_and_record_permssion), open = {
                        if (always) {
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            val uri: Uri = Uri.fromParts("package", activity.packageName, null)
                            intent.setData(uri)
                            activity.startActivityForResult(intent, PermissionUtils.requestCode)
                        }
                        else {
                            requester()
                        }
                    })

                } else {
                    CommonToast.showLong(activity.getString(R.string.please_give_stroge_and_record_permssion))
                }
            } else {
                AppConfig.commonStore.set(AppConfig.ConfigValues.hasRefuseRecord, value = true)
            }
        }, AUDIO_PERMISSIONS)
    }


    /**
     * onCancel reaches only the dialog's negative button. It is not called on the first denial or
     * on the toast path.
     */
    fun requestPermissionAudioAndCamera(activity: FragmentActivity, onCancel: () -> Unit = {}, granted: () -> Unit) {

        activity.requestRxPermissions({
            granted()

        }, { always: Boolean, requester: () -> Unit ->
            if (AppConfig.commonStore.get(AppConfig.ConfigValues.hasRefuseVideo, false)) {
                if (always) {

                    showPermissionsDialogTips(activity, "请开启APP访问相机和录音权限才能和Ta视频聊天哦~", onCancel, open = {
                        if (always) {
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            val uri: Uri = Uri.fromParts("package", activity.packageName, null)
                            intent.setData(uri)
                            activity.startActivityForResult(intent, PermissionUtils.requestCode)
                        }
                        else {
                            requester()
                        }
                    })

                } else {
                    CommonToast.showLong("请开启APP访问相机和录音权限才能和Ta视频聊天哦~")
                }
            } else {
                AppConfig.commonStore.set(AppConfig.ConfigValues.hasRefuseVideo, value = true)
            }
        }, AUDIO_CAMERA_PERMISSIONS)
    }


    fun requestPermissionCamera(fragment: Fragment, granted: () -> Unit) {
        val activity = fragment.requireActivity()
        requestPermissionCamera(activity, granted)

    }

    fun requestPermissionCamera(activity: FragmentActivity, granted: () -> Unit) {
        // Checked before any request. While resumeFlag is set, no permission prompt appears and
        // granted does not run; only the toast is shown.
        if (AppConstants.resumeFlag) {
            CommonToast.showLong("您正在视频聊天中，请稍后再试")
            return
        }

        activity.requestRxPermissions({
            granted()

        }, { always: Boolean, requester: () -> Unit ->
            if (AppConfig.commonStore.get(AppConfig.ConfigValues.hasRefuseCamera, false)) {
                if (always) {
                    showPermissionsDialogTips(activity, "请开启APP相机权限才能进行拍照哦", open = {
                        if (always) {
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            val uri: Uri = Uri.fromParts("package", activity.packageName, null)
                            intent.setData(uri)
                            activity.startActivityForResult(intent, PermissionUtils.requestCode)
                        }
                        else {
                            requester()
                        }
                    })

                } else {
                    CommonToast.showLong("请开启APP相机权限才能进行拍照哦")
                }
            } else {
                AppConfig.commonStore.set(AppConfig.ConfigValues.hasRefuseCamera, value = true)
            }
        }, arrayOf(Manifest.permission.CAMERA))
    }

    /** The names the profile editor uses: storage (album) and camera. */
    fun requestStorage(activity: FragmentActivity, granted: () -> Unit) = requestPermissionAlbum(activity, granted)

    /**
     * Alias that keeps the resumeFlag check, since it delegates to requestPermissionCamera.
     */
    fun requestCamera(activity: FragmentActivity, granted: () -> Unit) = requestPermissionCamera(activity, granted)
}
