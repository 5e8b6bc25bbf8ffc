/*
 * Collects round-trip-time measurements from HTTP, TCP and ping probes and turns them into
 * network-quality scores through ScoreCalculator. addReport rejects invalid samples and stores
 * each accepted one twice, in its per-type queue and in the combined queue. The score getters hand
 * ScoreCalculator a copied list along with the current wall-clock time. Each result is cached with
 * the time it was computed, so calls within 500 ms of that time reuse it. Callers reach the shared
 * object through getInstance, and init must supply a Context before getContext returns one.
 */
package app.net.monitor;

import static app.solmevan.config.EvaluationThresholds.HALF_SECOND_MS;
import static app.solmevan.config.EvaluationThresholds.MIN_RTT_MS;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.core.netquality.config.QualityLevel;
import app.net.score.HttpRttReport;
import app.net.score.SolmeVanReport;
import app.net.score.PingRttReport;
import app.net.score.RttReport;
import app.net.score.TcpRttReport;
import app.core.netquality.util.EvaluatorLog;
import app.core.netquality.util.ReportUtils;
import app.core.netquality.util.ScoreCalculator;

public class SolmeVanManager {

    public static final String TAG = SolmeVanManager.class.getSimpleName();

    /**
     * Only stored and read back through isEnabled and setEnabled; addReport and the score getters
     * do not consult it.
     */
    public boolean enabled = false;
    public Context context;
    public static SolmeVanManager INSTANCE = new SolmeVanManager();
    /**
     * Concurrent queues, so probe threads can add reports while a score getter copies a queue.
     */
    public final ConcurrentLinkedQueue<HttpRttReport> httpReports = new ConcurrentLinkedQueue<>();
    public final ConcurrentLinkedQueue<TcpRttReport> tcpReports = new ConcurrentLinkedQueue<>();
    public final ConcurrentLinkedQueue<PingRttReport> pingReports = new ConcurrentLinkedQueue<>();
    public final ConcurrentLinkedQueue<RttReport> allReports = new ConcurrentLinkedQueue<>();

    /**
     * Each cached value is paired with the wall-clock millis at which it was computed; the
     * timestamps start at 0, so the first call of each getter always computes.
     */
    public volatile SolmeVanReport cachedQuality;
    public volatile long qualityTimestamp;
    public volatile int cachedStabilityScore;
    public volatile long stabilityTimestamp;
    public volatile int cachedNetScore;
    public volatile long netScoreTimestamp;
    public volatile int cachedDelayScore;
    public volatile long delayScoreTimestamp;

    public SolmeVanManager() {
    }

    public static SolmeVanManager getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化, 传入 Context.
     */
    public void init(Context context) {
        // Fails fast rather than storing null, which getContext would otherwise only log about
        // later.
        if (context == null) {
            throw new IllegalArgumentException("context can not be null.");
        }
        this.context = context;
    }

    @NonNull
    public LinkedList<HttpRttReport> getHttpReports() {
        return new LinkedList<>(httpReports);
    }

    @NonNull
    public LinkedList<TcpRttReport> getTcpReports() {
        return new LinkedList<>(tcpReports);
    }

    @NonNull
    public LinkedList<PingRttReport> getPingReports() {
        return new LinkedList<>(pingReports);
    }

