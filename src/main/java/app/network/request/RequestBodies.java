/*
 * Builds OkHttp request bodies as raw bytes, form fields, JSON or JSON-encoded text, each with a
 * fixed media type.
 */
package app.network.request;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import app.json.Jsons;
import app.net.util.NetworkLogger;
import app.network.model.RequestParams;

public final class RequestBodies {
    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType TEXT_TYPE_UTF8 = MediaType.parse("text/plain; charset=utf-8");
    public static final MediaType TEXT_TYPE = MediaType.parse("text/plain");

    /**
     * The map may hold at most one entry, and its value must be a byte[], or the cast fails. An
     * empty map yields a zero-length body.
     */
    public static RequestBody createByteBody(Map<String, Object> byteParam) {
        Iterator iterator = byteParam.keySet().iterator();
        byte[] bytes = new byte[0];
        if (byteParam.size() > 1) {
            throw new IllegalArgumentException("byteParam只能存在唯一一个byte[]参数");
        }
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            bytes = (byte[]) byteParam.get(key);
        }
        return RequestBody.create(TEXT_TYPE_UTF8, bytes);
    }

    public static RequestBody createFormBody(RequestParams params) {
        FormBody.Builder formBuilder = new FormBody.Builder();

        // Params are serialized to JSON and parsed back, so every top-level field becomes one form
        // field whose value getString turns into a string.
        String jsonBody = Jsons.toJson(params);
        NetworkLogger.logDebug(jsonBody);
        try {
            // 1.1 jsonstring to formBody
            JSONObject jsonObject = new JSONObject(jsonBody);
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                formBuilder.add(key, jsonObject.getString(key));
            }
        } catch (JSONException e) {
            // A parse failure is only printed. Fields added before it stay, and reqBody entries
            // are still appended below.
            e.printStackTrace();
        }

        // 1.2 reqBody to formBody
        HashMap<String, Object> reqBody = params.reqBody;
        if (reqBody != null){
            Iterator<String> iteratorBody = reqBody.keySet().iterator();
            while (iteratorBody.hasNext()) {
                String key = iteratorBody.next();
                // FormBody.Builder appends and never replaces, so a key present both in the
                // serialized params and in reqBody is sent twice. A null value makes toString
                // throw.
                formBuilder.add(key, params.reqBody.get(key).toString());
            }
        }

        return formBuilder.build();
    }

    public static RequestBody createJsonBody(RequestParams params) {
        // A null or empty reqBody sends an empty string, not "{}", under the JSON type.
        String jsonBody = "";
        if (params.reqBody != null && params.reqBody.size() > 0) {
            jsonBody = Jsons.toJson(params.reqBody);
        }
        return RequestBody.create(JSON_TYPE, jsonBody);
    }

    public static RequestBody createTextBody(Map<String, Object> textBody) {
        // Uses the same empty-map rule as the JSON body but labels the text as UTF-8 plain text. A
        // null map throws on size().
        String jsonBody = "";
        if (textBody.size() > 0) {
            jsonBody = Jsons.toJson(textBody);
        }
        return RequestBody.create(TEXT_TYPE_UTF8, jsonBody);
    }
}
