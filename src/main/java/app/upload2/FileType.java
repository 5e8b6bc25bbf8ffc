package app.upload2;

/**
 * 上传文件类型
 */

public class FileType {

    /**
     * jpg类型
     */
    public static final String TYPE_JPG = "jpg";
    /**
     * png类型
     */
    public static final String TYPE_PNG = "png";
    /**
     * mp4类型
     */
    public static final String TYPE_MP4 = "mp4";
    /**
     * mp3类型
     */
    public static final String TYPE_MP3 = "mp3";
    /**
     * m4a类型
     */
    public static final String TYPE_M4A = "m4a";
    /**
     * log类型
     */
    public static final String TYPE_LOG = "log";
    /**
     * gif类型
     */
    public static final String TYPE_GIF = "gif";
    /**
     * cover封面
     */
    public static final String TYPE_COVER = "cover";
    /**
     * scale类型
     */
    public static final String TYPE_SCALE = "scale";

}
