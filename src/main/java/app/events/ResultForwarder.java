/*
 * Consumer bound to one LoginResultEvent; for each ConnectionListener it accepts, it calls
 * ListenerRegistry.notifyListener, which calls onTimeout with the event's uid.
 */
package app.events;

import app.push2.ConnectionListener;
import app.login.event.LoginResultEvent;

import java.util.function.Consumer;

public final class ResultForwarder implements Consumer {
    public final LoginResultEvent event;

    public ResultForwarder(LoginResultEvent event) {
        this.event = event;
    }

    @Override
    public final void accept(Object connectionListener) {
        ListenerRegistry.notifyListener(event, (ConnectionListener) connectionListener);
    }

}
