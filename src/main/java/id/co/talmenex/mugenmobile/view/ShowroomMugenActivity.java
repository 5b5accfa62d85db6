/*
 * Showroom menu screen built on Mosby's MvpActivity, acting as its own ShowroomView and as the
 * click listener for its tiles. onCreate wires the four menu tiles to onClick and asks the
 * ShowroomPresenter for brochures. The presenter answers through setBrochure, showBPKB, showSTNK
 * and the progress methods. The brochure list is kept in a field, so a later tap on the brochure
 * tile shows whatever has arrived by then. Document lookups are shown as MyMugenDialog dialogs,
 * and onDestroy also tells the presenter it is gone.
 */
package id.co.talmenex.mugenmobile.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.hannesdorfmann.mosby3.mvp.MvpActivity;

import id.co.talmenex.mugenmobile.R;
import id.co.talmenex.mugenmobile.dialog.MyMugenDialog;
import id.co.talmenex.mugenmobile.model.BPKB;
import id.co.talmenex.mugenmobile.model.Brochure;
import id.co.talmenex.mugenmobile.model.STNK;
import id.co.talmenex.mugenmobile.mvp.ifc.ShowroomView;
import id.co.talmenex.mugenmobile.mvp.imp.ShowroomPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Showroom menu: brochures, document tracking (STNK / BPKB), the booking form and the support
 * ticket.
 */
public class ShowroomMugenActivity extends MvpActivity<ShowroomView, ShowroomPresenter>
        implements ShowroomView, View.OnClickListener {

    private ProgressDialog progressDialog;
    /**
     * Starts empty, so tapping the brochure tile before the presenter answers opens the dialog
     * with no items; setBrochure replaces this reference.
     */
    private List<Brochure> brochureList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showroom_mugen);

        // One dialog is created here and reused by showProgress and hideProgress, so every show
        // and dismiss acts on the same instance.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");

        for (int id : new int[]{R.id.menu_brochure, R.id.menu_doc_tracking, R.id.menu_booking_form,
                R.id.menu_ticket}) {
            findViewById(id).setOnClickListener(this);
        }

        // The fetch starts only after the listeners are set, and relies on Mosby having created
        // and attached the presenter during super.onCreate.
        getPresenter().getBrochure();
    }

    @NonNull
    @Override
    public ShowroomPresenter createPresenter() {
        return new ShowroomPresenter();
    }

    @Override
    public void onClick(View view) {
        // Ids other than the four tiles do nothing.
        switch (view.getId()) {
            case R.id.menu_brochure:
                new MyMugenDialog().BrochureDialog(view, this, brochureList);
                break;
            case R.id.menu_doc_tracking:
                new MyMugenDialog().DocTrackingDialog(view, this);
                break;
            case R.id.menu_booking_form:
                startActivity(new Intent(this, BookingFormActivity.class));
                break;
            case R.id.menu_ticket:
                startActivity(new Intent(this, ContactActivity.class));
                break;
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
    public void setBrochure(List<Brochure> brochureList) {
        // Stores the given list itself, so the next brochure tap passes exactly this list to the
        // dialog.
        this.brochureList = brochureList;
    }

    @Override
    public void showBPKB(String number, List<BPKB> bpkbList) {
        // Each result opens a fresh dialog instance, so results are not accumulated across
        // lookups.
        new MyMugenDialog().DocTrackingBPKB(number, bpkbList, this);
    }

    @Override
    public void showSTNK(String number, List<STNK> stnkList) {
        new MyMugenDialog().DocTrackingSTNK(number, stnkList, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getPresenter().onDestroy();
    }
}
