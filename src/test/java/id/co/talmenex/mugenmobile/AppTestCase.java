/*
 * Robolectric base class for the app's UI tests. Before each test it starts a fresh StandInServer
 * and points ServiceGenerator at it through a system property. It also registers Picasso's content
 * provider and marks the first launch as done, so the intro slides are skipped. After each test it
 * shuts the servers down. answerEveryCallWith and useStandIn switch that property between a
 * fixed-answer MockWebServer and the regular server, while the static helpers drive the main
 * looper, dialogs, clicks, row taps and started activities. logIn chains these helpers into the
 * login flow that most tests begin with.
 */
package id.co.talmenex.mugenmobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import id.co.talmenex.mugenmobile.network.ServiceGenerator;
import id.co.talmenex.mugenmobile.utility.PreferenceManager;
import id.co.talmenex.mugenmobile.view.WelcomeActivity;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets a fresh stand-in server that the app is pointed at, as the README's start does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static final String DEMO_EMAIL = "demo@mugen.co.id";
    protected static final String DEMO_PASSWORD = "demo1234";

    protected StandInServer server;
    private MockWebServer broken;
    /**
     * volatile because MockWebServer's dispatcher reads it on its own threads while the test
     * thread may set a new answer.
     */
    private volatile MockResponse answer;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        // Set before any activity is built, so the requests made at start-up go to this test's
        // server.
        System.setProperty(ServiceGenerator.BASE_URL_SETTING, server.url());
        Robolectric.setupContentProvider(PicassoProvider.class);
        // This is the same flag SlideActivity clears after its last slide, so every test starts as
        // a returning install.
        new PreferenceManager(RuntimeEnvironment.getApplication()).setFirstTimeLaunch(false);
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
        // broken exists only if the test called answerEveryCallWith.
        if (broken != null) {
            broken.shutdown();
        }
    }

    /**
     * Points the app at a backend that gives every call this answer, until the stand-in is set
     * back with useStandIn.
     */
    protected void answerEveryCallWith(MockResponse answer) throws IOException {
        this.answer = answer;
        // Created once per test; later calls only change the answer field and re-point the
        // property, because the dispatcher reads the field on every request.
        if (broken == null) {
            broken = new MockWebServer();
            broken.setDispatcher(new Dispatcher() {
                @Override public MockResponse dispatch(RecordedRequest request) { return AppTestCase.this.answer; }
            });
            broken.start();
        }
        // Every path gets the same answer, because the dispatcher ignores the request.
        System.setProperty(ServiceGenerator.BASE_URL_SETTING, broken.url("/").toString());
    }

    protected void useStandIn() {
        System.setProperty(ServiceGenerator.BASE_URL_SETTING, server.url());
    }

    /** An answer that is not JSON, as a failing gateway gives. */
    protected static MockResponse notJson() {
        // A 502 status with an HTML body, so any client that parses the body as JSON fails on it.
        return new MockResponse().setResponseCode(502).setBody("<html>Bad Gateway</html>");
    }

    /**
     * Runs the main looper until the condition holds, while the server answers on its threads.
     */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Ten-second limit. Each pass idles the main looper so that posted callbacks, such as
        // network results delivered to the UI thread, run; it then sleeps 10 ms so the server
        // threads can progress.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                // fail throws, so the loop ends here on timeout.
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    protected static void waitForToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast counts, so a matching toast that was followed by another
                // one does not satisfy the wait.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void type(Dialog dialog, int id, String value) {
        ((TextView) dialog.findViewById(id)).setText(value);
    }

    /**
     * Clicks a view as a user would, then lets ButterKnife's debouncer accept the next click.
     */
    protected static void click(View view) {
        view.performClick();
        // Idling after performClick runs whatever the click posted to the main thread before the
        // test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps a row of a list, as a finger would.
     */
    protected static void tapRow(RecyclerView list, int position) {
        // The row must already be laid out, because findViewByPosition returns null for rows that
        // are not attached. The touch lands 2 px inside the row's top-left corner.
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + 2;
        float y = row.getTop() + 2;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A DOWN and an UP at the same point, 10 ms apart, reach the list as a tap rather than a
        // drag or a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the activity that the given one started, as the system would.
     */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Consumes the next started intent and fails when none was started or when it names
        // another class.
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            fail("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        // The recorded intent is passed to the new activity so its extras arrive, and setup takes
        // the activity through create, start and resume.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Logs the demo user in through the welcome screen's login dialog and opens home.
     */
    protected <T extends Activity> T logIn(String email, String password, Class<T> home) throws Exception {
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Advances two seconds of looper time, so delayed work posted by the welcome screen runs
        // before its start button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        click(welcome.findViewById(R.id.btn_start));
        Dialog dialog = latestDialog();
        type(dialog, R.id.et_email_id, email);
        type(dialog, R.id.et_password, password);
        click(dialog.findViewById(R.id.btn_login));
        // Login answers arrive asynchronously. The wait uses peek rather than get, so follow can
        // still consume the started intent afterwards.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(welcome).peekNextStartedActivity() != null;
            }
        });
        return follow(welcome, home);
    }
}
