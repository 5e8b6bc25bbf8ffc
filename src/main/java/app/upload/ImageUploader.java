/*
 * Wraps one UploadTask in an Observable that, when subscribed, reads the IMAGE_UPLOAD address from
 * ServiceInfoManager, builds a POST ReqUploadParam for the task's file and continues with whatever
 * RxUploader.a returns. UploadManager.uploadAll calls it once per task and passes the same
 * callback to every one of them.
 */
package app.upload;

import com.quavatro.ingkee.network.http.responser.RspUpLoad;
import com.quavatro.ingkee.network.upload.param.ReqUploadParam;

import com.quavatro.ingkee.network.upload.RxUploader;
import com.quavatro.ingkee.network.upload.UploadListener;

import java.io.File;

import rx.Observable;
import rx.functions.Func1;

import app.serviceinfo.ServiceInfoManager;

// 发连续的多张图片时使用的图片上传类
public class ImageUploader {
    public static final String TAG = "g";

    /**
     * 上传单个任务的图片
     */
    public static Observable<RspUpLoad> uploadTask(final UploadTask task, UploadListener callback) {

        // Builds POST params for the task and hands them with the shared callback to RxUploader.a.
        return Observable.just(task)
                .concatMap(new Func1<UploadTask, Observable<RspUpLoad>>() {
                    @Override
                    public Observable<RspUpLoad> call(UploadTask uploadTask) {

                        String filePath = uploadTask.filePath;

                        // The lookup sits inside concatMap, so the address is read when the
                        // Observable is subscribed, not when uploadTask is called.
                        String uploadUrl = ServiceInfoManager.getInstance().getValue("IMAGE_UPLOAD");

                        // 设置上传参数file,uploadUrl
                        ReqUploadParam uploadParam = new ReqUploadParam(uploadUrl, new File(filePath));
                        uploadParam.method = "POST";
                        return RxUploader.a(callback, uploadParam);
                    }
                });
    }
}
