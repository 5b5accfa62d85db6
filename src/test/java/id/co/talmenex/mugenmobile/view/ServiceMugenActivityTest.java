/*
 * Tests of the service screen reached from home. openService logs in, follows to
 * ServiceMugenActivity and waits for both the unread badge of 5 and the banner adapter.
 * openBooking opens the booking dialog and waits until its car spinner holds two entries. The
 * cases cover the member card, banners and badge, and the refusal for a user with no car. They
 * also cover booking validation and submission as recorded by the server, the account dialog, and
 * the support popup with its call permission.
 */
package id.co.talmenex.mugenmobile.view;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.karumi.dexter.DexterActivity;
import com.pixplicity.easyprefs.library.Prefs;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import id.co.talmenex.mugenmobile.AppTestCase;
import id.co.talmenex.mugenmobile.R;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static android.Manifest.permission.CALL_PHONE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

public class ServiceMugenActivityTest extends AppTestCase {

    private ServiceMugenActivity openService() throws Exception {
        MainActivity home = logIn(DEMO_EMAIL, DEMO_PASSWORD, MainActivity.class);
        click(home.findViewById(R.id.btn_service));
        ServiceMugenActivity s = follow(home, ServiceMugenActivity.class);
        // The unread count and the banners load separately, so the wait needs both.
        waitUntil(() -> "5".equals(text(s, R.id.tv_unread)) && banners(s).getAdapter() != null);
        return s;
    }

    private static RecyclerView banners(Activity s) {
        return s.findViewById(R.id.rv_banner);
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(Dialog d, int id) {
        return text(d.getWindow().getDecorView(), id);
    }

    /**
     * Today's date shifted by n days; day formats it as two-digit day, two-digit month and
     * four-digit year separated by dashes, the form that the booking field and the server record
     * use.
     */
    private static Calendar inDays(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, n);
        return c;
    }

    private static String day(Calendar c) {
        return String.format("%1$td-%1$tm-%1$tY", c);
    }

    private Dialog openBooking(ServiceMugenActivity s) throws Exception {
        click(s.findViewById(R.id.menu_booking_service));
        Dialog d = latestDialog();
        // Waits for the cars to arrive; the tests later pick index 1.
        waitUntil(() -> ((Spinner) d.findViewById(R.id.sLSKendaraan)).getCount() == 2);
        return d;
    }

    @Test
    public void showsCardBannersAndBadgeAndGoesBack() throws Exception {
        ServiceMugenActivity s = openService();
        // The card number is empty right after opening and appears only after 500 ms of looper
        // time, so it is set by delayed work.
        assertEquals("", text(s, R.id.tv_card_number));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("MGN 0001 2345 6789", text(s, R.id.tv_card_number));
        assertEquals(View.VISIBLE, s.findViewById(R.id.tv_unread).getVisibility());
        assertEquals(3, banners(s).getAdapter().getItemCount());
        tapRow(banners(s), 0);
        Intent open = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://www.example.com/promo/servis", open.getDataString());
        // Zero unread hides the badge.
        s.setTotalUnread(0);
        assertEquals(View.GONE, s.findViewById(R.id.tv_unread).getVisibility());
        click(s.findViewById(R.id.btn_back_to_main));
        assertTrue(s.isFinishing());
    }

