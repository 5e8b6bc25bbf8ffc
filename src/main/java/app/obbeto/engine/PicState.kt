package app.obbeto.engine

/**
 * Sealed, so implementations must live in this package and module.
 */
sealed interface PicState {

}
