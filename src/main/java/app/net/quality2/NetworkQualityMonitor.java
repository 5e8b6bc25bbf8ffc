/*
 * Collects NetworkMetrics from many requests into batches held by a process-wide singleton and
 * uploads each batch through TrackerManager as a NetworkQualityReport tagged "moni_network" and
 * "quality". addRecord triggers an upload once the batch is full, and after register a move to
 * background flushes whatever is pending. Every upload reuses the one report object, stamping its
 * start time when a batch's first record arrives and its end time when it is sent. Methods that
 * touch the batch lock the monitor instance.
 */
package app.net.quality2;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.json.Jsons;
import app.lifecycle.AppStateListener;
import app.lifecycle.AppStateMonitor;
import app.log.IkLog;
import app.tracker.TrackerManager;

public class NetworkQualityMonitor {

    public static final int BATCH_SIZE = 30;

    public static final NetworkQualityMonitor INSTANCE = new NetworkQualityMonitor();

    public static NetworkQualityMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * compareAndSet lets only the first register call add the background listener, so repeated
     * calls do not cause duplicate uploads.
     */
    public final AtomicBoolean registered = new AtomicBoolean(false);

    public final CopyOnWriteArrayList<NetworkMetrics> records = new CopyOnWriteArrayList<>();

    public final NetworkQualityReport report = new NetworkQualityReport();

    // Adds one network metrics record to the current batch.
    public synchronized void addRecord(NetworkMetrics metrics) {
        records.add(metrics);

        // empty -> not empty
        if (records.size() <= 1)
            report.start_time = String.valueOf(System.currentTimeMillis());

        // Report and clear once BATCH_SIZE records are collected
        if (records.size() >= BATCH_SIZE) {
            // Report must run before clear: clearing first would leave reportRecords with zero
            // records, and it would return without sending.
            reportRecords();
            clearRecords();
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public synchronized void clearRecords() {
        records.clear();
    }

    public CopyOnWriteArrayList<NetworkMetrics> getRecords() {
        return records;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public synchronized void reportRecords() {
        CopyOnWriteArrayList<NetworkMetrics> records = getRecords();
        if (records == null)
            return;

        int recordsCount = records.size();
        // It does not make sense to upload if no data is collected.
        if (recordsCount <= 0)
            return;

        // set start time for the empty case.
        if (TextUtils.isEmpty(report.start_time))
            report.start_time = String.valueOf(System.currentTimeMillis());

        // net_infos holds the batch already encoded as a JSON string, so the report carries JSON
        // nested inside a string field.
        report.net_infos = Jsons.toJson(records);
        report.end_time = String.valueOf(System.currentTimeMillis());

        // A missing tracker config only logs a warning; the upload is still attempted.
        if (TrackerManager.getInstance().getConfig() == null)
            IkLog.logWarn("NetworkQuality", "Please init Trackers first!!!");

        TrackerManager.getInstance().trackWithType(report, "moni_network", "quality");
        IkLog.logDebug("NetworkQuality", "report network log, count = " + recordsCount);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void register() {
        if (registered.compareAndSet(false, true))
            AppStateMonitor.getInstance().addListener(new AppStateListener() {
                @Override
                public void onForeground() {
                }

                @Override
                public void onBackground() {
                    // Holding the monitor lock across both calls keeps an addRecord from slipping
                    // in between them, where its record would be cleared without being reported.
                    synchronized (NetworkQualityMonitor.this) {
                        reportRecords();
                        clearRecords();
                    }
                }
            });
    }

}