    @Test
    public void refusedWhenNoCarIsStored() throws Exception {
        MainActivity home = logIn("siti@mugen.co.id", "siti1234", MainActivity.class);
        click(home.findViewById(R.id.btn_service));
        assertEquals("Mobil anda belum terdaftar", getTextOfLatestToast());
        // The refusal is only a toast: no activity is started.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void bookServiceIsSentStoredAndCloses() throws Exception {
        ServiceMugenActivity s = openService();
        Dialog d = openBooking(s);
        Spinner cars = d.findViewById(R.id.sLSKendaraan);
        assertEquals("Honda HR-V - B 5678 DEF", cars.getItemAtPosition(1));
        cars.setSelection(1);
        click(d.findViewById(R.id.rdo_mugen_place_1));
        click(d.findViewById(R.id.txt_tgl));
        s.getFragmentManager().executePendingTransactions();
        DatePickerDialog dpd = (DatePickerDialog) s.getFragmentManager().findFragmentByTag("dp");
        // The picker allows dates from 2 to 16 days ahead; the test then picks day 5, inside that
        // range.
        assertEquals(day(inDays(2)), day(dpd.getMinDate()));
        assertEquals(day(inDays(16)), day(dpd.getMaxDate()));
        Calendar c = inDays(5);
        // The date is delivered by calling the picker's listener directly, as a user's pick would.
        dpd.getOnDateSetListener().onDateSet(dpd, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        assertEquals(day(c), text(d, R.id.txt_tgl));
        ((Spinner) d.findViewById(R.id.txt_jam)).setSelection(2);
        click(d.findViewById(R.id.btn_lanjut));
        waitForToast("Booking servis berhasil");
        assertTrue(s.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertEquals(1, server.bookings().length());
        JSONObject b = server.bookings().getJSONObject(0);
        assertEquals("service", b.getString("kind"));
        assertEquals("B 5678 DEF", b.getString("no_polisi"));
        // rdo_mugen_place_1 is sent as location "1".
        assertEquals("1", b.getString("location"));
        assertEquals(day(c), b.getString("booking_date"));
        assertEquals("10:00", b.getString("booking_time"));
    }

    @Test
    public void bookingChecksLocationDateHourAndShowsServerRefusal() throws Exception {
        ServiceMugenActivity s = openService();
        Dialog d = openBooking(s);
        View send = d.findViewById(R.id.btn_lanjut);
        // Validation runs in order: location, then date, then hour, and each click reports the
        // first one missing.
        click(send);
        assertEquals("Pilih Lokasi!", getTextOfLatestToast());
        click(d.findViewById(R.id.rdo_mugen_place_2));
        click(send);
        assertEquals("Tanggal Belum dipilih!", getTextOfLatestToast());
        // A date typed 30 days ahead into the field passes the date check, since the next error is
        // about the hour.
        type(d, R.id.txt_tgl, day(inDays(30)));
        click(send);
        assertEquals("Jam Belum dipilih!", getTextOfLatestToast());
        ((Spinner) d.findViewById(R.id.txt_jam)).setSelection(1);
        // An unknown user id gets past the client checks; the server refuses it with a toast, and
        // the screen stays open.
        Prefs.putString("user_id", "999");
        click(send);
        waitForToast("User tidak ditemukan");
        assertFalse(s.isFinishing());

        Prefs.putString("user_id", "2"); // siti, who has no car
        click(s.findViewById(R.id.menu_booking_service));
        Dialog none = latestDialog();
        click(none.findViewById(R.id.rdo_mugen_place_2));
        type(none, R.id.txt_tgl, day(inDays(5)));
        ((Spinner) none.findViewById(R.id.txt_jam)).setSelection(1);
        // Gives this user's car request time to finish, so the missing-car error comes from an
        // empty list rather than from an unfinished load.
        Thread.sleep(300);
        waitUntil(() -> true);
        click(none.findViewById(R.id.btn_lanjut));
        assertEquals("Kendaraan Belum dipilih!", getTextOfLatestToast());
        // None of the refused attempts recorded a booking.
        assertEquals(0, server.bookings().length());
    }

    @Test
    public void myAccountShowsNoDataThenRefreshedProfileAndCars() throws Exception {
        ServiceMugenActivity s = openService();
        // Empty cached cars and avatar make the first dialog show the no-data text. A refresh that
        // fills carlist follows, so the reopened dialog shows the profile and two cars.
        Prefs.putString("carlist", "[]");
        Prefs.putString("avatar", "");
        click(s.findViewById(R.id.menu_my_account));
        assertEquals(View.VISIBLE, latestDialog().findViewById(R.id.tv_no_data).getVisibility());
        waitUntil(() -> !Prefs.getString("carlist", "").equals("[]"));
        click(s.findViewById(R.id.menu_my_account));
        Dialog d = latestDialog();
        assertEquals("Budi Santoso", text(d, R.id.tv_nama));
        assertEquals("081234567890", text(d, R.id.tv_no_telepon));
        assertEquals(2, ((ListView) d.findViewById(R.id.lv_car_list)).getAdapter().getCount());
        assertEquals(View.GONE, d.findViewById(R.id.tv_no_data).getVisibility());
    }

    @Test
    public void supportPopupListsContactsAndCallsOnlyWithPermission() throws Exception {
        ServiceMugenActivity s = openService();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(CALL_PHONE);
        // The contacts may still be on their way: reopen the popup until they are listed.
        waitUntil(() -> {
            click(s.findViewById(R.id.menu_contact_support));
            return popupList(app).getExpandableListAdapter().getGroupCount() > 0;
        });
        ExpandableListView list = popupList(app);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        assertEquals(3, a.getGroupCount());
        assertEquals("Service Advisor", a.getGroup(0));
        assertEquals(2, a.getChildrenCount(0));
        assertEquals("Derek 24 Jam", a.getGroup(2));
        // Every group starts expanded.
        for (int i = 0; i < 3; i++) assertTrue(list.isGroupExpanded(i));
        // While the permission is granted, clicking the first group's second contact dials its
        // number with ACTION_CALL.
        a.getChildView(0, 1, false, null, list).performClick();
        Intent call = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:081122223333", call.getDataString());

        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        shadowOf(app).denyPermissions(CALL_PHONE);
        click(s.findViewById(R.id.menu_contact_support));
        DexterActivity dexter = follow(s, DexterActivity.class);
        // Denying the permission through Dexter's activity finishes it without opening a new
        // popup: the latest popup is still the earlier one.
        dexter.onRequestPermissionsResult(42, new String[]{CALL_PHONE}, new int[]{-1});
        assertTrue(dexter.isFinishing());
        assertSame(popup, shadowOf(app).getLatestPopupWindow());
    }

    private static ExpandableListView popupList(Application app) {
        return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_call_friend);
    }
}
