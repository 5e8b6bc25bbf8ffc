/*
 * ViewModel holding one MediaUploader, so its LiveData stays with the ViewModel.
 */
package app.upload;

import app.base.CompatBase;

public class UploadViewModel extends CompatBase {

    public MediaUploader uploader = new MediaUploader();

    public void uploadImage(String imgPath) {
        uploader.uploadImage(imgPath);
    }

}
