/*
 * Describes where and how one file is sent. method, url and effect_url start as empty strings,
 * while fileLocalPath, md5, the form fields and the headers stay null until set. toString prints
 * the path, method, both urls and md5, but not the form or the headers.
 */
package app.upload.entity;

import tech.fenmeria.file.upload.model.UploadUrlHeaderEntity;

public class UploadUrlEntity {
    public String fileLocalPath;
    public String method = "";
    public String url = "";
    public String effect_url = "";
    public String md5;
    public static final long serialVersionUID = 1L;
    public FormModel formModel;
    public UploadUrlHeaderEntity headers;

    @Override
    public String toString() {
        return "UploadUrlEntity{" +
                "fileLocalPath='" + fileLocalPath + '\'' +
                ", method='" + method + '\'' +
                ", url='" + url + '\'' +
                ", effect_url='" + effect_url + '\'' +
                ", md5='" + md5 + '\'' +
                '}';
    }
}
