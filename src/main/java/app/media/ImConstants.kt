/*
 * Holds two string constants used as type tags.
 */
package app.media

object ImConstants {
    const val TYPE_IM = "im"
    const val TYPE_LOGIN = "login"
}
