/*
 * Single callback that receives exceptions, as fanned out by ExceptionListenerSet.
 */
package q.a.e0.f.i.listener;

public interface ExceptionListener {

    void onException(Throwable cause);
}
