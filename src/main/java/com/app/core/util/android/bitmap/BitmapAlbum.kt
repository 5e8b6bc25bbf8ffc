package com.app.core.util.android.bitmap

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore

/**
 * Saves a picture into the phone's album (MediaStore images) under fileName: mode 0 as PNG, any
 * other mode as JPEG. Returns the new entry, or null when it could not be written.
 */
fun saveBitmapToAlbum(bitmap: Bitmap, context: Context, fileName: String, mode: Int = 0): Uri? {
    val values = ContentValues()
    values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
    values.put(MediaStore.Images.Media.MIME_TYPE, if (mode == 0) "image/png" else "image/jpeg")
    val resolver = context.contentResolver
    val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
    val out = resolver.openOutputStream(uri) ?: return null
    out.use {
        bitmap.compress(if (mode == 0) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 100, it)
    }
    return uri
}
