/*
 * Process-wide flag that task buttons set to true when tapped.
 */
package app.sign.adapter

object TaskClickState {

    var clicked: Boolean = false
}
