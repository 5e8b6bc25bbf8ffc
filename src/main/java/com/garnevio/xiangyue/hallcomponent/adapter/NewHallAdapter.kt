/*
 * Adapter for a hall grid that renders two item types through binders and moves one shared, muted
 * video player into the first visible item that has a video. When scrolling comes to rest,
 * playVideoItem walks the visible rows, turns each adapter position into a data index by
 * subtracting headers, and either resumes the player where it already sits or moves it into a new
 * row. curPlayPosition links playVideoItem with onViewDetachedFromWindow, which frees the player
 * once its row leaves the window. Playback only starts while the lifecycle is at least RESUMED,
 * and the host can pause or release the player through the public methods.
 */
package com.garnevio.xiangyue.hallcomponent.adapter

import app.hall.adapters.BannerHallAdapter
import app.hall.adapters.HallItemClickListener
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseBinderAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garnevio.xiangyue.commoncomponent.widget.video.HallPlayerView
import app.media.player.PlayerListener
import com.garnevio.xiangyue.hallcomponent.R
import com.garnevio.xiangyue.repository.source.api.BannerHallItemModel
import com.garnevio.xiangyue.repository.source.api.HallItemModel

class NewHallAdapter(
    private val lifecycle: Lifecycle,
    hallClickListener: HallItemClickListener
) : BaseBinderAdapter() {

    /**
     * Not built until videoView is first read; the same instance is moved between rows instead of
     * each row holding its own player.
     */
    private val videoViewDelegate = lazy {
        HallPlayerView(context).apply {
            showLoading(false)
        }
    }
    private val videoView: HallPlayerView
        get() = videoViewDelegate.value

    /**
     * Adapter position, headers included, of the row that last received the player, or NO_POSITION
     * before any placement.
     */
    private var curPlayPosition: Int = RecyclerView.NO_POSITION

    private val hallItemBinder = HallItemBinder(hallClickListener)

    init {
        // Rows are dispatched to a binder by the class of their data object.
        addItemBinder(HallItemModel::class.java, hallItemBinder)
        addItemBinder(BannerHallItemModel::class.java, BannerHallAdapter())
    }

    fun refresh(datas: List<Any>) {
        // toMutableList gives the adapter its own mutable list, which insert later adds to.
        setNewInstance(datas.toMutableList())
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Removing first stops the listener from being registered twice if the adapter is attached
        // again.
        recyclerView.removeOnScrollListener(scrollListener)
        recyclerView.addOnScrollListener(scrollListener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        recyclerView.removeOnScrollListener(scrollListener)
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Acting only at rest avoids moving the player on every frame of a scroll or
                // fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    playVideoItem(recyclerView)
                }
            }
        }

    private fun getViewHolderByPosition(position: Int): BaseViewHolder? {
        // Also returns null when the row is not laid out or its holder is not a BaseViewHolder.
        if (position == RecyclerView.NO_POSITION) return null
        return recyclerView?.findViewHolderForAdapterPosition(position) as? BaseViewHolder
    }

    fun playVideoItem(recyclerView: RecyclerView) {
        val layoutManager: RecyclerView.LayoutManager? = recyclerView.layoutManager
        // With any other layout manager nothing is played.
        if (layoutManager is GridLayoutManager) {
            val first: Int = layoutManager.findFirstVisibleItemPosition()
            val last: Int = layoutManager.findLastVisibleItemPosition()
            for (i in first..last) {
                // With one header and visible rows 0..5, row 0 gives -1 and is skipped, and row 1
                // reads data[0].
                val position = i - headerLayoutCount
                if (position < 0) continue
                // An index past the data or a non-HallItemModel entry becomes null, and the row is
                // skipped.
                val itemModel = try {
                    data[position] as? HallItemModel
                } catch (e: Exception) {
                    null
                } ?: continue
                val video: String = itemModel.userInfo?.video ?: ""
                if (video.isNotEmpty()) {
                    // The same row still holds the player with the same URL, so only play state
                    // and visibility follow the lifecycle, without rebinding.
                    if (curPlayPosition == i && videoView.videoUrl == video && videoView.parent != null) {
                        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                            videoView.visibility = View.VISIBLE
                            videoView.playWhenReady = true
                            return
                        } else {
                            videoView.playWhenReady = false
                            videoView.visibility = View.GONE
                            return
                        }
                    }
                    // The position is recorded even when no holder or container is found for it.
                    curPlayPosition = i
                    getViewHolderByPosition(curPlayPosition)?.getViewOrNull<ViewGroup>(R.id.rlVideoView)?.let { mRlPlayerViewContainer ->
                        (videoView.parent as? ViewGroup)?.removeView(videoView)
                        mRlPlayerViewContainer.addView(videoView, 0)
                        videoView.playListener = object : PlayerListener {
                            override fun onPlaybackStateChanged(state: Int) {
                                // 3: the player is ready to play
                                if (state == 3) {
                                    videoView.visibility = View.VISIBLE
                                }
                            }
                            override fun onPlayWhenReadyChanged(
                                playWhenReady: Boolean,
                                reason: Int
                            ) {
                                // 3: the player is ready to play
                                if (videoView.playbackState == 3) {
                                    videoView.visibility = View.VISIBLE
                                }
                            }

                            override fun onPlayerError() {
                                videoView.visibility = View.GONE
                            }

                        }
                        videoView.videoUrl = video
                        // The player stays hidden until the listener sees the ready state, or is
                        // hidden again on error.
                        videoView.visibility = View.GONE
                        videoView.setMute(true)
                        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                            videoView.playWhenReady = true
                        }
                    }
                    // Only the first visible row with a video is handled in each pass.
                    break
                } else {
                    // A row without a video drops the player if it is the current row, and removes
                    // it from that row's container.
                    if (i == curPlayPosition)
                        videoView.releasePlayer()
                    getViewHolderByPosition(i)?.getViewOrNull<ViewGroup>(R.id.rlVideoView)?.run {
                        removeView(videoView)
                    }
                }
            }
        }
    }

    /**
     * The getter reports isPlaying, so reading it shows actual playback rather than the last
     * requested value.
     */
    fun playerWhenReady(playWhenReady: Boolean) {
        videoView.playWhenReady = playWhenReady
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // The player is freed when its row scrolls off, and the next idle scroll places it again.
        if (curPlayPosition != RecyclerView.NO_POSITION && holder.adapterPosition == curPlayPosition) {
            videoView.releasePlayer()
            videoView.parent?.run {
                if (this is ViewGroup) {
                    removeView(videoView)
                }
            }
        }
    }

    fun insert(startPos: Int, item: Any?) {
        if (item == null) return
        // Clamped into 0..size: startPos -3 inserts at 0, and 10 with four items appends at 4.
        val insertPos: Int = startPos.coerceAtLeast(0).coerceAtMost(data.size)
        this.data.add(insertPos, item)
        notifyItemInserted(insertPos)
    }

    fun releasePlayer() {
        videoView.releasePlayer()
    }

    fun showSayHelloSvga(uid: String) {
        // Handled entirely by the item binder.
        hallItemBinder.showSayHelloSvga(uid)
    }
}

/** Whether the shared player plays as soon as it is ready. */
private var HallPlayerView.playWhenReady: Boolean
    get() = isPlaying
    set(value) = setPlayWhenReady(value)
