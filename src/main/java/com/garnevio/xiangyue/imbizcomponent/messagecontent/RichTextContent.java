package com.garnevio.xiangyue.imbizcomponent.messagecontent;

import androidx.annotation.Keep;

import app.im.model.MessageContent;

/** Payload of a rich-text (web) message: its html, link, title and width/height ratio. */
@Keep
public class RichTextContent extends MessageContent {
    public Double ratio;
    public String content_url;
    public String title;
}
