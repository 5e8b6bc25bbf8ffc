/*
 * An empty singleton object; it holds no state or members.
 */
package app.view.anim

object FadeInstanceHolder {

}
