/*
 * Mutable holder for an optional File reference.
 */
package app.ext

import java.io.File

class FileHolder(
    var file: File? = null
)
