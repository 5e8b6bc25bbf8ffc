/*
 * Callback contract that delivers a map from string keys to lists of strings.
 */
package app.chat.callback

interface StringMapCallback {
    fun onResult(data: Map<String, List<String>>)
}
