package app.sdk.push.client;

import androidx.annotation.NonNull;

import app.message.dispatch.MessageHandler;
import app.push2.LubanCommClient;
import push.facade.PushFacade;

/**
 * Entry of the app's code to the long-link downstream messages and to the push registration:
 * forwards to {@link LubanCommClient} and {@link PushFacade}.
 */
public class PushClient {

    public interface RegisterCallback {
        void onResult(boolean success);
    }

    public static final PushClient instance = new PushClient();

    public static PushClient getInstance() {
        return instance;
    }

    /** Every downstream long-link message (JSON) goes to the handler. */
    public void addMessageListener(@NonNull MessageHandler handler) {
        LubanCommClient.getInstance().addMessageListener(handler);
    }

    public void removeListener(@NonNull MessageHandler handler) {
        LubanCommClient.getInstance().removeListener(handler);
    }

    /** Registers this device's push token for the user; the result says whether it was sent. */
    public void register(long uid, @NonNull RegisterCallback callback) {
        PushFacade facade = PushFacade.getInstance();
        if (facade.getPushConfig() == null) {
            callback.onResult(false);
            return;
        }
        facade.registerWhenLogin(uid);
        callback.onResult(true);
    }
}
