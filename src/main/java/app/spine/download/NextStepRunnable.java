/*
 * Posted when a list item's zip is ready, it hands that task's list and index to the manager's
 * listener, which may start the next item.
 */
package app.spine.download;

class NextStepRunnable implements Runnable {

    private final SpineDownloadTask downloadTask;

    public NextStepRunnable(SpineDownloadTask downloadTask) {

        this.downloadTask = downloadTask;
    }


    @Override
    public void run() {
        downloadTask.spineResourceManager.listener.onItemReady(downloadTask.list, downloadTask.index);
    }
}
