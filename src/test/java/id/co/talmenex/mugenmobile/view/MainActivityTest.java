/*
 * Tests of the home screen after login, run against the per-test server. They cover the greeting,
 * the QR code, the point and voucher counts cached in Prefs, and the profile avatar. They also
 * cover the birthday dialog rule, profile picture upload and logout, plus the voucher screen, the
 * info screen and the presenter used without a view. birthdayAfter stores a birth date relative to
 * today, resets the recorded dialogs and rebuilds home, so each call sees only the dialogs of that
 * one launch.
 */
package id.co.talmenex.mugenmobile.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pixplicity.easyprefs.library.Prefs;

import id.co.talmenex.mugenmobile.AppTestCase;
import id.co.talmenex.mugenmobile.R;
import id.co.talmenex.mugenmobile.mvp.imp.MainPresenter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestCase {

    private MainActivity home() throws Exception {
        return logIn(DEMO_EMAIL, DEMO_PASSWORD, MainActivity.class);
    }

    /** Opens home with user_date set daysAgo; returns the birthday dialog's name, or null. */
    private static String birthdayAfter(int daysAgo) {
        // daysAgo * 86400000L gives milliseconds: 3 days subtracts 259,200,000. The long literal
        // keeps the product out of int range, where it would overflow beyond about 24 days.
        Prefs.putString("user_date", new SimpleDateFormat("dd/MM/yyyy")
                .format(new Date(System.currentTimeMillis() - daysAgo * 86400000L)));
        // Clearing first means getShownDialogs lists only the dialogs of this launch.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The birthday dialog is recognised by containing tvBNama; a result of null means none was
        // shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.tvBNama) != null) {
                return text(d.findViewById(R.id.tvBNama), R.id.tvBNama);
            }
        }
        return null;
    }

    @Test
    public void homeShowsGreetingQrCountsAndProfile() throws Exception {
        final MainActivity home = home();
        final View root = home.getWindow().getDecorView();
        // The QR bitmap is read back with ZXing and must decode to the text "1", the same value
        // the presenter test stores as user_id.
        Bitmap qr = ((BitmapDrawable) ((ImageView) home.findViewById(R.id.img_code)).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals("1", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText());
        // Waits both for the server's name in the greeting and for the point value cached in
        // Prefs.
        waitUntil(() -> text(root, R.id.tv_nama).equals("Hello, Budi Santoso!")
                && "150".equals(Prefs.getString("user_point", "")));
        // With the cached values removed, the later checks show that the tap on tv_point fetches
        // the values again rather than reading Prefs.
        Prefs.remove("user_point");
        Prefs.remove("user_voucher");
        click(home.findViewById(R.id.tv_point));
        waitUntil(() -> "150".equals(text(root, R.id.tv_point)));
        assertEquals("3", text(root, R.id.tv_count_voucer));
        ImageView avatar = home.findViewById(R.id.iv_profile);
        // The avatar counts as loaded once its drawable no longer comes from the ic_avatar
        // placeholder.
        waitUntil(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.ic_avatar);
    }

    @Test
    public void offlineHomeShowsStoredNameAndDefaultAvatar() {
        Prefs.putString("user_name", "Budi");
        // With no active network, home must render from Prefs alone. The expected greeting wording
        // differs from the online one.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Halo, Budi!", text(home.getWindow().getDecorView(), R.id.tv_nama));
        ImageView avatar = home.findViewById(R.id.iv_profile);
        assertEquals(R.drawable.ic_avatar, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void birthdayDialogShowsNearStoredDate() throws Exception {
        home();
        // Three days ago is inside the window, and the dialog shows the logged-in user's full
        // name.
        assertEquals("Budi Santoso", birthdayAfter(3));
    }

    @Test
    public void birthdayRuleShowsOncePerDateWithinSevenDays() throws Exception {
        Prefs.putString("user_name", "Budi");
        // Each call stores a new date string. The same date twice shows the dialog only the first
        // time; 7 days ago is a new date and shows; 8 days ago and a future date do not.
        assertEquals("Budi", birthdayAfter(0));
        assertNull(birthdayAfter(0));
        assertEquals("Budi", birthdayAfter(7));
        assertNull(birthdayAfter(8));
        assertNull(birthdayAfter(-1));
    }

    @Test
    public void changeProfilePictureUploadsIt() throws Exception {
        MainActivity home = home();
        click(home.findViewById(R.id.btn_change_profile));
        Intent pick = shadowOf(home).getNextStartedActivity();
        // The picker is a GET_CONTENT intent, which the test answers with an 8x8 PNG written to a
        // temp file.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = File.createTempFile("pick", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitForToast("Foto profil berhasil diubah");
        // The server raises avatar_version to 1, and the cached avatar URL ends with the matching
        // ?v=1.
        assertEquals(1, server.user(DEMO_EMAIL).getInt("avatar_version"));
        assertTrue(Prefs.getString("avatar", "").endsWith("?v=1"));
    }

    @Test
    public void logoutReturnsToWelcome() throws Exception {
        final MainActivity home = home();
        Thread.sleep(500); // the counts and vouchers that the login and home asked for arrive first
        click(home.findViewById(R.id.btn_logout));
        // The first click opens a confirmation dialog; the second clicks the btn_logout inside
        // that dialog.
        click(latestDialog().findViewById(R.id.btn_logout));
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        // Logout clears the server-side fcm_token, the login flag and the cached vouchers, and
        // finishes home.
        assertEquals("", server.user(DEMO_EMAIL).getString("fcm_token"));
        assertFalse(Prefs.getBoolean("isLogin", false));
        assertEquals("", Prefs.getString("voucher", ""));
        assertTrue(home.isFinishing());
        WelcomeActivity welcome = follow(home, WelcomeActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(welcome.findViewById(R.id.btn_start));
        assertNotNull(latestDialog().findViewById(R.id.et_email_id));
        // The next user's home opens before the login's counts arrive: none of the last user's show.
        server.shutdown();
        // With the server down, the new home gets no answers, so its point and voucher fields can
        // only show what Prefs still holds, which must be nothing.
        View next = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        assertEquals("", text(next, R.id.tv_point) + text(next, R.id.tv_count_voucer));
    }

    @Test
    public void voucherScreenListsVouchers() throws Exception {
        MainActivity home = home();
        waitUntil(() -> Prefs.getString("voucher", "").contains("Rp 50"));
        click(home.findViewById(R.id.btn_voucher));
        // The voucher screen is opened for result with request code 1, and it lists the three
        // vouchers from the cached JSON.
        assertEquals(1, shadowOf(home).peekNextStartedActivityForResult().requestCode);
        VourcherActivity screen = follow(home, VourcherActivity.class);
        assertEquals(3, ((ListView) screen.findViewById(R.id.lv_voucher)).getCount());
    }

    @Test
    public void infoScreenShowsInfo() throws Exception {
        MainActivity home = home();
        click(home.findViewById(R.id.btn_info));
        SDKActivity info = follow(home, SDKActivity.class);
        // The first child of the info screen's content layout holds the app name and version on
        // two lines.
        ViewGroup layout = (ViewGroup) ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Mugen Mobile\nVersion 2.0.3", ((TextView) layout.getChildAt(0)).getText().toString());
    }

    @Test
    public void presenterWithoutViewStoresPrefs() throws Exception {
        Prefs.putString("user_id", "1");
        // No view is attached here; the calls must still finish and write the points, voucher
        // count, voucher JSON and name into Prefs.
        MainPresenter presenter = new MainPresenter();
        presenter.getPointAndCountVoucher();
        presenter.getVourcher();
        presenter.getProfile();
        waitUntil(() -> "3".equals(Prefs.getString("user_voucher", ""))
                && Prefs.getString("voucher", "").contains("Cuci")
                && "Budi Santoso".equals(Prefs.getString("user_name", "")));
        assertEquals("150", Prefs.getString("user_point", ""));
    }
}
