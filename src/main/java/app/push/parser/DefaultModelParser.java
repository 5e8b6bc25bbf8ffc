/*
 * Builds the PushModel subclass for a message type from the server JSON. In debug it also runs
 * checks that throw IllegalStateException on a bad model.
 */
package app.push.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.push.model.CustomPushModel;
import app.push.model.NotificationPushModel;
import app.push.model.PushModel;
import app.push.util.Preconditions;

import org.json.JSONObject;

public class DefaultModelParser implements ModelParser {

    @Nullable
    @Override
    public <T extends PushModel> T parseModel(int msgType, @NonNull JSONObject remoteMsg, boolean debug) {
        // 根据消息类型转换成不同的实体类
        PushModel model;
        // Only 0 selects the notification model; any other type, 1 or not, yields a custom model.
        if (msgType == NotificationPushModel.TYPE_NOTIFICATION) {
            model = NotificationPushModel.fromJson(remoteMsg);
        } else {
            model = CustomPushModel.fromJson(remoteMsg);
        }
        if (debug) {
            // 做下规则校验
            validateModel(model);
        }
        //noinspection unchecked
        return (T) model;
    }

    private <T extends PushModel> void validateModel(@Nullable T model) {
        Preconditions.checkState(model == null, "pushModel is null");
        // Throws when the JSON had no notifyId, since populateFrom then leaves the -1 fallback.
        Preconditions.checkState(model.notifyId == -1, "pushModel.notifyId = -1");
    }
}
