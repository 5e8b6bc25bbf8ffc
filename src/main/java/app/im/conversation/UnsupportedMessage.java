/*
 * Builds a placeholder JSON object from a fixed text whose content field holds a notice. It
 * returns null and prints the stack trace if parsing fails.
 */
package app.im.conversation;

import org.json.JSONException;
import org.json.JSONObject;

public class UnsupportedMessage {
    public static final String unsupportedContent = "{\n" +
            "\t\t\t\t\t\"content\": \"【当前版本不支持此类型的消息，请升级！】\"\n" +
            "\t\t\t\t},";

    public static JSONObject createUnsupportedMessage() {
        JSONObject object;
        try {
            object = new JSONObject(unsupportedContent);
        } catch (JSONException e) {
            e.printStackTrace();
            object = null;
        }

        return object;
    }
}
