/*
 * Collects log files from a set of directories, packs them into one zip archive and uploads that
 * archive in two network steps, reporting progress and outcome to a listener on the main thread.
 * startUploadTask starts a background thread that runs zipAndUpload. That method flushes the log,
 * walks each directory recursively through collectFiles, drops paths matching the optional pattern
 * and hands the list to zipFiles. Once the archive is complete, uploadSingleFile first POSTs a
 * description of the file to obtain an upload target and headers, then PUTs the file there. Every
 * listener notification is posted through the shared main-thread Handler, and each failing stage
 * reports its own code from 1001 to 1005.
 */
package app.logupload;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.atom.model.AtomManager;
import app.json.Jsons;
import app.log.IkLog;
import app.sdk.logupload.core.model.LogResultBody;
import app.upload.entity.UploadBatch;
import app.upload.entity.UploadFileEntity;
import app.upload.entity.UploadInfo;
import app.upload.entity.UploadResponse;
import app.upload.util.FileMd5Utils;
import app.sdk.logupload.core.util.MessageTypeLabelsKt;
import app.network.model.RequestParams;
import app.network.model.ResultHolder;
import app.network.request.LegacyCallback;
import app.network.request.NetRequest;
import app.tracker.TrackerManager;

import tech.fenmeria.network.IKNetworkManager;

/**
 * 单次日志收集/上传器
 */
public class LogUploader {

    /**
     * Supplies the Context used to locate the log directory where the zip archive is written.
     */
    public LogUploadConfig environment;

    /**
     * Raw set of directory paths to scan; zipAndUpload casts each element to String, so only
     * strings may be stored here.
     */
    public CopyOnWriteArraySet logPaths;

    /**
     * Receives onStart, onProgress, onSuccess and onError; when it is null each notification is
     * skipped.
     */
    public LogFetchListener uploadListener;

    /**
     * Bound to the main Looper so listener callbacks run on the main thread while collecting,
     * zipping and network callbacks happen elsewhere.
     */
    public Handler mainHandler;

    /**
     * When non-null, any file whose full path matches this pattern entirely is left out of the
     * archive.
     */
    @Nullable
    public Pattern filterPattern = null;

    public LogUploader(LogUploadConfig environment, CopyOnWriteArraySet logPaths,
                       @Nullable Pattern filterPattern, LogFetchListener uploadListener) {

        // Taking the main Looper explicitly lets the uploader be constructed on any thread.
        mainHandler = new Handler(Looper.getMainLooper());

        this.environment = environment;

        this.logPaths = logPaths;

        this.filterPattern = filterPattern;

        this.uploadListener = uploadListener;

    }

