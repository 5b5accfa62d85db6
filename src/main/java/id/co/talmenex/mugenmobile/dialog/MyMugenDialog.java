/*
 * Builds the app's dialogs and popups. Each method inflates a layout into a new untitled Dialog
 * with a transparent background, or into a PopupWindow, and fills it from Prefs or from its
 * arguments. Where buttons act, they pass input to the presenter of the calling Activity, and
 * several methods cast the Activity to one specific screen, so they must be called from that
 * screen. The login dialog leads to forgot-password or registration by dismissing itself and
 * opening the next dialog from a new instance. Booking-service state lives in instance fields: the
 * car lists, the chosen car's booking values, the date field, the time spinner and the Rx
 * subscription.
 */
package id.co.talmenex.mugenmobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.OnItemSelected;

import com.pixplicity.easyprefs.library.Prefs;
import com.squareup.picasso.Picasso;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import id.co.talmenex.mugenmobile.R;
import id.co.talmenex.mugenmobile.adapter.BPKBAdapter;
import id.co.talmenex.mugenmobile.adapter.BrochureAdapter;
import id.co.talmenex.mugenmobile.adapter.CarListAdapter;
import id.co.talmenex.mugenmobile.adapter.STNKAdapter;
import id.co.talmenex.mugenmobile.model.BPKB;
import id.co.talmenex.mugenmobile.model.Brochure;
import id.co.talmenex.mugenmobile.model.Car;
import id.co.talmenex.mugenmobile.model.STNK;
import id.co.talmenex.mugenmobile.network.ServiceApi;
import id.co.talmenex.mugenmobile.network.ServiceGenerator;
import id.co.talmenex.mugenmobile.utility.components.MugenButton;
import id.co.talmenex.mugenmobile.utility.components.MugenTextView;
import id.co.talmenex.mugenmobile.utility.components.MugenToast;
import id.co.talmenex.mugenmobile.view.InboxActivity;
import id.co.talmenex.mugenmobile.view.MainActivity;
import id.co.talmenex.mugenmobile.view.ServiceMugenActivity;
import id.co.talmenex.mugenmobile.view.ShowroomMugenActivity;
import id.co.talmenex.mugenmobile.view.WelcomeActivity;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyMugenDialog {

    /**
     * Cars parsed for the profile list or the booking spinner, cleared before each fill because
     * one instance can be reused. During booking, index i here matches index i of carNameList,
     * which lets a spinner position pick its car.
     */
    private List<Car> carList = new ArrayList<>();
    private List<String> carNameList = new ArrayList<>();
    /**
     * Registration name, plate, type and year of the car chosen for booking. They are set to the
     * first car once the list loads and then follow the spinner. A null plate is how btn_lanjut's
     * check detects that no car is chosen.
     */
    private String booking_name, booking_nopol, booking_tipe, booking_tahun;
    DatePickerDialog.OnDateSetListener date;
    /**
     * Set to the current time when the booking dialog opens and read only by updateLabel.
     */
    Calendar myCalendar;
    /**
     * Booking dialog inputs, kept as fields so the date callback and the submit check can reach
     * them.
     */
    EditText txt_tgl;
    Spinner txt_jam;
    /**
     * Pending car-list request of the booking dialog, ended by that dialog's dismiss listener.
     */
    private Subscription subs;

    private boolean isGranted = false;

    /**
     * Shows the birthday greeting with the stored user name; its back button only dismisses the
     * dialog.
     */
    public void BIrthDayDialof(Activity activity){
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //Removing ActionBar
        // The transparent window background lets the layout's own background show instead of the
        // default dialog frame; the title feature above must be requested before setContentView.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.birthday_dialog);
        ImageButton btn_back = dialog.findViewById(R.id.btn_back_ultah);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView tv_name = dialog.findViewById(R.id.tvBNama);
        // A missing name preference falls back to the empty default and shows blank.
        tv_name.setText(Prefs.getString("user_name", ""));

        dialog.show();
    }

    /**
     * Method to show Login Dialog for user to Login to application
     * @param activity the Context
     */
    public void LoginDialog(final Activity activity){

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //Removing ActionBar
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_login);

        final Button btn_register = dialog.findViewById(R.id.btn_register);
        final Button btn_forgot_password = dialog.findViewById(R.id.btn_forgot);
        TextView tvVersion= dialog.findViewById(R.id.tvVersion);
        // A failure while setting the label is only logged, so the dialog still opens.
        try {
            tvVersion.setText("Version : 2.0.3");
        }catch (Exception e){
            e.printStackTrace();
        }


        // The register label is HTML markup in the string resource, rendered by Html.fromHtml.
        btn_register.setText(Html.fromHtml(activity.getResources().getString(R.string.register)));

        final Button btn_login = dialog.findViewById(R.id.btn_login);
        final TextInputEditText et_email = dialog.findViewById(R.id.et_email_id);
        final TextInputEditText et_password = dialog.findViewById(R.id.et_password);

        btn_forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login dialog closes first, and the forgot dialog is prefilled with whatever
                // email was typed, even an empty one.
                dialog.dismiss();
                // A fresh instance is used, so the next dialog shares no field state with this
                // one.
                MyMugenDialog mugenDialog = new MyMugenDialog();
                mugenDialog.ForgotPasswordDialog(activity, et_email.getText().toString());
            }
        });

        // Email and password go unchecked to the presenter along with the dialog; activity must be
        // a WelcomeActivity or the cast throws ClassCastException.
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((WelcomeActivity) activity).getPresenter().loginCustomer(et_email.getText().toString(),
                        et_password.getText().toString(), dialog, true);
            }
        });

        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                MyMugenDialog mugenDialog = new MyMugenDialog();
                mugenDialog.RegisterDialog(activity);
            }
        });

        dialog.show();
    }

    /**
     * Method to show MyAccount Dialog which Contains User Information
     * @param activity the Context
     */
    public void MyAccountDialog(final Activity activity){

        // Removes cars left from an earlier call on this instance before reparsing.
        carList.clear();

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //Removing ActionBar
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_my_profile);

        CircleImageView iv_profile = dialog.findViewById(R.id.iv_profile);
        // An empty avatar keeps the layout's default image: Picasso refuses an empty path.
        if (!Prefs.getString("avatar","").equals("")) {
            Picasso.get().load(Prefs.getString("avatar","")).into(iv_profile);
        }
        TextView tv_nama = dialog.findViewById(R.id.tv_nama);
        tv_nama.setText(Prefs.getString("user_name", ""));
        TextView tv_no_telepon = dialog.findViewById(R.id.tv_no_telepon);
        // Phone comes from Prefs with an empty default, so a missing value shows blank.
        tv_no_telepon.setText(Prefs.getString("user_phone", ""));
        TextView tv_no_data = dialog.findViewById(R.id.tv_no_data);
        try {
            // Cars come from the JSON array cached under carlist. An empty or malformed value
            // throws JSONException, which is only logged, so the list stays empty and the no-data
            // label shows.
            JSONArray arrayCar = new JSONArray(Prefs.getString("carlist", ""));

            for (int i = 0; i < arrayCar.length(); i++) {
                JSONObject jsonCar = arrayCar.getJSONObject(i);
                // getString throws on a missing key, which ends the loop; cars parsed before that
                // entry are kept.
                Car car = new Car(jsonCar.getString("vehicle_id"), jsonCar.getString("type_name"), jsonCar.getString("vehicle_year"),
                        jsonCar.getString("no_polisi"), jsonCar.getString("vehicle_color"), jsonCar.getString("nama_stnk"),
                        jsonCar.getString("alamat_stnk"));
                carList.add(car);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        ListView lv_car_list = dialog.findViewById(R.id.lv_car_list);
        lv_car_list.setAdapter(new CarListAdapter(activity, carList));

        // The no-data label shows only when no car could be parsed.
        if(!carList.isEmpty()){
            tv_no_data.setVisibility(View.GONE);
        }else{
            tv_no_data.setVisibility(View.VISIBLE);
        }

        dialog.show();
    }

    /**
     * Method to show the Brochure list popup
     * @param view the Current View
     * @param activity the Context
     * @param brochureList the List for Brochure Type
     */
    public void BrochureDialog(final View view, final Activity activity, final List<Brochure> brochureList){

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // With a null parent the root's XML layout params are not applied, so the popup's
        // WRAP_CONTENT size sets its dimensions.
        View layout = inflater.inflate(R.layout.dialog_brochure, null);

        final PopupWindow popupWindow = new PopupWindow(
                layout ,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setOutsideTouchable(true);

        ListView lv_brochure = layout.findViewById(R.id.lv_brochure);
        lv_brochure.setAdapter(new BrochureAdapter(activity, brochureList));

        lv_brochure.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Each brochure file is treated as a URI and opened with ACTION_VIEW by whichever
                // app handles it, then the popup closes.
                String pdf = brochureList.get(position).getBrochure_file();
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(pdf));
                activity.startActivity(browserIntent);

                popupWindow.dismiss();
            }
        });

        // The inflated layout has not been laid out yet, so its height reads 0 here. With a 120 px
        // anchor the y offset is -120 - 0 - 600 = -720, placing the popup 600 px above the
        // anchor's top, and 50 px to the right.
        popupWindow.showAsDropDown(view, 50, - view.getHeight() - layout.getHeight() - 600);

    }
    /**
     * Method to show the Document Tracking menu popup (STNK / BPKB)
     * @param view the Current View
     * @param activity the Context
     */
    public void DocTrackingDialog(final View view, final Activity activity){

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_document_tracking, null);

        final PopupWindow popupWindow = new PopupWindow(
                layout ,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setOutsideTouchable(true);

        MugenButton menu_stnk = layout.findViewById(R.id.menu_stnk);
        MugenButton menu_bpkb = layout.findViewById(R.id.menu_bpkb);

        // Each menu asks the ShowroomMugenActivity presenter for the matching document list and
        // then closes the popup, so activity must be that screen.
        menu_bpkb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ShowroomMugenActivity)activity).getPresenter().getBPKB();
                popupWindow.dismiss();
            }
        });

        menu_stnk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ShowroomMugenActivity)activity).getPresenter().getSTNK();
                popupWindow.dismiss();
            }
        });

        // Same placement rule as the brochure popup, but 100 px above the anchor's top instead of
        // 600.
        popupWindow.showAsDropDown(view, 50, - view.getHeight() - layout.getHeight() - 100);

    }

    /**
     * Shows the BPKB progress entries for one number in a top-to-bottom list. The STNK method
     * below uses the same layout and differs only in its adapter.
     */
    public void DocTrackingBPKB(String number, List<BPKB> bpkbs, Activity context){

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //Removing ActionBar
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_bpkb_stnk);

        RecyclerView rvBPKB = dialog.findViewById(R.id.rv_bpkb_stnk);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rvBPKB.setLayoutManager(layoutManager);

        MugenTextView tv_label_doc_tracking = dialog.findViewById(R.id.tv_label_doc_tracking);
        // Example: number "A1" gives the title "Progress A1".
        tv_label_doc_tracking.setText(String.format("Progress %s", number));

        BPKBAdapter bpkbAdapter = new BPKBAdapter(context, bpkbs);
        rvBPKB.setAdapter(bpkbAdapter);

        dialog.show();
    }

    /**
     * Same as DocTrackingBPKB, but binds STNK entries through STNKAdapter.
     */
    public void DocTrackingSTNK(String number, List<STNK> stnks, Activity context){

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //Removing ActionBar
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_bpkb_stnk);

        MugenTextView tv_label_doc_tracking = dialog.findViewById(R.id.tv_label_doc_tracking);
        tv_label_doc_tracking.setText(String.format("Progress %s", number));

        RecyclerView rvSTNK = dialog.findViewById(R.id.rv_bpkb_stnk);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rvSTNK.setLayoutManager(layoutManager);

        STNKAdapter stnkAdapter = new STNKAdapter(context, stnks);
        rvSTNK.setAdapter(stnkAdapter);

        dialog.show();
    }

    /**
     * Method to show Booking Service Dialog in ServiceActivity
     * @param activity the Context
     */
    public void BookServiceDialog(final Activity activity){

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //Removing ActionBar
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_booking_service);

        final Spinner sLSKendaraan = dialog.findViewById(R.id.sLSKendaraan);
        final RadioGroup rgroup_location = dialog.findViewById(R.id.rgroup_location);
        final Button btn_lanjut   = dialog.findViewById(R.id.btn_lanjut);
        final Button btn_cancel_s = dialog.findViewById(R.id.btn_cancel_s);

        // Both lists are refilled in one loop from the response, which keeps their indexes
        // aligned.
        carList.clear();
        carNameList.clear();
        // The request runs on a new thread and results arrive on the main thread, so onNext may
        // update the spinner directly. The subscription is kept in subs and ended when the dialog
        // is dismissed.
        subs = ServiceGenerator.createService(ServiceApi.class).getCarList(Prefs.getString("user_id",""))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<ResponseBody>>() {
                    @Override
                    public void onCompleted() {

                    }

                    // A failed request leaves the spinner empty and the booking fields as they
                    // were.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Response<ResponseBody> orderResponseResponse) {
                        // Non-success responses are ignored in the same way.
                        if(orderResponseResponse.isSuccessful()){
                            try {
                                JSONObject jsonObject = new JSONObject(orderResponseResponse.body().string());
                                // Cars are read from the response's data array with the same keys
                                // as the cached carlist in MyAccountDialog.
                                JSONArray arrayCar = jsonObject.getJSONArray("data");

                                for (int i = 0; i < arrayCar.length(); i++) {
                                    JSONObject jsonCar = arrayCar.getJSONObject(i);

                                    Car car = new Car(jsonCar.getString("vehicle_id"), jsonCar.getString("type_name"),
                                            jsonCar.getString("vehicle_year"), jsonCar.getString("no_polisi"),
                                            jsonCar.getString("vehicle_color"), jsonCar.getString("nama_stnk"),
                                            jsonCar.getString("alamat_stnk"));
                                    carList.add(car);

                                    // Spinner label is "type - plate"; for example type X with
                                    // plate Y shows as "X - Y".
                                    carNameList.add(jsonCar.getString("type_name") + " - "
                                            + jsonCar.getString("no_polisi"));
                                }

                                ArrayAdapter carAdapter = new ArrayAdapter<>(activity,
                                        android.R.layout.simple_spinner_dropdown_item, carNameList);
                                sLSKendaraan.setAdapter(carAdapter);

                                // Defaults the booking to the first car, so submitting without
                                // touching the spinner books that car.
                                booking_name = carList.get(0).getNama_stnk();
                                booking_nopol = carList.get(0).getNo_polisi();
                                booking_tipe = carList.get(0).getType_name();
                                booking_tahun = carList.get(0).getVehicle_year();

                                // Replaces any earlier item listener on the spinner; position i
                                // indexes carList directly because both lists were filled
                                // together.
                                sLSKendaraan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        booking_name = carList.get(i).getNama_stnk();
                                        booking_nopol = carList.get(i).getNo_polisi();
                                        booking_tipe = carList.get(i).getType_name();
                                        booking_tahun = carList.get(i).getVehicle_year();
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                    }
                                });
                            } catch (JSONException e) {
                                // A parse or read failure before the adapter is set leaves the
                                // spinner empty; the error is only logged.
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });


        // A later booking dialog on the same instance overwrites these fields.
        txt_tgl = dialog.findViewById(R.id.txt_tgl);
        txt_jam = dialog.findViewById(R.id.txt_jam);

        // The picker below does not use this; it computes its bounds from the current time on each
        // tap.
        myCalendar = Calendar.getInstance();

        txt_tgl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // selectable range: 2 to 16 days from today
                Calendar minDate = Calendar.getInstance();
                Calendar maxDate = Calendar.getInstance();
                // Example: when tapped on day 10 of a 30-day month, the choices run from day 12 to
                // day 26.
                minDate.add(Calendar.DAY_OF_MONTH, 2);
                maxDate.add(Calendar.DAY_OF_MONTH, 16);
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                // monthOfYear arrives zero-based, hence the +1; day 5 of month
                                // index 0 is written "05-01-" followed by the year padded to four
                                // digits.
                                NumberFormat formatter = new DecimalFormat("0000");
                                NumberFormat m_formatter = new DecimalFormat("00");
                                //DD-MM-YYYY
                                txt_tgl.setText(
                                        m_formatter.format(dayOfMonth) + "-" +
                                                m_formatter.format(monthOfYear + 1) + "-" +
                                                formatter.format(year));
                            }
                        });
                dpd.setMinDate(minDate);
                dpd.setMaxDate(maxDate);
                dpd.show(activity.getFragmentManager(), "dp");

            }
        });

        // Index 0 is a placeholder that the submit check rejects; the other entries are hourly
        // slots sent exactly as shown.
        List<String> time = new ArrayList<>();
        time.add("Jam");
        time.add("09:00");
        time.add("10:00");
        time.add("11:00");
        time.add("12:00");
        time.add("13:00");
        time.add("14:00");

        ArrayAdapter<String> adapterTime = new ArrayAdapter<String>(activity,android.R.layout.simple_spinner_item,time);

        // The open dropdown uses a different row layout from the closed spinner.
        adapterTime.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        txt_jam.setAdapter(adapterTime);

        // Submitting requires activity to be a ServiceMugenActivity. The location sent is "1" when
        // rdo_mugen_place_1 is checked and "2" for any other checked button.
        btn_lanjut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: car, then location, then date, then time. The first failure
                // shows a toast and nothing is sent. No car is set until the car list loads with
                // at least one car.
                if (booking_nopol == null) {
                    new MugenToast(activity).showCustomToast("Kendaraan Belum dipilih!", false);
                }else if (rgroup_location.getCheckedRadioButtonId() == -1) {
                    new MugenToast(activity).showCustomToast("Pilih Lokasi!", false);
                }else if (isEmpty(txt_tgl)){
                    new MugenToast(activity).showCustomToast("Tanggal Belum dipilih!", false);
                }else if (String.valueOf(txt_jam.getSelectedItem()) == "Jam"){
                    new MugenToast(activity).showCustomToast("Jam Belum dipilih!", false);
                }else {

                    ((ServiceMugenActivity) activity).getPresenter().bookNows(booking_name, booking_nopol, Prefs.getString("user_phone",""),
                            booking_tipe, Prefs.getString("email",""), txt_tgl.getText().toString(),txt_jam.getSelectedItem().toString(),
                            (rgroup_location.getCheckedRadioButtonId() == R.id.rdo_mugen_place_1) ? "1" : "2", booking_tahun);
                }
            }
        });

        btn_cancel_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Dismissal by any route ends the car-list request, so a late response cannot fill the
        // spinner of a closed dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                subs.unsubscribe();
            }
        });


        dialog.show();
    }

    /**
     * Whitespace-only text counts as empty because it is trimmed before the length test.
     */
    private boolean isEmpty(EditText etText) {
        return etText.getText().toString().trim().length() <= 0;
    }

    /**
     * Bound to the spinner by MyMugenDialog_ViewBinding and mirrors the listener set after
     * loading; a position past the end of carList throws IndexOutOfBoundsException.
     */
    @OnItemSelected(R.id.sLSKendaraan)
    void onItemSelected(int position){
        booking_name = carList.get(position).getNama_stnk();
        booking_nopol = carList.get(position).getNo_polisi();
        booking_tipe = carList.get(position).getType_name();
        booking_tahun = carList.get(position).getVehicle_year();
    }

    /**
     * Writes myCalendar as day-month-year with US locale digits, the same shape the date picker
     * writes.
     */
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        txt_tgl.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Opened from the login dialog; activity must be a WelcomeActivity, whose presenter receives
     * the typed email and the dialog.
     */
    private void ForgotPasswordDialog(Activity activity, String email) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //Removing ActionBar
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_forgot);

        final TextInputEditText et_email = dialog.findViewById(R.id.et_email_id);
        et_email.setText(email);
        Button btn_register = dialog.findViewById(R.id.btn_forgot);

        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((WelcomeActivity) activity).getPresenter().forgotPassword(et_email.getText().toString(), dialog);
            }
        });

        dialog.show();
    }


    /**
     * Opened from the login dialog. All five fields go to the WelcomeActivity presenter exactly as
     * typed, along with the dialog; only the username carries a character filter.
     */
    private void RegisterDialog(Activity activity) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //Removing ActionBar
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_register);

        final TextInputEditText et_username = dialog.findViewById(R.id.et_username);
        et_username.setFilters(new InputFilter[] { filter });
        final TextInputEditText et_email_id = dialog.findViewById(R.id.et_email_id);
        final TextInputEditText et_no_telepon = dialog.findViewById(R.id.et_no_telepon);
        final TextInputEditText et_password = dialog.findViewById(R.id.et_password);
        final TextInputEditText et_password_re = dialog.findViewById(R.id.et_password_re);

        Button btn_register = dialog.findViewById(R.id.btn_register);
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((WelcomeActivity) activity).getPresenter().registerCustomer(et_username.getText().toString(),
                        et_email_id.getText().toString(), et_no_telepon.getText().toString(),
                        et_password.getText().toString(), et_password_re.getText().toString(),
                        dialog);
            }
        });

        dialog.show();
    }

    /**
     * Characters kept out of the username; the backslash and double quote are escaped in the
     * literal.
     */
    private String blockCharacterSet = "~!@#$%^&*()_+-={}|[]\\`;'\":?><,./";
