/*
 * Plays one chat video in a fragment. newInstance stores a ChatVideoParams in the arguments, and a
 * lazy property reads it back during view setup to hand its url to the player. The preview icon
 * toggles play and pause, and isPlaying records which state is shown. showPlayingState hides the
 * icon, while showPausedState shows it with the start image. Tapping the video only reveals a
 * hidden icon, onResume starts playback, onPause stops it, and the player is released when the
 * view goes away.
 */
package com.garnevio.xiangyue.rmusercomponent.view.chat.view.video

import android.os.Bundle
import android.view.View
import app.user.profile.ViewClickHelper
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatVideoParams
import app.ui.fragment.BaseFragment
import com.garnevio.xiangyue.rmbasecomponent.utils.exts.singleClick
import com.garnevio.xiangyue.rmusercomponent.R

class GSVideoListFragment : BaseFragment() {

  var isPlaying = false

  var isFragmentShow = false


  /**
   * Read on first access, so the fragment needs arguments set by newInstance before
   * onFinishInflate runs.
   */
  private val chatVideoParams: ChatVideoParams by lazy {
    arguments?.getSerializable(VIDEO_PARAMS_KEY) as ChatVideoParams
  }

  override fun getLayoutId(): Int {
    return R.layout.fragment_video_list
  }

  override fun onFinishInflate() {
    videoView?.videoUrl = chatVideoParams.url

    ViewClickHelper.throttledClicks(iv_preview_video_state).subscribe { togglePlayback() }


    videoView.singleClick(onClick = {
      if (iv_preview_video_state?.visibility == View.GONE) {
        iv_preview_video_state?.visibility = View.VISIBLE
      }
    })

  }

  companion object {

    const val VIDEO_PARAMS_KEY = "VIDEO_PARAMS"

    fun newInstance(chatVideoParams: ChatVideoParams): GSVideoListFragment {

      val bundle = Bundle().apply {
        putSerializable(VIDEO_PARAMS_KEY, chatVideoParams)
      }
      return GSVideoListFragment().apply {
        arguments = bundle
      }
    }

  }


  /**
   * If isPlaying is false, it shows the playing style and starts the player. If isPlaying is true,
   * it shows the paused style and stops the player.
   */
  private fun togglePlayback() {
    if (!isPlaying) {
      showPlayingState()
      videoView.setPlayWhenReady(true)
    } else {
      showPausedState()
      videoView.setPlayWhenReady(false)
    }
  }
  /**
   * 处于已暂停状态的样式
   */
  private fun showPausedState() {
    iv_preview_video_state?.setImageResource(R.drawable.icon_video_preview_start)
    iv_preview_video_state?.setVisibility(View.VISIBLE)
    isPlaying = false
  }
  /**
   * 处于正在播放状态的样式
   */
  private fun showPlayingState() {
    iv_preview_video_state?.setImageResource(R.drawable.icon_video_preview_stop)
    iv_preview_video_state?.setVisibility(View.GONE)
    isPlaying = true
  }


  override fun onPause() {
    super.onPause()
    isFragmentShow = false
    // Together with onResume, this keeps playback tied to the fragment being in the foreground.
    videoView?.setPlayWhenReady(false)
    showPausedState()
  }

  override fun onResume() {
    super.onResume()
    videoView?.setPlayWhenReady(true)
    showPlayingState()
  }

  override fun onDestroyView() {
    // 释放播放器资源
    videoView.releasePlayer()
    super.onDestroyView()
  }

  override fun onDestroy() {
    // 释放播放器资源
    view?.findViewById<com.garnevio.xiangyue.commoncomponent.widget.video.HallPlayerView>(R.id.videoView)?.releasePlayer()
    super.onDestroy()
  }

}

// views of R.layout.fragment_video_list (were kotlinx.android.synthetic)
private val GSVideoListFragment.iv_preview_video_state: android.widget.ImageView get() = requireView().findViewById<android.widget.ImageView>(R.id.iv_preview_video_state)!!
/**
 * Looked up through requireView on every access, so it works only while the fragment has a view.
 */
private val GSVideoListFragment.videoView: com.garnevio.xiangyue.commoncomponent.widget.video.HallPlayerView get() = requireView().findViewById<com.garnevio.xiangyue.commoncomponent.widget.video.HallPlayerView>(R.id.videoView)!!
