/*
 * Callback pair reporting acknowledgement or negative acknowledgement for a message id.
 */
package app.push2;

public interface AckListener {
    void onAck(String mid);

    void onNack(String mid);
}
