/*
 * One uploaded batch: start and end millis as strings plus the records' JSON, all empty until set.
 */
package app.net.quality2;

import androidx.annotation.Keep;

@Keep
public class NetworkQualityReport {

    public String start_time;
    public String end_time;
    public String net_infos;

    public NetworkQualityReport() {
        this.start_time = "";
        this.end_time = "";
        this.net_infos = "";
    }

}
