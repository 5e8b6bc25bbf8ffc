package app.upload.bridge

/** A request under way (ResState.loading()). */
object Loading : State {
    override fun toString(): String = "LOADING"
}
