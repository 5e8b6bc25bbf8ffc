package app.obbeto.engine

/**
 * 图片选择失败状态，会携带失败的 Throwable
 */
internal data class Failed(internal val error: Throwable?) : PicState {
}
