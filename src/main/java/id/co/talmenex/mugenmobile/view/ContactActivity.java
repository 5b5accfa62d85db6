/*
 * Collects a support ticket and hands it to ContactPresenter.contactSupport. The car comes from a
 * spinner filled from the stored car list. The coordinates come from the device's last known
 * location, read at the moment of sending. The photo comes from an image picker whose result is
 * rewritten as a JPEG and kept in foto. The presenter reports progress through showProgress and
 * hideProgress, per-field checks through formValidation, and the outcome through onContactMessage.
 */
package id.co.talmenex.mugenmobile.view;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.hannesdorfmann.mosby3.mvp.MvpActivity;
import com.pixplicity.easyprefs.library.Prefs;
import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.listeners.IPickResult;

import id.co.talmenex.mugenmobile.R;
import id.co.talmenex.mugenmobile.adapter.CarListAdapter;
import id.co.talmenex.mugenmobile.model.Car;
import id.co.talmenex.mugenmobile.mvp.ifc.ContactView;
import id.co.talmenex.mugenmobile.mvp.imp.ContactPresenter;
import id.co.talmenex.mugenmobile.utility.components.MugenToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Support ticket: the car, the problem, the device's last known location, a photo, a note and a
 * phone number (the stored one when left empty).
 */
public class ContactActivity extends MvpActivity<ContactView, ContactPresenter> implements ContactView, IPickResult {

    private ProgressDialog progressDialog;
    /**
     * Null until a photo has been picked and written; a later pick replaces it, and a failed write
     * keeps the earlier file.
     */
    private File foto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");

        // The permission is only requested here, not waited for; location is read at send time, so
        // a grant given in the meantime is used and a refusal gives a null location.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }

        final Spinner sp_vehicle = findViewById(R.id.sp_vehicle);
        sp_vehicle.setAdapter(new CarListAdapter(this, Car.listFromJson(Prefs.getString("carlist", ""))));

        findViewById(R.id.btn_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickImageDialog.build(new PickSetup()).show(ContactActivity.this);
            }
        });

        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Car car = (Car) sp_vehicle.getSelectedItem();
                // Without a fix both coordinates are sent as 0; for example, with the permission
                // refused the ticket carries latitude 0 and longitude 0.
                Location location = lastKnownLocation();
                // foto can still be null here when no photo was picked; the presenter receives it
                // as it is.
                getPresenter().contactSupport(car == null ? "" : car.getVehicle_id(), text(R.id.et_problem),
                        location == null ? 0 : location.getLatitude(), location == null ? 0 : location.getLongitude(),
                        foto, text(R.id.et_note), text(R.id.et_phone));
            }
        });
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }

    /**
     * The newest fix the device holds, from GPS or else the network; none without the permission.
     */
    private Location lastKnownLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // GPS is preferred; the network provider is asked only when GPS holds no fix, and its
            // answer can be null as well.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return location != null ? location : locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    @NonNull
    @Override
    public ContactPresenter createPresenter() {
        return new ContactPresenter();
    }

    @Override
    public void onPickResult(PickResult r) {
        // The picked image is written as JPEG to its path, which is then sent with the ticket.
        if (r.getError() == null) {
            // The picked file is overwritten in place with the JPEG, at quality 80 out of 100.
            File file = new File(r.getPath());
            try (OutputStream os = new FileOutputStream(file)) {
                r.getBitmap().compress(Bitmap.CompressFormat.JPEG, 80, os);
                // Set only after compress returns, so an exception leaves foto pointing at the
                // earlier pick.
                foto = file;
            } catch (IOException e) {
                // A write failure is only logged: the user sees no message and foto is unchanged.
                e.printStackTrace();
            }
        }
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
    public void formValidation(String field, boolean isValidated) {
        if (!isValidated) {
            // Only a failed field shows a message; a valid field, or a field name not listed here,
            // shows nothing.
            switch (field) {
                case "vehicle_id":
                    new MugenToast(this).showCustomToast(getString(R.string.err_msg_vehicle), false);
                    break;
                case "problem":
                    new MugenToast(this).showCustomToast(getString(R.string.err_msg_problem), false);
                    break;
                case "location":
                    new MugenToast(this).showCustomToast(getString(R.string.err_msg_location), false);
                    break;
                case "image":
                    new MugenToast(this).showCustomToast(getString(R.string.err_msg_image), false);
                    break;
            }
        }
    }

    @Override
    public void onContactMessage(String message, boolean success) {
        new MugenToast(this).showCustomToast(message, success);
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
