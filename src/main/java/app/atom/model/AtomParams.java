/*
 * Holds the client's request parameters as public string fields that all start as "", plus a
 * concurrent extras map and a two-slot sessionIds array, and renders them on demand in several
 * forms. toMap and toJson emit the stored values under plain keys; toHashedMap and toHashedJson
 * rename devi, imsi, imei, icc and aid to evid, msid, meid, eicc and eaid and pass them through
 * TextCodec.encodeText. toEncodedQuery builds an &-joined query in that encoded form, and toString
 * builds the same shape under plain keys. Every form adds extras last, and the getter aliases
 * delegate to these builders.
 */
package app.atom.model;

import android.text.TextUtils;

import app.log.IkLog;
import app.serviceinfo.ServiceInfoManager;
import app.sysutil.TextCodec;
import androidx.annotation.NonNull;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AtomParams {
    public static final String TAG = "AtomModel";
    /**
     * Fields are public and read at call time, so each serializer reflects whatever values were
     * assigned just before it runs; nothing is cached between calls.
     */
    public String aid = "";
    public String userAgent = "";
    public String imsi = "";
    public String imei = "";
    public String icc = "";
    public String osVersion = "";
    public String devName = "";
    public String smid = "";
    public String oaid = "";
    public String afid = "";
    public String channel = "";
    public String ikAppid = "";
    public String conn = "";
    public String mtid = "";
    public String mtxid = "";
    public String lcaLang = "";
    public String lcaCoun = "";
    public String ongd = "";
    public String atid = "";
    public String lc = "";
    public String cv = "";
    public String cc = "";
    public String devi = "";
    public String vv = "";
    public String logid = "";
    public String cpu = "";
    public String ram = "";
    public String ndid = "";
    public String sourceInfo = "";
    public String proto = "";
    /**
     * The IM database password, and where uploads and the log-upload token go; "" when unset.
     */
    public String dbPassword = "";
    /**
     * An empty uploadUrl or baseUrl is not an error: the getters below treat null or "" as unset
     * and fall back.
     */
    public String uploadUrl = "";
    public String baseUrl = "";

    public String getDbPassword() {
        return dbPassword;
    }

    /** The service-info key of the upload-token URL, used while uploadUrl / baseUrl are unset. */
    public static final String UPLOAD_TOKEN_KEY = "FILE_UPLOAD_TOKEN";

    /**
     * TextUtils.isEmpty is true for both null and "", so either makes this ask ServiceInfoManager
     * for the URL stored under FILE_UPLOAD_TOKEN instead of returning the field.
     */
    public String getUploadUrl() {
        return TextUtils.isEmpty(uploadUrl) ? ServiceInfoManager.getInstance().getUrl(UPLOAD_TOKEN_KEY) : uploadUrl;
    }

    public String getBaseUrl() {
        // Falls back through two levels: with baseUrl "" and uploadUrl "" the result is the
        // service-info URL, with baseUrl "" and uploadUrl set it is uploadUrl, and a non-empty
        // baseUrl always wins.
        return TextUtils.isEmpty(baseUrl) ? getUploadUrl() : baseUrl;
    }

    /**
     * Key and secret of the request signature; "" when the launcher set none.
     */
    public String appKey = "";
    public String appSecret = "";

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    /**
     * ConcurrentHashMap lets other threads add extras while a serializer iterates; iteration is
     * weakly consistent, so an entry added mid-call may or may not appear, and null keys or values
     * are rejected at put time.
     */
    @NonNull
    public final Map<String, String> extras = new ConcurrentHashMap<>();

    /**
     * sessionIds: [0]:userId [1]:sessionId
     */
    @NonNull
    public volatile String[] sessionIds = new String[]{"", ""};

    /**
     * Form-encodes as UTF-8, so spaces become '+' and reserved characters become %XX, e.g.
     * "Mozilla/5.0 (Linux)" gives "Mozilla%2F5.0+%28Linux%29". If encoding throws, for example on
     * a null value, the error is logged and the input is returned unchanged.
     */
    private String encodeParam(String paramValue) {
        try {
            paramValue = URLEncoder.encode(paramValue, "UTF-8");
        } catch (Exception e) {
            IkLog.logError("AtomModel", "paramEncoder Error: %s", paramValue);
        }
        return paramValue;
    }

    /**
     * Keys and values are appended exactly as stored, with no URL encoding. Both callers have
     * already written the fixed fields, so the length check always adds a leading '&' here, e.g.
     * extras {k=v} turns "...&lca_coun=x" into "...&lca_coun=x&k=v".
     */
    private void appendExtras(@NonNull StringBuffer sb) {
        if (extras == null || extras.isEmpty()) {
            return;
        }
        for (String key : extras.keySet()) {
            if (key != null) {
                String value = extras.get(key);
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(key)
                        .append("=")
                        .append(value == null ? "" : value);
            }
        }
    }

    @NonNull
    public String getOngd() {
        return this.ongd;
    }

    @NonNull
    public String getOsVersion() {
        return this.osVersion;
    }

    @NonNull
    public String getProto() {
        return this.proto;
    }

    @NonNull
    public String getRam() {
        return this.ram;
    }

    @NonNull
    public String getSid() {
        // Reads slot 1 on its own, so calling getUid and then getSid can mix two arrays if
        // sessionIds is replaced between the calls; the builders below copy the reference once to
        // keep the pair matched.
        return this.sessionIds[1];
    }

    @NonNull
    public String getSmid() {
        return this.smid;
    }

    @NonNull
    public String getSourceInfo() {
        return this.sourceInfo;
    }

    @NonNull
    public String getUserAgent() {
        return this.userAgent;
    }

    @NonNull
    public String getUid() {
        return this.sessionIds[0];
    }

    @NonNull
    public String getVv() {
        return this.vv;
    }

    /** The params as a JSON object's text (the long link's atom field). */
    @NonNull
    public String toJsonString() {
        // Builds a fresh JsonBuilder on every call, so the text always matches the current field
        // values.
        return toJson().getJson().toString();
    }

    @NonNull
    public JsonBuilder toJson() {
        JsonBuilder json = new JsonBuilder();
        // Reads the volatile reference once, so uid and sid come from the same array even if
        // another thread swaps sessionIds during the build.
        String[] ids = this.sessionIds;
        json.putString("lc", this.lc);
        json.putString("cv", this.cv);
        json.putString("cc", this.cc);
        json.putString("ua", this.userAgent);
        json.putString("uid", ids[0]);
        json.putString("sid", ids[1]);
        json.putString("devi", this.devi);
        json.putString("imsi", this.imsi);
        json.putString("imei", this.imei);
        json.putString("icc", this.icc);
        json.putString("conn", this.conn);
        json.putString("vv", this.vv);
        json.putString("aid", this.aid);
        json.putString("osversion", this.osVersion);
        json.putString("proto", this.proto);
        json.putString("smid", this.smid);
        json.putString("mtid", this.mtid);
        json.putString("mtxid", this.mtxid);
        json.putString("logid", this.logid);
        json.putString("cpu", this.cpu);
        json.putString("ram", this.ram);
        json.putString("ndid", this.ndid);
        json.putString("source_info", this.sourceInfo);
        json.putString("dev_name", this.devName);
        json.putString("oaid", this.oaid);
        json.putString("ik_appid", this.ikAppid);
        json.putString("atid", this.atid);
        json.putString("ongd", this.ongd);
        json.putString("lca_lang", this.lcaLang);
        json.putString("lca_coun", this.lcaCoun);
        // afid is the one field left out entirely when null or ""; every other field is always
        // written.
        if (!TextUtils.isEmpty(this.afid)) {
            json.putString("afid", this.afid);
        }
        // Extras go last, so an extra whose key matches a built-in key such as "ua" replaces the
        // built-in value in the JSON.
        json.putAll(this.extras);
        return json;
    }

    @NonNull
    public Map<String, String> toMap() {
        // A fresh HashMap is returned each call, so callers may modify it. A field set to null is
        // stored here as a null value, whereas the JSON builders skip null values and omit the
        // key.
        Map<String, String> params = new HashMap<>();
        String[] ids = this.sessionIds;
        params.put("lc", this.lc);
        params.put("cv", this.cv);
        params.put("cc", this.cc);
        params.put("ua", this.userAgent);
        params.put("uid", ids[0]);
        params.put("sid", ids[1]);
        params.put("devi", this.devi);
        params.put("imsi", this.imsi);
        params.put("imei", this.imei);
        params.put("icc", this.icc);
        params.put("conn", this.conn);
        params.put("vv", this.vv);
        params.put("aid", this.aid);
        params.put("osversion", this.osVersion);
        params.put("proto", this.proto);
        params.put("smid", this.smid);
        params.put("mtid", this.mtid);
        params.put("mtxid", this.mtxid);
        params.put("logid", this.logid);
        params.put("cpu", this.cpu);
        params.put("ram", this.ram);
        params.put("ndid", this.ndid);
        params.put("source_info", this.sourceInfo);
        params.put("dev_name", this.devName);
        params.put("oaid", this.oaid);
        params.put("ik_appid", this.ikAppid);
        params.put("atid", this.atid);
        params.put("ongd", this.ongd);
        params.put("lca_lang", this.lcaLang);
        params.put("lca_coun", this.lcaCoun);
        if (!TextUtils.isEmpty(this.afid)) {
            params.put("afid", this.afid);
        }
        // As in toJson, an extra with a built-in key overwrites that entry, because putAll runs
        // after the fixed fields.
        params.putAll(this.extras);
        return params;
    }

    @NonNull
    public JsonBuilder toHashedJson() {
        // Same key set and order as toJson, except that five identifying fields are renamed and
        // encoded, as on the lines marked below.
        JsonBuilder json = new JsonBuilder();
        String[] ids = this.sessionIds;
        json.putString("lc", this.lc);
        json.putString("cv", this.cv);
        json.putString("cc", this.cc);
        json.putString("ua", this.userAgent);
        json.putString("uid", ids[0]);
        json.putString("sid", ids[1]);
        // devi, imsi, imei, icc and aid are replaced by evid, msid, meid, eicc and eaid holding
        // TextCodec.encodeText output; the plain keys do not appear in this object at all.
        json.putString("evid", TextCodec.encodeText(this.devi));
        json.putString("msid", TextCodec.encodeText(this.imsi));
        json.putString("meid", TextCodec.encodeText(this.imei));
        json.putString("eicc", TextCodec.encodeText(this.icc));
        json.putString("conn", this.conn);
        json.putString("vv", this.vv);
        json.putString("eaid", TextCodec.encodeText(this.aid));
        json.putString("osversion", this.osVersion);
        json.putString("proto", this.proto);
        json.putString("smid", this.smid);
        json.putString("mtid", this.mtid);
        json.putString("mtxid", this.mtxid);
        json.putString("logid", this.logid);
        json.putString("cpu", this.cpu);
        json.putString("ram", this.ram);
        json.putString("ndid", this.ndid);
        json.putString("source_info", this.sourceInfo);
        json.putString("dev_name", this.devName);
        json.putString("oaid", this.oaid);
        json.putString("ik_appid", this.ikAppid);
        json.putString("atid", this.atid);
        json.putString("ongd", this.ongd);
        json.putString("lca_lang", this.lcaLang);
        json.putString("lca_coun", this.lcaCoun);
        if (!TextUtils.isEmpty(this.afid)) {
            json.putString("afid", this.afid);
        }
        json.putAll(this.extras);
        return json;
    }

    @NonNull
    public Map<String, String> toHashedMap() {
        // The map counterpart of toHashedJson: same renamed keys and encoded values, and the same
        // afid and extras rules.
        Map<String, String> params = new HashMap<>();
        String[] ids = this.sessionIds;
        params.put("lc", this.lc);
        params.put("cv", this.cv);
        params.put("cc", this.cc);
        params.put("ua", this.userAgent);
        params.put("uid", ids[0]);
        params.put("sid", ids[1]);
        params.put("evid", TextCodec.encodeText(this.devi));
        params.put("msid", TextCodec.encodeText(this.imsi));
        params.put("meid", TextCodec.encodeText(this.imei));
        params.put("eicc", TextCodec.encodeText(this.icc));
        params.put("conn", this.conn);
        params.put("vv", this.vv);
        params.put("eaid", TextCodec.encodeText(this.aid));
        params.put("osversion", this.osVersion);
        params.put("proto", this.proto);
        params.put("smid", this.smid);
        params.put("mtid", this.mtid);
        params.put("mtxid", this.mtxid);
        params.put("logid", this.logid);
        params.put("cpu", this.cpu);
        params.put("ram", this.ram);
        params.put("ndid", this.ndid);
        params.put("source_info", this.sourceInfo);
        params.put("dev_name", this.devName);
        params.put("oaid", this.oaid);
        params.put("ik_appid", this.ikAppid);
        params.put("atid", this.atid);
        params.put("ongd", this.ongd);
        params.put("lca_lang", this.lcaLang);
        params.put("lca_coun", this.lcaCoun);
        if (!TextUtils.isEmpty(this.afid)) {
            params.put("afid", this.afid);
        }
        params.putAll(this.extras);
        return params;
    }

    @NonNull
    public String toEncodedQuery() {
        StringBuffer sb = new StringBuffer();
        String[] ids = this.sessionIds;
        // Only ua, mtid, mtxid, smid, logid, dev_name and afid are URL-encoded in this query. All other
        // fields and the TextCodec outputs are appended exactly as stored.
        String afid = TextUtils.isEmpty(this.afid) ? "" : "&afid=" + encodeParam(this.afid);
        // The result keeps the fixed key order shown, with afid placed after lca_coun only when
        // set, e.g. afid "a b" adds "&afid=a+b"; extras follow after it.
        sb.append("lc=")
                .append(this.lc)
                .append("&")
                .append("cv=")
                .append(this.cv)
                .append("&")
                .append("cc=")
                .append(this.cc)
                .append("&")
                .append("ua=")
                .append(encodeParam(this.userAgent))
                .append("&")
                .append("uid=")
                .append(ids[0])
                .append("&")
                .append("sid=")
                .append(ids[1])
                .append("&")
                .append("evid=")
                .append(TextCodec.encodeText(this.devi))
                .append("&")
                .append("msid=")
                .append(TextCodec.encodeText(this.imsi))
                .append("&")
                .append("meid=")
                .append(TextCodec.encodeText(this.imei))
                .append("&")
                .append("eicc=")
                .append(TextCodec.encodeText(this.icc))
                .append("&")
                .append("conn=")
                .append(this.conn)
                .append("&")
                .append("vv=")
                .append(this.vv)
                .append("&")
                .append("eaid=")
                .append(TextCodec.encodeText(this.aid))
                .append("&")
                .append("osversion=")
                .append(this.osVersion)
                .append("&")
                .append("mtid=")
                .append(encodeParam(this.mtid))
                .append("&")
                .append("mtxid=")
                .append(encodeParam(this.mtxid))
                .append("&")
                .append("proto=")
                .append(this.proto)
                .append("&smid=")
                .append(encodeParam(this.smid))
                .append("&logid=")
                .append(encodeParam(this.logid))
                .append("&cpu=")
                .append(this.cpu)
                .append("&ram=")
                .append(this.ram)
                .append("&ndid=")
                .append(this.ndid)
                .append("&source_info=")
                .append(this.sourceInfo)
                .append("&dev_name=")
                .append(encodeParam(this.devName))
                .append("&oaid=")
                .append(this.oaid)
                .append("&ik_appid=")
                .append(this.ikAppid)
                .append("&atid=")
                .append(this.atid)
                .append("&ongd=")
                .append(this.ongd)
                .append("&lca_lang=")
                .append(this.lcaLang)
                .append("&lca_coun=")
                .append(this.lcaCoun)
                .append(afid);
        // Extras are appended raw, and because this is a string rather than a map, an extra that
        // shares a built-in key adds a second occurrence of that key instead of replacing it.
        appendExtras(sb);
        return sb.toString();
    }

    @NonNull
    public String getAfid() {
        return this.afid;
    }

    @NonNull
    public String getAid() {
        return this.aid;
    }

    @NonNull
    public String getIkAppid() {
        return this.ikAppid;
    }

    @NonNull
    public String getChannel() {
        return this.channel;
    }

    @NonNull
    public String getAtid() {
        return this.atid;
    }

    @NonNull
    public String getCc() {
        return this.cc;
    }

    @NonNull
    public String getConn() {
        return this.conn;
    }

    @NonNull
    public String getCpu() {
        return this.cpu;
    }

    @NonNull
    public String getCv() {
        return this.cv;
    }

    @NonNull
    public String getDevName() {
        return this.devName;
    }

    @NonNull
    public String getDevi() {
        return this.devi;
    }

    @NonNull
    public String getHashedDevi() {
        // Gives the same value that the hashed builders and toEncodedQuery emit under evid.
        return TextCodec.encodeText(this.devi);
    }

    @NonNull
    public String getExtra(@NonNull String key) {
        // Returns "" for an absent key, so callers never see null; the key must be non-null
        // because ConcurrentHashMap.get throws NullPointerException on a null key.
        String value = this.extras.get(key);
        return value == null ? "" : value;
    }

    @NonNull
    public Map<String, String> copyExtras() {
        // A snapshot copy: changes to the returned map do not reach extras, and later changes to
        // extras do not show in it.
        return new HashMap<>(this.extras);
    }

    @NonNull
    public String getIcc() {
        return this.icc;
    }

    @NonNull
    public String getImei() {
        return this.imei;
    }

    @NonNull
    public String getImsi() {
        return this.imsi;
    }

    @NonNull
    public String getLc() {
        return this.lc;
    }

    @NonNull
    public String getLcaCoun() {
        return this.lcaCoun;
    }

    @Override
    @NonNull
    public String toString() {
        // Same layout as toEncodedQuery but under the plain keys devi, imsi, imei, icc and aid
        // with their stored values, and dev_name is appended without URL encoding; ua, mtid,
        // mtxid, smid, logid and afid are still encoded.
        StringBuffer sb = new StringBuffer();
        String[] ids = this.sessionIds;
        String afid = TextUtils.isEmpty(this.afid) ? "" : "&afid=" + encodeParam(this.afid);
        sb.append("lc=")
                .append(this.lc)
                .append("&")
                .append("cv=")
                .append(this.cv)
                .append("&")
                .append("cc=")
                .append(this.cc)
                .append("&")
                .append("ua=")
                .append(encodeParam(this.userAgent))
                .append("&")
                .append("uid=")
                .append(ids[0])
                .append("&")
                .append("sid=")
                .append(ids[1])
                .append("&")
                .append("devi=")
                .append(this.devi)
                .append("&")
                .append("imsi=")
                .append(this.imsi)
                .append("&")
                .append("imei=")
                .append(this.imei)
                .append("&")
                .append("icc=")
                .append(this.icc)
                .append("&")
                .append("conn=")
                .append(this.conn)
                .append("&")
                .append("vv=")
                .append(this.vv)
                .append("&")
                .append("aid=")
                .append(this.aid)
                .append("&")
                .append("osversion=")
                .append(this.osVersion)
                .append("&")
                .append("mtid=")
                .append(encodeParam(this.mtid))
                .append("&")
                .append("mtxid=")
                .append(encodeParam(this.mtxid))
                .append("&")
                .append("proto=")
                .append(this.proto)
                .append("&smid=")
                .append(encodeParam(this.smid))
                .append("&logid=")
                .append(encodeParam(this.logid))
                .append("&cpu=")
                .append(this.cpu)
                .append("&ram=")
                .append(this.ram)
                .append("&ndid=")
                .append(this.ndid)
                .append("&source_info=")
                .append(this.sourceInfo)
                .append("&dev_name=")
                .append(this.devName)
                .append("&oaid=")
                .append(this.oaid)
                .append("&ik_appid=")
                .append(this.ikAppid)
                .append("&atid=")
                .append(this.atid)
                .append("&ongd=")
                .append(this.ongd)
                .append("&lca_lang=")
                .append(this.lcaLang)
                .append("&lca_coun=")
                .append(this.lcaCoun)
                .append(afid);
        // As in toEncodedQuery, extras are appended raw after afid.
        appendExtras(sb);
        return sb.toString();
    }

    @NonNull
    public String getLcaLang() {
        return this.lcaLang;
    }

    @NonNull
    public String getLogid() {
        return this.logid;
    }

    @NonNull
    public String getMtid() {
        return this.mtid;
    }

    @NonNull
    public String getMtxid() {
        return this.mtxid;
    }

    @NonNull
    public String getNdid() {
        return this.ndid;
    }

    @NonNull
    public String getOaid() {
        return this.oaid;
    }

    /**
     * The parameters sent with each request: the keys and encoded values of toHashedMap.
     */
    @NonNull
    public Map<String, String> getCommonParams() {
        return toHashedMap();
    }

    /**
     * The parameters with their plain keys and values (toMap).
     */
    @NonNull
    public Map<String, String> getBasicParams() {
        return toMap();
    }

    @NonNull
    public Map<String, String> getParams() {
        // Returns the same content as getCommonParams: a new encoded-key map built on each call.
        return toHashedMap();
    }

    @NonNull
    public String getUrlParams() {
        // Delegates to toEncodedQuery, so it carries the encoded keys, not the plain ones that
        // toString uses.
        return toEncodedQuery();
    }

    public String getUserId() {
        return getUid();
    }

    public String getSessionId() {
        return getSid();
    }

    public String getDeviceId() {
        return getDevi();
    }

    public String getAndroidId() {
        // Returns the same devi value as getDeviceId; both aliases read one field.
        return getDevi();
    }

    public String getDeviceModel() {
        return getDevName();
    }

    public String getLanguage() {
        return getLcaLang();
    }

    public String getCountry() {
        return getLcaCoun();
    }

    public String getAppId() {
        return getIkAppid();
    }

    @NonNull
    public Map<String, String> getExtras() {
        // Returns a copy via copyExtras, so callers cannot change the shared extras through this
        // map.
        return copyExtras();
    }
}
