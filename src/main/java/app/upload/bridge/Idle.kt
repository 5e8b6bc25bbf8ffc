/*
 * A single instance that stands for the state where no work has started.
 */
package app.upload.bridge

object Idle : State
