/*
 * Measures reachability of an IP by running the system ping or ping6 command once and timing the
 * process. pingHost picks the command by parsing the string with IpUtils, and pingIpv4 and
 * pingIpv6 build the command line and turn any exception into NO_RESULT. execPing returns the
 * wall-clock milliseconds from launch to process exit, which includes process start-up as well as
 * the echo round trip. It returns NO_RESULT when the output holds no reply line.
 */
package app.dns.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import app.net.ip.IpUtils;
import app.log.IkLog;

public class Pinger {

    /**
     * logCat TAG
     */
    public static final String TAG = "Ping";

    /**
     * Marker searched for in the lowercased ping output to tell that an echo reply arrived.
     */
    public static final String REPLY_PREFIX = "bytes from ";

    public static final int NO_RESULT = -1;

    public static int execPing(String format) throws Exception {
        Runtime runtime = Runtime.getRuntime();
        long startTime, endTime;
        InputStream stdin;
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        startTime = System.currentTimeMillis();
        Process proc = runtime.exec(format.trim());
        try {
            // Timing stops at process exit, before any output is read, so reading time is not
            // counted.
            proc.waitFor();
            endTime = System.currentTimeMillis();
            stdin = proc.getInputStream();
            reader = new BufferedReader(new InputStreamReader(stdin));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } finally {
            if (reader != null) {
                reader.close();
            }
            // Closes every process stream and destroys the process, even when waiting or reading
            // throws.
            proc.getOutputStream().close();
            proc.getErrorStream().close();
            proc.destroy();
        }
        String data = sb.toString().toLowerCase(Locale.ROOT).trim();
        if (!hasReply(data)) {
            return NO_RESULT;
        }
        return (int) (endTime - startTime);
    }

    public static boolean hasReply(String data) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        // Requires the marker after position 0, so output that begins with it counts as no reply.
        return data.indexOf(REPLY_PREFIX) > 0;
    }

    public static int pingHost(@NonNull String host) {
        if (IpUtils.isIpv4(host)) {
            return pingIpv4(host);
        }
        if (IpUtils.isIpv6(host)) {
            return pingIpv6(host);
        }
        IkLog.logWarn(TAG, "found a invalid ip: " + host);
        return NO_RESULT;
    }

    public static int pingIpv4(@NonNull String ip) {
        // Sends one packet (-c1) with a one-byte payload (-s1) and waits at most one second for
        // the reply (-W1).
        String format = "ping -c1 -s1 -W1 " + ip;
        int ping;
        try {
            ping = execPing(format);
        } catch (Exception e) {
            e.printStackTrace();
            ping = NO_RESULT;
        }
        return ping;
    }

    public static int pingIpv6(@NonNull String ip) {
        String format = "ping6 -c1 -s1 -W1 " + ip;
        int ping;
        try {
            ping = execPing(format);
        } catch (Exception e) {
            e.printStackTrace();
            ping = NO_RESULT;
        }
        return ping;
    }
}
