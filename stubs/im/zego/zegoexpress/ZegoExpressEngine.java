/*
 * Stand-in for Zego Express's engine (im.zego.zegoexpress; its work is in native libraries and it
 * is not served by Maven Central). A plain engine with no camera, microphone or media server: it
 * keeps the room and stream state it is given and answers each call on the main thread with the
 * events the real engine sends (room connecting then connected, publish and play requesting then
 * running, stopped), runs the custom video process handler's start/stop with the preview, and a
 * local recording ticks its progress each second and leaves an empty file at the asked path.
 */
package im.zego.zegoexpress;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import im.zego.zegoexpress.callback.IZegoCustomVideoProcessHandler;
import im.zego.zegoexpress.callback.IZegoDataRecordEventHandler;
import im.zego.zegoexpress.callback.IZegoDestroyCompletionCallback;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.constants.ZegoDataRecordState;
import im.zego.zegoexpress.constants.ZegoPlayerState;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.constants.ZegoPublisherState;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.entity.ZegoAudioConfig;
import im.zego.zegoexpress.entity.ZegoBeautifyOption;
import im.zego.zegoexpress.entity.ZegoCanvas;
import im.zego.zegoexpress.entity.ZegoCustomVideoProcessConfig;
import im.zego.zegoexpress.entity.ZegoDataRecordConfig;
import im.zego.zegoexpress.entity.ZegoDataRecordProgress;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import im.zego.zegoexpress.entity.ZegoUser;
import im.zego.zegoexpress.entity.ZegoVideoConfig;

/**
 * Each call changes its state at once but posts its events to the main looper, so a handler sees
 * them only after the call returns, in the order the calls were made. Unlike the real engine, this
 * class never sends a quality, room-user or room-stream event, and every error code is 0 except
 * that of a recording whose file could not be created.
 */
public class ZegoExpressEngine {
    private static ZegoExpressEngine engine;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ZegoEngineProfile profile;
    private IZegoEventHandler eventHandler;
    private IZegoDataRecordEventHandler dataRecordEventHandler;
    private IZegoCustomVideoProcessHandler customVideoProcessHandler;
    private boolean customVideoProcessing;
    private ZegoAudioConfig audioConfig = new ZegoAudioConfig();
    private ZegoVideoConfig videoConfig = new ZegoVideoConfig();
    private ZegoBeautifyOption beautifyOption = new ZegoBeautifyOption();
    private boolean hardwareDecoder;
    private boolean hardwareEncoder;
    private boolean microphoneMuted;
    private boolean cameraEnabled = true;
    private boolean frontCamera = true;
    private String roomID;
    private ZegoUser user;
    private ZegoCanvas previewCanvas;
    private String publishingStreamID;
    private final Set<String> playingStreams = new HashSet<>();
    private final Set<String> audioMutedStreams = new HashSet<>();
    private final Set<String> videoMutedStreams = new HashSet<>();
    private ZegoDataRecordConfig recordConfig;
    private long recordStart;
    /**
     * Each tick reports only the time since the recording started. currentFileSize stays 0, and
     * the channel is always MAIN whatever channel was passed in, while the real engine reports the
     * file's growing size.
     */
    private final Runnable recordTick = new Runnable() {
        @Override
        public void run() {
            if (recordConfig == null) {
                return;
            }
            if (dataRecordEventHandler != null) {
                ZegoDataRecordProgress progress = new ZegoDataRecordProgress();
                progress.duration = System.currentTimeMillis() - recordStart;
                dataRecordEventHandler.onCapturedDataRecordProgressUpdate(progress, recordConfig, ZegoPublishChannel.MAIN);
            }
            main.postDelayed(this, 1000);
        }
    };

    private ZegoExpressEngine(ZegoEngineProfile profile, IZegoEventHandler eventHandler) {
        this.profile = profile;
        this.eventHandler = eventHandler;
    }

    public static synchronized ZegoExpressEngine createEngine(ZegoEngineProfile profile, IZegoEventHandler eventHandler) {
        if (engine == null) {
            engine = new ZegoExpressEngine(profile, eventHandler);
        }
        return engine;
    }

