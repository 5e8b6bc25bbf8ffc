/*
 * Callback receiving per-IP ping round-trip times, then a completion signal.
 */
package app.dns.core;

public interface PingListener {

    void onPing(String host, String ip, int rtt);

    void onComplete();
}
