package app.media.player

/**
 * 封装，被嵌套的播放器监听
 */
interface PlayerListener {
    /**
     * Called when the wrapped player reports an error.
     */
    fun onPlayerError()

    /**
     * 播放状态开关
     * @param playWhenReady true：开始播放状态   false：停止播放状态
     * @param reason 状态改变原因
     */
    fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int)

    /**
     * 播放状态
     */
    fun onPlaybackStateChanged(playbackState: Int)
}