    /**
     * io复制文件
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        // Copies until read returns -1 and closes neither stream, so callers own both; a 5000-byte
        // file, for example, is written as chunks of 2048, 2048 and 904 bytes.
        final int BUFFER_SIZE = 2048;
        byte[] buffer = new byte[BUFFER_SIZE];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    /**
     * A false result from delete is only logged and any exception is swallowed, so cleanup inside
     * a callback cannot abort the notification that follows it.
     */
    public static void deleteFileQuietly(File file) {
        try {
            if (!file.delete()) {
                Log.w("Uploader", "delete file failed, file = " + file);
            }
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * 根据规则过滤部分日志文件
     */
    private List<File> filterLogFiles(List<File> logFile) {
        // With no pattern the list is returned as is, even when it is null or empty; with a
        // pattern a fresh list is built.
        final boolean isNeedFilter = filterPattern != null;
        if (!isNeedFilter) {
            return logFile;
        } else {
            List<File> temp = new ArrayList<>();
            if (logFile == null || logFile.isEmpty()) {
                return temp;
            }
            for (File singleFile : logFile) {
                String filePath = singleFile.getPath();
                // matches() tests the whole path, so a pattern such as .*\.tmp drops /logs/a.tmp,
                // while a bare tmp drops nothing unless a path is exactly tmp.
                if (!filterPattern.matcher(filePath).matches()) {
                    temp.add(singleFile);
                } else {
                    Log.v("LogUploader", "日志上传，过滤文件：" + filePath);
                }
            }
            return temp;
        }
    }

    /**
     * 为logFile填充md5与base64数据
     */
    private void fillFileDigest(UploadFileEntity logFile, File fileItem) {
        // 读取源数据
        byte[] data = FileMd5Utils.md5Bytes(fileItem);
        // If the digest helper returns null the entity keeps its default realMd5 and base64
        // values.
        if (data != null) {
            // 计算md5
            logFile.realMd5 = FileMd5Utils.toHex(data);
            // base64
            String base64Data = "";
            try {
                // The same digest bytes feed both the hex string and this Base64 text; if encoding
                // throws, base64 is set to the empty string.
                base64Data = Base64.encodeToString(data, Base64.NO_WRAP);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            logFile.base64 = base64Data;
        }
    }

    /**
     * 查询path中所有日志文件列表
     */
    private ArrayList<File> collectFiles(
            final String path, ArrayList<File> tlinkLog) {

        // Null is returned for an empty path, a missing path or a non-directory, and zipAndUpload
        // treats null as nothing found.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            IkLog.logError("IKLogUploadManager",
                    "Find a non-existent path!!!  path info: " + path);
            return null;
        }

        if (!file.isDirectory()) {
            IkLog.logError("IKLogUploadManager",
                    "Find a path which is not dir!!!  path info: " + path);
            return null;
        }

        //递归查询path目录下文件
        File[] logFiles = file.listFiles();
        // listFiles can return null, for example on an I/O error, in which case the accumulator is
        // returned unchanged.
        if (logFiles != null) {
            for (int index = 0; index < logFiles.length; index++) {
                File logItem = logFiles[index];
                if (logItem.isDirectory()) {
                    // The nested call writes into the same accumulator, so its return value is not
                    // needed; entries that are neither files nor directories are skipped.
                    collectFiles(logItem.getAbsolutePath(), tlinkLog);
                } else if (logItem.isFile()) {
                    tlinkLog.add(logItem);
                }
            }
        }
        return tlinkLog;
    }

    // 构造日志实体Json对象
    private JSONArray buildEntityJson(List<UploadFileEntity> entityList) {
        // Returns null for a null or empty list; an item whose put throws is left out while the
        // others are kept.
        if (entityList != null && entityList.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (UploadFileEntity item : entityList) {
                JSONObject jsonItem = new JSONObject();
                try {
                    jsonItem.put("type", item.type);
                    jsonItem.put("length", item.length);
                    // The md5 key carries the Base64 form of the digest, not the hex string held
                    // in realMd5.
                    jsonItem.put("md5", item.base64);
                    jsonItem.put("task", item.task);
                    jsonArray.put(jsonItem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return jsonArray;
        }
        return null;
    }

    /**
     * 单文件日志上传处理方法
     *
     * @param file 待上传日志文件
     */
    private void uploadSingleFile(final File file) {

        // 组织日志包实体数据
        final UploadBatch logUploadBody = new UploadBatch();
        // 初始化数据结构
        UploadFileEntity entityItem = new UploadFileEntity();
        entityItem.filePath = file.getAbsolutePath();
        entityItem.type = "log";
        // Size in bytes of the archive at the moment the entity is built.
        entityItem.length = file.length();
        // The task id joins the device id and the current time in milliseconds, giving a value
        // shaped like abc/123456.
        entityItem.task = AtomManager.getInstance().getConfig().getDeviceId() + "/" + System.currentTimeMillis();
        logUploadBody.uid = AtomManager.getInstance().getConfig().getUid();
        // 填充数据结构
        fillFileDigest(entityItem, file);
        ArrayList<UploadFileEntity> entityList = new ArrayList<>();
        entityList.add(entityItem);
        logUploadBody.entityList = entityList;
        // 组装token请求参数
        HashMap<String, Object> tokenParam = new HashMap<>();
        // The list holds exactly one entity here, so buildEntityJson returns a non-null array.
        JSONArray jsonArray = buildEntityJson(logUploadBody.entityList);
        // The JSON array is parsed back into UploadInfo objects, which become the token
        // request's "resource" body.
        List<UploadInfo> dtos = Jsons.fromJsonList(jsonArray.toString(), UploadInfo.class);
        tokenParam.put("resource", dtos);
        RequestParams tokenRequest = new RequestParams();
        // The token request goes to the configured base URL with the configuration's hashed map
        // appended as parameters.
        tokenRequest.reqUrl = TrackerManager.getInstance().appendParams(AtomManager.getInstance().getConfig().getBaseUrl(), AtomManager.getInstance().getConfig().toHashedMap());
        tokenRequest.reqType = IKNetworkManager.REQ_TYPE.POST;
        tokenRequest.buildType = IKNetworkManager.BUILD_TYPE.TEXT;
        tokenRequest.reqBody = tokenParam;
        final ResultHolder<UploadResponse> resultHolder = new ResultHolder<>(UploadResponse.class);

        IKNetworkManager.getInstance().request(tokenRequest, resultHolder,
                new IKNetworkManager.ResultCallback<UploadResponse>() {

                    @Override
                    public void onError(int errorCode) {
                        // The archive is deleted on every outcome of both requests, whether error
                        // or completion, so no zip is left once the network step ends.
                        deleteFileQuietly(file);
                        if (getUploadListener(LogUploader.this) != null) {
                            getMainHandler(LogUploader.this).post(new Runnable() {
                                @Override
                                public void run() {
                                    getUploadListener(LogUploader.this).onError(1004,
                                            "Get Token Failed");
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(UploadResponse result) {

                        // A null result, an empty response list, a null first element or missing
                        // headers all count as a token failure with code 1004, the same as a
                        // network error.
                        if (result == null
                                || result.response == null || result.response.size() == 0
                                || result.response.get(0) == null ||
                                result.response.get(0).headers == null) {

                            deleteFileQuietly(file);
                            if (getUploadListener(LogUploader.this) != null) {
                                getMainHandler(LogUploader.this).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        getUploadListener(LogUploader.this).onError(1004,
                                                "Get Token Failed");
                                    }
                                });
                            }
                            return;
                        }
                        // 发送请求并回调
                        UploadFileEntity entity = logUploadBody.entityList.get(0);
                        // Only the first response element is used, matching the single entity sent
                        // in the token request.
                        entity.uploadUrlEntity = result.response.get(0);
                        entity.uploadState = 0;
                        // Each header name maps to a list of values; only the first value is kept
                        // and names whose list or first value is null are dropped, so
                        // Content-Type: [application/zip, x] becomes Content-Type:
                        // application/zip.
                        LinkedHashMap<String, List<String>> headerList = new LinkedHashMap<>(entity.uploadUrlEntity.headers);
                        final LinkedHashMap<String, String> requestHeaders = new LinkedHashMap<>();
                        Set<String> keySet = headerList.keySet();
                        for (String key : keySet) {
                            List<String> list = headerList.get(key);
                            if (list != null && list.get(0) != null) {
                                requestHeaders.put(key, list.get(0));
                            }
                        }
                        NetRequest netRequest = new NetRequest();
                        // url holds the local file to send, while reqUrl is the remote target
                        // returned by the token step.
                        netRequest.url = entity.filePath;
                        netRequest.reqUrl = entity.uploadUrlEntity.url;
                        netRequest.reqType = IKNetworkManager.REQ_TYPE.PUT;
                        // filePath receives the Content-Type value from the token response, which
                        // is null when that header was absent.
                        netRequest.filePath = requestHeaders.get("Content-Type");
                        IKNetworkManager.getInstance().uploadWithHeaders(netRequest, requestHeaders, new LegacyCallback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onError(int errorCode, String errorMessage) {
                                deleteFileQuietly(file);
                                if (getUploadListener(LogUploader.this) != null) {
                                    getMainHandler(LogUploader.this).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            getUploadListener(LogUploader.this).onError(1005,
                                                    "Upload Error");
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onProgress(final long current, final long max,
                                                   boolean status, int uploadType) {
                                // Progress values are captured as final so they can be posted to
                                // the main thread unchanged.
                                if (getUploadListener(LogUploader.this) != null) {
                                    getMainHandler(LogUploader.this).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            getUploadListener(LogUploader.this).onProgress(current,
                                                    max);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onComplete() {
                                deleteFileQuietly(file);
                                // On completion the listener gets effect_url and a tracking event
                                // of type app_log_result records the same URL; without an upload
                                // target the listener gets 1005 instead.
                                if (entity != null && entity.uploadUrlEntity != null) {
                                    if (getUploadListener(LogUploader.this) != null) {
                                        getMainHandler(LogUploader.this).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                getUploadListener(LogUploader.this).onSuccess(
                                                        entity.uploadUrlEntity.effect_url);
                                            }
                                        });
                                    }
                                    LogResultBody logResultBody = new LogResultBody();
                                    logResultBody.url = entity.uploadUrlEntity.effect_url;
                                    TrackerManager.getInstance().trackWithType(logResultBody, "app_log_result", "basic");
                                } else {
                                    if (getUploadListener(LogUploader.this) != null) {
                                        getMainHandler(LogUploader.this).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                getUploadListener(LogUploader.this).onError(1005,
                                                        "UploadFileModel is Empty");
                                            }
                                        });
                                    }
                                }
                            }
                        });

                    }
                });
    }

    /**
     * 原始数据源压缩并上传
     *
     * @param logPaths 上传数据源
     */
    private void zipAndUpload(CopyOnWriteArraySet<String> logPaths) {
        // 刷一下log
        IkLog.flush();
        // onStart is posted before any validation, so the listener sees onStart ahead of any error
        // from this run.
        if (uploadListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    getUploadListener(LogUploader.this).onStart();
                }
            });
        }

        // A null or empty path set ends the run with 1001 before any archive file is created.
        if (logPaths == null || logPaths.size() <= 0) {
            if (uploadListener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getUploadListener(LogUploader.this).onError(1001,
                                "No LogPaths");
                    }
                });
            }
            return;
        }

        //创建zip压缩文件
        String path = MessageTypeLabelsKt.getLogDir(environment.getContext())
                + File.separator
                + System.currentTimeMillis() + ".zip";
        // The archive is named after the current time in milliseconds with a .zip suffix inside
        // the log directory; a creation failure is printed and the run continues.
        final File zipFile = new File(path);
        if (!zipFile.exists()) {
            try {
                zipFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // 查询当前实际存在的日志文件列表
        List<File> filesList = new ArrayList<>();

        // Paths that do not exist or are not directories are skipped here, and the files from the
        // remaining directories are merged into one list, once for each listed path that reaches
        // them.
        Iterator iterator = logPaths.iterator();
        while (iterator.hasNext()) {
            String item = (String) iterator.next();

            File dir = new File(item);
            if (dir.exists() && dir.isDirectory() && dir.listFiles() != null) {
                ArrayList<File> logFileList;
                logFileList = new ArrayList<>();
                logFileList = collectFiles(item, logFileList);
                if (logFileList != null) {
                    filesList.addAll(logFileList);
                }
            }
        }
        // 进行日志过滤
        filesList = filterLogFiles(filesList);
        // 1002 covers both cases: no files were found, or every file was removed by the filter.
        if (filesList.size() <= 0) {
            if (uploadListener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getUploadListener(LogUploader.this).onError(1002,
                                "Nothing in LogPath or LogPath is Wrong");
                    }
                });
            }
            return;
        }

        // zipFiles runs synchronously on this thread, and onZipped continues straight into the
        // token and upload requests.
        zipFiles(zipFile, filesList, new ZipCallback() {
            @Override
            public void onError(Exception e) {
                if (getUploadListener(LogUploader.this) != null) {
                    getMainHandler(LogUploader.this).post(new Runnable() {
                        @Override
                        public void run() {
                            getUploadListener(LogUploader.this).onError(1003,
                                    "ZipError");
                        }
                    });
                }
            }

            @Override
            public void onZipped(File outFile) {

                uploadLogFile(LogUploader.this, outFile);
            }
        });
    }

    public void zipFiles(File zipFileName, Iterable<File> inputFile, ZipCallback zipCallback) {
        ZipOutputStream zip = null;
        try {
            // The counter starts at 1 and rises only for paths containing a slash, so /x/a.log and
            // /y/a.log become entries 1_a.log and 2_a.log and equal names from different folders
            // do not collide.
            int fileCount = 1;
            zip = new ZipOutputStream(new FileOutputStream(zipFileName));
            Iterator iterator = inputFile.iterator();
            while (iterator.hasNext()) {
                File file = (File) iterator.next();
                if (file != null) {
                    String zipEntryName = file.getAbsolutePath();
                    // 去除文件路径，只保留文件名并加序号前缀
                    int startIndex;
                    if ((startIndex = zipEntryName.lastIndexOf("/")) != -1) {
                        zipEntryName = fileCount + "_" + zipEntryName.substring(startIndex + 1, zipEntryName.length());
                        fileCount += 1;
                    }
                    //文件方式
                    zip.putNextEntry(new ZipEntry(zipEntryName));
                    // The input is closed in finally so a failed copy does not leave the file open
                    // when the exception reaches the outer catch.
                    InputStream in = new FileInputStream(file);
                    try {
                        copyStream(in, zip);
                    } finally {
                        in.close();
                    }
                    zip.closeEntry();
                }
            }
            // The archive is finished and closed before onZipped runs, so the upload reads a
            // complete file.
            zip.finish();
            zip.close();
            if (zipCallback != null) {
                zipCallback.onZipped(zipFileName);
            }
        } catch (IOException e) {
            // On an I/O error the stream is closed quietly and onError receives the exception;
            // onZipped is not called.
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignored) {
                }
            }
            if (zipCallback != null) {
                zipCallback.onError(e);
            }

            e.printStackTrace();
        }
    }

    /**
     * 上传单个日志文件的压缩包
     *
     * @param logFile 要上传的日志文件
     */
    public static void uploadLogFile(LogUploader logUploader, File logFile) {
        // Static bridge used by the zip callback to start the upload on the given instance.
        logUploader.uploadSingleFile(logFile);
    }

    /**
     * 获取上传回调
     */
    public static LogFetchListener getUploadListener(LogUploader logUploader) {
        return logUploader.uploadListener;
    }

    public static Handler getMainHandler(LogUploader logUploader) {
        return logUploader.mainHandler;
    }

    public static CopyOnWriteArraySet getLogPaths(LogUploader logUploader) {
        return logUploader.logPaths;
    }

    /**
     * Static bridges like this one let the anonymous inner classes reach instance members and
     * private methods.
     */
    public static void processLogPaths(LogUploader logUploader,
                                       CopyOnWriteArraySet paths) {
        logUploader.zipAndUpload(paths);
    }

    /**
     * zipFiles calls onZipped after writing a complete archive, or onError when an IOException
     * occurs.
     */
    public interface ZipCallback {
        void onZipped(File zipFile);

        void onError(Exception e);
    }

    /**
     * Each call starts a new thread named LogUploadTask that runs the whole collect, zip and
     * upload sequence, so separate calls run independently of each other.
     */
    public void startUploadTask() {

        Runnable logUploadTask = new Runnable() {
            @Override
            public void run() {
                processLogPaths(
                        LogUploader.this,
                        getLogPaths(LogUploader.this)
                );
            }
        };
        final Thread logUploadThread = new Thread(logUploadTask);

        logUploadThread.setName("LogUploadTask");
        logUploadThread.start();
    }
}
