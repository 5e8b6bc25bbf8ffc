/*
 * Uploads images, mp3 and mp4 files and reports each outcome through resultLiveData as a Resource:
 * success with a URL, or an error message with 0. Images go through UploadManager.uploadImage, an
 * RxJava pipeline observed on the main thread, with progress forwarded from progressListener into
 * progressLiveData. Audio and video go through UploadConfigHolder, and their progress callbacks
 * are ignored. Every update uses postValue, which may be called from background threads. One
 * instance shares its two LiveData objects across all uploads, so concurrent uploads post into the
 * same stream.
 */
package app.upload;

import android.text.TextUtils;

import com.quavatro.ingkee.network.http.responser.RspUpLoad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import app.upload.bridge.Resource;

import okhttp3.Headers;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import com.garnevio.xiangyue.commoncomponent.util.DeviceInfoMoment;
import app.upload2.UploadConfigHolder;
import app.upload2.UploadListener;

/**
 * 用于上传mp3、mp4和图片
 */
public class MediaUploader {

    public MutableLiveData<Resource> resultLiveData = new MutableLiveData<>();
    public MutableLiveData<Float> progressLiveData = new MutableLiveData<>();

    /**
     * Handed to UploadManager.uploadImage, whose upload callback may invoke it off the main
     * thread; postValue handles that.
     */
    public UploadProgressListener progressListener = new UploadProgressListener() {
        @Override
        public void onProgress(float progress) {
            progressLiveData.postValue(progress);
        }
    };

    /**
     * 按类型上传文件
     */
    private void uploadFile(String type, String filePath) {
        // onStart and onProgress are left empty, so mp3 and mp4 uploads never update
        // progressLiveData.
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
                // through getSignedUrl before posting.
                if (TextUtils.isEmpty(url)) {
                    resultLiveData.postValue(Resource.errorMessage("", 0));
                } else {
                    resultLiveData.postValue(Resource.success(DeviceInfoMoment.getSignedUrl(url)));
                }
            }

            @Override
            public void onError(int errorCode, @NonNull String msg) {
                resultLiveData.postValue(Resource.errorMessage(msg, 0));
            }
        });
    }


    /**
     * 上传图片
     */
    public void uploadImage(String filePath) {
        UploadManager.getInstance().uploadImage(new UploadTask(filePath), progressListener)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<RspUpLoad>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Errors from the Rx chain post the throwable's message, which can be null.
                resultLiveData.postValue(Resource.errorMessage(e.getMessage(), 0));
            }

            @Override
            public void onNext(RspUpLoad response) {
                // Three failures all post code 0: a null response, a response flagged unsuccessful
                // (its message is passed on), and a successful response whose JSON body has no
                // url.
                if (response == null) {
                    resultLiveData.postValue(Resource.errorMessage("", 0));
                } else if (!response.success) {
                    resultLiveData.postValue(Resource.errorMessage(response.message, 0));
                } else {
                    String photoUrl = UploadManager.getInstance().extractUrl(response);
                    if (!TextUtils.isEmpty(photoUrl)) {
                        resultLiveData.postValue(Resource.success(photoUrl));
                    } else {
                        resultLiveData.postValue(Resource.errorMessage("", 0));
                    }
                }
            }
        });
    }

    /**
     * uploadMp3 and uploadMp4 differ only in the type string handed to UploadConfigHolder.
     */
    public void uploadMp3(String filePath) {
        uploadFile("mp3", filePath);
    }

    public void uploadMp4(String filePath) {
        uploadFile("mp4", filePath);
    }


}
