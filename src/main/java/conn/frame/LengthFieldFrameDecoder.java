/*
 * Measures the next complete frame in a buffer without taking bytes from it. It reads a length
 * field at a fixed offset, and when the first byte carries the PacketMark flag it reads a second
 * length field right after that section. Offsets are counted from the buffer position, and -1
 * means more bytes are needed. The default sizes 18, 4 and 4 equal Packet's HEAD_SIZE, LENGTH_SIZE
 * and LENGTH_FIELD_SIZE.
 */
package conn.frame;

import androidx.annotation.NonNull;

import conn.constant.PacketMark;
import app.util.bytes.ByteBufferReader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import tech.fenmeria.comm.conn.core.InkeConnException;

public class LengthFieldFrameDecoder implements FrameDecoder {


    private boolean hasExtendedLength(@NonNull ByteBuffer buf, int offset) {
        final byte markByte = buf.get(offset);
        return PacketMark.isFlagByte(markByte);
    }

    /**
     * Reads a 1-, 2-, 3-, 4- or 8-byte length at an absolute offset. Any other width, or a value
     * above Integer.MAX_VALUE, throws InkeConnException.
     */
    private int readLength(ByteBuffer buf, int offset, final int lengthFieldLength) {
        long frameLength;
        switch (lengthFieldLength) {
            case 1:
                frameLength = ByteBufferReader.readUnsignedByteAt(buf, offset);
                break;
            case 2:
                frameLength = ByteBufferReader.readUnsignedShortAt(buf, offset);
                break;
            case 3:
                frameLength = ByteBufferReader.readUnsignedInt24At(buf, offset);
                break;
            case 4:
                frameLength = ByteBufferReader.readUnsignedIntAt(buf, offset);
                break;
            case 8:
                frameLength = buf.getLong(offset);
                break;
            default:
                throw new InkeConnException(
                        "DecoderException: unsupported lengthFieldLength: " + this.lengthFieldLength + " (expected: 1, 2, 3, 4, or 8)");
        }
        if (frameLength > Integer.MAX_VALUE) {
            throw new InkeConnException("CorruptedFrameException: too long len: " + frameLength + ", exceed" + Integer.MAX_VALUE);
        }

        return (int) frameLength;
    }

    /**
     * 当报文标记字节指示存在扩展(extended)长度字段时，该字段紧随第一段数据之后，其内容表示其后数据的长度.
     *
     * totalLength = headLength + lengthFieldLength + frameLength [+ extraLengthFieldLength + extFrameLength].
     */
    @Override
    public int getFrameLength(@NonNull ByteBuffer buffer) {
        final ByteOrder oldOrder = buffer.order();
        // The buffer is switched to big-endian so that getLong reads most-significant byte first.
        // Each return path puts the caller's order back.
        buffer.order(ByteOrder.BIG_ENDIAN);
        int packetFramePosition = buffer.position();
        if (buffer.remaining() < 1) {
            buffer.order(oldOrder);
            return -1;
        }
        boolean hasExtendedLength = hasExtendedLength(buffer, packetFramePosition);
        // With the defaults, 22 bytes must be present before the first length at offset 18 can be
        // read.
        if (headLength + lengthFieldLength > buffer.remaining()) {
            buffer.order(oldOrder);
            return -1;
        }
        // Example: mark 0x09 and a first length of 100 give 18 + 4 + 100 = 122.
        int frameLength = readLength(buffer, packetFramePosition + headLength, lengthFieldLength);
        int totalLength = headLength + lengthFieldLength + frameLength;
        // Example: mark 0x89 needs 126 bytes to read the second length at offset 122. If that
        // length is 30, the frame is 122 + 4 + 30 = 156 bytes.
        if (hasExtendedLength) {
            if (totalLength + extraLengthFieldLength > buffer.remaining()) {
                buffer.order(oldOrder);
                return -1;
            }
            int extFrameLength = readLength(buffer, packetFramePosition + totalLength, extraLengthFieldLength);
            totalLength += (extraLengthFieldLength + extFrameLength);
        }
        //restore the original byte order.
        buffer.order(oldOrder);
        // Even with both lengths read, the frame is reported only once all of its bytes have
        // arrived.
        return totalLength <= buffer.remaining() ? totalLength : -1;
    }

    @Override
    public int getFrameLength(@NonNull byte[] bytes) {
        if (bytes.length < 1) {
            return -1;
        }
        return this.getFrameLength(ByteBuffer.wrap(bytes));
    }


    public LengthFieldFrameDecoder() {
        this(18, 4, 4);
    }

    public LengthFieldFrameDecoder(int headLength, int lengthFieldLength, int extraLengthFieldLength) {
        this.headLength = headLength;
        this.lengthFieldLength = lengthFieldLength;
        this.extraLengthFieldLength = extraLengthFieldLength;
    }

    public final int headLength;
    public final int lengthFieldLength;
    public final int extraLengthFieldLength;
}
