/*
 * Builds the DNS-optimized client and attaches a PingListener. The listener turns each ping from
 * HttpDnsManager's refresh into a quality report and a stored PingInfo. SolmeVanManager is
 * initialised before the client is created. When a refresh pass completes, the collected infos are
 * sent as one ping_result tracker event.
 */
package app.dns.ping;

import android.app.Application;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;

import app.dns.DnsOptimizer;
import app.dns.core.HttpDnsManager;
import app.dns.core.PingListener;
import app.dns.core.ValueProvider;
import app.dns.ping.model.PingResult;
import app.net.monitor.SolmeVanManager;
import app.net.score.SolmeVanReport;
import app.net.score.PingRttReport;
import app.tracker.TrackerManager;

/**
 * 测速上报
 */
public class PingReporter {

    public static void setEnable(boolean enable) {
        DnsOptimizer.setEnable(enable);
    }

    public static void setStrategy(int strategy){
        DnsOptimizer.setStrategy(strategy);
    }

    public static OkHttpClient build(@NonNull Application application,
                                     @NonNull OkHttpClient.Builder builder,
                                     @NonNull ValueProvider accelerateAppIdProvider) {
        SolmeVanManager.getInstance().init(application);

        final OkHttpClient client = DnsOptimizer.createClient(application,builder,accelerateAppIdProvider);
        // Replaces any earlier ping listener; HttpDnsManager calls it from its refresh thread.
        HttpDnsManager.getInstance().setOnPingListener(new PingListener() {

            public List<PingResult.PingInfo> infos = new CopyOnWriteArrayList<>();
            @Override
            public void onComplete() {
                PingResult result = new PingResult();
                // Copy and clear happen under one lock, so a ping added concurrently lands in this
                // result or the next and is not lost between the two steps.
                synchronized (infos) {
                    result.infos.addAll(infos);
                    infos.clear();
                }
                TrackerManager.getInstance().trackEvent(result, "ping_result", "quality",false);
            }

            @Override
            public void onPing(String host, String ip, int delay) {
                PingResult.PingInfo info = new PingResult.PingInfo(host,ip,String.valueOf(delay));

                // The quality report gets 10000 for a failed ping, while info.cost keeps "-1".
                if (delay == -1) {
                    // ping 失败时按 10000 计
                    SolmeVanManager.getInstance().addReport(new PingRttReport(10000.0));
                } else {
                    SolmeVanManager.getInstance().addReport(new PingRttReport(delay));
                }

                // The scores are read after this ping's report is added, so each info reflects
                // quality including its own ping.
                SolmeVanReport report = SolmeVanManager.getInstance().getSolmeVan();
                info.netStatus = report.getQualityName();
                info.delayScore = String.valueOf(report.packetLossEvaluation);
                info.stabilityScore = String.valueOf(report.bandwidthEvaluation);
                info.waitScore = String.valueOf(SolmeVanManager.getInstance().getNetScore());
                synchronized (infos) {
                    infos.add(info);
                }
            }
        });
        return client;
    }
}
