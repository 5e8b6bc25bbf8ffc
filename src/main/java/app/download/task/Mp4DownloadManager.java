/*
 * Downloads a video by url into a cache directory under the app's files dir, resuming from the
 * bytes already on disk. download builds a one-item RxJava chain on an io thread that skips urls
 * already in calls, fetches the length and name, picks the target file and offset, and then
 * streams the body through DownloadEmitter. The emitter emits the task after every chunk to a
 * DownloadSubscriber on the main thread. The calls map is the shared state: a url enters it when
 * its transfer starts and leaves on success or through stopCall.
 */
package app.download.task;

import app.log.IkLog;

import app.support.AppContext;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Mp4DownloadManager {

    public static final String TAG = "RMDownloadManager";

    // 缓存文件路径
    public static final String CACHE_DIR_NAME = "mp4_resource";

    /**
     * Computed during class initialisation, so AppContext must already hold a context before this
     * class is first used.
     */
    public static final String CACHE_DIR = computeCacheDir();


    public static final AtomicReference<Mp4DownloadManager> INSTANCE = new AtomicReference<>();

    /**
     * Synchronized because the download thread adds and removes entries while public methods such
     * as stopCall also change it.
     */
    public Map<String, Call> calls = Collections.synchronizedMap(new HashMap<String, Call>());// 下载任务


    /**
     * Lazy singleton without a lock: if two threads race, only the instance that wins
     * compareAndSet is kept, and the loser returns it on its next pass.
     */
    public static Mp4DownloadManager getInstance() {
        while (true) {
            Mp4DownloadManager existing = INSTANCE.get();
            if (existing != null) {
                return existing;
            }
            Mp4DownloadManager created = new Mp4DownloadManager();
            if (INSTANCE.compareAndSet(null, created)) {
                return created;
            }
        }
    }

    public static String computeCacheDir() {
        String cacheDir = AppContext.getContext().getFilesDir().getAbsolutePath() + File.separator + CACHE_DIR_NAME;
        return cacheDir;
    }


    // 创建OkHttpClient
    public OkHttpClient client = new OkHttpClient.Builder()
            .build();

    /**
     * 如果传递进来的 url对应的 call 正在进行下载，返回true
     */
    public boolean isDownloading(String url) {
        return calls.containsKey(url) ? true : false;
    }


    // 下载
    public void download(String url) {
        IkLog.logError(TAG, "开始下载:"+url);

        Observable.just(url)//创建被观察者
        .filter(new Predicate<String>() {
            @Override
            public boolean test(String url) {

                // Drops a url whose transfer is already running, so the chain completes without
                // emitting and the subscriber has no task to update.
                if (calls.containsKey(url)) {
                    return false;
                }
                return true;
            }
        })
        .map(new Function<String, DownloadTask>() {
            @Override
            public DownloadTask apply(String url) {
                return createTask(url);
            }
        })
        .map(new Function<Object, DownloadTask>() {
            @Override
            public DownloadTask apply(Object t) {
                return prepareTask((DownloadTask) t);
            }
        })
        .flatMap(new Function<DownloadTask, ObservableSource<DownloadTask>>() {
                @Override
                public ObservableSource<DownloadTask> apply(DownloadTask task) {
                    return Observable.create(new DownloadEmitter(task));
                }
            })
        // A failure is delivered after the tasks emitted before it, so DownloadSubscriber holds the
        // task and drops its url from calls.
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), true)//主线程观察-进度条
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())//子线程下载
        .subscribe(new DownloadSubscriber());//执行下载
    }

    // 获取要下载的文件相关信息
    private DownloadTask createTask(String url) {
        DownloadTask task = new DownloadTask(url);
        task.setTotalSize(fetchContentLength(url));//获取文件的大小,在内部创建Call来获取
        // Keeps everything from the last slash on, the slash included; for a url ending in
        // /v/a.mp4 the name is /a.mp4, which new File(CACHE_DIR, name) still resolves inside the
        // cache directory.
        task.setFileName(url.substring(url.lastIndexOf("/")));
        return task;
    }


    private DownloadTask prepareTask(DownloadTask task) {

        String fileName = task.getFileName();
        long totalSize = task.getTotalSize();

        {
            // 如果缓存目录不存在，则创建
            File cacheDir = new File(CACHE_DIR);
            if (!cacheDir.exists()) {
                cacheDir.mkdir();
            }

            // Temp文件相关
            File tempFile = new File(CACHE_DIR, fileName);//获取文件
            long downloadedSize = 0;
            if(tempFile.exists()){//存在
                downloadedSize = tempFile.length();//获取文件已下载大小
            }

            int i=1;
            // A file at least totalSize long counts as finished, so numbered names are tried until
            // one is shorter, and File.length gives 0 for a missing file. Example: with totalSize
            // 100 and a.mp4 holding 100 bytes, a(1).mp4 is tried; if it is absent, the download
            // starts there at offset 0. An unknown size of -1 never enters the loop.
            while(totalSize>0 && downloadedSize>=totalSize){//如果已经下载完了
                int i1 = fileName.lastIndexOf(".");
                String temp;
                if(i1==-1){
                    temp=fileName+"("+i+")";//a.verify(1)
                }else{
                    temp=fileName.substring(0,i1)+"("+i+")"+fileName.substring(i1);//a(1).verify
                }
                tempFile = new File(CACHE_DIR, temp);
                downloadedSize = tempFile.length();//获取文件已下载大小
                i++;
            }

            // DownloadEmitter resumes from this offset and this file name.
            task.setDownloadedSize(downloadedSize);//更新已下载大小
            task.setFileName(tempFile.getName());//更新要保存的文件名(a.verify)
            return task;
        }
    }


    private long fetchContentLength(String url) {
        Request request = new Request.Builder()
                .url(url)
                .build();

        try {
            Response response = client.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                long contentLength = response.body().contentLength();
                response.close();
                // A zero length is treated as unknown, and OkHttp's own -1 for an unknown length
                // already equals UNKNOWN_SIZE.
                return contentLength == 0 ? DownloadTask.UNKNOWN_SIZE : contentLength;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A failed status or an IOException also gives UNKNOWN_SIZE, so the download still goes
        // ahead with an open-ended range.
        return DownloadTask.UNKNOWN_SIZE;
    }

    /**
     * 取消下载
     */
    public void cancel(DownloadTask task) {
        // Stopping first cancels the transfer and frees the url; the size is reset because the
        // file is deleted below.
        stopCall(task.getUrl());
        task.setDownloadedSize(0);//将文件原来的大小置为0
        task.setState(DownloadTask.STATUS_CANCEL);//将状态改为已取消
        //通知view
        org.greenrobot.eventbus.EventBus.getDefault().post(task);
        //删除本地文件
        deleteFile(task.getFileName());
    }

    /**
     * 停止下载
     */
    public void stopCall(String url) {
        // A url with no call is only removed again, so calling this twice or after completion has
        // no effect.
        Call call = calls.get(url);
        if (call != null) {
            call.cancel();
        }
        calls.remove(url);
    }

    // 关闭流，关闭时的异常忽略
    private static void closeStreams(java.io.Closeable... streams) {
        // Null entries are skipped, and a failure to close one stream does not stop the others
        // from being closed.
        for (java.io.Closeable stream : streams) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Runs once per subscription on the io thread and performs the transfer itself, emitting the
     * same task object after each chunk.
     */
    public class DownloadEmitter implements ObservableOnSubscribe<DownloadTask> {

        public DownloadTask task;

        public DownloadEmitter(DownloadTask task) {
            this.task = task;
        }

        @Override
        public void subscribe(ObservableEmitter<DownloadTask> emitter) throws Exception {
            String url = task.getUrl();
            long downloadedSize = task.getDownloadedSize();
            // The Range header asks for bytes from the current offset: with 400 bytes on disk and
            // a total of 1000 it sends bytes=400-1000, and with an unknown total it sends
            // bytes=400-.
            long totalSize = task.getTotalSize();
            // Emitted before the request so the subscriber marks the task as downloading and
            // already holds it if the request then fails.
            emitter.onNext(task);
            // 断点下载
            Request request = new Request.Builder()
                    .addHeader("RANGE","bytes=" + downloadedSize + "-" + (totalSize == DownloadTask.UNKNOWN_SIZE ? "" : totalSize))
                    .url(url)
                    .build();
            Call call = client.newCall(request);
            // Registered before execute so stopCall can cancel the call while it blocks or
            // streams.
            calls.put(url, call);

            Response response = call.execute();
            // An error answer (404, 416 ...) fails the download instead of being saved as video.
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("HTTP " + response.code());
            }
            File file = new File(CACHE_DIR, task.getFileName());

            // 输入流
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = response.body().byteStream();

                // Opened in append mode so new bytes follow the part already on disk, matching the
                // Range offset.
                fos = new FileOutputStream(file, true);
                byte[] buffer = new byte[2048];//缓冲数组2kB
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer,0,len);
                    //计算当前已下载总大小
                    downloadedSize += len;
                    //将当前已下载文件大小更新
                    task.setDownloadedSize(downloadedSize);
                    //通知view,更新进度
                    emitter.onNext(task);
                }
                //全部写完
                fos.flush();
                //下载完成，移除call
                calls.remove(url);
            }  finally {
                // Runs on success and on failure; an exception still propagates out of subscribe,
                // so RxJava delivers it to the subscriber's onError with the url still in calls.
                closeStreams(is, fos);
            }

            emitter.onComplete();
        }
    }


    public static boolean deleteFile(String path) {
        // Returns true only when an existing regular file of that name is in the cache directory;
        // a null name becomes the literal file name null.
        SecurityManager checker = new SecurityManager();
        File f=new File(CACHE_DIR, String.valueOf(path));
        if (f.exists()){
            checker.checkDelete(f.toString());
            if(f.isFile()){
                try {
                    f.delete();
                    return true;
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

}
