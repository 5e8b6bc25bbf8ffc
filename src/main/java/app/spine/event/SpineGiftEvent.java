/*
 * Carries one spine gift animation event: the inherited gift and user ids plus an action string, a
 * file path and sender and receiver URLs. START_PLAY and STOP_PLAY are the action constants
 * declared here, and IS_CREATOR and IS_AUDIENCE are suffix constants. toString first asks the
 * Robust patch proxy for a replacement result.
 */
package app.spine.event;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import app.riskcheck.ResponseData;
import app.spine.model.SpineGiftArgs;

public class SpineGiftEvent extends SpineGiftArgs implements ResponseData {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static final String SPINE_CONFIG_FILE = "config.json";

    public static final String START_PLAY = "start_play";
    public static final String STOP_PLAY = "stop_play";


    public String what;
    public String filePath;
    public int roomCreatorUid;//房间主人id
    public String senderUrl;
    public String receiverUrl;

    public static final String IS_CREATOR = "_1";
    public static final String IS_AUDIENCE = "_2";

    /**
     * Sets only the four event strings. The ids come from the inherited setters, and
     * roomCreatorUid stays 0 until it is assigned directly.
     */
    public SpineGiftEvent(String what, String filePath, String senderUrl, String receiverUrl) {
        this.what = what;
        this.filePath = filePath;
        this.senderUrl = senderUrl;
        this.receiverUrl = receiverUrl;
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9445, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        } else {
            // Prints the inherited ids and the event strings. giftType and roomCreatorUid are not
            // included.
            return "SpineGiftEvent{" +
                    "giftId=" + giftId +
                    ", resId=" + resId +
                    ", receiverId=" + receiverId +
                    ", senderId=" + senderId +
                    ", spineGestureId=" + spineGestureId +
                    ", what='" + what + '\'' +
                    ", filePath='" + filePath + '\'' +
                    ", senderUrl='" + senderUrl + '\'' +
                    ", receiverUrl='" + receiverUrl + '\'' +
                    ", aid=" + aid +
                    '}';
        }
    }
}
