/*
 * Push message model of the custom kind: it fills every shared field from the JSON and adds
 * nothing of its own.
 */
package app.push.model;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * 自定义数据实体
 */
public class CustomPushModel extends PushModel {

    public static final int TYPE_CUSTOM = 1;

    public CustomPushModel() {
        // Preset before populateFrom so that a JSON without messageType keeps the value 1.
        this.messageType = TYPE_CUSTOM;
    }

    public static CustomPushModel fromJson(@NonNull JSONObject remoteMsg) {
        CustomPushModel customPushModel = new CustomPushModel();
        // Extras and all other fields come from populateFrom; an explicit messageType in the JSON
        // overrides the preset.
        populateFrom(customPushModel, remoteMsg);
        return customPushModel;
    }

    @Override
    public String toString() {
        return "CustomPushModel{" +
                "ticker='" + ticker + '\'' +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", subText='" + subText + '\'' +
                ", smallIcon=" + smallIcon +
                ", bigIcon='" + bigIcon + '\'' +
                ", notifyId=" + notifyId +
                ", channelId='" + channelId + '\'' +
                ", style=" + style +
                ", messageType=" + messageType +
                ", extras=" + extras +
                '}';
    }
}
