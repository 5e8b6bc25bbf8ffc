/*
 * Carries one quality result: the overall level in solmeVan plus per-aspect evaluations, which
 * toString and getQualityName render as level names through QualityLevel.
 */
package app.net.score;

import app.core.netquality.config.QualityLevel;

/**
 * 一次返回的网络质量和其他信息的封装
 */
public class SolmeVanReport {
    public int solmeVan;
    public int stabilityEvaluation = 3;
    public int delayEvaluation = 3;
    /**
     * Both start at -1, the value EvaluationThresholds uses for UNKNOWN_LEVEL, and toString prints
     * neither of them.
     */
    public int bandwidthEvaluation = -1;
    public int packetLossEvaluation = -1;


    public SolmeVanReport(int solmeVan) {
        this.solmeVan = solmeVan;
    }

    public String getQualityName() {
        return QualityLevel.getName(this.solmeVan);
    }

    @Override
    public String toString() {
        return "SolmeVanReport{" +
                "solmeVan=" + QualityLevel.getName(this.solmeVan) +
                ", stabilityEvaluation=" + QualityLevel.getName(this.stabilityEvaluation) +
                ", delayEvaluation=" + QualityLevel.getName(this.delayEvaluation) +
                '}';
    }
}
