/*
 * Single callback for each received ProtocolPacket, as fanned out by MessageListenerSet.
 */
package q.a.e0.f.i.listener;

import tcp.protocol.ProtocolPacket;

public interface MessageListener {

    void onMessage(ProtocolPacket message);
}
