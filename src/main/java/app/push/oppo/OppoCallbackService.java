/*
 * Implements the HeyTap push result callback with empty bodies, so registration, unregistration,
 * push-time and status results are received and ignored.
 */
package app.push.oppo;

import com.heytap.msp.push.callback.ICallBackResultService;

/**
 * OPPO推送厂商回调
 * */
public class OppoCallbackService implements ICallBackResultService {

    @Override
    public void onRegister(int responseCode, String registerID) {
    }

    @Override
    public void onUnRegister(int responseCode) {
    }

    @Override
    public void onSetPushTime(int responseCode, String s) {
    }

    @Override
    public void onGetPushStatus(int responseCode, int status) {
    }

    @Override
    public void onGetNotificationStatus(int responseCode, int status) {

    }

}
