/*
 * Holds the measurements of one network request as public String fields and turns them into JSON
 * in two ways. Gson-style serialization uses the SerializedName annotations, while toString builds
 * an org.json JSONObject by hand with the same keys, so the two outputs use the same names only as
 * long as both places are edited together when a field is added or renamed. @Keep stops code
 * shrinking from renaming or removing the fields, which reflection-based serialization depends on.
 */
package app.net.quality2;

import androidx.annotation.Keep;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

@Keep
public class NetworkMetrics {

    public String reqTime;
    public String reqScheme;
    public String reqHost;
    public String reqPath;
    public String reqMethod;
    public String reqBody;
    public String respTime;
    public String respSize;
    public String respCode;
    public String cost;
    public String ip;
    public String exid;

    @SerializedName("0_total")
    public String total;

    @SerializedName("1_task")
    public String task;

    @SerializedName("2_dns")
    public String dns;

    @SerializedName("3_connect")
    public String connect;

    @SerializedName("4_block")
    public String block;

    @SerializedName("5_req")
    public String req;

    public String secureConnect;
    public String totalBytesSent;
    public String totalBytesReceived;
    /**
     * Starts as "1" and keeps that value unless a caller overwrites it.
     */
    public String conReused = "1";
    public String fetchStart;
    public String reqStart;
    public String reqCost;
    public String resCost;

    public String ucost;
    public String netProtocolName;

    @SerializedName("TLSProtocolVersion")
    public String tlsProtocolVersion;

    /**
     * Defaults to "-1", while the score, proxy and certificate fields below default to empty
     * strings; these defaults are what get serialized when nobody sets them.
     */
    @SerializedName("dns_optimize")
    public String dnsOptimize = "-1";

    @SerializedName("net_status")
    public String netStatus = "";

    /**
     * Stored in JSON as "net_score", not under the field's own name, both through the annotation
     * and in toString.
     */
    @SerializedName("net_score")
    public String delayScore = "";

    @SerializedName("stability_score")
    public String stabilityScore = "";

    @SerializedName("wait_score")
    public String waitScore = "";

    public String sysProxy = "";
    public String reqProxy = "";

    public String peerCertIssuer = "";
    public String peerCertSubject = "";

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();

        // JSONObject.put declares a checked JSONException, so the calls need a try; on any failure
        // the stack trace is printed and the keys added so far are still returned.
        try {

            // Android's JSONObject.put removes the key when the value is null, so unset fields
            // without defaults are missing from this output rather than written as null.
            jsonObject.put("reqTime", reqTime);
            jsonObject.put("reqScheme", reqScheme);
            jsonObject.put("reqHost", reqHost);
            jsonObject.put("reqPath", reqPath);
            jsonObject.put("reqMethod", reqMethod);
            jsonObject.put("reqBody", reqBody);
            jsonObject.put("respTime", respTime);
            jsonObject.put("respSize", respSize);
            jsonObject.put("respCode", respCode);
            jsonObject.put("cost", cost);
            jsonObject.put("ip", ip);
            jsonObject.put("exid", exid);
            jsonObject.put("0_total", total);
            jsonObject.put("1_task", task);
            jsonObject.put("2_dns", dns);
            jsonObject.put("3_connect", connect);
            jsonObject.put("4_block", block);
            jsonObject.put("5_req", req);

            jsonObject.put("secureConnect", secureConnect);
            jsonObject.put("totalBytesSent", totalBytesSent);
            jsonObject.put("totalBytesReceived", totalBytesReceived);

            jsonObject.put("conReused", conReused);
            jsonObject.put("fetchStart", fetchStart);
            jsonObject.put("reqStart", reqStart);
            jsonObject.put("reqCost", reqCost);
            jsonObject.put("resCost", resCost);
            jsonObject.put("ucost", ucost);
            jsonObject.put("netProtocolName", netProtocolName);
            jsonObject.put("TLSProtocolVersion", tlsProtocolVersion);

            jsonObject.put("dns_optimize", dnsOptimize);
            jsonObject.put("net_status", netStatus);
            jsonObject.put("net_score", delayScore);
            jsonObject.put("stability_score", stabilityScore);
            jsonObject.put("wait_score", waitScore);
            jsonObject.put("sysProxy", sysProxy);
            jsonObject.put("reqProxy", reqProxy);

            jsonObject.put("peerCertIssuer", peerCertIssuer);
            jsonObject.put("peerCertSubject", peerCertSubject);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();

    }

}
