/*
 * Runs the booking screen. It fills the car spinner from the JSON car list kept in preferences and
 * prefills the stored phone. When the book button is tapped it reads every field and passes them
 * to BookingFormPresenter.bookNow as plain strings. The presenter reports back through
 * showProgress, hideProgress and onBookingMessage.
 */
package id.co.talmenex.mugenmobile.view;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.hannesdorfmann.mosby3.mvp.MvpActivity;
import com.pixplicity.easyprefs.library.Prefs;

import id.co.talmenex.mugenmobile.R;
import id.co.talmenex.mugenmobile.adapter.CarListAdapter;
import id.co.talmenex.mugenmobile.model.Car;
import id.co.talmenex.mugenmobile.mvp.ifc.BookingFormView;
import id.co.talmenex.mugenmobile.mvp.imp.BookingFormPresenter;
import id.co.talmenex.mugenmobile.utility.components.MugenToast;

/**
 * Booking form: one of the stored cars and the booking's details, sent to the server.
 */
public class BookingFormActivity extends MvpActivity<BookingFormView, BookingFormPresenter> implements BookingFormView {

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_form);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");

        getPresenter().getProfile();

        final Spinner sp_vehicle = findViewById(R.id.sp_vehicle);
        // The car list is read from preferences, not from the server, so it is only as current as
        // the last time it was stored.
        sp_vehicle.setAdapter(new CarListAdapter(this, Car.listFromJson(Prefs.getString("carlist", ""))));
        ((EditText) findViewById(R.id.et_phone)).setText(Prefs.getString("user_phone", ""));

        findViewById(R.id.btn_book).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getSelectedItem returns null when the spinner holds no cars; an empty vehicle id
                // is then sent instead of throwing.
                Car car = (Car) sp_vehicle.getSelectedItem();
                getPresenter().bookNow(text(R.id.et_reference), text(R.id.et_service_by),
                        car == null ? "" : car.getVehicle_id(), text(R.id.et_problem), text(R.id.et_service_package),
                        text(R.id.et_service_date), text(R.id.et_service_time), text(R.id.et_phone), text(R.id.et_note));
            }
        });
    }

    /**
     * Every form field is read through this, so a missing view or one that is not an EditText
     * fails here.
     */
    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }

    @NonNull
    @Override
    public BookingFormPresenter createPresenter() {
        return new BookingFormPresenter();
    }

    @Override
    public void showProgress() {
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        progressDialog.dismiss();
    }

    @Override
    public void onBookingMessage(String message, boolean success) {
        new MugenToast(this).showCustomToast(message, success);
        // Only success closes the screen; on failure the form stays filled so the user can correct
        // it and send again.
        if (success) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getPresenter().onDestroy();
    }
}
