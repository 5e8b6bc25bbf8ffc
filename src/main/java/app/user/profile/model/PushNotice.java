/*
 * Holds a push notice: a PushAlert with title, body and image, plus a needack flag, a link url, a
 * task id and an int timestamp, each behind a getter and setter. The boolean getter is named
 * isNeedack, the JavaBeans form for a boolean.
 */
package app.user.profile.model;

import app.riskcheck.ResponseData;

public class PushNotice implements ResponseData {
    private PushAlert alert;
    private boolean needack;
    private String link_url;
    private String taskid;
    /**
     * An int, so a value above 2147483647 cannot be stored; a missing value reads as 0.
     */
    private int timestamp;

    public PushAlert getAlert() {
        return alert;
    }

    public String getLink_url() {
        return link_url;
    }

    public String getTaskid() {
        return taskid;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public boolean isNeedack() {
        return needack;
    }

    public void setAlert(PushAlert alert) {
        this.alert = alert;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public void setNeedack(boolean needack) {
        this.needack = needack;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Nested so that the alert's title, body and image parse as one object under alert.
     */
    public static class PushAlert implements ResponseData{
        private String title;
        private String body;
        private String image;

        public String getBody() {
            return body;
        }

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

}
