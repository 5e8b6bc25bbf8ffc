package tech.fenmeria.ikrisk;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import tech.fenmeria.ikrisk.verification.ext.tongdun.verifier.TongDunSlideVerifier;
import tech.fenmeria.ikrisk.whitewashing.abstraction.WhitewashCallback;
import tech.fenmeria.ikrisk.whitewashing.abstraction.WhitewashRequest;

/**
 * Stand-in for the risk-control SDK (IKRisk: man-machine slider verification and account
 * "whitewash"), an anti-cheat service that can't be had here. Its one man-machine verifier is the
 * slider (TongDunSlideVerifier). A whitewash (the user proving the flagged account is theirs) passes at
 * once, as the slider does: the service (this class) keeps the cleared risk session until the server
 * redeems it once.
 */
public class IKRisk {
    private static final IKRisk INSTANCE = new IKRisk();
    private static final Set<String> CLEARED = ConcurrentHashMap.newKeySet();

    public static IKRisk getInstance() {
        return INSTANCE;
    }

    public <T> T findManMachineVerifier(Class<T> type) {
        return type == TongDunSlideVerifier.class ? type.cast(new TongDunSlideVerifier()) : null;
    }

    public void whitewash(WhitewashRequest request, WhitewashCallback callback) {
        CLEARED.add(request.uid + ":" + request.sid);
        callback.b();
        callback.d();
    }

    /** The server's side of the check: true once for each risk session a whitewash cleared. */
    public static boolean redeemWhitewash(long uid, String sid) {
        return CLEARED.remove(uid + ":" + sid);
    }
}
