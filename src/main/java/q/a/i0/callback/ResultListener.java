/*
 * Four no-argument callbacks for start, finish, cancel and error.
 */
package q.a.i0.callback;

public interface ResultListener {
    void onStart();
    void onFinish();
    void onCancel();
    void onError();
}
