/*
 * Three payload-free picker states: initial, pending and cancelled.
 */
package app.obbeto.result

sealed class PicResult {
    /**
     * 初始化状态
     */
    object Initial : PicResult()

    /**
     * 正在加载状态
     */
    object Pending  : PicResult()



    /**
     * 取消状态
     */
    object Cancelled : PicResult()

}
