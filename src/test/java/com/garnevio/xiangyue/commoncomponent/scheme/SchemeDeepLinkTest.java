/*
 * Each link test builds a VIEW intent for a link, checks that the package manager resolves it to
 * the filter activity, runs that activity, and inspects the next activity the application was
 * asked to start. The helper open carries the shared checks: resolution, a started intent, and the
 * filter finishing. Each test then only checks the target class and its extras. The http case
 * builds its intent with an explicit component, so it repeats the polling itself without the
 * resolution check.
 */
package com.garnevio.xiangyue.commoncomponent.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams;
import com.garnevio.xiangyue.imbizcomponent.ImChatActivity;
import com.garnevio.xiangyue.rmusercomponent.view.like.LikeListActivity;
import com.garnevio.xiangyue.web.WebViewActivity;

/**
 * Deep links: a VIEW intent with the app's scheme resolves to SchemeFilterActivity, which hands the
 * URI to SGSchemeManage.execute; the page the path names opens with its extras, and the filter
 * page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemeDeepLinkTest {

    /** Each test starts the app again, and with it Koin. */
    @org.junit.After
    public void stopKoin() {
        // GlobalContext keeps one Koin instance for the whole process, so it is cleared before the
        // next test's application starts Koin.
        org.koin.core.context.GlobalContext.INSTANCE.stopKoin();
    }

    private Intent open(String link) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName());
        // resolveActivity returns null when nothing matches, so a link the manifest does not claim
        // fails here with a NullPointerException before the assertion.
        String name = app.getPackageManager().resolveActivity(view, 0).activityInfo.name;
        assertEquals(SchemeFilterActivity.class.getName(), name);
        // setup() drives the filter through create, start and resume, so its handling of the URI
        // begins within this call.
        Activity filter = Robolectric.buildActivity(SchemeFilterActivity.class, view).setup().get();
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda stores it in the
        // one-element array rather than asking twice. The first non-null intent ends the wait.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        // Checked only after something was started, since the filter may finish after it hands the
        // URI on.
        assertTrue(filter.isFinishing());
        assertNotNull("nothing opened for " + link, next[0]);
        return next[0];
    }

    @Test
    public void likeListLinkOpensTheLikeList() throws Exception {
        // The query value childType=1 must arrive as the int extra pageType 1.
        Intent next = open("xiangyia://app/user/like?childType=1");
        assertEquals(LikeListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("pageType", -1));
    }

    @Test
    public void likeListLinkWithAnEmptyTabOpensTheFirstTab() throws Exception {
        // An empty childType must give pageType 0. The -1 default would show the extra was never
        // set.
        Intent next = open("xiangyia://app/user/like?childType=");
        assertEquals(LikeListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("pageType", -1));
    }

    @Test
    public void chatLinkOpensTheChatWithItsPeer() throws Exception {
        Intent next = open("xiangyue://app/im/chat?targetId=100777&conversationType=1&name=Lan");
        assertEquals(ImChatActivity.class.getName(), next.getComponent().getClassName());
        // The chat target travels as one serialized ChatComeParams under "chat_params". Its
        // targetId is read back as the long 100777.
        ChatComeParams params = (ChatComeParams) next.getSerializableExtra("chat_params");
        assertEquals(100777L, params.getTargetId());
    }

    @Test
    public void httpLinkOpensTheWebPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // an http link reaches the filter page when it is handed to it directly (SGSchemeManage.start)
        Intent view = new Intent(app, SchemeFilterActivity.class).setData(Uri.parse("http://127.0.0.1:1/help"));
        Robolectric.buildActivity(SchemeFilterActivity.class, view).setup();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        assertEquals(WebViewActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/help", next[0].getStringExtra("web_url"));
    }
}
