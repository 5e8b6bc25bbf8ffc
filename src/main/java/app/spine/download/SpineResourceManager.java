/*
 * Downloads Spine animation zips into the app's files folder, one list item at a time, and reports
 * results as EventBus TagPair events. startDownloadList keeps the items with necessary == 1 and
 * starts a chain on the main-looper handler. In that chain downloadItem records each item's type,
 * arms a timeout and calls downloadZip, whose SpineDownloadTask callback leads through
 * NextStepRunnable to the listener, which starts the next index after a delay. currentIndex and
 * resourceList are shared by that chain and the timeout message, which skips ahead when an item
 * stalls; removeStaleDirs prunes folders by the recorded types.
 */
package app.spine.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.garnevio.xiangyue.base.utils.rx.RxExecutors;
import com.garnevio.xiangyue.commoncomponent.spine.entity.SpineResourcesModel;

import app.digest.DigestUtils;
import app.file.util.FileTask;
import app.file.util.FileUtils;
import app.log.IkLog;
import app.media.FileDownloader;
import app.spine.model.SpineZipInfo;
import app.user.AppContext;
import app.user.profile.model.TagPair;
import app.util.StringUtils;
import app.zip.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Subscriber;

public class SpineResourceManager {

    private static final String SPINE_RESOURCE_DIR_NAME = "spine_resource";
    /**
     * Built per instance from the app context; extractAndNotify and removeStaleDirs read it
     * directly, while downloadZip goes through getSpineDir.
     */
    private String spineDir = AppContext.getContext().getFilesDir().getAbsolutePath() + File.separator + SPINE_RESOURCE_DIR_NAME;

    public interface NextItemListener {
        void onItemReady(List<SpineResourcesModel> list, int index);
    }

    /**
     * Set by startDownloadList to the raw list, then by downloadItem to the filtered list being
     * fetched; the timeout message reads it.
     */
    private List<SpineResourcesModel> resourceList;//全局引用，包含当前index
    /**
     * Written in downloadItem for each item with an extra model, so a repeated key keeps the last
     * type; removeStaleDirs reads it to pick folders to clear.
     */
    private HashMap<String, Integer> downloadStates = new HashMap<>();//key是zip_url编码后的值，value是状态
    /**
     * Only type-1 items set it, so it holds the last item whose download started; the listener
     * compares against it and the timeout advances from it.
     */
    private int currentIndex;//当前正在下载的index

    private static SpineResourceManager INSTANCE = null;

