package com.garnevio.xiangyue.rmbasecomponent.obbeto

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import app.obbeto.engine.PicState
import java.io.File

/** The album picker (app.obbeto.engine.openAlbum) called on a context. */
fun Context.openAlbum(isCircle: Boolean = false, cropRatioCount: Int = 1, listener: (PicState) -> Unit) =
    app.obbeto.engine.openAlbum(this, isCircle, cropRatioCount, listener)

/** The camera (app.obbeto.engine.takePhoto) called on a context. */
fun Context.takePhoto(isHasCrop: Boolean = false, listener: (PicState) -> Unit) =
    app.obbeto.engine.takePhoto(this, isHasCrop, listener)

/** Compresses [file] on this scope; the listener gets (path, COMPRESS_*) as compressImg gives them. */
fun LifecycleCoroutineScope.launchCompressImg(file: File, minFileSize: Int = 800, listener: (path: String?, resultCode: Int) -> Unit) =
    compressImg(this, file, minFileSize, listener)
