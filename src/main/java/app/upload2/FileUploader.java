/*
 * Drives a single-file upload in two network steps. uploadFile checks the config, path and file,
 * then builds an entity with size, task name and MD5, and POSTs its description to the configured
 * base URL with common parameters in the query string. UploadTokenCallback receives the reply and
 * PUTs the file to the address it returns, reporting through UploadProgressListener and the
 * notifier Runnables. Every listener callback, including early validation errors, is posted to
 * this uploader's main-thread handler. The deprecated wrappers adapt the legacy listener, or take
 * the task name from a map and store extra parameters in ExtraParams, before delegating.
 */
package app.upload2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.atom.model.AtomManager;
import app.json.Jsons;
import app.network.model.RequestParams;
import app.network.model.ResultHolder;
import app.upload.entity.UploadBatch;
import app.upload.entity.UploadFileEntity;
import app.upload.entity.UploadInfo;
import app.upload.entity.UploadResponse;
import app.upload.util.FileMd5Utils;

import tech.fenmeria.network.IKNetworkManager;

/**
 * 文件上传实现类
 */

public class FileUploader {

    /**
     * Bound to the main looper so every listener callback runs on the UI thread;
     * UploadTokenCallback and UploadProgressListener reach it through getHandler.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 获取主线程 Handler
     *
     * @param uploader 上传实现对象
     * @return 主线程 Handler
     */
    public static Handler getHandler(FileUploader uploader) {
        return uploader.handler;
    }

    /**
     * 补全一些文件信息，如 MD5
     *
     * @param entity 上传实体
     * @param file 待上传文件
     */
    private void fillFileInfo(UploadFileEntity entity, File file) {
        // The digest is kept in two forms: hex in realMd5, which the success callbacks report, and
        // Base64 without line breaks in base64, which is sent as the md5 field of the request. If
        // no digest comes back, both fields are left untouched.
        byte[] md5Bytes = FileMd5Utils.md5Bytes(file);
        if (md5Bytes != null) {
            entity.realMd5 = FileMd5Utils.toHex(md5Bytes);
            String encoded;
            try {
                // A failure while encoding leaves an empty md5 field instead of aborting the
                // upload.
                encoded = Base64.encodeToString(md5Bytes, Base64.NO_WRAP);
            } catch (Throwable e) {
                e.printStackTrace();
                encoded = "";
            }

            entity.base64 = encoded;
        }
    }