    @NonNull
    public LinkedList<RttReport> getAllReports() {
        return new LinkedList<>(allReports);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Nullable
    public Context getContext() {
        if (context == null) {
            EvaluatorLog.error("need init first to use this lib.");
        }
        return context;
    }

    /**
     * 添加一份 rttReport.
     */
    public void addReport(RttReport rttReport) {
        if (rttReport == null) {
            EvaluatorLog.warn("rttReport can not be null.");
            return;
        }
        // The bound is strict: an rtt of 0.00005 is dropped, while 0.0001 is kept.
        if (rttReport.rtt < MIN_RTT_MS) {
            EvaluatorLog.warn("rtt is close to or below zero ms, just drop it as invalid data.");
            return;
        }
        // A size of exactly 0.0 is rejected too, because the test is <= 0.0.
        if (rttReport instanceof HttpRttReport && ((HttpRttReport) rttReport).sizeInKB <= 0.0) {
            EvaluatorLog.warn("sizeInKB is below zero, just drop it as invalid data.");
            return;
        }

        // The debug log below runs even for a plain RttReport that dispatchReport declines to
        // store.
        dispatchReport(rttReport);

        if (rttReport instanceof HttpRttReport) {
            EvaluatorLog.debug(String.format(Locale.US, "add %s report, rtt: %.3fms  size: %.2fkb, waitTime: %.3fms",
                    rttReport.type, rttReport.rtt, ((HttpRttReport) rttReport).sizeInKB, ((HttpRttReport) rttReport).waitTime));
        } else {
            EvaluatorLog.debug(String.format(Locale.US, "add %s report, rtt: %.3fms", rttReport.type, rttReport.rtt));
        }
    }

    /**
     * Routes by runtime class. A report that is none of the three subclasses is not added to any
     * queue, including allReports, because of the early return.
     */
    private void dispatchReport(RttReport reportData) {
        if (reportData instanceof TcpRttReport) {
            // The per-type cap passed is 50 and the combined cap is 150, three times 50, so the
            // combined queue can hold a full set of each type.
            ReportUtils.offerLimited((TcpRttReport) reportData, tcpReports, 50);
        } else if (reportData instanceof PingRttReport) {
            ReportUtils.offerLimited((PingRttReport) reportData, pingReports, 50);
        } else if (reportData instanceof HttpRttReport) {
            ReportUtils.offerLimited((HttpRttReport) reportData, httpReports, 50);
        } else {
            return;
        }
        ReportUtils.offerLimited(reportData, allReports, 150);
    }

    public int getNetScore() {
        long currentTimeStamp = System.currentTimeMillis();
        // For example, a score computed at t=1000 is returned as is for a call at t=1400, since
        // 400 < 500, and recomputed at t=1500.
        if (currentTimeStamp - netScoreTimestamp < HALF_SECOND_MS) {
            EvaluatorLog.debug("use last score.");
            return cachedNetScore;
        }
        cachedNetScore = ScoreCalculator.calcNetScore(currentTimeStamp, getHttpReports());
        netScoreTimestamp = currentTimeStamp;
        return cachedNetScore;
    }

    public int getStabilityScore() {
        long currentTimeStamp = System.currentTimeMillis();
        if (currentTimeStamp - stabilityTimestamp < HALF_SECOND_MS) {
            EvaluatorLog.debug("use last score.");
            return cachedStabilityScore;
        }

        // When getSolmeVan ran within the last 500 ms, the value is read from its cached report,
        // and cachedStabilityScore and stabilityTimestamp are left unchanged.
        if (currentTimeStamp - qualityTimestamp < HALF_SECOND_MS) {
            EvaluatorLog.debug("use last score.");
            return cachedQuality.packetLossEvaluation;
        } else {
            cachedStabilityScore = ScoreCalculator.calcStabilityScore(currentTimeStamp, getAllReports());
            stabilityTimestamp = currentTimeStamp;
            return cachedStabilityScore;
        }
    }

    public int getDelayScore() {
        long currentTimeStamp = System.currentTimeMillis();
        if (currentTimeStamp - delayScoreTimestamp < HALF_SECOND_MS) {
            EvaluatorLog.debug("use last score.");
            return cachedDelayScore;
        }

        if (currentTimeStamp - qualityTimestamp < HALF_SECOND_MS) {
            EvaluatorLog.debug("use last score.");
            return cachedQuality.bandwidthEvaluation;
        } else {
            cachedDelayScore = ScoreCalculator.calcDelayScore(currentTimeStamp, getAllReports());
            delayScoreTimestamp = currentTimeStamp;
            return cachedDelayScore;
        }
    }


    /**
     * 返回网络质量
     */
    @NonNull
    public SolmeVanReport getSolmeVan() {
        long currentTimeStamp = System.currentTimeMillis();
        if (currentTimeStamp - qualityTimestamp < HALF_SECOND_MS) {
            EvaluatorLog.debug("use last result.");
            return cachedQuality;
        }
        // getAllReports copies the queue, so reports added during the calculation do not affect
        // this result.
        cachedQuality = ScoreCalculator.calcSolmeVan(currentTimeStamp, getAllReports());
        qualityTimestamp = currentTimeStamp;
        return cachedQuality;
    }

    /**
     * 返回网络质量字符串形式
     */
    @NonNull
    public String getQualityLevel() {
        // Goes through getSolmeVan, so it shares the 500 ms cache for the full report.
        int quality = getSolmeVan().solmeVan;
        return QualityLevel.getName(quality);
    }

}
