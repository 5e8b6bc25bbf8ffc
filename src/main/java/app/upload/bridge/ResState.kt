/*
 * Wraps one State and derives the flags, the success value and the failure message from the
 * concrete type of that State, while the factory builds each kind.
 */
package app.upload.bridge

/*全局处理状态*/
data class ResState<out T>(val state: State) {

    /**
     * Idle and Loading both count as not finished.
     */
    fun isFinished(): Boolean = isSuccess || isFailure

    val isFailure: Boolean get() = state is Failure

    val isIdle: Boolean get() = state is Idle

    val isSuccess: Boolean get() = state is Success

    /**
     * The cast is unchecked, so a value of the wrong type fails only where the caller uses it.
     */
    val data: T? get() = if (state is Success) state.getValue<T>() else null

    val errorMessage: String? get() = if (state is Failure) state.exception.message else null

    companion object Factory {
        fun <T> empty(): ResState<T> = ResState(Idle)

        fun <T> success(t: T): ResState<T> = ResState(Success(t))

        fun <T> error(exception: Throwable): ResState<T> = ResState(Failure(exception))

        fun <T> loading(): ResState<T> = ResState(Loading)

        /**
         * Same as error, under another name.
         */
        fun <T> failure(exception: Throwable): ResState<T> = error(exception)
    }
}
