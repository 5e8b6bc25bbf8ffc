/*
 * Drives the report flow in Robolectric from one user's report page to the server's record. Two
 * phone logins give a target uid and a reporting user. The report page is built from an intent
 * carrying that uid, and its type list is laid out by hand so the second row can be clicked. The
 * intent the page starts is replayed to build the detail page, whose text and consent dialog end
 * in an entry in ImBizHandlers.REPORTS that is read back field by field.
 * FeatureSwitches.appStarted and REPORTS are static, so both are reset once the class has run.
 */
package com.garnevio.xiangyue.imbizcomponent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.tap;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.im.dialog.GrantInfoDialog;
import app.util.FeatureSwitches;
import app.user.profile.ProfilePresenter;
import app.user.profile.TestLogins;
import com.garnevio.xiangyue.imbizcomponent.R;
import stubs.backend.ImBizHandlers;
import app.user.profile.WithBackend;

/**
 * Reporting a user (/im/report then /im/reportDetail) against the backend stand-in: the page lists
 * the server's report types, a picked type leads to the detail page, and the description sent
 * after the consent dialog reaches the server as one report. The buttons are tapped where they show on the
 * screen, as a finger would.
 */
@RunWith(RobolectricTestRunner.class)
public class ImReportActivityTest extends WithBackend {

    /**
     * Runs once after every test in the class; the flag and the report list are static and would
     * keep this class's values otherwise.
     */
    @AfterClass
    public static void clearReports() {
        FeatureSwitches.appStarted = false;
        ImBizHandlers.REPORTS.clear();
    }

    @Test
    public void pickedTypeAndDescriptionReachTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogins.pointAtBackend(app);
        TestLogins.loginByPhone("13900003333");
        // The uid read after the first login is the report's target; the second login makes
        // another account the reporter, so target and reporter differ.
        long target = ProfilePresenter.getInstance().getUid();
        TestLogins.loginByPhone("13900002222");
        // the splash screen lets the app's pages open once the start has run
        FeatureSwitches.appStarted = true;

        Intent intent = new Intent(app, ImReportActivity.class)
                .putExtra(ImReportActivity.TARGET_ID_KEY, target).putExtra("conversationType", 1);
        ImReportActivity report = Robolectric.buildActivity(ImReportActivity.class, intent).setup().get();
        assertTrue(!report.isFinishing());
        RecyclerView types = report.findViewById(R.id.recycler_content);
        // Polls until the adapter holds five rows, the count this test expects from the server's
        // type list; clicking before that would find no rows.
        waitFor(() -> types.getAdapter().getItemCount() == 5);
        // RecyclerView creates child views only during layout, so it is measured and laid out on a
        // 1080×1920 area by hand; without this, getChildAt(1) would be null.
        types.measure(1080, 1920);
        types.layout(0, 0, 1080, 1920);
        // The second row (index 1) is picked; the detail intent's type id is then expected to be
        // "2".
        types.getChildAt(1).performClick();
        tap(report.findViewById(R.id.submit));

        // Robolectric records the started intent but does not launch it, so the detail page is
        // built from this intent by hand.
        Intent next = shadowOf(report).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ImReportDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra(ImReportDetailActivity.TYPE_IDS));
        ImReportDetailActivity detail = Robolectric.buildActivity(ImReportDetailActivity.class, next).setup().get();
        assertTrue(!detail.isFinishing());
        ((EditText) detail.findViewById(R.id.et_jiaoyouxuanyan_content)).setText("sent ads again and again");
        tap(detail.findViewById(R.id.submit));
        // The detail page's submit shows a consent dialog first, and the report is sent after its
        // agree view is tapped.
        GrantInfoDialog consent = (GrantInfoDialog) ShadowDialog.getLatestDialog();
        tap(consent.agreeView);

        // The detail page finishing is taken as the sign that submission is done, and the REPORTS
        // checks follow it.
        waitFor(detail::isFinishing);
        assertTrue(detail.isFinishing());
        // Exactly one entry shows that one submit made one request; target, type_ids and desc are
        // the field names the page sends.
        assertEquals(1, ImBizHandlers.REPORTS.size());
        JsonObject filed = ImBizHandlers.REPORTS.get(0);
        assertEquals(target, filed.get("target").getAsLong());
        assertEquals("2", filed.get("type_ids").getAsString());
        assertEquals("sent ads again and again", filed.get("desc").getAsString());
    }
}
