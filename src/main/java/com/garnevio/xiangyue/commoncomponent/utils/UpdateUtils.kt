/*
 * Keeps one pending update model and at most one update dialog in a process-wide object, and
 * builds an app-update prompt when the model's version is newer than the installed one.
 * setVersionData stores the model, checkVersion compares versions and passes the model and the top
 * activity from ActivityStack to updateApk, and updateApk builds an ApkVersionUpdateDialog
 * according to the model's mode. Confirming the dialog starts ApkDownloader, sends its progress to
 * the stored dialog and posts tracking events for show, click, completion, failure and, in mode 2,
 * cancel.
 */
package com.garnevio.xiangyue.commoncomponent.utils

import android.content.Context

import com.garnevio.xiangyue.commoncomponent.R
import com.garnevio.xiangyue.commoncomponent.dialog.ApkVersionUpdateDialog
import com.garnevio.xiangyue.commoncomponent.track.code.UpdateApkCancelClickTrack
import com.garnevio.xiangyue.commoncomponent.track.code.UpdateApkDialogShowTimeTrack
import com.garnevio.xiangyue.commoncomponent.track.code.UpdateApkUpdateClickTrack
import com.garnevio.xiangyue.commoncomponent.track.code.UpdateApkUpdateCompleteTrack
import com.garnevio.xiangyue.commoncomponent.track.code.UpdateApkUpdateFailTrack
import com.garnevio.xiangyue.commoncomponent.user.entity.GSUpdateModel
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity

import app.download.ApkDownloader
import app.event.bus.EventPoster
import app.media.TimeHelper
import app.util.AppConfig
import app.util.CommonToast
import app.util.NumberUtils
import app.activity.stack.ActivityStack

object UpdateUtils {

    /**
     * Shared pending model; it stays null until setVersionData receives a non-null value, and
     * checkVersion does nothing while it is null.
     */
    private var gsUpdateModel: GSUpdateModel? = null
    /**
     * The dialog built last. Download callbacks read it to show progress, and the guards in
     * setVersionData and updateApk read it. Only mode 2 sets it back to null.
     */
    private var rmTipsDialog: ApkVersionUpdateDialog? = null

    fun setVersionData(gsUpdateModel: GSUpdateModel?) {

        // While a dialog is showing, incoming data is ignored so the model it was built from stays
        // in place. Comparing with true makes a missing dialog count as not showing.
        if (true == rmTipsDialog?.isShowing) {
            return
        }
        UpdateUtils.gsUpdateModel = gsUpdateModel
    }

    /** A version newer than the installed one. */
    fun canUpdate(context: Context, version: String?): Boolean =
        NumberUtils.parseVersionDigits(version) > NumberUtils.getAppVersionNumber()

    /**
     * Needs setVersionData to have run first. The version check is a strict comparison, so an
     * equal version builds nothing.
     */
    fun checkVersion() {

        if (gsUpdateModel == null) {
            return
        }
        gsUpdateModel?.let {
            val model = com.garnevio.xiangyue.commoncomponent.utils.UpdateUtils.gsUpdateModel
            val gsUpdateModelVersion = NumberUtils.parseVersionDigits(model!!.version)
            val appVersionNumber = NumberUtils.getAppVersionNumber()
            if (gsUpdateModelVersion > appVersionNumber) {
                // If the stack has no such activity, nothing happens and the model stays for a
                // later call.
                val topNonMixActivity: BaseActivity? = ActivityStack.getInstance().topNonMixVideoChatActivity
                topNonMixActivity?.let { act ->
                    com.garnevio.xiangyue.commoncomponent.utils.UpdateUtils.updateApk(
                        act,
                        com.garnevio.xiangyue.commoncomponent.utils.UpdateUtils.gsUpdateModel!!
                    )
                }
            }
        }
    }

