package app.ext

import f.q.a.b
import f.q.a.j_2

/**
 * 通过反射重置状态后以事务方式显示对话框，失败时回退到标准显示方法并忽略异常
 */
fun b.showSafely(manager: j_2, tag: String) {
    try {
        // 先重置状态
        val isShowingField = b::class.java.getDeclaredField("V0")
        isShowingField.isAccessible = true
        isShowingField.set(this, false)
        // Access is reset after each write.
        isShowingField.isAccessible = false

        val dismissedField = b::class.java.getDeclaredField("W0")
        dismissedField.isAccessible = true
        dismissedField.set(this, true)
        dismissedField.isAccessible = false

        // 使用事务方式
        val fragment = this
        val transaction = manager.i()
        transaction.k(fragment, tag)
        transaction.r()
    } catch (e: Exception) {
        // 如果事务方式失败，回退到标准显示方法
        try {
            // Any exception above, including a missing field, falls back here. A3 failures are
            // swallowed, so the caller never sees an error.
            A3(manager, tag)
        } catch (_: Exception) {
            // 忽略
        }
    }
}
