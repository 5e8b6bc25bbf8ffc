/*
 * Reduces a file path's extension to "png" or "jpg"; any other extension, or none, becomes "jpg".
 */
package app.media

import android.webkit.MimeTypeMap

object ImageFormatResolver {

  const val JPG = "jpg"
  const val JPEG = "jpeg"
  const val PNG = "png"

  fun resolveImageExtension(filePath: String): String {
    // When MimeTypeMap returns empty, the suffix after the last dot of the final segment is used.
    return when (MimeTypeMap.getFileExtensionFromUrl(filePath).ifEmpty { filePath.substringAfterLast('/').substringAfterLast('.', "") }.lowercase()) {
      PNG -> PNG
      JPEG, JPG -> JPG
      else -> JPG
    }
  }
}
