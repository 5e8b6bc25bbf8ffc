package com.garnevio.xiangyue.rmbasecomponent.obbeto

import android.content.Context
import app.obbeto.engine.PicState

/** The album picker with its defaults, called with the context as its first argument. */
fun openAlbum(context: Context, listener: (PicState) -> Unit) = app.obbeto.engine.openAlbum(context, false, 1, listener)

/** The camera without crop, called with the context as its first argument. */
fun takePhoto(context: Context, listener: (PicState) -> Unit) = app.obbeto.engine.takePhoto(context, false, listener)
