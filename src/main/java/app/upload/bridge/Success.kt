/*
 * Success state holding an untyped value that callers read back through an unchecked cast.
 */
package app.upload.bridge

data class Success(private val any: Any?) : State {//成功状态
    /*加载成功的泛型数据*/
    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(): T {
        return any as T
    }

    override fun toString(): String = "SUCCESS(any=$any)"
}
