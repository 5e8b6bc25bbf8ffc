/*
 * Records microphone audio into a newly named file under one directory through a shared
 * MediaRecorder, and reports a coarse volume level while recording. startRecording works as a
 * toggle: with no recorder it sets one up and starts it, and otherwise it stops the current one.
 * The recorder, filePath and recording fields are shared state: startRecording sets them,
 * getVolumeLevel reads them, and stopRecording and deleteRecording clear them. Each public method
 * other than getFilePath and setListener first lets PatchProxy answer, and returns that result
 * when it is supported.
 */
package app.media;

import android.media.MediaRecorder;

import app.util.CommonToast;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.UUID;

/**
 * 录音
 */
public class AudioRecorder {
    public static ChangeQuickRedirect changeQuickRedirect;
    //录音类
    public MediaRecorder recorder;
    /**
     * volatile, so the double-checked lock in getInstance publishes only a fully built instance.
     */
    public static volatile AudioRecorder instance;
    public String directory;
    public String filePath;
    /**
     * True only between a successful start and the next stop; getVolumeLevel checks it before it
     * touches recorder.
     */
    public boolean recording;
    public OnStartListener listener;

    public AudioRecorder(String saveDir) {
        directory = saveDir;
    }

    /**
     * saveDir matters only on the first call; later calls return the existing instance and ignore
     * the argument, even if it names another directory.
     */
    public static AudioRecorder getInstance(String saveDir) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{saveDir}, null, changeQuickRedirect, true, 9334,
                new Class[]{String.class}, AudioRecorder.class);
        if (result.isSupported) {
            return (AudioRecorder) result.result;
        }
        if (instance == null) {
            synchronized (AudioRecorder.class) {
                if (instance == null) {
                    instance = new AudioRecorder(saveDir);
                }
            }
        }
        return instance;
    }

    //随机生成录音文件名
    public String generateFileName() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9336, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // A UUID without its four dashes leaves 32 hex characters, and ".mp3" is appended.
        return UUID.randomUUID().toString().replace("-", "") + ".mp3";
    }

    public String getFilePath() {
        return filePath;
    }

    //按当前最大振幅换算音量等级，范围1..maxLevel
    public int getVolumeLevel(int maxLevel) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(maxLevel)}, this, changeQuickRedirect, false, 9337,
                new Class[]{Integer.class}, Integer.class);
        if (result.isSupported) {
            return ((Number) result.result).intValue();
        }
        if (recording) {
            try {
                // Max amplitude lies in 0..32767, so dividing by 32768 keeps the product below
                // maxLevel, and the +1 lifts it into 1..maxLevel; e.g. maxLevel 7 and amplitude
                // 16384 give 7*16384/32768 = 3, plus 1 = 4.
                return (maxLevel * recorder.getMaxAmplitude())/32768+1;
            } catch (Exception e) {
                return 1;
            }

        } else {
            return 1;
        }
    }

    public void startRecording() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9335, new Class[0], Void.class).isSupported) {
            return;
        }
        // A call while a recorder exists stops that recorder instead of starting a new one.
        if (recorder != null) {
            stopRecording();
        } else {
            try {
                // recording stays false until start() succeeds, so volume polling during setup
                // returns 1.
                recording = false;
                File dir = new File(directory);
                if (!dir.exists()) dir.mkdirs();
                String fileName = generateFileName();
                File file = new File(dir, fileName);
                // filePath is set before prepare, so after a failed setup it still names the
                // attempted file, which deleteRecording would remove.
                filePath = file.getAbsolutePath();
                recorder = new MediaRecorder();
                recorder.setOutputFile(filePath);
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                recorder.setAudioChannels(1);
                recorder.setAudioEncodingBitRate(128000);
                recorder.setAudioSamplingRate(44100);
                recorder.prepare();
                recorder.start();
                recording = true;
                if (listener != null) {
                    listener.onStart();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Nulling the recorder makes the next startRecording call set up again instead of
                // taking the stop branch.
                if (recorder != null) {
                    recorder.release();
                    recorder = null;
                }
                CommonToast.showShort("录制出错，请稍后重试");
            }

        }
    }

    //停止录音
    public synchronized void stopRecording() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9338, new Class[0], Void.class).isSupported) {
            return;
        }
        // Does nothing without a recorder, so a second call changes no state.
        if (recorder != null) {
            try {
                // 停止录音
                recorder.setOnErrorListener(null);
                recorder.setOnInfoListener(null);
                recorder.setPreviewDisplay(null);
                recorder.stop();
            } catch (Exception e) {
                // When stop throws, the old recorder is released and a new MediaRecorder replaces
                // it; failures from the calls on that new object are swallowed, and the release
                // below then acts on it.
                recorder.release();
                recorder = null;
                try {
                    recorder = new MediaRecorder();
                    recorder.setOnErrorListener(null);
                    recorder.setOnInfoListener(null);
                    recorder.setPreviewDisplay(null);
                    recorder.stop();
                } catch (Exception ex) {
                }
            }
            recorder.release();
            recorder = null;
            // Cleared only after release; from here getVolumeLevel returns 1.
            recording = false;
        }
    }

    //清空录音文件
    public void deleteRecording() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9339, new Class[0], Void.class).isSupported) {
            return;
        }
        // Stopping first ends any write to the file before it is deleted.
        stopRecording();
        if (filePath != null) {
            File file = new File(filePath);
            // The result of delete is not checked; filePath is cleared either way, so a second
            // call deletes nothing.
            file.delete();
            filePath = null;
        }
    }

    public void setListener(OnStartListener listener) {
        this.listener = listener;
    }

    public interface OnStartListener {
        void onStart();
    }
}
