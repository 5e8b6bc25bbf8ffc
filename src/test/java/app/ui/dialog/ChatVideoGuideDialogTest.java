/*
 * Shows the chat video guide dialog on a Robolectric activity through the companion's showGuide.
 * It then checks that the dialog is showing and that its title and tip views hold the two strings
 * passed in.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.garnevio.xiangyue.commoncomponent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.user.AppContext;

/** The video-call guide the chat page shows: it shows the title and the text it is given. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class ChatVideoGuideDialogTest {

    @Test
    public void showsTheGivenTitleAndContent() {
        // Set before the activity and the dialog are built, so the shared context is in place when
        // the dialog is made.
        AppContext.setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The two trailing arguments are null; the returned dialog is expected to be showing
        // already.
        ChatVideoGuideDialog dialog = ChatVideoGuideDialog.Companion.showGuide(activity, "视频通话", "对方未接听，可在通话记录里回拨", null, null);

        assertTrue(dialog.isShowing());
        TextView title = dialog.findViewById(R.id.tv_title);
        TextView content = dialog.findViewById(R.id.tv_tip);
        // A null view would mean the dialog's layout lacks that id, so this is checked before the
        // texts are compared.
        assertNotNull(title);
        assertNotNull(content);
        assertEquals("视频通话", title.getText().toString());
        assertEquals("对方未接听，可在通话记录里回拨", content.getText().toString());
        // Dismissed so its window does not stay open after the test.
        dialog.dismiss();
    }
}