    NextItemListener listener = new NextItemListener() { //每一个动画文件处理完成  下载下一个

        @Override
        public void onItemReady(final List<SpineResourcesModel> list, final int index) {
            // Each step runs on the main-looper handler after nextDelayMillis, so skipped items
            // still move on one delay apart.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int direction = 1;
                    int nextIndex = index + direction;
                    if (nextIndex > list.size() - 1)
                        return;
                    // Drops a late completion after the timeout has moved on: if item 2 timed out
                    // and index 3 started, currentIndex is 3, so item 2's callback computes
                    // nextIndex 3 and stops here instead of fetching index 3 twice.
                    if (currentIndex >= nextIndex)//当前index已经到达或超过nextIndex
                        return;

                    downloadItem(list, nextIndex);
                }
            }, nextDelayMillis);
        }

    };

    /**
     * The cached field and InstanceHolder both lead to the one object the holder creates.
     */
    public static SpineResourceManager getInstance() {

        if (INSTANCE == null) {
            INSTANCE = InstanceHolder.getInstance();
        }
        return INSTANCE;
    }

    private long timeoutMillis = 5000L;
    long nextDelayMillis = 200L;//两次下载间隔时间

    /**
     * Bound to the main looper, so downloadItem, the listener steps and the timeout all run on the
     * main thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {//currentIndex下载超时
                // resourceList is the list of the item that armed the timer. The timer is not
                // cleared on success; the next item's removeMessages replaces it, and after the
                // last item the index is past the end, so downloadItem just returns.
                downloadItem(resourceList, currentIndex + 1);
            }
        }
    };

    /**
     * 有序列表按顺序，下载完成后延时再下载下一个。
     */
    public void startDownloadList(final List<SpineResourcesModel> list, final boolean isSpecialAttention) {

        this.resourceList = list;

        if (list != null && list.size() != 0) {

            RxExecutors.Computation.execute(new Runnable() {
                @Override
                public void run() {
                    IkLog.logInfo(TAG, "[downloadSpineZipResourceList] RxExecutors.Computation.execute");
                    final List<SpineResourcesModel> needToDownload = new ArrayList<>();
                    for (SpineResourcesModel spineResourcesModel : list) {

                        if (spineResourcesModel == null || spineResourcesModel.getExtraModel() == null) {
                            continue;
                        }
                        // Only these items enter the chain, so every downloadItem call for this
                        // list takes the type-1 branch.
                        if (spineResourcesModel.necessary == 1) { //必下
                            needToDownload.add(spineResourcesModel);
                        }
                    }

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // An empty needToDownload is fine: for index 0, 0 > -1, so
                            // downloadItem returns at once.
                            downloadItem(needToDownload, 0);
                        }
                    }, nextDelayMillis);
                }
            });


            // Runs on the caller's thread with the types recorded so far; this list's items are
            // added as the posted chain reaches them.
            removeStaleDirs(downloadStates);
        }


    }

    private static final String TAG = "e";


    private void downloadItem(final List<SpineResourcesModel> list, final int index) {

        if (index > list.size() - 1) {
            return;
        }

        SpineResourcesModel spineResourcesModel = list.get(index);

        if (spineResourcesModel == null || spineResourcesModel.getExtraModel() == null) {
            // A missing model or extra model is skipped but still goes to the listener, so the
            // chain continues.
            listener.onItemReady(list, index);

        } else {
            final SpineZipInfo zipInfo = spineResourcesModel.getExtraModel();
            int resourcesModelUseType = spineResourcesModel.necessary;

            String keyUrl = zipInfo.zip_url;
            // Dropping the query lets one zip under different queries share a state: x.zip?v=2 and
            // x.zip?v=3 both hash x.zip, the same name downloadZip gives the file.
            if (keyUrl != null && keyUrl.contains("?")) {
                keyUrl = keyUrl.substring(0, keyUrl.lastIndexOf("?"));
            }
            String key = DigestUtils.encodeString(keyUrl);
            downloadStates.put(key, resourcesModelUseType);

            switch (resourcesModelUseType) {
                case 0:
                    listener.onItemReady(list, index);
                    break;
                case 1:
                    currentIndex = index;
                    resourceList = list;

                    // Cancels the previous item's timer, so at most one timeout is pending,
                    // counted from this item's start.
                    handler.removeMessages(0);
                    handler.sendEmptyMessageDelayed(0, timeoutMillis);
                    final SpineDownloadTask downloadTask = new SpineDownloadTask(this, list, index);
                    // The task runs only when the zip is fetched or already there; on a download
                    // error nothing calls it, and only the timeout moves the chain on.
                    downloadZip(zipInfo, 0, downloadTask);
                    break;
                default:
                    listener.onItemReady(list, index);
                    break;
            }

        }
    }


    /**
     * An empty zip_url posts the failed event. Otherwise the file lives under getSpineDir(), named
     * by the hash of the URL without its query. It is fetched only when that file or its bundle
     * file is missing; an existing copy posts download_show_spine at once. The callback, if any, runs
     * once the zip is downloaded or already there.
     */
    private synchronized void downloadZip(final SpineZipInfo spineZipInfo, int type, final FileTask callback) {

        if (StringUtils.isNullOrEmpty(spineZipInfo.zip_url)) {
            EventBus.getDefault().post(new TagPair("download_show_spine_failed", ""));
            return;
        }

        String oldUrl = spineZipInfo.zip_url;
        if (spineZipInfo.zip_url.contains("?")) {
            oldUrl = spineZipInfo.zip_url.substring(0, spineZipInfo.zip_url.lastIndexOf("?"));
        }
        // Same query-stripping and hash as the key in downloadItem, so the file name equals that
        // state key.
        final String fileName = DigestUtils.encodeString(oldUrl);
        String finalPath = getSpineDir() + File.separator + fileName;

        boolean exist = FileUtils.isExistingFile(finalPath);

        String bundlePath = FileUtils.findBundleFile(finalPath);
        // The result of findBundleFile is only checked for emptiness here; either that or a
        // missing file triggers a fresh download.
        if (!exist || TextUtils.isEmpty(bundlePath)) {
            final String notifyUrl = oldUrl;
            FileDownloader.getInstance().download(spineZipInfo.zip_url, finalPath, new FileDownloader.DownloadCallback() {
                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onSuccess(String path) {

                    File file = new File(path);
                    if (file.exists()) {
                        String tag = file.getParentFile().getName();
                        // tag is the name of the folder that holds the returned path;
                        // extractAndNotify unzips into spineDir under that name.
                        extractAndNotify(notifyUrl, file.getAbsolutePath(), tag);
                    }
                    // extractAndNotify returns before the unzip ends, so the callback, and with it
                    // the next list item, does not wait for it.
                    if (callback != null) {
                        callback.execute();
                    }
                }

                @Override
                public void onError() {
                    EventBus.getDefault().post(new TagPair("download_show_spine_failed", ""));
                }
            });

        } else {

            IkLog.logError("Spine", "文件存在，不下载:" + finalPath);

            EventBus.getDefault().post(new TagPair("download_show_spine", oldUrl));
            if (callback != null) {
                callback.execute();
            }
        }
    }


    /**
     * 下载指定的动画zip
     */
    public void prefetch(final SpineZipInfo spineZipInfo) {

        if (spineZipInfo == null) {
            EventBus.getDefault().post(new TagPair("download_show_spine_failed", ""));
            return;
        }
        final int type = 0;
        downloadZip(spineZipInfo, type, null);

    }

    public void prefetchWithCallback(final SpineZipInfo spineZipInfo, FileTask task) {

        // Without a task this behaves like prefetch, null check included; with one, the info goes
        // straight to downloadZip.
        if (task == null) {
            prefetch(spineZipInfo);
        } else {
            downloadZip(spineZipInfo, 0, task);

        }


    }


    /**
     * Its static field is built when this class is first used, which yields one instance without
     * locking.
     */
    static class InstanceHolder {
        private static final SpineResourceManager INSTANCE = new SpineResourceManager();

        public static SpineResourceManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Unzips into spineDir/tag and deletes the zip whether or not the unzip succeeded. It posts
     * download_show_spine with the query-free URL, or download_show_spine_failed if the unzip throws.
     */
    private synchronized void extractAndNotify(final String zipUrl, final String path, final String tag) {

        // The Observable emits nothing; subscribe() with no observer only triggers call on an io
        // thread, so this method returns at once and the events are posted from that thread.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // 解压
                boolean isUnzip = false;
                try {

                    String destDirStr = spineDir + File.separator +  tag;
                    isUnzip = ZipUtils.unzip(path, destDirStr);

                    if (isUnzip) {
                        FileUtils.deletePath(path);   //成功删除下载的zip
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    FileUtils.deletePath(path);
                    EventBus.getDefault().post(new TagPair("download_show_spine_failed", ""));
                    return;
                }
                if (!isUnzip) {
                    FileUtils.deletePath(path);
                }
                EventBus.getDefault().post(new TagPair("download_show_spine", zipUrl));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();


    }

    /**
     * 清理spine目录下残留的文件夹：只处理在downloadStates中的，
     * type是0的修改时间超过15天才删除，type是1的保留，其他的直接删除
     *
     * @param list_states key是zip_url编码后的值,value是type
     */
    private void removeStaleDirs(HashMap<String, Integer> list_states) {
        try {

            File residualDir = new File(spineDir);
            // listFiles gives null when the folder is missing or unreadable, and then nothing is
            // swept.
            File[] dirList = residualDir.listFiles();
            if (dirList != null)

                for (File residualAtlasFile : dirList) {

                    if (residualAtlasFile == null) {
                        continue;
                    }
                    if (!residualAtlasFile.isDirectory()) {
                        continue;
                    }

                    // A folder is named by the hash of its query-free zip_url, the key used below.
                    String md5 = getNameFromPath(residualAtlasFile.getAbsolutePath());
                    if (TextUtils.isEmpty(md5)) {
                        continue;
                    }

                    if (list_states.containsKey(md5)) {
                        int type = list_states.get(md5);
                        switch (type) {
                            case 0://修改时间超过15天才清理
                                long modifyTime = residualAtlasFile.lastModified();
                                long nowTime = System.currentTimeMillis();
                                // 15 * 24 * 60 * 60 * 1000 = 1,296,000,000 ms fits in an int, so
                                // the product does not overflow; a folder last changed 16 days ago
                                // passes it and is cleared.
                                if (nowTime - modifyTime > 15 * 24 * 60 * 60 * 1000)
                                    deleteRecursively(residualAtlasFile.getAbsolutePath());
                                break;
                            case 1://保留
                                break;
                            default:
                                deleteRecursively(residualAtlasFile.getAbsolutePath());
                                break;

                        }
                    }


                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A plain file is deleted at once; for a folder, each child file is deleted and each child
     * folder is handled by a recursive call.
     */
    public static void deleteRecursively(String path) {
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            String[] fileList = file.list();
            for (int i = 0; i < fileList.length; i++) {
                File residualFilePath;
                if (path.endsWith(File.separator)) {
                    residualFilePath = new File(path + fileList[i]);
                } else {
                    residualFilePath = new File(path + File.separator + fileList[i]);
                }
                if (residualFilePath.isFile()) {
                    IkLog.logDebug(TAG, "delete useless spine file" + residualFilePath.getAbsolutePath());
                    residualFilePath.delete();
                }
                if (residualFilePath.isDirectory()) {
                    deleteRecursively(path + "/" + fileList[i]);
                }
            }
        }
    }


    /**
     * @param absoluteFilePath /xsbz.zip
     * @return xsbz
     */
    public String getNameFromPath(String absoluteFilePath) {
        // Returns the text between the last "/" and the last ".", or the whole last segment when it
        // has no "." (the folders named by hash). Returns null for empty input or without a "/".
        if (TextUtils.isEmpty(absoluteFilePath)) {
            return null;
        }
        // /d/xsbz.zip gives start 2, end 7 and xsbz; in /a/b.c/xyz the last "." comes before the
        // last "/", so end becomes the length and the result is xyz.
        int start = absoluteFilePath.lastIndexOf("/");
        int end = absoluteFilePath.lastIndexOf(".");
        if (start == -1) {
            return null;
        }
        if (end < start) {
            end = absoluteFilePath.length();
        }

        return absoluteFilePath.substring(start + 1, end);
    }

    public String getSpineDir() {

        // The field initializer already sets spineDir, so this branch rebuilds the same path only
        // if it is null.
        if (spineDir == null) {
            spineDir = AppContext.getContext().getFilesDir().getAbsolutePath() + File.separator + SPINE_RESOURCE_DIR_NAME;
        }
        return spineDir;
    }


}