    public static synchronized ZegoExpressEngine getEngine() {
        return engine;
    }

    /**
     * Destroying here only cancels the recording ticks and then posts the callback, with no stop
     * or logout events. The real engine also leaves the room and releases the camera and
     * microphone.
     */
    public static void destroyEngine(final IZegoDestroyCompletionCallback callback) {
        final ZegoExpressEngine old;
        synchronized (ZegoExpressEngine.class) {
            old = engine;
            engine = null;
        }
        Handler main = new Handler(Looper.getMainLooper());
        if (old != null) {
            old.main.removeCallbacks(old.recordTick);
            old.recordConfig = null;
        }
        if (callback != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onDestroyCompletion();
                }
            });
        }
    }

    public ZegoEngineProfile getProfile() {
        return profile;
    }

    public void setEventHandler(IZegoEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public void setDataRecordEventHandler(IZegoDataRecordEventHandler handler) {
        this.dataRecordEventHandler = handler;
    }

    public void setCustomVideoProcessHandler(IZegoCustomVideoProcessHandler handler) {
        this.customVideoProcessHandler = handler;
    }

    /**
     * The config is ignored here, so its buffer type has no effect; the real engine uses it to
     * choose the frame format.
     */
    public void enableCustomVideoProcessing(boolean enable, ZegoCustomVideoProcessConfig config) {
        this.customVideoProcessing = enable;
    }

    public void sendCustomVideoProcessedTextureData(int textureID, int width, int height, long referenceTimeMillisecond, ZegoPublishChannel channel) {
        // The processed frame would be encoded and published; with no encoder here it is dropped.
    }

    public void setAudioConfig(ZegoAudioConfig config) {
        this.audioConfig = config;
    }

    public ZegoAudioConfig getAudioConfig() {
        return audioConfig;
    }

    public void setVideoConfig(ZegoVideoConfig config) {
        this.videoConfig = config;
    }

    public ZegoVideoConfig getVideoConfig() {
        return videoConfig;
    }

    public void setBeautifyOption(ZegoBeautifyOption option) {
        this.beautifyOption = option;
    }

    public void enableHardwareDecoder(boolean enable) {
        this.hardwareDecoder = enable;
    }

    public void enableHardwareEncoder(boolean enable) {
        this.hardwareEncoder = enable;
    }

    /**
     * Any room ID and user reach CONNECTED with error 0, where the real engine can fail on a bad
     * sign or a lost network.
     */
    public void loginRoom(final String roomID, ZegoUser user) {
        this.roomID = roomID;
        this.user = user;
        post(new Runnable() {
            @Override
            public void run() {
                if (eventHandler != null) {
                    eventHandler.onRoomStateUpdate(roomID, ZegoRoomState.CONNECTING, 0, new JSONObject());
                    eventHandler.onRoomStateUpdate(roomID, ZegoRoomState.CONNECTED, 0, new JSONObject());
                }
            }
        });
    }

    public void logoutRoom(final String roomID) {
        if (roomID != null && roomID.equals(this.roomID)) {
            this.roomID = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (eventHandler != null) {
                    eventHandler.onRoomStateUpdate(roomID, ZegoRoomState.DISCONNECTED, 0, new JSONObject());
                }
            }
        });
    }

    public void startPreview(ZegoCanvas canvas) {
        boolean started = previewCanvas != null;
        this.previewCanvas = canvas;
        if (!started && customVideoProcessing && customVideoProcessHandler != null) {
            final IZegoCustomVideoProcessHandler handler = customVideoProcessHandler;
            post(new Runnable() {
                @Override
                public void run() {
                    handler.onStart(ZegoPublishChannel.MAIN);
                }
            });
        }
    }

    public void stopPreview() {
        boolean started = previewCanvas != null;
        this.previewCanvas = null;
        if (started && customVideoProcessing && customVideoProcessHandler != null) {
            final IZegoCustomVideoProcessHandler handler = customVideoProcessHandler;
            post(new Runnable() {
                @Override
                public void run() {
                    handler.onStop(ZegoPublishChannel.MAIN);
                }
            });
        }
    }

    public void startPublishingStream(final String streamID) {
        this.publishingStreamID = streamID;
        post(new Runnable() {
            @Override
            public void run() {
                if (eventHandler != null) {
                    eventHandler.onPublisherStateUpdate(streamID, ZegoPublisherState.PUBLISH_REQUESTING, 0, new JSONObject());
                    eventHandler.onPublisherStateUpdate(streamID, ZegoPublisherState.PUBLISHING, 0, new JSONObject());
                }
            }
        });
    }

    public void stopPublishingStream() {
        final String streamID = publishingStreamID;
        publishingStreamID = null;
        if (streamID == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (eventHandler != null) {
                    eventHandler.onPublisherStateUpdate(streamID, ZegoPublisherState.NO_PUBLISH, 0, new JSONObject());
                }
            }
        });
    }

    /**
     * The canvas is ignored, and PLAYING follows even when no one publishes the stream; the real
     * engine reports that state only once media arrives.
     */
    public void startPlayingStream(final String streamID, ZegoCanvas canvas) {
        playingStreams.add(streamID);
        post(new Runnable() {
            @Override
            public void run() {
                if (eventHandler != null) {
                    eventHandler.onPlayerStateUpdate(streamID, ZegoPlayerState.PLAY_REQUESTING, 0, new JSONObject());
                    eventHandler.onPlayerStateUpdate(streamID, ZegoPlayerState.PLAYING, 0, new JSONObject());
                }
            }
        });
    }

    public void stopPlayingStream(final String streamID) {
        if (!playingStreams.remove(streamID)) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (eventHandler != null) {
                    eventHandler.onPlayerStateUpdate(streamID, ZegoPlayerState.NO_PLAY, 0, new JSONObject());
                }
            }
        });
    }

    public void muteMicrophone(boolean mute) {
        this.microphoneMuted = mute;
    }

    public boolean isMicrophoneMuted() {
        return microphoneMuted;
    }

    public void enableCamera(boolean enable) {
        this.cameraEnabled = enable;
    }

    public void useFrontCamera(boolean enable) {
        this.frontCamera = enable;
    }

    public void mutePlayStreamAudio(String streamID, boolean mute) {
        if (mute) {
            audioMutedStreams.add(streamID);
        } else {
            audioMutedStreams.remove(streamID);
        }
    }

    public void mutePlayStreamVideo(String streamID, boolean mute) {
        if (mute) {
            videoMutedStreams.add(streamID);
        } else {
            videoMutedStreams.remove(streamID);
        }
    }

    public void startRecordingCapturedData(final ZegoDataRecordConfig config, final ZegoPublishChannel channel) {
        recordConfig = config;
        recordStart = System.currentTimeMillis();
        main.removeCallbacks(recordTick);
        post(new Runnable() {
            @Override
            public void run() {
                if (dataRecordEventHandler != null) {
                    dataRecordEventHandler.onCapturedDataRecordStateUpdate(ZegoDataRecordState.RECORDING, 0, config, channel);
                }
            }
        });
        main.postDelayed(recordTick, 1000);
    }

    public void stopRecordingCapturedData(final ZegoPublishChannel channel) {
        final ZegoDataRecordConfig config = recordConfig;
        recordConfig = null;
        main.removeCallbacks(recordTick);
        if (config == null) {
            return;
        }
        int error = 0;
        try {
            File file = new File(config.filePath);
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            file.createNewFile();
        } catch (Exception e) {
            error = 1;
        }
        final int errorCode = error;
        post(new Runnable() {
            @Override
            public void run() {
                if (dataRecordEventHandler != null) {
                    dataRecordEventHandler.onCapturedDataRecordStateUpdate(
                            errorCode == 0 ? ZegoDataRecordState.SUCCESS : ZegoDataRecordState.NO_RECORD, errorCode, config, channel);
                }
            }
        });
    }

    private void post(Runnable runnable) {
        main.post(runnable);
    }
}
