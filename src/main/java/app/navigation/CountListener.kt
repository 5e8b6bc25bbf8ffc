/*
 * Callback interface whose single method receives an integer count.
 */
package app.navigation

interface CountListener {
    fun onCount(count: Int)
}
