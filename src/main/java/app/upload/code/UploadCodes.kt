/*
 * Holds integer upload result codes and a check that rejects four of them.
 */
package app.upload.code

import com.meituan.robust.ChangeQuickRedirect

class UploadCodes {
    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        const val CODE_1 = 1
        const val CODE_2 = 2

        const val CODE_21 = 21

        const val CODE_121 = 121
        const val CODE_122 = 122
        const val CODE_123 = 123
        const val CODE_124 = 124
        const val CODE_125 = 125
        const val CODE_120 = 120
        const val CODE_126 = 126
        const val CODE_119 = 119
        const val CODE_118 = 118
        const val CODE_117 = 117
        const val CODE_116 = 116
        const val CODE_113 = 113
        const val CODE_115 = 115
        const val CODE_114 = 114
        const val CODE_127 = 127

        /**
         * Returns false only for CODE_123, CODE_124, CODE_114 and CODE_127, and true for every
         * other value, including codes not declared here; for example, 125 gives true and 114
         * gives false.
         */
        fun isAllowedCode(code: Int): Boolean {
            return when (code) {
                CODE_123,
                CODE_124,
                CODE_114,
                CODE_127 -> false
                else -> true
            }
        }
    }
}
