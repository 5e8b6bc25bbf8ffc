/*
 * Singleton that runs file uploads inside RxJava pipelines and turns each HTTP result into an
 * RspUpLoad. uploadImage resolves the IMAGE_UPLOAD address and calls uploadFile, which on the io
 * scheduler builds a POST ReqUploadParam, builds and runs the request to get an okhttp3 Response,
 * and parses a 2xx body with parseResponse; extractUrl later pulls the url field out of the stored
 * raw JSON. Failures are not sent as onError: exceptions, non-2xx replies and body read errors all
 * come back as an RspUpLoad with success false. uploadAll instead hands each task to
 * ImageUploader.
 */
package app.upload;

import android.text.TextUtils;

import com.quavatro.ingkee.network.http.HttpHeaders;
import com.quavatro.ingkee.network.http.responser.RspUpLoad;
import com.quavatro.ingkee.network.upload.param.ReqUploadParam;

import com.quavatro.ingkee.network.http.request.BaseRequest;
import com.quavatro.ingkee.network.http.request.PostRequest;
import com.quavatro.ingkee.network.http.request.PutRequest;
import com.quavatro.ingkee.network.upload.UploadCallback;
import com.quavatro.ingkee.network.upload.UploadInfo;
import com.quavatro.ingkee.network.upload.UploadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import app.log.IkLog;
import app.serviceinfo.ServiceInfoManager;

/**
 * 主类 单例 上传文件功能
 */
final public class UploadManager {
    public static final String TAG = "a";

    /**
     * INSTANCE is created when InstanceHolder is first initialized, which the JVM does once, on
     * the first getInstance call.
     */
    public static class InstanceHolder {

        public static final UploadManager INSTANCE = new UploadManager();

        public static UploadManager getInstance() {
            return INSTANCE;
        }
    }

    public UploadManager() {
    }

    public static UploadManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 上传多个任务
     */
    public Observable<RspUpLoad> uploadAll(ArrayList<UploadTask> tasks, UploadListener callback) {
        // flatMap subscribes to every task's Observable without waiting, so results arrive in
        // completion order rather than list order; an empty list completes without emitting.
        return Observable.from(tasks)
                .flatMap(new Func1<UploadTask, Observable<? extends RspUpLoad>>() {
                    @Override
                    public Observable<? extends RspUpLoad> call(UploadTask uploadTask) {
                        return ImageUploader.uploadTask(uploadTask, callback);
                    }
                });
    }

    /**
     * 上传图片
     */
    public Observable<RspUpLoad> uploadImage(UploadTask task, final UploadProgressListener listener) {
        String uploadUrl = ServiceInfoManager.getInstance().getValue("IMAGE_UPLOAD");
        return uploadFile(task, uploadUrl, listener);
    }

