/*
 * Robolectric tests for the launch screen and its login, register and forgot-password dialogs, run
 * against the inherited server object and helpers. The welcome() helper builds the activity and
 * advances the main looper 2 seconds, so the delayed start button is visible before a test clicks
 * it. openLoginDialog fills the login dialog, and the register and forgot-password dialogs are
 * opened from that dialog. Values written through Prefs and PreferenceManager decide whether the
 * slides or the home screen follow, so tests set them before building the activity.
 */
package id.co.talmenex.mugenmobile.view;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.pixplicity.easyprefs.library.Prefs;

import id.co.talmenex.mugenmobile.AppTestCase;
import id.co.talmenex.mugenmobile.R;
import id.co.talmenex.mugenmobile.utility.PreferenceManager;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WelcomeActivityTest extends AppTestCase {

    /**
     * The 2 seconds cover the 1.5 s that the start test below shows the button needs before it
     * becomes visible.
     */
    private WelcomeActivity welcome() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return welcome;
    }

    /**
     * Clicks start, so the welcome screen must already be idled. It returns the login dialog with
     * both fields typed but not submitted.
     */
    private Dialog openLoginDialog(WelcomeActivity welcome, String email, String password) {
        click(welcome.findViewById(R.id.btn_start));
        Dialog dialog = latestDialog();
        type(dialog, R.id.et_email_id, email);
        type(dialog, R.id.et_password, password);
        return dialog;
    }

    @Test
    public void firstLaunchShowsTheSlidesOnce() {
        PreferenceManager preferenceManager = new PreferenceManager(RuntimeEnvironment.getApplication());
        // With the first-launch flag set, the welcome screen must finish at once and start the
        // slides. Three Next presses reach the end, which must clear the flag and return to a
        // welcome screen that stays open and starts nothing.
        preferenceManager.setFirstTimeLaunch(true);
        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(first.isFinishing());

        SlideActivity slides = follow(first, SlideActivity.class);
        for (int i = 0; i < 3; i++) {
            click(slides.findViewById(R.id.btn_next));
        }
        assertFalse(preferenceManager.isFirstTimeLaunch());
        WelcomeActivity next = follow(slides, WelcomeActivity.class);
        assertFalse(next.isFinishing());
        assertNull(shadowOf(next).getNextStartedActivity());
    }

    @Test
    public void startShowsLoginDialogOrHomeWhenLoggedIn() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The logo animates at once while the start button is hidden. By 1000 ms the tagline
        // shows, and 500 ms later, at 1500 ms in total, the button appears.
        assertNotNull(welcome.findViewById(R.id.iv_logo_mugen).getAnimation());
        assertEquals(View.INVISIBLE, welcome.findViewById(R.id.btn_start).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.tv_label_serve).getVisibility());
        assertEquals("We Serve You Better", text(welcome.getWindow().getDecorView(), R.id.tv_label_serve));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.btn_start).getVisibility());

        // When not logged in, start must open the login dialog and start no activity.
        click(welcome.findViewById(R.id.btn_start));
        assertNotNull(latestDialog().findViewById(R.id.et_email_id));
        assertNull(shadowOf(welcome).getNextStartedActivity());

        // With isLogin set, a freshly built welcome screen must send the start click straight to
        // the home screen.
        Prefs.putBoolean("isLogin", true);
        WelcomeActivity again = welcome();
        click(again.findViewById(R.id.btn_start));
        assertNotNull(follow(again, MainActivity.class));
    }

    @Test
    public void loginStoresTheUserAndOpensHome() throws Exception {
        WelcomeActivity welcome = welcome();
        // A wrong password must show the error toast, keep the dialog open and start nothing.
        Dialog dialog = openLoginDialog(welcome, DEMO_EMAIL, "wrong");
        click(dialog.findViewById(R.id.btn_login));
        waitForToast("Email atau password salah");
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(welcome).getNextStartedActivity());

        // After the login, isLogin must be set and no password kept. The stored token must match
        // the fcm_token the server holds for the user. Points and vouchers arrive later, hence the
        // wait.
        logIn(DEMO_EMAIL, DEMO_PASSWORD, MainActivity.class);
        assertTrue(Prefs.getBoolean("isLogin", false));
        assertFalse(Prefs.contains("password"));
        assertEquals("Budi Santoso", Prefs.getString("user_name", ""));
        assertEquals(Prefs.getString("firebase_instance_token", ""), server.user(DEMO_EMAIL).getString("fcm_token"));
        waitUntil(() -> Prefs.getString("user_point", "").equals("150") && Prefs.getString("voucher", "").contains("voucher_name"));
    }

    @Test
    public void unreadableLoginAnswerIsReportedAndLogsNobodyIn() throws Exception {
        Dialog login = openLoginDialog(welcome(), DEMO_EMAIL, DEMO_PASSWORD);
        // A reply whose data holds only user_id must still be reported as a server error and must
        // leave isLogin false.
        answerEveryCallWith(new MockResponse().setBody("{\"message\":\"OK\",\"data\":{\"user_id\":\"1\"}}"));
        click(login.findViewById(R.id.btn_login));
        waitForToast("Terjadi kesalahan pada server");
        assertFalse(Prefs.getBoolean("isLogin", false));
        answerEveryCallWith(notJson());
        // The toast is reset so the next waitForToast cannot pass on the first attempt's identical
        // message.
        ShadowToast.reset();
        click(login.findViewById(R.id.btn_login));
        waitForToast("Terjadi kesalahan pada server");
        // The latest dialog must be closed while the login dialog itself stays open.
        assertFalse(latestDialog().isShowing());
        assertTrue(login.isShowing());
    }

    @Test
    public void registerAddsAnAccountOnceAndFiltersSymbolsFromTheName() throws Exception {
        WelcomeActivity welcome = welcome();
        // Empty fields are fine here, because register is reached from the login dialog without
        // submitting it.
        click(openLoginDialog(welcome, "", "").findViewById(R.id.btn_register));
        Dialog dialog = latestDialog();
        // The name field drops symbols, so typing # leaves it empty.
        type(dialog, R.id.et_username, "#");
        assertEquals("", text(dialog.getWindow().getDecorView(), R.id.et_username));
        type(dialog, R.id.et_username, "Rina");
        type(dialog, R.id.et_email_id, "rina@mail.com");
        type(dialog, R.id.et_no_telepon, "0811");
        type(dialog, R.id.et_password, "rina1234");
        type(dialog, R.id.et_password_re, "rina1234");
        click(dialog.findViewById(R.id.btn_register));
        waitForToast("Registrasi berhasil, silakan login");
        assertFalse(dialog.isShowing());
        assertEquals("Rina", server.user("rina@mail.com").getString("user_name"));

        // The same dialog object is used again after it closed, and registering the demo email
        // must be refused as already taken.
        type(dialog, R.id.et_email_id, DEMO_EMAIL);
        click(dialog.findViewById(R.id.btn_register));
        waitForToast("Email sudah terdaftar");
    }

    @Test
    public void forgotPasswordCarriesTheEmailOver() throws Exception {
        WelcomeActivity welcome = welcome();
        // The email typed in the login dialog must be carried into the forgot-password dialog.
        click(openLoginDialog(welcome, "nobody@mail.com", "").findViewById(R.id.btn_forgot));
        Dialog dialog = latestDialog();
        assertEquals("nobody@mail.com", text(dialog.getWindow().getDecorView(), R.id.et_email_id));
        click(dialog.findViewById(R.id.btn_forgot));
        // An unknown email keeps the dialog open, while a known one closes it after the reset-link
        // toast.
        waitForToast("Email tidak terdaftar");
        assertTrue(dialog.isShowing());

        type(dialog, R.id.et_email_id, DEMO_EMAIL);
        click(dialog.findViewById(R.id.btn_forgot));
        waitForToast("Link reset password telah dikirim ke " + DEMO_EMAIL);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loginAndRegisterChecksStopBeforeTheServer() {
        WelcomeActivity welcome = welcome();
        // The presenter is called directly, and each case must produce its own validation toast.
        LoginCheck[] checks = {
                new LoginCheck("", "demo1234", R.string.err_msg_email),
                new LoginCheck("demo@", "demo1234", R.string.err_msg_email),
                new LoginCheck(DEMO_EMAIL, "", R.string.err_msg_password),
        };
        for (LoginCheck check : checks) {
            welcome.getPresenter().loginCustomer(check.email, check.password, null, true);
            assertEquals(welcome.getString(check.message), ShadowToast.getTextOfLatestToast());
        }
        // registerCustomer checks the name, then the phone, then whether both passwords match.
        // Here x against y fails the match and reports err_msg_password.
        welcome.getPresenter().registerCustomer("", "a@b.co", "1", "x", "x", null);
        assertEquals(welcome.getString(R.string.err_msg_name), ShadowToast.getTextOfLatestToast());
        welcome.getPresenter().registerCustomer("A", "a@b.co", "", "x", "x", null);
        assertEquals(welcome.getString(R.string.err_msg_phone), ShadowToast.getTextOfLatestToast());
        welcome.getPresenter().registerCustomer("A", "a@b.co", "1", "x", "y", null);
        assertEquals(welcome.getString(R.string.err_msg_password), ShadowToast.getTextOfLatestToast());
        // No new account and no dialog showing show that every check stopped before any request.
        assertNull(server.user("a@b.co"));
        assertFalse(latestDialog() != null && latestDialog().isShowing());
    }

    /**
     * Holds one pair of login inputs and the string resource id of the toast that pair must
     * produce.
     */
    private static class LoginCheck {
        final String email, password;
        final int message;

        LoginCheck(String email, String password, int message) {
            this.email = email;
            this.password = password;
            this.message = message;
        }
    }
}
