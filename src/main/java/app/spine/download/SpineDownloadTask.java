/*
 * Completion callback for one list item: once its zip is ready, execute waits nextDelayMillis on
 * the manager's main-thread handler, then passes the list and index on.
 */
package app.spine.download;

import app.file.util.FileTask;

import java.util.List;

class SpineDownloadTask implements FileTask {

    final int index;
    final List list;
    final SpineResourceManager spineResourceManager;


    public SpineDownloadTask(SpineResourceManager spineResourceManager, List list, int index) {
        this.spineResourceManager = spineResourceManager;
        this.list = list;
        this.index = index;
    }

    @Override
    public void execute() {
        // The listener then waits nextDelayMillis again, so the next item starts roughly two
        // delays after this one is ready.
        spineResourceManager.handler.postDelayed(new NextStepRunnable(this), spineResourceManager.nextDelayMillis);//下载完成后对下载下一个文件做出延时
    }



}
