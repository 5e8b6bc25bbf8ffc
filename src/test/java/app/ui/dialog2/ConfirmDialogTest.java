/*
 * Shows a ConfirmDialog whose listener records each action code into a list, then sends a back-key
 * press. The dialog must be closed, and the list must hold exactly one TYPE_BACK_KEY.
 */
package app.ui.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.user.AppContext;

/** The two-button confirm dialog: the back key closes it and tells its cancel listener, as the base dialog does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class ConfirmDialogTest {

    @Test
    public void backKeyClosesAndTellsTheCancelListener() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfirmDialog dialog = new ConfirmDialog(activity);
        List<Integer> actions = new ArrayList<>();
        // Collecting the codes in a list lets the assertion catch a missing or repeated call.
        dialog.setListener(actions::add);
        dialog.show();

        // Only ACTION_DOWN is sent, with no ACTION_UP, so the dialog must close on the down event
        // alone for the assertions to hold.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertFalse(dialog.isShowing());
        // Comparing with singletonList requires exactly one entry, and that entry must equal
        // TYPE_BACK_KEY.
        assertEquals(Collections.singletonList(BaseDialog.TYPE_BACK_KEY), actions);
    }
}
