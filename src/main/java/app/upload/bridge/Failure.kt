/*
 * Failure state that carries the thrown exception and prints it in its text.
 */
package app.upload.bridge

data class Failure(val exception: Throwable) : State {
    override fun toString(): String = "FAILURE(exception=$exception)"
}
