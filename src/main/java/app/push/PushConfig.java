package app.push;

import android.content.Context;

import app.push.model.CustomPushModel;
import app.push.model.NotificationPushModel;
import app.push.notification.NotificationFactory;
import app.push.parser.ModelParser;

/** What PushMessageDispatcher dispatches with: the context, the parser and notification factory, whether to validate, the app's callback. */
public class PushConfig {

    /** The app's side of a push: a notification push (before it is shown) or a custom push. */
    public interface PushCallback {
        void onNotificationPush(NotificationPushModel model);

        void onCustomPush(CustomPushModel model);
    }

    private final Context context;
    private final boolean validate;
    private final ModelParser modelParser;
    private final NotificationFactory notificationFactory;
    private final PushCallback callback;

    public PushConfig(Context context, boolean validate, ModelParser modelParser, NotificationFactory notificationFactory, PushCallback callback) {
        this.context = context;
        this.validate = validate;
        this.modelParser = modelParser;
        this.notificationFactory = notificationFactory;
        this.callback = callback;
    }

    public Context getContext() {
        return context;
    }

    public boolean isValidate() {
        return validate;
    }

    public ModelParser getModelParser() {
        return modelParser;
    }

    public NotificationFactory getNotificationFactory() {
        return notificationFactory;
    }

    public PushCallback getCallback() {
        return callback;
    }
}
