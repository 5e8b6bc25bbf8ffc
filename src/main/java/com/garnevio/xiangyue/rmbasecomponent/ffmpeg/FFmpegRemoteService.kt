/*
 * Runs video compression requests from bound clients one at a time and reports each request's
 * state back over Messenger. A client sends a CompressInfo under PATHS_WHAT, and the handler wraps
 * the compression flow in a lazily started coroutine and queues it under its belong key. Queued
 * jobs are started in order, and each finished job starts the next. Progress, success and failure
 * go back to the request's replyTo as PROGRESS_WHAT messages. A CANCEL_WHAT message with a belong
 * key cancels the running and queued jobs that carry that key.
 */
package com.garnevio.xiangyue.rmbasecomponent.ffmpeg

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import app.media.ffmpeg.FfmpegMessageKeys
import androidx.core.os.bundleOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

class FFmpegRemoteService : Service() {

    private val serviceJob = Job()
    /**
     * The parent job lets onDestroy cancel every compression coroutine launched in this scope at
     * once.
     */
    private val serviceScope = CoroutineScope(Dispatchers.Main + serviceJob)
    private lateinit var messenger: Messenger

    override fun onBind(intent: Intent?): IBinder? {
        messenger = Messenger(MessengerHandler(serviceScope))
        return messenger.binder
    }

    override fun onDestroy() {
        serviceScope.cancel()
        super.onDestroy()
    }

    private class MessengerHandler(private val scope: CoroutineScope) : Handler() {
        /**
         * Set once a queued job has been started, and cleared when runNextJob finds the queue
         * empty.
         */
        private var isRunning = false
        private val jobs = Queue<Pair<String, Job>>()
        var runningJob: Pair<String, Job>? = null

        /**
         * Work starts here only when nothing is running. Otherwise the job waits until the running
         * job's onCompletion calls runNextJob.
         */
        private fun addJob(belong: String, job: Job) {
            jobs.add(belong to job)
            if (jobs.size <= 1) {
                if (!isRunning) {
                    runNextJob()
                    isRunning = true
                }
            }
        }

        /**
         * Matching queued jobs are cancelled but left in the queue. When runNextJob reaches them,
         * start() returns false, so they are skipped.
         */
        private fun cancelJob(belong: String) {
            if (runningJob?.first == belong) {
                runningJob?.second?.cancel()
            }

            val list = arrayListOf<Pair<String, Job>>()
            for (pair in jobs.items) {
                if (pair.first == belong) {
                    list.add(pair)
                }
            }

            for (pair in list) {
                pair.second.cancel()
            }
        }

        private fun compressVideo(info: CompressInfo, replyTo: Messenger?) {
            // Echoes the request back to the client as received, before its job is queued.
            sendMsgByService(info, replyTo)
            // LAZY keeps the coroutine idle until runNextJob starts it, which is what makes the
            // jobs run one after another.
            val job = scope.launch(start = CoroutineStart.LAZY) {
                internalCompressVideo(info.input, info.output, info.targetSize)
                    .catch { cause ->
                        sendMsgByService(info.copy(state = FFM_FAILED(cause)), replyTo)
                    }
                    .onCompletion { cause ->
                        if (cause != null)
                            sendMsgByService(info.copy(state = FFM_FAILED(cause)), replyTo)
                        // This runs after normal completion, failure and cancellation alike, so
                        // the queue advances even when this job is cancelled.
                        runNextJob()
                    }
                    .collect {
                        val progress = it.first
                        val result = it.second
                        // For example, an emission of (42, result) sends FFM_RUNNING(42), while a
                        // progress of 100 or more sends FFM_SUCCESS with the result.
                        if (progress < 100) {
                            sendMsgByService(info.copy(state = FFM_RUNNING(progress)), replyTo)
                        } else {
                            sendMsgByService(info.copy(state = FFM_SUCCESS(result)), replyTo)
                        }
                    }
            }
            addJob(info.belong, job)
        }

        private fun runNextJob() {
            if (!jobs.isEmpty()) {
                runningJob = jobs.removeFirst()
                if (runningJob == null) {
                    isRunning = false
                } else {
                    // start() returns false for a job that is already cancelled or already
                    // started, and the recursion then moves on to the next queued entry.
                    if (runningJob?.second?.start() != true) {
                        runNextJob()
                    }
                }
            } else {
                runningJob = null
                isRunning = false
            }
        }

        private fun sendMsgByService(info: CompressInfo, replyTo: Messenger?) {
            val message = Message.obtain()
            message.what = FfmpegMessageKeys.PROGRESS_WHAT
            message.data = bundleOf(FfmpegMessageKeys.PROGRESS_WHAT_KEY to info)
            try {
                // A null replyTo means the request gets no progress or result messages at all.
                replyTo?.send(message)
            } catch (e: Exception) {
                // The client may already be gone; nothing to report to.
            }
        }

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                FfmpegMessageKeys.PATHS_WHAT -> {
                    // A message without a CompressInfo under this key is ignored.
                    val info = msg.data.getSerializable(FfmpegMessageKeys.PATHS_WHAT_KEY) as? CompressInfo
                    if (info != null) {
                        compressVideo(info, msg.replyTo)
                    }
                }
                FfmpegMessageKeys.CANCEL_WHAT -> {
                    val belong = msg.data.getString(FfmpegMessageKeys.CANCEL_WHAT_KEY)
                    if (belong != null) {
                        cancelJob(belong)
                    }
                }
            }
            super.handleMessage(msg)
        }
    }
}
