/*
 * A RelativeLayout that records voice clips on click while isRecordEnabled is true. A first click
 * starts the AudioRecorder, and the recorder's onStart callback posts MSG_RECORD_START to the
 * handler. The handler then sets isRecording and starts a timer thread that adds 0.1 s to
 * recordTime every 100 ms and posts MSG_UPDATE_TIME. The handler reports whole seconds to the
 * listener and finishes the clip at 10 s, while a second click calls finishRecording, which keeps
 * clips of 3 s or more. isRecording, recordTime and state are shared by the click handler, the
 * timer thread and the handler, and reset restores them.
 */
package com.garnevio.xiangyue.rmusercomponent.view.chat.view.voice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import app.media.AudioRecorder;
import app.storage.StorageUtils;
import app.util.FileUtils;

import app.log.IkLog;

/**
 * 语音录制控件
 */
public class RecordRelativeLayout extends RelativeLayout implements AudioRecorder.OnStartListener {

    /**
     * 判断是否超出控件范围时，上下方向额外放宽的距离
     */
    public static final int CANCEL_MARGIN = 50;

    /**
     * 录制状态变化回调
     */
    public interface RecordStateChangeListener {

        void onRecordStart();

        /**
         * Called on each timer tick once at least one second is recorded, with recordTime
         * truncated to whole seconds, so the same value repeats for about ten ticks.
         */
        void onRecordProgress(int recordTime);

        void onRecordStop();

        void onRecordPrepare();

        void onRecordCancel();

        void onRecordResume();

        void onRecordComplete(float recordTime, String path);

        void onRecordTooShort();

    }


    /**
     * Set directly only in the constructor; after that it changes only through setState, which
     * also notifies the listener.
     */
    public int state;

    /**
     * 准备状态
     */
    public static final int STATE_READY = 0x01;
    /**
     * 录制状态
     */
    public static final int STATE_RECORDING = 0x02;

    /**
     * 停止状态,用于取消后状态
     */
    public static final int STATE_PLAYING = 0x03;

    public RecordRelativeLayout(Context context) {
        this(context, null);
    }

    public RecordStateChangeListener listener;
    /**
     * In this class it becomes true only through the MSG_RECORD_START handler or
     * setOnLongClickListener; while it is true the timer thread keeps looping, and reset clearing
     * it ends the loop after the current sleep.
     */
    public boolean isRecording = false;
    public AudioRecorder recorder;

    public Boolean isRecordEnabled = false;

    /**
     * 是否通过点击开始了录制
     */
    public boolean isCanceled;
    /**
     * Seconds recorded so far, advanced by 0.1 on the timer thread and read on the handler's
     * thread.
     */
    public float recordTime;

