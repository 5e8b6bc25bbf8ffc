/*
 * Compresses a byte array into a complete in-memory GZIP stream. An IOException is logged through
 * TrackLogger, and the bytes written up to that point are returned instead.
 */
package app.device;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * GZIP压缩的工具类
 */
public class GzipUtils {

    /**
     * 将给定的字节数组进行gzip压缩, 如果压缩过程中出现异常, 则输出日志并返回已写出的数据
     * 结果不会为null
     *
     * @param content 待压缩的字节数组
     * @return        压缩后的
     */
    @NonNull
    public static byte[] compress(byte[] content) {
        // 获取内存输出流对象
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        GZIPOutputStream gzout = null;
        try {
            // 把输出流对象经过包装后返回给gzip流对象，需要用gzip流对象来调用写压缩数据方法
            gzout = new GZIPOutputStream(bout);
            // 调用写压缩数据的方法
            gzout.write(content);
            // 压缩结束
            gzout.flush();
        } catch (IOException e) {
            TrackLogger.logError("Gzip压缩出现问题: " + e);
        } finally {
            // 这里如果不close，就会出现empty GZIP流的bug
            if (gzout != null) {
                try {
                    // Closing finishes the deflater and writes the GZIP trailer into bout. Flush
                    // alone leaves the stream incomplete, so this must run before toByteArray.
                    gzout.close();
                } catch (IOException e) {
                    // could not do anything
                }
            }
        }
        return bout.toByteArray();
    }

}
