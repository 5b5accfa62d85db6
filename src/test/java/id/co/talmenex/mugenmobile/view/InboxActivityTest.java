/*
 * Tests of the paged inbox reached from the service screen. openInbox logs in, goes from home to
 * ServiceMugenActivity, waits for its unread badge and opens the inbox, checking the request code
 * and the type extra. It then waits for a first page of ten messages. Helpers read the
 * RecyclerView adapter's count and message ids. scrollToEnd moves to the last row and waits for
 * the count to grow, which is how loading of the next page is observed. The server holds 23
 * messages for the demo user, five of them unread.
 */
package id.co.talmenex.mugenmobile.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import id.co.talmenex.mugenmobile.AppTestCase;
import id.co.talmenex.mugenmobile.R;
import id.co.talmenex.mugenmobile.adapter.InboxAdapter;

import java.lang.reflect.Field;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class InboxActivityTest extends AppTestCase {
    private ServiceMugenActivity service;
    /**
     * Kept so that a test can hand the inbox's result back to the service screen with the same
     * intent.
     */
    private IntentForResult started;

    private InboxActivity openInbox() throws Exception {
        MainActivity home = logIn(DEMO_EMAIL, DEMO_PASSWORD, MainActivity.class);
        click(home.findViewById(R.id.btn_service));
        service = follow(home, ServiceMugenActivity.class);
        waitUntil(() -> "5".equals(text(service.findViewById(R.id.tv_unread), R.id.tv_unread)));
        click(service.findViewById(R.id.menu_inbox));
        started = shadowOf(service).peekNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        assertEquals(2, started.intent.getIntExtra("type", 0));
        InboxActivity inbox = follow(service, InboxActivity.class);
        waitUntil(() -> count(inbox) == 10);
        return inbox;
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.rv_inbox);
    }

    private static int count(Activity a) {
        // Returns -1 until an adapter is set, so a wait on a count of 0 or 10 cannot match before
        // the first load.
        return list(a).getAdapter() == null ? -1 : list(a).getAdapter().getItemCount();
    }

    private static String id(Activity a, int row) {
        return ((InboxAdapter) list(a).getAdapter()).getData().get(row).getMessage_id();
    }

    private static void scrollToEnd(Activity a) throws Exception {
        int n = count(a);
        list(a).scrollToPosition(n - 1);
        // Waits only for growth, so calling this when no page is left would time out.
        waitUntil(() -> count(a) > n);
    }

    @Test
    public void scrollLoadsEveryPageOnceAndPullReloadsFromStart() throws Exception {
        InboxActivity inbox = openInbox();
        scrollToEnd(inbox);
        scrollToEnd(inbox);
        // Pages hold ten rows, so the counts run 10, 20, then 23 with the last three. Ids run
        // newest first, from M023 down to M001.
        assertEquals(23, count(inbox));
        for (int i = 0; i < 23; i++) assertEquals(String.format("M%03d", 23 - i), id(inbox, i));

        // A pull ends in the spinner's animation, which Robolectric does not run; call the listener it calls.
        SwipeRefreshLayout pull = inbox.findViewById(R.id.swipeRefreshLayout);
        // Marked as refreshing first, so the test can check that the listener clears it.
        pull.setRefreshing(true);
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        // The first refresh goes to a server that answers with HTML; the wait below ends once the
        // latest dialog is no longer showing, after that failed call.
        answerEveryCallWith(new MockResponse().setBody("<html>"));
        ((SwipeRefreshLayout.OnRefreshListener) f.get(pull)).onRefresh();
        waitUntil(() -> !latestDialog().isShowing());
        useStandIn();
        ((SwipeRefreshLayout.OnRefreshListener) f.get(pull)).onRefresh();
        // Checked straight after onRefresh, so the spinner is cleared before the reload has
        // finished.
        assertFalse(pull.isRefreshing());
        waitUntil(() -> count(inbox) == 10);
        assertEquals("M023", id(inbox, 0));
        scrollToEnd(inbox);
        // After the reload, one scroll gives 20 rows ending at M004. This shows that paging
        // restarted from the first page instead of continuing from the earlier 23 rows.
        assertEquals(20, count(inbox));
        assertEquals("M004", id(inbox, 19));
    }

    @Test
    public void tappingUnreadMessageOpensItMarksItReadAndRefreshesBadge() throws Exception {
        InboxActivity inbox = openInbox();
        tapRow(list(inbox), 0);
        View d = latestDialog().getWindow().getDecorView();
        assertEquals("Pengingat Servis #23", text(d, R.id.tv_message_title));
        assertEquals("Pengingat servis nomor 23.", text(d, R.id.tv_message_content).trim());
        assertEquals("2024-05-23 09:23:00", text(d, R.id.tv_created_date));
        // Opening the unread message makes the inbox set RESULT_OK. Once the service screen
        // receives that result, its badge drops from 5 to 4.
        waitUntil(() -> shadowOf(inbox).getResultCode() == Activity.RESULT_OK);
        shadowOf(service).receiveResult(started.intent, Activity.RESULT_OK, null);
        waitUntil(() -> "4".equals(text(service.findViewById(R.id.tv_unread), R.id.tv_unread)));
    }

    @Test
    public void noInboxTextWhenThereAreNone() throws Exception {
        // siti has no car, so home refuses her the service screen: the inbox is started as it starts it.
        MainActivity home = logIn("siti@mugen.co.id", "siti1234", MainActivity.class);
        // Built directly with type 2, the same extra the service screen passes.
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class,
                new Intent(home, InboxActivity.class).putExtra("type", 2)).setup().get();
        waitUntil(() -> count(inbox) == 0);
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.tv_no_inbox).getVisibility());
    }
}
