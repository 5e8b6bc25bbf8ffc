/*
 * Static check, callable from Java: true for a null or empty collection.
 */
package app.ext

object ListUtils {
    @JvmStatic
    fun isEmpty(list: Collection<*>?): Boolean = list.isNullOrEmpty()
}
