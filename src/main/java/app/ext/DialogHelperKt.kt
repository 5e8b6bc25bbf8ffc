package app.ext

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * 通过反射重置状态后以事务方式显示对话框，失败时回退到标准显示方法并忽略异常
 */
fun DialogFragment.showSafely(manager: FragmentManager, tag: String) {
    try {
        // 先重置状态
        val isShowingField = DialogFragment::class.java.getDeclaredField("mDismissed")
        isShowingField.isAccessible = true
        isShowingField.set(this, false)
        // Access is reset after each write.
        isShowingField.isAccessible = false

        val dismissedField = DialogFragment::class.java.getDeclaredField("mShownByMe")
        dismissedField.isAccessible = true
        dismissedField.set(this, true)
        dismissedField.isAccessible = false

        // 使用事务方式
        val fragment = this
        val transaction = manager.beginTransaction()
        transaction.add(fragment, tag)
        transaction.commitAllowingStateLoss()
    } catch (e: Exception) {
        // 如果事务方式失败，回退到标准显示方法
        try {
            // Any exception above, including a missing field, falls back here. show failures are
            // swallowed, so the caller never sees an error.
            show(manager, tag)
        } catch (_: Exception) {
            // 忽略
        }
    }
}
