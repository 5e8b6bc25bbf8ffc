/*
 * Wraps a media3 PlayerView in a RelativeLayout and plays one looping video per URL through a disk
 * cache. Assigning videoUrl, directly or through playVideo, signs the URL and prepares a single
 * ExoPlayer that is built on first use and then reused. Every player event goes through
 * playerListener, which forwards it to playListener, reports READY to onVideoReady and toggles the
 * pause icon. The player is created paused, so playback begins only after setPlayWhenReady or
 * togglePlayWhenReady. releasePlayer destroys the player and clears videoUrl, so a later
 * assignment builds a fresh one.
 */
package com.garnevio.xiangyue.commoncomponent.widget.video

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.Util
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView

import com.garnevio.xiangyue.commoncomponent.R
import com.garnevio.xiangyue.commoncomponent.util.DeviceInfoMoment

@SuppressLint("UnsafeOptInUsageError")
class HallPlayerView @kotlin.jvm.JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {
    /**
     * Turning this off hides the icon at once. Turning it on shows nothing until the next
     * playWhenReady change.
     */
    var showPauseIcon = false
        set(value) {
            field = value
            if (!value) {
                mIvPlayIcon?.visibility = View.GONE
            }
        }

    var playListener: ExoPlayListener? = null

    /**
     * Holds the player's volume from when it was built, and setMute(false) restores it. It stays
     * null until a player exists.
     */
    private var currentVolume: Float? = null

    var videoUrl: String? = null
        set(value) {
            // The comparison uses the signed form, so a repeated value is skipped only when
            // signing returns the same string. Assigning null stores null but leaves the current
            // player running.
            val signedUrl = value?.let { DeviceInfoMoment.getSignedUrl(it) }
            if (field == signedUrl) return
            field = signedUrl
            if (null != signedUrl) {
                preparePlayer(signedUrl)
            }
        }

    var onVideoReady: ((String?) -> Unit)? = null

    private val playerViewDelegate by lazy {
        findViewById<PlayerView>(R.id.player_view)
    }

    private val mPlayerView
        get() = playerViewDelegate

    private val playIconDelegate by lazy {
        findViewById<View>(R.id.iv_play)
    }

    private val mIvPlayIcon
        get() = playIconDelegate

    init {
        View.inflate(context, R.layout.hall_player_view_layout, this)
        mPlayerView.useArtwork = false
        mPlayerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        mPlayerView.setUseController(false)
        mPlayerView.setKeepContentOnPlayerReset(true)
    }

    private fun preparePlayer(url: String) {
        // An existing player is reused, so a new one is built only on the first call or after
        // releasePlayer.
        val playerTemp = mPlayerView.player as? ExoPlayer

        val player: ExoPlayer = playerTemp ?: run {
            // The arguments are min buffer 3000 ms, max buffer 3000 ms, 1500 ms needed before
            // playback starts and 2000 ms needed after a rebuffer.
            val loadControl = DefaultLoadControl.Builder().setBufferDurationsMs(
                3000, 3000, 1500, 2000
            ).build()
            val tempPlayer = ExoPlayer.Builder(context)
                .setRenderersFactory(DefaultRenderersFactory(context).setEnableDecoderFallback(true))
                .setLoadControl(loadControl)
                .build()
            currentVolume = tempPlayer.volume
            // Starts paused, so the caller decides when playback begins.
            tempPlayer.playWhenReady = false
            tempPlayer.repeatMode = Player.REPEAT_MODE_ALL
            tempPlayer.addListener(playerListener)
            mPlayerView.player = tempPlayer
            tempPlayer
        }

        // Each call builds a new source that reads through VideoCache.sDownloadCache and falls
        // back to DefaultDataSource for uncached bytes.
        val mediaSource =
            ProgressiveMediaSource.Factory(CacheDataSource.Factory()
                .setCache(VideoCache.sDownloadCache)
                .setUpstreamDataSourceFactory(
                    DefaultDataSource.Factory(context)
                ))
                .createMediaSource(MediaItem.fromUri(url))
        player.setMediaSource(mediaSource)
        player.prepare()
        // On API above 23 the view is resumed here, and releasePlayer pauses it under the same
        // condition.
        if (Util.SDK_INT > 23) {
            mPlayerView.onResume()
        }
    }

    val isPlaying: Boolean
        get() = mPlayerView?.player?.isPlaying == true

    open fun onPlaybackHook() {}

    fun setPlayWhenReady(playWhenReady: Boolean) {
        // Skips redundant writes. With no player, the safe call below does nothing.
        if (mPlayerView.player != null && mPlayerView.player?.playWhenReady == playWhenReady) return
        mPlayerView.player?.playWhenReady = playWhenReady
    }

    fun releasePlayer() {
        if (Util.SDK_INT > 23) {
            mPlayerView.onPause()
        }

        mPlayerView.player?.removeListener(playerListener)
        if (mPlayerView.player != null) {
            mPlayerView.player?.release()
            mPlayerView.player = null
        }
        // Clearing the URL lets the same URL prepare a new player after release.
        videoUrl = null
    }

    fun retry() {
        // Re-prepares the current media source, for example after onPlayerError. It does nothing
        // without a player.
        mPlayerView.player?.prepare()
    }

    val playbackState: Int?
        get() = mPlayerView?.player?.playbackState

    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            playListener?.onPlaybackStateChanged(playbackState)
            if (playbackState == Player.STATE_READY) {
                onVideoReady?.invoke(videoUrl)
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            // Drops the cached data for the failing URL, so the next load fetches it again.
            VideoCache.removeCachedResource(videoUrl)
            playListener?.onPlayerError()
        }

        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            if (showPauseIcon) {
                mIvPlayIcon.visibility = if (playWhenReady) View.GONE else View.VISIBLE
            }
            playListener?.onPlayWhenReadyChanged(playWhenReady, reason)
        }
    }

    fun playVideo(videoUrl: String?, onVideoReady: (String?) -> Unit) {
        this.videoUrl = videoUrl
        this.onVideoReady = onVideoReady
    }

    fun showLoading(show: Boolean) {
        try {
            // Sets PlayerView's private bufferingView by reflection. Any failure is swallowed, so
            // the call may have no effect.
            val bufferingViewField = mPlayerView.javaClass.getDeclaredField("bufferingView")
            bufferingViewField.isAccessible = true

            if (show) {
                bufferingViewField.set(mPlayerView, findViewById<View>(R.id.exo_buffering))
            } else {
                bufferingViewField.set(mPlayerView, null)
            }

            bufferingViewField.isAccessible = false
        } catch (e: Exception) {

        }
    }

    fun togglePlayWhenReady() {
        // Needs a player to exist. With none, the !! throws.
        mPlayerView?.player?.playWhenReady = !mPlayerView.player?.playWhenReady!!
    }

    fun setMute(toMute: Boolean) {
        // Unmuting restores the captured volume, or 0f if no player was ever built here.
        if (toMute) {
            (mPlayerView.player as? ExoPlayer)?.volume = 0f
        } else {
            (mPlayerView.player as? ExoPlayer)?.volume = currentVolume ?: 0f
        }
    }

}
