/*
 * Carries an audio message body: a local file, a URL, a duration held as a string, a sign value, a
 * text, a remark and several flags, each read and written unchanged through getters and setters.
 * As duration is a String, numeric use needs the caller to parse it.
 */
package com.garnevio.xiangyue.imbizcomponent.messagecontent;

import androidx.annotation.Keep;

import com.meituan.robust.ChangeQuickRedirect;

import app.im.model.MessageContent;

/**
 * 音频消息体
 */
@Keep
public class AudioContent extends MessageContent {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String audioFile;
    public String duration;
    public String audioUrl;
    public String sign;
    public Boolean isGuard;// 是否是卫士标记
    public String audio_text;
    // 打招呼语音的备注
    public String remark;

    /**
     * The flag fields are Boolean objects, so each is null until set, and unboxing a getter's
     * result into a boolean then throws NullPointerException.
     */
    public Boolean isCommon;
    /**
     * A primitive long, so it reads 0 when never set, unlike the nullable Long commonId in
     * ImgContent and TextContent.
     */
    public long commonId;
    // 是否是被对方拉黑
    public Boolean isPeerBlack;

    public Boolean getPeerBlack() {
        return isPeerBlack;
    }

    public void setPeerBlack(Boolean peerBlack) {
        isPeerBlack = peerBlack;
    }

    public String getAudioFile() {
        return audioFile;
    }

    public void setAudioFile(String audioFile) {
        this.audioFile = audioFile;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public Boolean getGuard() {
        return isGuard;
    }

    public void setGuard(Boolean guard) {
        isGuard = guard;
    }

    public String getAudio_text() {
        return audio_text;
    }

    public void setAudio_text(String audio_text) {
        this.audio_text = audio_text;
    }

    public Boolean getCommon() {
        return isCommon;
    }

    public void setCommon(Boolean common) {
        isCommon = common;
    }

    public long getCommonId() {
        return commonId;
    }

    public void setCommonId(long commonId) {
        this.commonId = commonId;
    }
}
