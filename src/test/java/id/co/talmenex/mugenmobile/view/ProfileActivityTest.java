/*
 * Tests of the profile screen, which home opens for result. open logs in, taps edit profile,
 * checks request code 1 and follows to ProfileActivity. set writes a field, t reads one, and
 * submit clicks a button and waits for the expected toast. The cases cover loading the user's
 * data, toggling edit mode, saving a new name, changing the password, and refusing blank fields
 * before any request is sent.
 */
package id.co.talmenex.mugenmobile.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pixplicity.easyprefs.library.Prefs;

import id.co.talmenex.mugenmobile.AppTestCase;
import id.co.talmenex.mugenmobile.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileActivityTest extends AppTestCase {
    private MainActivity home;
    private ProfileActivity profile;

    private void open() throws Exception {
        home = logIn(DEMO_EMAIL, DEMO_PASSWORD, MainActivity.class);
        click(home.findViewById(R.id.btn_edit_profile));
        // peek leaves the record in place for the test that later returns a result to home.
        assertEquals(1, shadowOf(home).peekNextStartedActivityForResult().requestCode);
        profile = follow(home, ProfileActivity.class);
    }

    private void set(int id, String value) {
        ((TextView) profile.findViewById(id)).setText(value);
    }

    private static String t(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private void submit(int button, String toast) throws Exception {
        click(profile.findViewById(button));
        waitForToast(toast);
    }

    @Test
    public void editProfileUpdatesServerAndGreeting() throws Exception {
        open();
        // The request intent is kept so the result can later be delivered to home as the system
        // would.
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("Budi Santoso", t(profile, R.id.et_nama));
        assertEquals("081234567890", t(profile, R.id.et_no_telepon));
        assertEquals(DEMO_EMAIL, t(profile, R.id.et_email));
        // Only the day and month of the stored date are checked.
        assertTrue(t(profile, R.id.et_date).startsWith("17/08"));
        assertEquals(2, ((ListView) profile.findViewById(R.id.lv_car_list)).getCount());
        assertEquals("Version : 2.0.3", t(profile, R.id.tvVersions));
        View name = profile.findViewById(R.id.et_nama), panel = profile.findViewById(R.id.ll_edit_profile);
        click(profile.findViewById(R.id.btn_edit_profile));
        // Edit mode enables the fields and shows the edit panel; cancel reverses both.
        assertTrue(name.isEnabled() && panel.getVisibility() == View.VISIBLE);
        click(profile.findViewById(R.id.btn_cancel));
        assertFalse(name.isEnabled() || panel.getVisibility() == View.VISIBLE);
        click(profile.findViewById(R.id.btn_edit_profile));
        set(R.id.et_nama, "Budi Baru");
        submit(R.id.btn_submit, "Profil berhasil diperbarui");
        assertTrue(profile.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        assertEquals("Budi Baru", server.user(DEMO_EMAIL).getString("user_name"));
        assertEquals("Budi Baru", Prefs.getString("user_name", ""));
        // Home's greeting changes only when it receives the result, so the refresh happens in its
        // result handling and not on its own.
        assertFalse(t(home, R.id.tv_nama).contains("Baru"));
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals("Hello, Budi Baru!", t(home, R.id.tv_nama));
    }

    @Test
    public void changePasswordNeedsTheOldOne() throws Exception {
        open();
        click(profile.findViewById(R.id.btn_edit_password));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ll_change_password).getVisibility());
        set(R.id.et_password, "salah");
        set(R.id.et_new_password, "rahasia99");
        // The server refuses a wrong old password with a toast, and the screen stays open.
        submit(R.id.btn_submit_password, "Password lama salah");
        assertFalse(profile.isFinishing());
        set(R.id.et_password, DEMO_PASSWORD);
        submit(R.id.btn_submit_password, "Password berhasil diubah");
        assertTrue(profile.isFinishing());
        assertEquals("rahasia99", server.user(DEMO_EMAIL).getString("password"));
        // The new password ends up on the server, and no password is kept in Prefs.
        assertFalse(Prefs.contains("password"));
    }

    @Test
    public void emptyFieldsAreRefusedBeforeSending() throws Exception {
        open();
        click(profile.findViewById(R.id.btn_edit_profile));
        // Each case fills all three fields with valid values and then blanks one with a single
        // space, so the expected error can only come from that field; a lone space counts as
        // empty.
        int[][] cases = {{R.id.et_nama, R.string.err_msg_name}, {R.id.et_alamat, R.string.err_msg_address},
                {R.id.et_no_telepon, R.string.err_msg_phone}};
        for (int[] c : cases) {
            set(R.id.et_nama, "Budi Baru");
            set(R.id.et_alamat, "Jl. Baru");
            set(R.id.et_no_telepon, "0811");
            set(c[0], " ");
            click(profile.findViewById(R.id.btn_submit));
            assertEquals(profile.getString(c[1]), ShadowToast.getTextOfLatestToast());
        }
        click(profile.findViewById(R.id.btn_edit_password));
        click(profile.findViewById(R.id.btn_submit_password));
        // Password checks run in order: the old password first, then the new one.
        assertEquals(profile.getString(R.string.err_msg_old_password), ShadowToast.getTextOfLatestToast());
        set(R.id.et_password, DEMO_PASSWORD);
        click(profile.findViewById(R.id.btn_submit_password));
        assertEquals(profile.getString(R.string.err_msg_new_password), ShadowToast.getTextOfLatestToast());
        // The sleep and one looper pass give any request that was sent time to reach the server
        // before the checks that nothing changed.
        Thread.sleep(300);
        waitUntil(() -> true);
        assertEquals("Budi Santoso", server.user(DEMO_EMAIL).getString("user_name"));
        assertEquals(DEMO_PASSWORD, server.user(DEMO_EMAIL).getString("password"));
        assertFalse(profile.isFinishing());
    }
}
