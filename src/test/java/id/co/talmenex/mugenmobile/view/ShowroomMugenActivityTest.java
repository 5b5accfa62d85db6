/*
 * Robolectric UI tests for the showroom screen. Each test logs in with the demo account, taps the
 * showroom button on the home screen and drives one of the screen's flows: brochures, document
 * tracking, the booking form or the support ticket. Assertions read popups, dialogs, started
 * intents and toasts, and check what reached the inherited server object through its bookings()
 * and tickets() lists. The failing sends run first, after answerEveryCallWith(notJson()), and
 * useStandIn() comes just before the send that must succeed, so each test depends on that order of
 * calls.
 */
package id.co.talmenex.mugenmobile.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import id.co.talmenex.mugenmobile.AppTestCase;
import id.co.talmenex.mugenmobile.R;
import id.co.talmenex.mugenmobile.adapter.CarListAdapter;
import id.co.talmenex.mugenmobile.model.Car;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShowroomMugenActivityTest extends AppTestCase {
    private ShowroomMugenActivity showroom;

    /**
     * Every test starts here. The showroom field is set only by this call, so helpers that read it
     * must run after open().
     */
    private void open() throws Exception {
        MainActivity home = logIn(DEMO_EMAIL, DEMO_PASSWORD, MainActivity.class);
        click(home.findViewById(R.id.btn_showroom));
        showroom = follow(home, ShowroomMugenActivity.class);
    }

    /**
     * The application shadow keeps the last popup window shown, so after a new popup opens this
     * returns that one rather than an earlier one.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void set(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    /**
     * Opens the tracking menu, picks one document type from its popup and checks the dialog it
     * leads to: the popup must close, the dialog label must equal label and its list must hold
     * steps rows. The dialog is dismissed at the end, so the next call's wait cannot pass on this
     * dialog still showing.
     */
    private void track(int menu, String label, int steps) throws Exception {
        click(showroom.findViewById(R.id.menu_doc_tracking));
        click(popup().getContentView().findViewById(menu));
        assertFalse(popup().isShowing());
        // The tracking dialog may appear only after a delay, so the test polls until the latest
        // dialog has the tracking label and is showing.
        waitUntil(() -> latestDialog().findViewById(R.id.tv_label_doc_tracking) != null && latestDialog().isShowing());
        Dialog d = latestDialog();
        assertEquals(label, ((TextView) d.findViewById(R.id.tv_label_doc_tracking)).getText().toString());
        assertEquals(steps, ((RecyclerView) d.findViewById(R.id.rv_bpkb_stnk)).getAdapter().getItemCount());
        d.dismiss();
    }

    @Test
    public void brochuresAndDocumentTracking() throws Exception {
        open();
        // A one-element array lets the lambda hand the list it found back out, because locals
        // captured by a lambda must be effectively final.
        final ListView[] list = new ListView[1];
        // The menu is clicked again on each poll until the popup's brochure list holds exactly 3
        // entries.
        waitUntil(() -> {
            click(showroom.findViewById(R.id.menu_brochure));
            list[0] = popup().getContentView().findViewById(R.id.lv_brochure);
            return list[0].getCount() == 3;
        });
        // Tapping the first row must fire an ACTION_VIEW intent whose data ends in
        // /file/brochure/<name>.pdf, and it must also close the popup.
        list[0].performItemClick(null, 0, 0);
        Intent view = shadowOf(showroom).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().matches(".*/file/brochure/[^/]+\\.pdf"));
        assertFalse(popup().isShowing());
        // STNK tracking must show 4 progress steps and BPKB 3, each under a label carrying the
        // document number.
        track(R.id.menu_stnk, "Progress STNK-0012345", 4);
        track(R.id.menu_bpkb, "Progress BPKB-N0098765", 3);
    }

    @Test
    public void bookingFormIsSentOrRefused() throws Exception {
        open();
        click(showroom.findViewById(R.id.menu_booking_form));
        BookingFormActivity form = follow(showroom, BookingFormActivity.class);
        Spinner vehicle = form.findViewById(R.id.sp_vehicle);
        // Position 1 is picked, and the same item's vehicle_id is compared with the sent booking
        // at the end.
        vehicle.setSelection(1);
        set(form, R.id.et_problem, "Rem bunyi");
        set(form, R.id.et_service_time, "10:00");
        click(form.findViewById(R.id.btn_book));
        // With the date left empty, the form must refuse with this toast and stay open.
        waitForToast("service_date wajib diisi");
        assertFalse(form.isFinishing());
        set(form, R.id.et_service_date, "20-12-2030");
        // With every call answered by notJson(), the form must show the server-error toast, close
        // its latest dialog and stay open.
        answerEveryCallWith(notJson());
        click(form.findViewById(R.id.btn_book));
        waitForToast("Terjadi kesalahan pada server");
        assertFalse(latestDialog().isShowing());
        assertFalse(form.isFinishing());
        useStandIn();
        click(form.findViewById(R.id.btn_book));
        waitForToast("Booking berhasil dikirim");
        assertTrue(form.isFinishing());
        // Exactly one booking must be recorded, so neither refused attempt may have added one.
        assertEquals(1, server.bookings().length());
        JSONObject booking = server.bookings().getJSONObject(0);
        assertEquals("form", booking.getString("kind"));
        assertEquals(((Car) vehicle.getItemAtPosition(1)).getVehicle_id(), booking.getString("vehicle_id"));
        assertEquals("Rem bunyi", booking.getString("problem"));
    }

    private ContactActivity openTicket(boolean located) throws Exception {
        open();
        // Location permission is granted for every ticket test. Only openTicket(true) also sets a
        // last known GPS fix at -6.2, 106.8, so openTicket(false) reaches the missing-location
        // check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        if (located) {
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(-6.2);
            here.setLongitude(106.8);
            shadowOf((LocationManager) showroom.getSystemService(Context.LOCATION_SERVICE))
                    .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        }
        click(showroom.findViewById(R.id.menu_ticket));
        return follow(showroom, ContactActivity.class);
    }

    @Test
    public void supportTicketIsSentWithPhotoAndLocation() throws Exception {
        ContactActivity contact = openTicket(true);
        click(contact.findViewById(R.id.btn_photo));
        Intent pick = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = new File(contact.getCacheDir(), "car.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        // An 8x8 PNG written to the cache dir comes back as the picked content, so the sent ticket
        // must report an image_size above 0.
        shadowOf(contact).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        set(contact, R.id.et_problem, "Mogok");
        set(contact, R.id.et_note, "Di tol");
        answerEveryCallWith(notJson());
        click(contact.findViewById(R.id.btn_send));
        waitForToast("Terjadi kesalahan pada server");
        assertFalse(latestDialog().isShowing());
        useStandIn();
        click(contact.findViewById(R.id.btn_send));
        waitForToast("Tiket bantuan berhasil dikirim");
        assertTrue(contact.isFinishing());
        JSONObject ticket = server.tickets().getJSONObject(0);
        assertEquals("V1", ticket.getString("vehicle_id"));
        assertEquals("Mogok", ticket.getString("problem_type"));
        assertTrue(ticket.getInt("image_size") > 0);
    }

    @Test
    public void ticketChecksEachFieldBeforeSending() throws Exception {
        // Each press must stop at the next unmet requirement in turn: problem, then location, then
        // image, then vehicle. No ticket may reach the server and the screen must stay open.
        ContactActivity contact = openTicket(false);
        View send = contact.findViewById(R.id.btn_send);
        click(send);
        assertEquals(contact.getString(R.string.err_msg_problem), ShadowToast.getTextOfLatestToast());
        set(contact, R.id.et_problem, "Mogok");
        click(send);
        assertEquals(contact.getString(R.string.err_msg_location), ShadowToast.getTextOfLatestToast());
        // Only the latitude is set, and the next expected toast is the image one, so this fix
        // already passes the location check.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-6.2);
        shadowOf((LocationManager) contact.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        click(send);
        assertEquals(contact.getString(R.string.err_msg_image), ShadowToast.getTextOfLatestToast());
        ((Spinner) contact.findViewById(R.id.sp_vehicle)).setAdapter(new CarListAdapter(contact, new ArrayList<Car>()));
        click(send);
        // Unlike the earlier checks, this toast is read only after a 300 ms sleep and a waitUntil
        // call.
        Thread.sleep(300);
        waitUntil(() -> true);
        assertEquals(contact.getString(R.string.err_msg_vehicle), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.tickets().length());
        assertFalse(contact.isFinishing());
    }
}
