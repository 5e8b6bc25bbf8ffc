package com.garnevio.xiangyue.imbizcomponent.messagecontent;

import androidx.annotation.Keep;

import app.im.model.MessageContent;

/** Payload of a say-hello tip: who greeted (uid, nick, logo) and the tip type (1 = look, else reply). */
@Keep
public class SayHelloTipContent extends MessageContent {
    public Integer type;
    public String nick_name;
    public String peer_logo;
    public Long peer_uid;
}
