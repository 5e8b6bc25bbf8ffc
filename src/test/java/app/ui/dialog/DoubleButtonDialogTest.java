/*
 * Shows the two-button dialog with a title, a text and only a positive label and callback. It
 * checks the texts, checks that the negative button and the close icon are hidden, and checks that
 * a positive click hands the dialog itself to the callback.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.garnevio.xiangyue.commoncomponent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import app.user.AppContext;
import kotlin.Unit;

/** The two-button dialog the app shows (e.g. MyIntegralActivity): it shows its texts and calls back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class DoubleButtonDialogTest {

    @Test
    public void showsTheGivenTextsAndCallsBackOnPositive() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Dialog> tapped = new AtomicReference<>();

        // Three nulls are passed before the positive text, and the assertions below expect the
        // negative view and the close icon to be GONE with these arguments.
        DoubleButtonDialog dialog = DoubleButtonDialog.Factory.showDialog(activity, "提示", "确定要退出吗",
                null, null, null, "确定", d -> {
                    // The callback is a Kotlin function returning Unit, so it must return
                    // Unit.INSTANCE; it keeps the dialog it was handed.
                    tapped.set(d);
                    return Unit.INSTANCE;
                });

        assertTrue(dialog.isShowing());
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("确定要退出吗", ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        // The negative view is reached through its getter, and the close icon through its layout
        // id.
        assertEquals(View.GONE, dialog.getNegativeView().getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.imgClose).getVisibility());

        // performClick runs the click listener synchronously, so tapped is already set when the
        // next line reads it.
        dialog.getPositiveView().performClick();
        assertSame(dialog, tapped.get());
    }
}
