package app.obbeto.engine

import com.luck.picture.lib.entity.LocalMedia
import java.util.ArrayList

/**
 * 图片选择成功，携带多份数据
 */
internal data class Success constructor(
    private val result: List<LocalMedia>
) : PicState {
    /**
     * This is the same list reference, not a copy.
     */
    val mediaList = result

    val paths: List<String> get() {
        val list = ArrayList<String>(result.size)
        result.forEach {
            list.add(it.availablePath)
        }
        return list
    }
    /**
     * Both first-item accessors throw when the result list is empty.
     */
    fun getFirstMedia() = result[0]

    val availablePath: String get() = result[0].availablePath

    /** The first picked file's path (the name the video and photo callers use). */
    val path: String get() = availablePath
}
