package tech.fenmeria.atom.utils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.sysutil.ValuePair;

/**
 * Reads the APK Signing Block (where the channel entries live) out of an APK: the ZIP end of
 * central directory record, the central directory offset it names, and the block just before it.
 */
public final class SignatureUtils {

    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final int EOCD_CD_OFFSET_FIELD = 16;
    private static final long APK_SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L;
    private static final long APK_SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L;
    private static final int APK_SIG_BLOCK_MIN_SIZE = 32;

    private SignatureUtils() {
    }

    public static class SignatureNotFoundException extends Exception {
        public SignatureNotFoundException(String message) {
            super(message);
        }
    }

    public static void checkByteOrder(ByteBuffer buffer) {
        if (buffer.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException("ByteBuffer byte order must be little endian");
        }
    }

    /** The bytes from start (inclusive) to end (exclusive), in a buffer of the same byte order. */
    public static ByteBuffer sliceFromTo(ByteBuffer source, int start, int end) {
        if (start < 0 || end < start || end > source.capacity()) {
            throw new IllegalArgumentException("slice " + start + ".." + end + " of " + source.capacity());
        }
        int limit = source.limit();
        int position = source.position();
        try {
            source.position(0);
            source.limit(end);
            source.position(start);
            ByteBuffer result = source.slice();
            result.order(source.order());
            return result;
        } finally {
            source.position(0);
            source.limit(limit);
            source.position(position);
        }
    }

    /** The next size bytes of source as their own buffer; source moves past them. */
    public static ByteBuffer getByteBuffer(ByteBuffer source, int size) throws SignatureNotFoundException {
        if (size < 0 || size > source.remaining()) {
            throw new SignatureNotFoundException("size " + size + " out of range, remaining " + source.remaining());
        }
        int limit = source.limit();
        int position = source.position();
        int end = position + size;
        try {
            source.limit(end);
            ByteBuffer result = source.slice();
            result.order(source.order());
            source.position(end);
            return result;
        } finally {
            source.limit(limit);
        }
    }

    /** The end of central directory record (with its comment) and its offset in the file. */
    public static ValuePair<ByteBuffer, Long> getEocd(RandomAccessFile apk) throws IOException, SignatureNotFoundException {
        long fileSize = apk.length();
        if (fileSize < EOCD_MIN_SIZE) {
            throw new SignatureNotFoundException("file too short for a ZIP: " + fileSize);
        }
        int maxCommentSize = (int) Math.min(0xffff, fileSize - EOCD_MIN_SIZE);
        ByteBuffer tail = ByteBuffer.allocate(EOCD_MIN_SIZE + maxCommentSize).order(ByteOrder.LITTLE_ENDIAN);
        long tailStart = fileSize - tail.capacity();
        apk.seek(tailStart);
        apk.readFully(tail.array(), 0, tail.capacity());
        // The record is searched from the end, so a comment that holds the signature bytes loses.
        for (int commentSize = 0; commentSize <= maxCommentSize; commentSize++) {
            int at = tail.capacity() - EOCD_MIN_SIZE - commentSize;
            if (tail.getInt(at) == EOCD_SIGNATURE && (tail.getShort(at + 20) & 0xffff) == commentSize) {
                return ValuePair.of(sliceFromTo(tail, at, tail.capacity()), tailStart + at);
            }
        }
        throw new SignatureNotFoundException("not a ZIP: no end of central directory record");
    }

    /** The central directory offset the record names; it must lie before the record. */
    public static long getCentralDirOffset(ByteBuffer eocd, long eocdOffset) throws SignatureNotFoundException {
        checkByteOrder(eocd);
        long centralDirOffset = eocd.getInt(eocd.position() + EOCD_CD_OFFSET_FIELD) & 0xffffffffL;
        if (centralDirOffset > eocdOffset) {
            throw new SignatureNotFoundException("central directory offset " + centralDirOffset
                    + " past the end of central directory at " + eocdOffset);
        }
        return centralDirOffset;
    }

    /** The APK Signing Block (both size fields included) and its offset in the file. */
    public static ValuePair<ByteBuffer, Long> findApkSigningBlock(RandomAccessFile apk, long centralDirOffset)
            throws IOException, SignatureNotFoundException {
        if (centralDirOffset < APK_SIG_BLOCK_MIN_SIZE) {
            throw new SignatureNotFoundException("no room for an APK Signing Block before " + centralDirOffset);
        }
        ByteBuffer footer = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
        apk.seek(centralDirOffset - footer.capacity());
        apk.readFully(footer.array(), 0, footer.capacity());
        if (footer.getLong(8) != APK_SIG_BLOCK_MAGIC_LO || footer.getLong(16) != APK_SIG_BLOCK_MAGIC_HI) {
            throw new SignatureNotFoundException("no APK Signing Block before the central directory");
        }
        long sizeInFooter = footer.getLong(0);
        if (sizeInFooter < footer.capacity() || sizeInFooter > Integer.MAX_VALUE - 8) {
            throw new SignatureNotFoundException("APK Signing Block size out of range: " + sizeInFooter);
        }
        int totalSize = (int) (sizeInFooter + 8);
        long blockOffset = centralDirOffset - totalSize;
        if (blockOffset < 0) {
            throw new SignatureNotFoundException("APK Signing Block offset out of range: " + blockOffset);
        }
        ByteBuffer block = ByteBuffer.allocate(totalSize).order(ByteOrder.LITTLE_ENDIAN);
        apk.seek(blockOffset);
        apk.readFully(block.array(), 0, totalSize);
        if (block.getLong(0) != sizeInFooter) {
            throw new SignatureNotFoundException("APK Signing Block sizes differ: " + block.getLong(0) + " vs " + sizeInFooter);
        }
        return ValuePair.of(block, blockOffset);
    }
}