private InputFilter filter = new InputFilter() {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        // The whole inserted text is looked up as one substring of the set. Typing "@" is dropped
        // by returning "", while returning null keeps the input as typed.
        if (source != null && blockCharacterSet.contains(("" + source))) {
            return "";
        }
        return null;
    }
};
    /**
     * Method to show Logout Dialog
     * @param activity the Context
     */
    public void LogoutDialog(final Activity activity){

        // Cancel only dismisses; OK hands the dialog to the logout of the MainActivity presenter,
        // so activity must be a MainActivity.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //Removing ActionBar
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_logout);

        final Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
        final Button btn_ok = dialog.findViewById(R.id.btn_logout);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)activity).getPresenter().logoutUser(dialog);
            }
        });

        dialog.show();
    }

    /**
     * Method to show Inbox Dialog of User Inbox
     * @param activity the Context
     * @param title message Title
     * @param text message Content
     * @param date created date
     * @param idMessage message id
     * @param isRead read flag; "1" triggers the readInbox call
     */
    public void InboxDialog(final Activity activity, String title, String text, final String date,
                            String idMessage, String isRead) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //Removing ActionBar
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_inbox);

        // Only a flag of "1" marks the message read through the InboxActivity presenter, and it
        // does so before the views are filled; any other value skips the call.
        if(isRead.equals("1")) {
            ((InboxActivity) activity).getPresenter().readInbox(idMessage, dialog);
        }

        TextView tv_message_title = dialog.findViewById(R.id.tv_message_title);
        TextView tv_message_content = dialog.findViewById(R.id.tv_message_content);
        TextView tv_created_date = dialog.findViewById(R.id.tv_created_date);

        tv_message_title.setText(title);
        // The content is rendered as HTML, so tags in the message body become formatting.
        tv_message_content.setText(Html.fromHtml(text));
        tv_created_date.setText(date);

        ImageButton btn_close = dialog.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


}
