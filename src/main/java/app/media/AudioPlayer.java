/*
 * Plays one audio source at a time through a single shared static MediaPlayer. The player is
 * created on the first play() and reused until release() drops it. play() resets the player, sets
 * the source and starts playback once preparation finishes. pause() and resume() work through the
 * pausedByUser flag, so resume() only restarts playback that pause() stopped. formatDuration is a
 * small text helper for duration labels.
 */
package app.media;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.IOException;

/**
 * 音频播放器服务
 */

public class AudioPlayer {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Null until the first play() and null again after release(), so callers should not keep this
     * reference across release().
     */
    public static MediaPlayer player;

    public static void play(String m4aPath, MediaPlayer.OnCompletionListener onCompletionListener) {
        // When the PatchProxy redirect reports isSupported, the redirected call replaces the whole
        // body and the player is left untouched.
        if (PatchProxy.proxy(new Object[]{m4aPath, onCompletionListener}, null, changeQuickRedirect, true, 8354, new Class[]{String.class, MediaPlayer.OnCompletionListener.class}, Void.class).isSupported) {
            return;
        }
        if (player == null) {
            player = new MediaPlayer();
            // The error listener is attached only once, when the instance is created.
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{mp, Integer.valueOf(what), Integer.valueOf(extra)}, this, changeQuickRedirect, false, 8290, new Class[]{MediaPlayer.class, Integer.class, Integer.class}, Boolean.class);
                    if (proxy.isSupported) {
                        return ((Boolean) proxy.result).booleanValue();
                    }
                    // Resets the shared player after an error. Returning false tells MediaPlayer
                    // the error was not handled, and by the platform's contract the completion
                    // callback then runs.
                    getPlayer().reset();
                    return false;
                }
            });
        } else {
            // A reused instance must go back to the idle state before setDataSource can be called
            // again.
            player.reset();
        }
        // A new track clears any earlier user pause, so resume() does nothing until pause() runs
        // on this track.
        pausedByUser = false;
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Plays the URL from DeviceInfoMoment.getSignedUrl, not m4aPath itself.
            player.setDataSource(com.garnevio.xiangyue.commoncomponent.util.DeviceInfoMoment.getSignedUrl(m4aPath));
            // Each play replaces the listener, so only the most recent caller is told of
            // completion.
            player.setOnCompletionListener(onCompletionListener);
            player.setOnPreparedListener(mp -> {
                if (PatchProxy.proxy(new Object[]{mp}, null, changeQuickRedirect, true, 8359, new Class[]{MediaPlayer.class}, Void.class).isSupported) {
                    return;
                }
                player.start();
            });
            // prepareAsync returns at once, and start() waits for the prepared callback, since
            // starting an unprepared player is invalid.
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // If the source cannot be set, the player is reset and the caller's completion
            // listener is invoked directly, so a caller waiting for the end is still released.
            player.reset();
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(player);
            }
        }
    }

    /**
     * 释放播放资源
     */
    public static void release() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 8357, new Class[0], Void.class).isSupported) {
            return;
        }
        if (player != null) {
            // Nulling the field makes the next play() build a fresh player with its error
            // listener.
            player.release();
            player = null;
        }
    }

    public static MediaPlayer getPlayer() {
        return player;
    }

    /**
     * Appends two single quotes as a seconds mark, e.g. "12" becomes "12''", and null gives "0''".
     * The text is not parsed.
     */
    public static String formatDuration(String duration) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{duration}, null, changeQuickRedirect, true, 8358, new Class[]{String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (duration == null) {
            return "0''";
        }
        return duration + "''";
    }

    /**
     * Set only when pause() actually paused a playing player, and cleared by play() and resume().
     */
    public static boolean pausedByUser;

    /**
     * 暂停
     */
    public static void pause() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 8355, new Class[0], Void.class).isSupported) {
            return;
        }
        if (player != null && player.isPlaying()) {
            player.pause();
            pausedByUser = true;
        }
    }

    /**
     * 恢复
     */
    public static void resume() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 8356, new Class[0], Void.class).isSupported) {
            return;
        }
        if (player != null) {
            // Playback that stopped any other way leaves the flag false, so it is not restarted
            // here.
            if (pausedByUser) {
                player.start();
                pausedByUser = false;
            }
        }
    }
}
