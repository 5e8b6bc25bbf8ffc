package tech.fenmeria.ikrisk.verification.ext.tongdun.verifier;

/**
 * Stand-in for the risk-control SDK's slider callback (see IKRisk): a = failure, b = success with
 * box and token.
 */
public interface TongDunSlideVerifyCallback {
    void a(int code, String message);

    void b(String box, String token);
}
