/*
 * Netty inbound step that turns a packet's raw header bytes into UTF-8 text and always passes the
 * packet on, whether or not it changed.
 */
package app.sdk.tcpping.conn.codec.handler.body;

import java.nio.charset.StandardCharsets;
import java.util.List;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;
import tcp.protocol.ProtocolPacket;
import tcpping.connection.handler.UniqueHandler;

/**
 * Reads an inbound packet's JSON header (never encrypted) into headerInJson.
 */
public class MessageBodyDecoder extends MessageToMessageDecoder<ProtocolPacket> implements UniqueHandler {

    @Override
    protected void decode(ChannelHandlerContext ctx, ProtocolPacket packet, List<Object> out) {
        // A null or empty header leaves headerInJson untouched, so packets framed without the
        // header part still go through.
        if (packet.header != null && packet.header.length > 0) {
            packet.headerInJson = new String(packet.header, StandardCharsets.UTF_8);
        }
        out.add(packet);
    }
}
