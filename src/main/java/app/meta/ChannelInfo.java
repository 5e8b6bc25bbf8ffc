/*
 * Finds the launch code, channel code and ad code for the installed apk. It looks first for a
 * value stored under CHANNEL_BLOCK_ID in the APK Signing Block, and otherwise uses the name of a
 * META-INF/channel_ zip entry. In fromApk, getStringValueFromApk opens the file,
 * readSignatureBlock locates the block via the end-of-central-directory record, and
 * parseSignatureBlock splits it into id-value pairs. The resulting text is split by parse.
 * Failures are printed or swallowed and end in a default ChannelInfo; when
 * VivoUtils.isDebuggable() is true, check rejects results that have an empty field.
 */
package app.meta;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.sysutil.ValuePair;
import app.sysutil.VivoUtils;
import atom.utils.ZipUtils;
import app.log.IkLog;

import tech.fenmeria.atom.utils.SignatureUtils;

/**
 * 获取渠道号
 * 注意 读取apk文件 为耗时操作
 */
public class ChannelInfo {

    /**
     * These defaults are what fromApk returns when no channel data is usable, and they equal
     * AtomMeta.defaultLc and defaultCc.
     */
    public String launchCode = "3000000000000000";
    public String channelCode = "GF10000";
    public String adCode = "GF10000";

    public ChannelInfo() {

    }

    public ChannelInfo(String launchCode, String channelCode, String adCode) {
        this.launchCode = launchCode;
        this.channelCode = channelCode;
        this.adCode = adCode;
    }

    @Override
    public String toString() {
        return "ChannelInfo{" +
                "lc='" + launchCode + '\'' +
                ", cc='" + channelCode + '\'' +
                ", adCode='" + adCode + '\'' +
                '}';
    }


    public static final String TAG = "ChannelInfo";

    public static void check(@Nullable ChannelInfo channelInfo) {
        // When this is false, any ChannelInfo passes unchecked, even null or one with empty
        // fields.
        if (!VivoUtils.isDebuggable()) {
            return;
        }
        IkLog.logDebug(TAG, String.format("正在检查的渠道信息 info: %s", channelInfo == null ? "null" : channelInfo.toString()));

        if (!isValid(channelInfo)) {
            throw new IllegalArgumentException("Invalid ChannelInfo, check your META-INFO from apk");
        }
    }

    public static final int CHANNEL_BLOCK_ID = -2012129793;
    public static final String CHANNEL_ENTRY_PREFIX = "META-INF/channel_";

    public static Map<Integer, ByteBuffer> parseSignatureBlock(ByteBuffer apkSignatureBlock) throws SignatureUtils.SignatureNotFoundException {

        SignatureUtils.checkByteOrder(apkSignatureBlock);

        // A signing block starts with an 8-byte size and ends with another 8-byte size plus a
        // 16-byte magic. Slicing from 8 to capacity minus 24 therefore leaves only the id-value
        // pairs.
        ByteBuffer apkSignatureBlockData = SignatureUtils.sliceFromTo(apkSignatureBlock, 8,
                apkSignatureBlock.capacity() - 24);

        Map<Integer, ByteBuffer> idValueMap = new LinkedHashMap<>();
        int entryCount = 0;
        while (apkSignatureBlockData.hasRemaining()) {
            entryCount++;
            if (apkSignatureBlockData.remaining() < 8) {
                throw new SignatureUtils.SignatureNotFoundException(
                        "Insufficient data to read size of APK Signing Block entry #" + entryCount);
            }

            // Each pair starts with an 8-byte length that covers a 4-byte id plus its value. A
            // length below 4 cannot hold the id, and one above Integer.MAX_VALUE cannot be
            // addressed, so both abort parsing.
            long size = apkSignatureBlockData.getLong();
            if ((size < 4) || (size > Integer.MAX_VALUE)) {
                throw new SignatureUtils.SignatureNotFoundException("APK Signing Block entry #" + entryCount
                        + " size out of range: " + size);
            }

            int sizeInt = (int) size;
            // The next position is taken before the id is read, so the loop resumes after this
            // pair whatever getByteBuffer consumes. For example, at position 8 with length 20 the
            // next pair starts at 28.
            int nextEntryPos = apkSignatureBlockData.position() + sizeInt;
            if (sizeInt > apkSignatureBlockData.remaining()) {
                throw new SignatureUtils.SignatureNotFoundException("APK Signing Block entry #" + entryCount
                        + " size out of range: " + sizeInt + ", available: "
                        + apkSignatureBlockData.remaining());
            }

            int id = apkSignatureBlockData.getInt();
            // A repeated id keeps its first place in the LinkedHashMap, but its value is replaced
            // by the later pair.
            idValueMap.put(id, SignatureUtils.getByteBuffer(apkSignatureBlockData, sizeInt - 4));
            if (id == 1896449818) {
                IkLog.info(  "find V2 signature block Id : 1896449818");
            }
            ((Buffer) apkSignatureBlockData).position(nextEntryPos);
        }
        // A block holding no pairs is reported the same way as a missing signature.
        if (idValueMap.isEmpty()) {
            throw new SignatureUtils.SignatureNotFoundException(
                    "not have Id-Value Pair in APK Signing Block entry #" + entryCount);
        }

        return idValueMap;
    }

