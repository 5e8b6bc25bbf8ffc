/*
 * Carries a message body made of a system text and a list of action items, each holding an integer
 * start and end, a color string and a link, and only stores and returns them.
 */
package com.garnevio.xiangyue.imbizcomponent.messagecontent;

import androidx.annotation.Keep;

import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;

import app.im.model.MessageContent;
import app.riskcheck.ResponseData;

/**
 * 带多个动作的消息
 */
@Keep
public class ActionsContent extends MessageContent {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String system_content;

    /**
     * Null until set or filled in, so getActions_itemList can return null rather than an empty
     * list; the setter keeps the caller's list reference itself.
     */
    public List<ActionItem> actions_itemList;

    public List<ActionItem> getActions_itemList() {
        return actions_itemList;
    }

    public String getSystem_content() {
        return system_content;
    }

    public void setActions_itemList(List<ActionItem> actions_itemList) {
        this.actions_itemList = actions_itemList;
    }

    public void setSystem_content(String system_content) {
        this.system_content = system_content;
    }

    /**
     * Nested, static: an ActionItem holds no reference to an enclosing ActionsContent and needs
     * none to be created.
     */
    public static class ActionItem implements ResponseData {
        public static ChangeQuickRedirect changeQuickRedirect;
        public int start;
        public int end;
        public String color;
        public String content_url;
    }
}