    public RecordRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        state = STATE_READY;
        // One AudioRecorder, rooted under the storage directory's audio folder, is reused for
        // every clip.
        String path = StorageUtils.getStorageDir() + "/audio/" + FileUtils.audioDirName;
        recorder = new AudioRecorder(path);
        recorder.setListener(this);
        // 处理点击事件
        this.setOnClickListener(new OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 3088, new Class[]{View.class}, Void.class).isSupported) {
                    return;
                }
                IkLog.logError("KK", "Record onClick");
                if (isRecordEnabled) {
                    if (!isRecording) {
                        recorder.startRecording();
                        isCanceled = true;
                        if (listener != null) {
                            listener.onRecordStart();
                        }
                    } else {
                        finishRecording(1);
                    }
                }

            }
        });


    }

    public void setmRecordStateChangeListener(RecordStateChangeListener listener) {
        this.listener = listener;
    }


    /**
     * Notifies the listener only when the state actually changes: READY maps to onRecordPrepare,
     * PLAYING to onRecordResume and RECORDING to onRecordStop, and setting the same state twice
     * does nothing.
     */
    private void setState(int state) {
        if (PatchProxy.proxy(new Object[]{state}, this, changeQuickRedirect, false, 3966, new Class[]{Integer.class}, Void.class).isSupported) {
            return;
        }
        if (this.state != state) {
            this.state = state;
            if (listener == null) {
                return;
            }

            switch (state) {

                case STATE_READY:
                    listener.onRecordPrepare();
                    break;
                case STATE_PLAYING:
                    listener.onRecordResume();
                    break;
                case STATE_RECORDING:
                    listener.onRecordStop();
                    break;
            }
        }


    }


    /**
     * Restores the idle values after each finish or auto-stop; clearing isRecording is what stops
     * the timer thread.
     */
    private void reset() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 3964, new Class[]{}, Void.class).isSupported) {
            return;
        }
        isRecording = false;
        isCanceled = false;
        setState(STATE_READY);
        recordTime = 0;
    }

    private boolean isOutOfBounds(int x, int y) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{x, y}, this, changeQuickRedirect, false, 3965, new Class[]{Integer.class, Integer.class}, Boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Allows CANCEL_MARGIN pixels above and below the view but none sideways: with a height of
        // 120, y from -50 to 170 counts as inside, while x must stay between 0 and the width.
        return (x < 0 || x > getWidth() || y < -CANCEL_MARGIN || y > getHeight() + CANCEL_MARGIN);
    }

    public Runnable timerTask = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 4839, new Class[]{}, Void.class).isSupported) {
                return;
            }
            // Runs on its own thread, so it can sleep between ticks; each pass posts
            // MSG_UPDATE_TIME so that listener calls happen on the handler's thread.
            while (isRecording) {
                try {
                    Thread.sleep(100);
                    recordTime += 0.1;
                    // 设置已录制时间
                    handler.sendEmptyMessage(MSG_UPDATE_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public static final int MSG_RECORD_START = 0x110;
    public static final int MSG_UPDATE_TIME = 0x111;
    public static final int MSG_TOO_SHORT = 0x112;

    /**
     * Created with no Looper argument, so it is bound to the thread that builds the view, and all
     * three messages are handled there.
     */
    public Handler handler = new Handler() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 4366, new Class[]{Message.class}, Void.class).isSupported) {
                return;
            }
            switch (msg.what) {
                case MSG_RECORD_START:
                    isRecording = true;
                    // 开始计时
                    new Thread(timerTask).start();
                    break;
                case MSG_UPDATE_TIME:
                    // recordTime / 1.0f is just recordTime, so progress starts at one second: 1.3
                    // is reported as 1.
                    if (listener != null && recordTime / 1.0f >= 1.0f) {
                        listener.onRecordProgress((int) recordTime);
                    }
                    // 已录制时间达到10秒，停止录制
                    if (recordTime >= 10) {
                        // This auto-stop path completes the clip and resets without going through
                        // finishRecording, so the 3-second rule does not apply here.
                        recorder.stopRecording();
                        if (listener != null) {
                            listener.onRecordComplete(recordTime, recorder.getFilePath());
                        }
                        reset();
                    }
                    break;

                // Posted 100 ms after a short clip is discarded, so onRecordTooShort follows
                // onRecordCancel rather than arriving with it.
                case MSG_TOO_SHORT:
                    if (listener != null) {
                        listener.onRecordTooShort();
                    }
                    break;
            }
        }
    };

    @Override
    public void setOnLongClickListener(@Nullable OnLongClickListener l) {
        if (PatchProxy.proxy(new Object[]{l}, this, changeQuickRedirect, false, 3962, new Class[]{OnLongClickListener.class}, Void.class).isSupported) {
            return;
        }
        // Besides installing the listener, this marks the view as recording and moves it to
        // STATE_RECORDING, which fires onRecordStop if the state changed.
        super.setOnLongClickListener(l);
        isRecording = true;
        setState(STATE_RECORDING);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 3961, new Class[]{}, Void.class).isSupported) {
            return;
        }
        // Hands over to the handler instead of changing state here, so isRecording and the timer
        // start on the handler's thread.
        handler.sendEmptyMessage(MSG_RECORD_START);
    }

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 结束录制并重置状态
     *
     * @return 始终为 false
     */
    public boolean finishRecording(int touchEnabled) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{touchEnabled}, this, changeQuickRedirect, false, 3963, new Class[]{Integer.class}, Boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The too-short case covers a clip not yet started or one under 3 seconds: with recordTime
        // 2.5 the listener gets onRecordCancel now, the file is deleted, and onRecordTooShort
        // arrives 100 ms later.
        if (!isRecording || recordTime < 3) { // 录制太短，删除文件
            if (listener != null) {
                listener.onRecordCancel();
            }
            recorder.deleteRecording();
            handler.sendEmptyMessageDelayed(MSG_TOO_SHORT, 100);
        } else {
            // For a clip of 3 s or more, READY and RECORDING both stop, keep and report the file,
            // while PLAYING deletes it and reports it as too short.
            switch (state) {

                case STATE_READY:
                    recorder.stopRecording();
                    if (listener != null) {
                        listener.onRecordComplete(recordTime, recorder.getFilePath());
                    }
                    break;
                case STATE_RECORDING:
                    recorder.stopRecording();
                    if (listener != null) {
                        listener.onRecordComplete(recordTime, recorder.getFilePath());
                    }
                    break;

                case STATE_PLAYING:
                    recorder.deleteRecording();
                    if (listener != null) {
                        listener.onRecordTooShort();
                    }
                    break;
            }

        }

        // Runs on every path, so state is READY and recordTime is 0 before the delayed
        // MSG_TOO_SHORT is handled.
        reset();
        return false;
    }
}
