package com.garnevio.xiangyue.rmusercomponent.view.verify.video

/** What the record and preview fragments tell GSVideoRecordActivity, which switches between them. */
interface VideoListener {
    /** Back from the preview to the camera. */
    fun switchToRecordListener()

    fun videoRecordStartListener()

    /** The recorded file, once recording stopped. */
    fun videoRecordStopListener(path: String)

    /** The path of the recorded file the preview plays and uploads. */
    fun getVideoPathListener(): String

    fun uploadSuccessListener()
}