    /**
     * 将待上传项转换为 json 数组
     *
     * @param list 待上传文件列表
     * @return json array
     */
    private JSONArray buildEntityJson(List<UploadFileEntity> list) {
        // Null or empty input yields null rather than an empty array.
        if (list == null || list.size() <= 0) {
            return null;
        }

        JSONArray array = new JSONArray();
        for (UploadFileEntity entity : list) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("type", entity.type);
                obj.put("length", entity.length);
                obj.put("md5", entity.base64);
                obj.put("task", entity.task);
                obj.put("opt", entity.opt);
            } catch (JSONException e) {
                e.printStackTrace();
                // An entity whose fields can't be put is skipped, so the array may be shorter than
                // the list.
                continue;
            }
            array.put(obj);
        }
        return array;
    }

    /**
     * 拼接 URL
     *
     * @param baseUrl 基础地址
     * @param paramsList 通用参数，可变长度
     * @return 拼接的地址
     */
    private String buildRequestUrl(String baseUrl, Map<String, String>... paramsList) {
        // An empty base URL throws IllegalAccessError on the calling thread, and no listener
        // callback is made.
        if (TextUtils.isEmpty(baseUrl)) {
            throw new IllegalAccessError("URL为空");
        }
        StringBuffer url = new StringBuffer();

        // Picks the joiner for the first parameter. "base/p?a=1" is kept as is, "base/p"
        // becomes "base/p?", and "base/p?" is kept as is.
        if (Uri.parse(baseUrl).getQueryParameterNames().size() != 0) {
            url.append(baseUrl);
        } else {
            if (baseUrl.charAt(baseUrl.length() - 1) != '?') {
                url.append(baseUrl + "?");
            } else {
                url.append(baseUrl);
            }
        }
        if (paramsList != null && paramsList.length > 0) {
            for (Map<String, String> map : paramsList) {
                if (map != null && map.size() > 0) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        // Entries with null values are dropped entirely, key included.
                        if (entry.getValue() == null) {
                            continue;
                        }
                        String key = entry.getKey();
                        String value = entry.getValue().toString();
                        // Adds & unless the buffer ends in ?, so the first pair follows the ?
                        // directly, while later pairs, or pairs after an existing query, are
                        // joined with &. Example: base/p with {a=1, b=x y} gives base/p?a=1&b=x+y,
                        // in the map's iteration order.
                        if (url.lastIndexOf("?") != url.length() - 1) {
                            url.append("&");
                        }

                        try {
                            // Only values are URL-encoded; keys go in unchanged.
                            url.append(key + "=" + URLEncoder.encode(value, "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return url.toString();
    }

    /**
     * 上传功能-老接口，不建议使用
     *
     * @param postfix 文件后缀名 jpg png等
     * @param url 文件在本地的路径
     * @param task 指定上传的名称
     * @param opt 结果回显参数
     * @param listener 上传回调
     */
    @Deprecated
    public void uploadLegacy(String postfix, String url, String task, String opt, final LegacyUploadListener listener) {
        // Wraps the legacy listener in an UploadListener that forwards each call and drops the
        // response headers; a null listener stays null, so no callbacks are posted.
        uploadFile(postfix, url, task, opt, listener == null ? null : new UploadListener() {
            @Override
            public void onError(int errorCode, @NonNull String errorMsg) {
                listener.onError(errorCode, errorMsg);
            }

            @Override
            public void onProgress(long current, long total) {
                listener.onProgress(current, total);
            }

            @Override
            public void onSuccess(@NonNull String imgUrl, @Nullable String srcMD5, @Nullable Headers headers) {
                listener.onSuccess(imgUrl, srcMD5);
            }

            @Override
            public void onStart() {
                listener.onStart();
            }
        });
    }

    /**
     * 执行上传流程
     *
     * @param postfix 文件后缀名 jpg png等
     * @param url 文件在本地的路径
     * @param task 指定上传的名称
     * @param opt 结果回显参数
     * @param listener 上传回调
     */
    public void uploadFile(String postfix, String url, String task, String opt, final UploadListener listener) {

        // 获取配置对象
        AppConfig config = UploadConfigHolder.getInstance().getConfig();
        // Each early exit posts its error to the main handler instead of calling the listener
        // directly, so the listener sees it asynchronously on the UI thread, and no network
        // request is made.
        if (config == null) {
            if (listener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(1006, "config is null!");
                    }
                });
            }
            return;
        }

        // 文件路径为空
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(1002, "file path is empty!");
                    }
                });
            }
            return;
        }

        // 本地文件不存在
        File file = new File(url);
        if (!file.exists()) {
            if (listener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(1001, "no such file!");
                    }
                });
            }
            return;
        }

        // 构建上传批次
        UploadBatch uploadBatch = new UploadBatch();
        // 构建待上传项
        UploadFileEntity entity = new UploadFileEntity();
        entity.filePath = file.getAbsolutePath();
        entity.type = postfix;
        entity.length = file.length();
        // Without a task name, one is built from the app ID and the current time in milliseconds,
        // e.g. app ID demo at 12345 gives demo/12345.
        entity.task = TextUtils.isEmpty(task) ? config.getAppID() + "/" + System.currentTimeMillis() : task;
        entity.opt = opt == null? "" : opt;
        // The batch uid comes from AtomManager's config, not from AppConfig.getUid.
        uploadBatch.uid = AtomManager.getInstance().getConfig().getUid();
        // Must run before buildEntityJson, which reads base64 into the md5 field.
        fillFileInfo(entity, file);

        // 将待上传项添加到列表中
        ArrayList<UploadFileEntity> list = new ArrayList<>();
        list.add(entity);

        // 构建文件信息
        uploadBatch.entityList = list;
        HashMap<String, Object> pm = new HashMap<>();
        // The entity JSON is serialised and parsed back into UploadInfo objects, so the request
        // body carries typed entries under resource.
        pm.put("resource", Jsons.fromJsonList(buildEntityJson(uploadBatch.entityList).toString(), UploadInfo.class));
        RequestParams request = new RequestParams();
        // The query string gets the common params from AtomManager plus the entries added through
        // ExtraParams.addParams and setUid.
        request.reqUrl = buildRequestUrl(
                config.getBaseUrl(),
                ExtraParams.getInstance().getCommonParams()
        );
        request.reqType = IKNetworkManager.REQ_TYPE.POST;
        request.buildType = IKNetworkManager.BUILD_TYPE.TEXT;
        request.reqBody = pm;

        // 发起 token 请求
        ResultHolder<UploadResponse> holder = new ResultHolder<>(UploadResponse.class);
        // The callback holds this uploader for its handler, plus the listener and the batch, whose
        // single entity it later uploads.
        UploadTokenCallback callback = new UploadTokenCallback(this, listener, uploadBatch);
        IKNetworkManager.getInstance().sendRequest(request, holder, callback);
    }

    @Deprecated
    public void uploadWithParams(String postfix, String url, HashMap<String, String> extraParams, String opt, final LegacyUploadListener listener) {
        // A missing task key leaves task null, which uploadFile treats as empty and replaces with
        // a generated name.
        String task = "";
        if (extraParams != null) {
            task = extraParams.get("task");
        }
        uploadLegacy(postfix, url, task, opt, listener);
    }

    @Deprecated
    public void uploadWithExtraLegacy(String type, String filePath, HashMap<String, String> extraParams, HashMap<String, String> extraOptParams, String opt, final LegacyUploadListener listener) {
        if (extraOptParams != null) {
            // Parameters added here stay in the shared ExtraParams map, and nothing in ExtraParams
            // removes them, so they are also sent with every later upload in the process.
            ExtraParams.getInstance().addParams(extraOptParams);
        }
        uploadWithParams(type, filePath, extraParams, opt, listener);
    }

    @Deprecated
    public void uploadWithExtra(String type, String filePath, HashMap<String, String> extraParams, HashMap<String, String> extraOptParams, String opt, final UploadListener listener) {
        // As in the legacy variant, these entries remain in ExtraParams for later uploads.
        if (extraOptParams != null) {
            ExtraParams.getInstance().addParams(extraOptParams);
        }
        String task = "";
        if (extraParams != null) {
            task = extraParams.get("task");
        }
        uploadFile(type, filePath, task, opt, listener);
    }
}
