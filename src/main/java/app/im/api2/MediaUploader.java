/*
 * Uploads media files through RxRequests.requestWithProgress and returns the server reply as
 * StickerContent. uploadMediaWithSuffix prefers the media endpoint. It falls back to the image
 * endpoint when no URL is configured for the media endpoint. The nested FileRequest subclasses
 * bind each endpoint through its RequestUrl key.
 */
package app.im.api2;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.request.FileRequest;
import app.request.RequestUrl;
import app.http.rx.RxRequests;
import app.net.model.RxNetResponse;
import app.im.model.StickerContent;
import app.serviceinfo.ServiceInfoManager;
import rx.Observable;

public class MediaUploader {
    @Deprecated
    public static Observable<RxNetResponse<StickerContent>> uploadMedia(@NonNull File file) {
        ImageUploadRequest request = new ImageUploadRequest(file);
        return RxRequests.requestWithProgress(request, StickerContent.class, null);
    }


    public static Observable<RxNetResponse<StickerContent>> uploadMediaWithSuffix(@NonNull File file, @Nullable String suffix) {
        String uri = ServiceInfoManager.getInstance().getValue(MessageApiKeys.MEDIA_UPLOAD);
        // An empty media-upload URL routes the call to uploadMedia, so the suffix is dropped on
        // that path.
        if (TextUtils.isEmpty(uri)) {
            return uploadMedia(file);
        }
        MediaUploadRequest request = MediaUploadRequest.create(file, suffix);
        return RxRequests.requestWithProgress(request, StickerContent.class, null);
    }

    /**
     * 媒体资源上传新API, 支持后缀
     */
    @RequestUrl(urlKey = MessageApiKeys.MEDIA_UPLOAD)
    public static class MediaUploadRequest extends FileRequest {
        public static MediaUploadRequest create(@NonNull File file, @Nullable String suffix) {
            // A null or empty suffix gives null params. Otherwise a one-entry map holds the suffix
            // under the key "sufix".
            if (TextUtils.isEmpty(suffix)) {
                return new MediaUploadRequest(file, null);
            } else {
                Map<String, String> params = new HashMap<>();
                params.put("sufix", suffix);
                return new MediaUploadRequest(file, params);
            }
        }

        public MediaUploadRequest(@NonNull File file, @Nullable Map<String, String> params) {
            super(file, params);
        }
    }

    /**
     * 图片上传接口
     */
    @RequestUrl(urlKey = MessageApiKeys.IMAGE_UPLOAD_IM)
    public static class ImageUploadRequest extends FileRequest {
        public ImageUploadRequest(@NonNull File file) {
            super(file);
        }
    }
}
