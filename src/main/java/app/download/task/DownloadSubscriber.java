package app.download.task;

import android.util.Log;

import j.b.g0;

public class DownloadSubscriber implements g0<DownloadTask> {

    public DownloadTask task;
    public j.b.s0.b disposable;

    @Override
    public void onSubscribe(j.b.s0.b d) {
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

        // Task is null if the stream failed before the first onNext, so nothing is reported.
        if(task==null) return;

        // stopCall drops the url from calls, so a download stopped by the user arrives here as
        // pause; failures still in calls become error.
        if (task.getUrl()!=null&&DownloadManager2.getInstance().isDownloading(task.getUrl())) {//如果是在下载中
            DownloadManager2.getInstance().stopCall(task.getUrl());//停止下载
            task.setState(DownloadTask.STATUS_ERROR);//将状态改为下载失败
            //通知view: 下载发生错误
            n.b.a.c.f().q(task);
        } else {//不在下载中
            //通知view: 下载暂停
            task.setState(DownloadTask.STATUS_PAUSE);
            n.b.a.c.f().q(task);
        }

    }

    @Override
    public void onComplete() {
        Log.d("My_Log","onComplete");
        if(task!=null){
			task.setState(DownloadTask.STATUS_OVER);
			n.b.a.c.f().q(task);//通知view: 下载完成
		}
    }
}
