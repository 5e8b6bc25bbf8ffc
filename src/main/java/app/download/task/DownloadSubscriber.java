/*
 * Receives download progress on the main thread and turns the end of each download into a state on
 * the task, which it posts on the EventBus so views can refresh. Every progress item replaces the
 * held task and marks it downloading; completion marks it over, and a failure marks it error or
 * pause.
 */
package app.download.task;

import android.util.Log;

import io.reactivex.Observer;

public class DownloadSubscriber implements Observer<DownloadTask> {

    public DownloadTask task;
    public io.reactivex.disposables.Disposable disposable;

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {
		disposable = d;
    }

    @Override
    public void onNext(DownloadTask value) {
        task=value;//更新task
        task.setState(DownloadTask.STATUS_DOWNLOAD);
    }

    @Override
    public void onError(Throwable e) {
        Log.d("My_Log","onError");

        // With no item received yet there is no task to report, so an early failure is only
        // logged.
        if(task==null) return;

        // A url still in calls means the transfer failed by itself, so its call is stopped and the
        // task is marked failed; a url that stopCall already removed is reported as a pause.
        if (task.getUrl()!=null&&Mp4DownloadManager.getInstance().isDownloading(task.getUrl())) {//如果是在下载中
            Mp4DownloadManager.getInstance().stopCall(task.getUrl());//停止下载
            task.setState(DownloadTask.STATUS_ERROR);//将状态改为下载失败
            //通知view: 下载发生错误
            org.greenrobot.eventbus.EventBus.getDefault().post(task);
        } else {//不在下载中
            //通知view: 下载暂停
            task.setState(DownloadTask.STATUS_PAUSE);
            org.greenrobot.eventbus.EventBus.getDefault().post(task);
        }

    }

    @Override
    public void onComplete() {
        Log.d("My_Log","onComplete");
        if(task!=null){
			task.setState(DownloadTask.STATUS_OVER);
			org.greenrobot.eventbus.EventBus.getDefault().post(task);//通知view: 下载完成
		}
    }
}
