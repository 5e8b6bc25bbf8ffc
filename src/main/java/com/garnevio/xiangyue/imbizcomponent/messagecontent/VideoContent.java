package com.garnevio.xiangyue.imbizcomponent.messagecontent;

import androidx.annotation.Keep;

import app.im.model.MessageContent;

/** Payload of a video-call record message: call length, call state and the guard mark. */
@Keep
public class VideoContent extends MessageContent {
    public String duration;
    public Integer status;
    public boolean guard;
    public Boolean isPeerBlack;

    public void setPeerBlack(Boolean peerBlack) {
        isPeerBlack = peerBlack;
    }
}
