/*
 * Wraps one org.json JSONObject with chainable put methods that return this, skip null keys and
 * swallow JSONException, so a failed put leaves the object unchanged instead of throwing. putAll
 * copies string map entries through putString. The object can be read back as the live JSONObject,
 * as JSON text, or as an &-joined query string with URL-encoded values, and toString gives the
 * query form rather than JSON.
 */
package app.atom.model;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonBuilder {
    public JSONObject json = new JSONObject();

    public Object getValue(String k) {
        try {
            // JSONObject.get throws for a missing key, so a null return means the key is absent.
            return this.json.get(k);
        } catch (JSONException e) {
            return null;
        }
    }

    public JSONObject getJson() {
        return this.json;
    }

    public JsonBuilder putDouble(String k, double v) {
        if (k == null) {
            return this;
        }
        try {
            // JSONObject.put rejects NaN and infinite doubles with JSONException; that exception
            // is swallowed, so such a key is simply not set.
            this.json.put(k, v);
        } catch (JSONException e) {
        }
        return this;
    }

    public JsonBuilder putInt(String k, int v) {
        if (k == null) {
            return this;
        }
        try {
            this.json.put(k, v);
        } catch (JSONException e) {
        }
        return this;
    }

    public JsonBuilder putLong(String k, long v) {
        if (k == null) {
            return this;
        }
        try {
            this.json.put(k, v);
        } catch (JSONException e) {
        }
        return this;
    }

    public JsonBuilder putString(String k, String v) {
        if (!(k == null || v == null)) {
            try {
                // A null value is skipped rather than passed on, so an existing entry under that
                // key keeps its old value instead of being removed.
                this.json.put(k, v);
            } catch (JSONException e) {
            }
        }
        return this;
    }

    public JsonBuilder putArray(String k, JSONArray v) {
        if (!(k == null || v == null)) {
            try {
                this.json.put(k, v);
            } catch (JSONException e) {
            }
        }
        return this;
    }

    public JsonBuilder putObject(String k, JSONObject v) {
        if (!(k == null || v == null)) {
            try {
                this.json.put(k, v);
            } catch (JSONException e) {
            }
        }
        return this;
    }

    public JsonBuilder putBoolean(String k, boolean v) {
        if (k == null) {
            return this;
        }
        try {
            this.json.put(k, v);
        } catch (JSONException e) {
        }
        return this;
    }

    public JsonBuilder putAll(Map<String, String> map) {
        if (!(map == null || map.isEmpty())) {
            for (String key : map.keySet()) {
                // Each entry goes through putString, so an entry with a null key or value is
                // skipped and an existing key is overwritten.
                putString(key, map.get(key));
            }
        }
        return this;
    }

    public JSONObject toJsonObject() {
        return this.json;
    }

    public String toJsonString() {
        return this.json.toString();
    }

    public String toQueryString() {
        Iterator<String> it = this.json.keys();
        StringBuilder sb = new StringBuilder();
        while (it.hasNext()) {
            String key = it.next();
            // optString turns non-string values into text, so an int 3 becomes "3" and a nested
            // object becomes its JSON text.
            String val = this.json.optString(key);
            if (val != null) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(key).append("=");
                try {
                    // Only the value is encoded; the key is written as is. For {"ua":"a b","n":3}
                    // the entries become ua=a+b and n=3, joined by '&' in the order keys() yields.
                    sb.append(URLEncoder.encode(val, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                }
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        // Gives the query form, not JSON; use toJsonString for JSON text.
        return toQueryString();
    }
}