    /**
     * 更新app
     */
    private fun updateApk(context: Context, gsUpdateModel: GSUpdateModel) {

        // Stops a second dialog from being built on top of one that is still showing.
        if (rmTipsDialog?.isShowing == true) {
            return
        }
        // Modes other than 1 and 2 build no dialog.
        when (gsUpdateModel.mode) {
            1 -> {
                // Text falls back from desc_html to title to the built-in string; an empty value
                // counts as missing.
                val desc = if (!gsUpdateModel.desc_html.isNullOrEmpty()) {
                    gsUpdateModel.desc_html
                } else if (!gsUpdateModel.title.isNullOrEmpty()) {
                    gsUpdateModel.title
                } else {
                    context.getString(R.string.found_new_version)
                }
                val cancelDesc = context.getString(R.string.try_again)
                val confirmDesc = gsUpdateModel.confirmdesc.let {
                    if (it.isNullOrBlank()) {
                        context.getString(R.string.dialog_down)
                    } else {
                        it
                    }
                }

                // reuse the cancel action of the dialog shown before, if any
                val negativeListener = rmTipsDialog?.negativeListener
                // In this mode the positive listener never dismisses the dialog or clears
                // rmTipsDialog. While the dialog shows, later updateApk calls return early.
                val dialog = ApkVersionUpdateDialog.create(
                    context,
                    desc,
                    cancelDesc,
                    confirmDesc,
                    positiveListener = {
                        EventPoster.post(UpdateApkUpdateClickTrack(gsUpdateModel.version))
                        rmTipsDialog?.setProgress(0)
                        CommonToast.showLong(context.getString(R.string.server_downloading))
                        val downloadObservable = ApkDownloader
                            .startDownload(context, gsUpdateModel.url)
                        downloadObservable.subscribe(object :
                            ApkDownloader.DownloadObserver(context) {
                            // Called with download progress; the same value is written into the
                            // stored dialog.
                            override fun onProgress(progress: Int) {
                                super.onProgress(progress)
                                rmTipsDialog?.setProgress(progress)
                                // Progress at or above 100 counts as complete; the dialog stays
                                // open and the reference stays set.
                                if (progress >= 100) {
                                    EventPoster.post(UpdateApkUpdateCompleteTrack(gsUpdateModel.version))
                                }
                            }

                            // A failure only posts the fail event; the dialog keeps the last
                            // progress it showed.
                            override fun onError(e: Throwable) {
                                super.onError(e)
                                EventPoster.post(UpdateApkUpdateFailTrack(gsUpdateModel.version))
                            }
                        })
                    },
                    negativeListener = negativeListener
                )
                // Touches outside and the back key do not close the dialog, so only its button
                // listeners act on it.
                dialog.setCanceledOnTouchOutside(false)
                dialog.setCancelable(false)
                // The show event is posted when the dialog is built.
                EventPoster.post(UpdateApkDialogShowTimeTrack(gsUpdateModel.version))
                // Stored after creation, so the listeners' rmTipsDialog points at this dialog when
                // the user taps.
                rmTipsDialog = dialog
            }
            2 -> {
                // the optional update dialog is shown at most once a day
                val currentTimeMillis = System.currentTimeMillis()
                // Today's date string. Two calls on the same day give equal strings, so the second
                // call builds no dialog.
                val format = TimeHelper.formatDate(currentTimeMillis)
                val updateDialogTime = AppConfig.commonStore.get(
                    AppConfig.ConfigValues.updateDialogTime, ""
                )
                // The date is saved before the dialog is built, so this day counts as used even if
                // the user cancels right away.
                if (format != updateDialogTime) {
                    AppConfig.commonStore.set(
                        AppConfig.ConfigValues.updateDialogTime, value = format
                    )
                    val desc = if (!gsUpdateModel.desc_html.isNullOrEmpty()) {
                        gsUpdateModel.desc_html
                    } else if (!gsUpdateModel.title.isNullOrEmpty()) {
                        gsUpdateModel.title
                    } else {
                        context.getString(R.string.found_new_version)
                    }
                    // Unlike mode 1, the cancel text can come from the model, with the built-in
                    // string used for a blank value.
                    val cancelDesc = gsUpdateModel.canceldesc.let {
                        if (it.isNullOrBlank()) {
                            context.getString(R.string.dialog_update_cancel)
                        } else {
                            it
                        }
                    }
                    val confirmDesc = gsUpdateModel.confirmdesc.let {
                        if (it.isNullOrBlank()) {
                            context.getString(R.string.dialog_update_confirm)
                        } else {
                            it
                        }
                    }

                    // The positive listener gets the dialog itself, which the completion branch
                    // uses to dismiss it. The negative listener dismisses it, clears the reference
                    // and posts the cancel event.
                    val dialog = ApkVersionUpdateDialog.create(context,
                        desc,
                        cancelDesc,
                        confirmDesc,
                        positiveListener = { dialog ->
                            EventPoster.post(UpdateApkUpdateClickTrack(gsUpdateModel.version))
                            CommonToast.showLong(context.getString(R.string.server_downloading))
                            rmTipsDialog?.setProgress(0)
                            val downloadObservable = ApkDownloader
                                .startDownload(context, gsUpdateModel.url)
                            downloadObservable.subscribe(object :
                                ApkDownloader.DownloadObserver(context) {
                                override fun onProgress(progress: Int) {
                                    super.onProgress(progress)
                                    rmTipsDialog?.setProgress(progress)
                                    if (progress >= 100) {
                                        // Dismissing and clearing the reference at completion lets
                                        // a later updateApk call get past its guard.
                                        dialog.dismiss()
                                        rmTipsDialog = null
                                        EventPoster.post(UpdateApkUpdateCompleteTrack(gsUpdateModel.version))
                                    }
                                }

                                // On failure the dialog stays open with its reference set, so the
                                // user can tap confirm again.
                                override fun onError(e: Throwable) {
                                    super.onError(e)
                                    EventPoster.post(UpdateApkUpdateFailTrack(gsUpdateModel.version))
                                }
                            })
                        },
                        negativeListener = {
                            it.dismiss()
                            rmTipsDialog = null
                            EventPoster.post(UpdateApkCancelClickTrack(gsUpdateModel.version))
                        })
                    // Same as mode 1: only the two buttons can close this dialog.
                    dialog.setCanceledOnTouchOutside(false)
                    dialog.setCancelable(false)
                    EventPoster.post(UpdateApkDialogShowTimeTrack(gsUpdateModel.version))
                    // Set after the listeners are created; they read the field when they run, not
                    // when they are built.
                    rmTipsDialog = dialog
                }
            }
        }
    }
}
