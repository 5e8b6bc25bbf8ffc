package app.callback

/**
 * Adds start and progress notifications on top of the final success or error result.
 */
interface ProgressCallback<in T>: HttpCallback<T> {
    fun onStart()

    /**
     * @param current 已经获取或写入的字节
     * @param total 字节的总容量
     * @param isFinished 是否结束
     * @param percent 完成的百分比
     */
    fun onProgress(current: Long, total: Long, isFinished: Boolean, percent: Int)
}
