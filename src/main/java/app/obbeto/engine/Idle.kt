package app.obbeto.engine

/**
 * 初始状态
 */
internal object Idle : PicState
