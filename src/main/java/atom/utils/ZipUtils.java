package atom.utils;

import java.io.IOException;
import java.io.RandomAccessFile;

/** ZIP layout checks used when reading an APK's signing block. */
public final class ZipUtils {

    private static final int ZIP64_EOCD_LOCATOR_SIGNATURE = 0x07064b50;
    private static final int ZIP64_EOCD_LOCATOR_SIZE = 20;

    private ZipUtils() {
    }

    /** True when a ZIP64 end of central directory locator sits just before the record at eocdOffset. */
    public static boolean isZip64(RandomAccessFile zip, long eocdOffset) throws IOException {
        long locatorOffset = eocdOffset - ZIP64_EOCD_LOCATOR_SIZE;
        if (locatorOffset < 0) {
            return false;
        }
        zip.seek(locatorOffset);
        // The signature is stored little endian.
        return Integer.reverseBytes(zip.readInt()) == ZIP64_EOCD_LOCATOR_SIGNATURE;
    }
}
