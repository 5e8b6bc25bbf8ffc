package app.sdk.tcpping.conn.codec.decoder;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.Function;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;
import tcp.protocol.ProtocolPacket;
import tcp.protocol.codes.CommandCodes;
import tcpping.connection.handler.UniqueHandler;

/**
 * Decrypts an inbound packet's body with the session cipher and reads it as text. The handshake
 * reply is left as it came: it is encrypted with the request's nonce, which the handshake itself
 * decrypts.
 */
public class DecryptingDecoder extends MessageToMessageDecoder<ProtocolPacket> implements UniqueHandler {

    public final Function cipher;

    public DecryptingDecoder(Function cipher) {
        this.cipher = cipher;
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ProtocolPacket packet, List<Object> out) {
        if (!CommandCodes.CMD_16387.equals(packet.cmd) && packet.body != null && packet.body.length > 0) {
            packet.body = (byte[]) cipher.apply(packet.body);
            packet.text = new String(packet.body, StandardCharsets.UTF_8);
        }
        out.add(packet);
    }
}
