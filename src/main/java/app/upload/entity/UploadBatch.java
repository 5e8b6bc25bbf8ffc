/*
 * Groups a list of file upload entities under one uid string.
 */
package app.upload.entity;

import java.util.List;

public class UploadBatch {
    public String uid;
    public List<UploadFileEntity> entityList;
}
