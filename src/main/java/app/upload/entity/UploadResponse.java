/*
 * Upload reply holding a list of targets; isSuccess holds only when dm_error is zero.
 */
package app.upload.entity;

import java.util.ArrayList;

public class UploadResponse {
    public int dm_error;
    public String error_msg;
    public ArrayList<UploadUrlEntity> response=new ArrayList<>();
    public boolean isSuccess(){
        return this.dm_error==0;
    }
}
