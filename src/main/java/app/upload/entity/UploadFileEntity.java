/*
 * Describes one file to upload: its path, digest, task, type, length, optional base64 data, an
 * upload state starting at 0, an opt value starting empty and its upload target. toString prints
 * most of these but leaves out the task, the state and the target.
 */
package app.upload.entity;

public class UploadFileEntity {
    public String filePath;//文件路径
    public String realMd5;

    public String task;//任务表示

    public String type;

    public long length;//文件的长度

    public String base64;//base64编码的数据

    public int uploadState = 0;
    public String opt="";

    public UploadUrlEntity uploadUrlEntity;

    @Override
    public String toString() {
        return "ReqUploadFileEntity{" +
                "cacheFilePath='" + filePath + '\'' +
                ", type='" + type + '\'' +
                ", base64='" + base64 + '\'' +
                ", md5='" + realMd5 + '\'' +
                ", length=" + length +
                ", opt=" + opt +
                '}';
    }
}
