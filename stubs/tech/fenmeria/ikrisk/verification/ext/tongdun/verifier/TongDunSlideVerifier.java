package tech.fenmeria.ikrisk.verification.ext.tongdun.verifier;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the risk-control SDK's slider verifier (see IKRisk). There is no one to drag a slider
 * here: the check passes at once with a device box and a validate token, which the verification
 * service (this class) keeps until the server redeems it once.
 */
public class TongDunSlideVerifier {
    private static final Set<String> ISSUED = ConcurrentHashMap.newKeySet();

    public void verify(TongDunSlideVerifyCallback callback) {
        String token = UUID.randomUUID().toString();
        ISSUED.add(token);
        callback.b("box-" + UUID.randomUUID(), token);
    }

    /** The server's side of the check: true once for each token a passed slider handed out. */
    public static boolean redeem(String validateToken) {
        return validateToken != null && ISSUED.remove(validateToken);
    }
}
