package com.garnevio.xiangyue.rmbasecomponent.ffmpeg

import java.io.Serializable

/** The state of one video compression: FFM_PEND, FFM_RUNNING, FFM_SUCCESS or FFM_FAILED. */
sealed interface FFM_STATE : Serializable

/** Queued, not started yet. */
object FFM_PEND : FFM_STATE

/** One compression job: who asked (belong), the input and output paths, the target size in MB, and its state. */
data class CompressInfo(
    val belong: String,
    val input: String,
    val output: String,
    val targetSize: Float,
    val state: FFM_STATE
) : Serializable

/** A first-in first-out list of jobs. */
class Queue<T> {
    val items = ArrayList<T>()

    val size: Int get() = items.size

    fun add(item: T) {
        items.add(item)
    }

    fun isEmpty(): Boolean = items.isEmpty()

    fun removeFirst(): T = items.removeAt(0)
}
