package push.protocol;

import android.content.Context;

import f.b.l0;

public interface PushEventListener {

    /**
     * Single-method interface, so it can be passed as a lambda.
     */
    void onEvent(@l0 Context context, long currentTime, int state, @l0 String message);

}