    /**
     * 公共的上传文件方法
     */
    private Observable<RspUpLoad> uploadFile(UploadTask task, String url, final UploadProgressListener listener) {

        // observeOn moves the following maps, including the blocking request, onto an io thread;
        // the first map passes the task through unchanged.
        return Observable.just(task)
                .observeOn(Schedulers.io())
                .map(new Func1<UploadTask, UploadTask>() {
                    @Override
                    public UploadTask call(UploadTask uploadTask) {
                        return uploadTask;
                    }
                })
                .map(new Func1<UploadTask, ReqUploadParam>() {
                    @Override
                    public ReqUploadParam call(UploadTask uploadTask) {
                        String filePath = uploadTask.filePath;
                        // 设置上传参数file,uploadUrl
                        ReqUploadParam uploadParam = new ReqUploadParam(url, new File(filePath));
                        // Set to POST, so in this pipeline the request built below is always a
                        // PostRequest.
                        uploadParam.method = "POST";
                        IkLog.logError("jdoe", "上传时" + uploadParam.file.getPath());
                        return uploadParam;
                    }
                })
                .map(new Func1<ReqUploadParam, RspUpLoad>() {
                    @Override
                    public RspUpLoad call(ReqUploadParam param) {
                        BaseRequest okUpload;
                        // 上传方式不同，POST还是PUT，方式不同。其他一样
                        if (param.method.equals("PUT")) {
                            okUpload = new PutRequest(param.requestUrl);
                        } else {
                            okUpload = new PostRequest(param.requestUrl);
                        }
                        // Headers come from the param's headerMap through toHeaders, which turns a
                        // null map into empty headers.
                        okUpload.M(toHeaders(param.headerMap));
                        okUpload.m(param.file);
                        okUpload.t(5000L);
                        okUpload.j0(20000L);
                        okUpload.X(10000L);
                        okUpload.c0(new UploadCallback() {
                            // Only the float argument howMuch is forwarded as progress; with a
                            // null listener progress is simply not reported.
                            @Override
                            public void j(long what, long where, float howMuch, long speed) {
                                super.j(what, where, howMuch, speed);
                                if (listener != null) {
                                    listener.onProgress(howMuch);
                                }
                            }

                            @Override
                            public void h(Object obj, Call call, Response response) {

                            }

                            @Override
                            public Object a(Response response) throws Exception {
                                return null;
                            }
                        });


                        final UploadInfo download = new UploadInfo();
                        download.r(param.taskTag);
                        download.p(0);
                        download.o(okUpload);
                        download.m(0L);
                        download.p(2);
                        Response response = null;
                        // An exception while obtaining the response becomes an unsuccessful
                        // RspUpLoad carrying the exception message, so subscribers see onNext, not
                        // onError.
                        try {
                            response = download.d().u();
                        } catch (Exception e) {
                            e.printStackTrace();
                            download.m(0L);
                            download.p(4);
                            RspUpLoad rzt = new RspUpLoad();
                            rzt.success = false;
                            rzt.message = e.getMessage();
                            return rzt;
                        }
                        // A 2xx reply is parsed; if reading or parsing the body throws, the result
                        // is a failure with the fixed message Failed to upload.
                        if (response.isSuccessful()) {
                            try {
                                RspUpLoad rzt = parseResponse(param, response);
                                download.m(0L);
                                download.p(3);
                                return rzt;
                            } catch (Exception e) {
                                e.printStackTrace();
                                download.m(0L);
                                download.p(4);
                                RspUpLoad rzt = new RspUpLoad();
                                rzt.success = false;
                                rzt.message = "Failed to upload";
                                return rzt;
                            }
                        } else {
                            // A non-2xx reply is closed here because its body is never read, and
                            // the result carries a fixed network-error message.
                            response.close();
                            download.m(0L);
                            download.p(4);
                            RspUpLoad rzt = new RspUpLoad();
                            rzt.success = false;
                            rzt.message = "Netword Error!";
                            return rzt;
                        }
                    }

                });
    }

    /**
     * 解析上传的返回值response，封装到RspUpLoad中
     */
    private RspUpLoad parseResponse(ReqUploadParam param, Response response) throws Exception {
        // From uploadFile this is reached only for 2xx replies, so only the success branch runs
        // there; the param is kept on the result.
        RspUpLoad rzt = new RspUpLoad();
        rzt.setUploadParam(param);

        if (response.isSuccessful()) {
            // string() reads the whole body and consumes it, so it can be read once; an empty body
            // sets code 0 and stores no raw response, so extractUrl then returns an empty string.
            String raw = response.body().string();
            if (TextUtils.isEmpty(raw)) {
                rzt.setCode(0);
            } else {
                rzt.setRawResponse(raw);
            }
            rzt.setSuccess(true);
        } else {
            rzt.setSuccess(false);
            rzt.setMessage(response.message());
        }
        return rzt;
    }


    /**
     * Returns the url field of the stored raw JSON, or an empty string when the response is null,
     * the raw text is empty or not valid JSON, or there is no url key; a body of {"url":"x"} gives
     * x.
     */
    public String extractUrl(RspUpLoad rspUpLoad) {
        if (rspUpLoad == null || TextUtils.isEmpty(rspUpLoad.getRawResponse())) {
            return "";
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(rspUpLoad.getRawResponse());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonObject != null && jsonObject.has("url")) {
            return jsonObject.optString("url");
        }
        return "";
    }

    /**
     * Copies every entry of the map into a new HttpHeaders; a null map yields empty headers.
     */
    private HttpHeaders toHeaders(Map<String, String> headerMap) {
        HttpHeaders rzt = new HttpHeaders();
        if (headerMap != null) {
            for (String k : headerMap.keySet()) {
                rzt.put(k, headerMap.get(k));
            }
        }
        return rzt;
    }
}
