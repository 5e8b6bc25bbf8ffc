/*
 * Marker interface with no methods that Callback2 extends as a common callback type.
 */
package q.a.i0.e.callback;

public interface BaseCallback {

}
