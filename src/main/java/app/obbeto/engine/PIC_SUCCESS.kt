package app.obbeto.engine

import com.luck.picture.lib.entity.LocalMedia
import java.util.ArrayList

/**
 * 图片选择成功，携带多份数据
 */
internal data class PIC_SUCCESS constructor(
    private val result: List<LocalMedia>
) : PicState {
    /**
     * This is the same list reference, not a copy.
     */
    val mediaList = result

    fun getPaths(): List<String> {
        val list = ArrayList<String>(result.size)
        result.forEach {
            list.add(it.i())
        }
        return list
    }
    /**
     * Both first-item accessors throw when the result list is empty.
     */
    fun getFirstMedia() = result[0]

    fun getAvailablePath(): String {
        val availablePath: String = result[0].i()
        return availablePath
    }
}
