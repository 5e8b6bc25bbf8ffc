package tech.fenmeria.ikrisk.whitewashing.abstraction;

/**
 * Stand-in for the risk-control SDK's whitewash callback (see IKRisk): a/c failure, b/d success,
 * under the names its callers override.
 */
public abstract class WhitewashCallback {
    public void a(int errorCode, String errorMessage) {
    }

    public void b() {
    }

    public void c(int errorCode, String errorMessage) {
    }

    public void d() {
    }
}
