/*
 * Carries a file's task, md5 text, length, type and opt for an upload.
 */
package app.upload.entity;

public class UploadInfo {
    public String task;
    public String md5;
    public long length;
    public String type;
    public String opt;
}
