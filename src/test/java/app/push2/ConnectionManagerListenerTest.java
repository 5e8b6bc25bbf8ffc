/*
 * Checks that a handler stops receiving once it is removed, on two paths. The first test registers
 * through addMessageListener and delivers through AsyncMessageDispatcher via manager.pushHelper;
 * the second registers through a wildcard subscribe and delivers through MessageRouter via
 * manager.sender. Each test uses a fresh ConnectionManager and reads its list right after the
 * second delivery.
 */
package app.push2;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.message.dispatch.AsyncMessageDispatcher;
import app.message.dispatch.MessageHandler;
import app.message.dispatch.MessageRouter;

/**
 * Push handlers of the long link: one added or subscribed receives pushes until it is removed or
 * unsubscribed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectionManagerListenerTest {

    @Test
    public void removedMessageListenerNoLongerReceivesPushes() throws Exception {
        ConnectionManager manager = new ConnectionManager();
        List<JSONObject> received = new ArrayList<>();
        // The removal is matched against this same handler instance, so it is kept in a variable
        // rather than written twice as a lambda.
        MessageHandler handler = received::add;

        manager.addMessageListener(handler);
        AsyncMessageDispatcher.dispatch(manager.pushHelper, new JSONObject("{\"n\":1}"));
        manager.removeMessageListener(handler);
        AsyncMessageDispatcher.dispatch(manager.pushHelper, new JSONObject("{\"n\":2}"));

        assertEquals(1, received.size());
        // Only the first push (n=1) arrived; the one sent after removal did not.
        assertEquals(1, received.get(0).getInt("n"));
    }

    @Test
    public void unsubscribedHandlerNoLongerReceivesPushes() throws Exception {
        ConnectionManager manager = new ConnectionManager();
        List<JSONObject> received = new ArrayList<>();
        MessageHandler handler = received::add;

        // These bodies have no "b" event and a "text" type, so their delivery at all shows the
        // "*", "*" pair matches them.
        manager.subscribe("*", "*", handler);
        MessageRouter.dispatchTo(manager.sender, new JSONObject("{\"n\":1,\"ms\":[{\"tp\":\"text\"}]}"));
        manager.unsubscribe(handler);
        MessageRouter.dispatchTo(manager.sender, new JSONObject("{\"n\":2,\"ms\":[{\"tp\":\"text\"}]}"));

        assertEquals(1, received.size());
    }
}