    public static Map<Integer, ByteBuffer> readIdValueMap(File file) {

        if (file == null || !file.exists() || !file.isFile()) {
            return null;
        }
        Map<Integer, ByteBuffer> idValueMap = null;
        try {
            // Any failure while locating or parsing the block is printed and gives null instead of
            // an exception.
            ByteBuffer signatureBlock = readSignatureBlock(file);
            idValueMap = parseSignatureBlock(signatureBlock);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return idValueMap;
    }

    public static ByteBuffer readSignatureBlock(File file) throws Exception {
        if (file == null || !file.exists() || !file.isFile()) {
            return null;
        }
        ByteBuffer buffer = null;
        RandomAccessFile mRAFile = null;
        try {
            // The file is opened read-only and closed in finally, so the handle is released both
            // on success and on any exception.
            mRAFile = new RandomAccessFile(file, "r");
            ValuePair<ByteBuffer, Long> p = SignatureUtils.getEocd(mRAFile);
            ByteBuffer eocdBuf = p.getFirst();
            long centralDirOffset = p.getSecond();

            // ZIP64 archives are rejected before the search for the signing block.
            if (ZipUtils.isZip64(mRAFile, centralDirOffset)) {
                throw new SignatureUtils.SignatureNotFoundException("ZIP64 APK not supported");
            }

            // The signing block is searched for from the central directory offset, which is
            // derived from the EOCD record and its file offset.
            ValuePair<ByteBuffer, Long> block = SignatureUtils.findApkSigningBlock(mRAFile, SignatureUtils.getCentralDirOffset(eocdBuf, centralDirOffset));
            buffer = (ByteBuffer) block.getFirst();
        } finally {
            if (mRAFile != null) {
                mRAFile.close();
            }
        }
        return buffer;
    }


    public static ByteBuffer getByteBufferValueById(File file, int Id) {
        if (file == null || !file.exists() || !file.isFile()) {
            return null;
        }
        ByteBuffer value = null;

        Map<Integer, ByteBuffer> idValueMap = readIdValueMap(file);

        IkLog.info(  "getByteBufferValueById , destApk " + file.getAbsolutePath() + " IdValueMap = " + idValueMap);
        if (idValueMap != null) {
            value = idValueMap.get(Id);
        }

        return value;
    }

    public static byte[] getByteValueById(File file, int Id) {
        if (file == null || !file.exists() || !file.isFile()) {
            return null;
        }
        ByteBuffer buffer = getByteBufferValueById(file, Id);
        IkLog.info(  "getByteValueById , id = " + Id + " , value = " + buffer);
        if (buffer != null) {
            // Copies only the bytes between position and limit, shifted by arrayOffset because the
            // buffer may be a view into a larger backing array. This needs a buffer with an
            // accessible array.
            return Arrays.copyOfRange(buffer.array(), buffer.arrayOffset() + buffer.position(), buffer.arrayOffset() + buffer.limit());
        }
        return null;
    }

    public static String getStringValueById(File file, int Id) {
        if (file == null || !file.exists() || !file.isFile()) {
            return null;
        }
        String valueStr = null;
        try {
            byte[] value = getByteValueById(file, Id);

            // An absent or zero-length value stays null, so fromApk treats it like a missing block
            // and falls back to zip entries.
            if (value != null && value.length > 0) {
                valueStr = new String(value, "UTF-8");
            }
        } catch (Throwable e) {
            // Errors as well as exceptions, for example from copying or decoding, end as a null
            // result.
            e.printStackTrace();
        }
        return valueStr;
    }

    public static boolean isValid(@Nullable ChannelInfo channelInfo) {
        // A null info is invalid, and all three codes must be non-empty.
        return channelInfo != null && !TextUtils.isEmpty(channelInfo.launchCode) && !TextUtils.isEmpty(channelInfo.channelCode) && !TextUtils.isEmpty(channelInfo.adCode);
    }

    @NonNull
    public static ChannelInfo fromApk(@NonNull Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        if (appInfo != null) {
            String dir = appInfo.sourceDir;
            IkLog.logDebug(TAG, String.format("从apk获取版本信息  dir:%s", dir));
            // sourceDir is the installed base apk path, and reading it is file I/O, so this call
            // is slow.
            String channelInfoStr = getStringValueFromApk(dir, CHANNEL_BLOCK_ID);

            // 优先从APK签名块获取 channel info
            if (!TextUtils.isEmpty(channelInfoStr)) {
                // If the block holds text that parse cannot split into three fields, the zip
                // entries are not tried and the default info is returned.
                ChannelInfo info = parse(channelInfoStr);
                if (info != null) {
                    check(info);
                    return info;
                }
            } else {
                // This fallback runs only when the signing block gave no channel text, and it uses
                // the first entry whose name starts with the prefix.
                String[] entries = findZipEntries(dir, new String[]{CHANNEL_ENTRY_PREFIX});
                if (entries != null && entries.length > 0) {
                    // entries[0] is null when no entry matched; parseEntry then passes null on to
                    // parse, which returns null.
                    ChannelInfo info = parseEntry(entries[0]);
                    if (info != null) {
                        check(info);
                        return info;
                    }
                }
            }
        }

        // This is reached when there is no application info, no usable channel data, or a parse
        // that gave null.
        return new ChannelInfo();
    }

    public static ChannelInfo parse(String entry) {
        // Fields are ordered adCode;channelCode;launchCode, so "A1;C2;L3" gives adCode A1,
        // channelCode C2 and launchCode L3. Extra fields are ignored and fewer than three give
        // null. String.split drops trailing empty fields, so "A1;C2;" also gives null.
        String[] spl = entry == null ? new String[0] : entry.split(";");
        if (spl.length >= 3) {
            String lc = spl[2];
            String cc = spl[1];
            String adCode = spl[0];
            return new ChannelInfo(lc, cc, adCode);
        } else {
            return null;
        }
    }

    @Nullable
    public static ChannelInfo parseEntry(String entryName) {
        String entryValue = entryName;
        if (!TextUtils.isEmpty(entryValue)) {
            // Removes the prefix, so "META-INF/channel_A1;C2;L3" leaves "A1;C2;L3". This relies on
            // the name starting with that prefix, as findZipEntries ensures when called from
            // fromApk.
            entryValue = entryValue.substring(CHANNEL_ENTRY_PREFIX.length());
        }
        return parse(entryValue);
    }

    public static String[] findZipEntries(String dir, String[] prefixes) {
        String[] entryNames = null;
        ZipFile zipFile = null;

        try {
            zipFile = new ZipFile(dir);
            // There is one slot per prefix, holding the first matching entry name; slots for
            // prefixes that never match stay null.
            entryNames = new String[prefixes.length];

            int countEntriesNum = 0;
            for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                if (entry == null) {
                    continue;
                }
                String entryName = entry.getName();
                for (int i = 0; i < prefixes.length; i++) {
                    if (TextUtils.isEmpty(entryNames[i])) {
                        // An entry fills at most one slot before the scan moves to the next entry.
                        // The scan stops early once every prefix has a match.
                        if (entryName.startsWith(prefixes[i])) {
                            entryNames[i] = entryName;
                            countEntriesNum++;
                            break;
                        }
                    }
                }

                if (countEntriesNum == prefixes.length) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while opening or reading the zip returns null instead of a partly filled
            // array.
            entryNames = null;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return entryNames;
    }

    public static String getStringValueFromApk(String dir, int Id) {
        // An empty or null path gives null without touching the file system.
        return TextUtils.isEmpty(dir) ? null : getStringValueById(new File(dir), Id);
    }
}
