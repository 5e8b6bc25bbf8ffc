/*
 * Stateless Consumer singleton that calls onReady on each ConnectionListener it is given; any
 * other item fails the cast with ClassCastException.
 */
package app.events;

import app.push2.ConnectionListener;

import java.util.function.Consumer;

public final class ListenerStarter implements Consumer {
    public static final ListenerStarter INSTANCE = new ListenerStarter();

    private ListenerStarter() {}

    @Override
    public final void accept(Object connectionListener) {
        ((ConnectionListener) connectionListener).onReady();
    }

}
