package app.upload;

import android.text.TextUtils;

import com.quavatro.ingkee.network.http.responser.RspUpLoad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import f.t.x;

import app.upload.bridge.Resource;

import okhttp3.Headers;

import p.k_2;

import app.media.DeviceInfo2;
import app.upload2.UploadConfigHolder;
import app.upload2.UploadListener;

/**
 * 用于上传mp3、mp4和图片
 */
public class MediaUploader {

    /**
     * Both the image path and the mp3/mp4 path post their single outcome here.
     */
    public x<Resource> resultLiveData = new x<>();
    public x<Float> progressLiveData = new x<>();

    /**
     * Only uploadImage feeds this listener; mp3/mp4 uploads ignore progress and leave
     * progressLiveData untouched.
     */
    public UploadProgressListener progressListener = new UploadProgressListener() {
        @Override
        public void onProgress(float progress) {
            progressLiveData.p(progress);
        }
    };

    /**
     * 按类型上传文件
     */
    private void uploadFile(String type, String filePath) {
        UploadConfigHolder.getInstance().upload(type, filePath, new UploadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(long currentSize, long totalSize) {
            }

            @Override
            public void onSuccess(@NonNull String url, @Nullable String eTag, @Nullable Headers headers) {
                // An empty URL counts as failure with an empty message; a non-empty one is passed
                // through buildSignedUrl before posting.
                if (TextUtils.isEmpty(url)) {
                    resultLiveData.p(Resource.errorMessage("", 0));
                } else {
                    resultLiveData.p(Resource.success(DeviceInfo2.buildSignedUrl(url)));
                }
            }

            @Override
            public void onError(int errorCode, @NonNull String msg) {
                resultLiveData.p(Resource.errorMessage(msg, 0));
            }
        });
    }


    /**
     * 上传图片
     */
    public void uploadImage(String filePath) {
        // Passing progressListener is what routes image upload progress into progressLiveData.
        UploadManager.getInstance().uploadImage(new UploadTask(filePath), progressListener)
                .Y2(p.m.e.a.c()).H4(new k_2<RspUpLoad>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                resultLiveData.p(Resource.errorMessage(e.getMessage(), 0));
            }

            @Override
            public void onNext(RspUpLoad response) {
                // Every failure case posts errorMessage with code 0; success needs success=true
                // and a non-empty "url" in the body.
                if (response == null) {
                    resultLiveData.p(Resource.errorMessage("", 0));
                } else if (!response.success) {
                    resultLiveData.p(Resource.errorMessage(response.message, 0));
                } else {
                    String photoUrl = UploadManager.getInstance().extractUrl(response);
                    if (!TextUtils.isEmpty(photoUrl)) {
                        resultLiveData.p(Resource.success(photoUrl));
                    } else {
                        resultLiveData.p(Resource.errorMessage("", 0));
                    }
                }
            }
        });
    }

    public void uploadMp3(String filePath) {
        uploadFile("mp3", filePath);
    }

    public void uploadMp4(String filePath) {
        uploadFile("mp4", filePath);
    }


}
