/*
 * Widens setChanged to public so PushConnManager can flag a change before notifying.
 */
package app.conn.push;

import java.util.Observable;

public class PushObservable extends Observable {
    @Override
    public synchronized void setChanged() {
        super.setChanged();
    }
}
