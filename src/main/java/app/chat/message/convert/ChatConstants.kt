/*
 * Holds the shared pageSize as a compile-time constant in a companion object.
 */
package app.chat.message.convert

class ChatConstants {
    companion object {
        const val pageSize = 88
    }
}
