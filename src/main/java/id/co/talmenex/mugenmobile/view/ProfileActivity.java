/*
 * Displays profile data cached in Prefs (name, address, phone, email, date and a JSON car list)
 * and lets the user edit three profile fields or change the password, passing submissions to a
 * ProfilePresenter. Mosby's MvpActivity creates the presenter through createPresenter. onCreate
 * binds the views with ButterKnife before initObjects fills them, so every bound field is set by
 * then. The flags isEdit and isPasswordEdit track which edit panel is open, and onClick flips
 * them. The ProfileView callbacks formValidation and onUpdateMessage turn results into toasts, and
 * a successful update returns RESULT_OK and closes the screen.
 */
package id.co.talmenex.mugenmobile.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hannesdorfmann.mosby3.mvp.MvpActivity;
import com.pixplicity.easyprefs.library.Prefs;

import id.co.talmenex.mugenmobile.R;
import id.co.talmenex.mugenmobile.adapter.CarListAdapter;
import id.co.talmenex.mugenmobile.model.Car;
import id.co.talmenex.mugenmobile.mvp.ifc.ProfileView;
import id.co.talmenex.mugenmobile.mvp.imp.ProfilePresenter;
import id.co.talmenex.mugenmobile.utility.components.MugenToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the Mosby view (ProfileView) and also hosts its presenter; getPresenter() is usable only
 * after super.onCreate has run.
 */
public class ProfileActivity extends MvpActivity<ProfileView, ProfilePresenter> implements ProfileView {

    @BindView(R.id.ll_edit_profile)
    LinearLayout ll_edit_profile;

    @BindView(R.id.ll_change_password)
    LinearLayout ll_change_password;

    @BindView(R.id.lv_car_list)
    ListView lv_car_list;

    @BindView(R.id.til_username)
    TextInputLayout til_username;

    @BindView(R.id.til_password)
    TextInputLayout til_password;

    @BindView(R.id.tvVersions)
    TextView versionCode;

    /**
     * Order matters: indices 0, 1 and 2 are filled from user_name, user_address and user_phone,
     * and btn_submit sends them in that same order.
     */
    @BindViews({R.id.et_nama, R.id.et_alamat, R.id.et_no_telepon})
    List<EditText> profile_customer;

    /**
     * Display-only fields: index 0 shows email and index 1 shows user_date, and neither edit
     * toggle ever enables them.
     */
    @BindViews({R.id.et_email, R.id.et_date})
    List<TextView> profile_customer2;

    /**
     * Index 0 holds the current password and index 1 the new one, which is the order
     * changePassword receives them in.
     */
    @BindViews({R.id.et_password, R.id.et_new_password})
    List<EditText> change_password;

    /**
     * Created in initObjects; showProgress and hideProgress depend on it being set, which onCreate
     * ensures before any user action.
     */
    private ProgressDialog progressDialog;

    /**
     * True while the profile edit panel is open; btn_edit_profile toggles it and btn_cancel forces
     * it back to false.
     */
    private boolean isEdit = false;
    /**
     * True while the password panel is open; only btn_edit_password changes it.
     */
    private boolean isPasswordEdit = false;

    /**
     * Filled once from the cached car JSON and then handed to the list adapter.
     */
    private List<Car> carList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must come first, because MvpActivity creates and attaches the presenter
        // there and initObjects calls getPresenter().
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // Binding needs the inflated layout, so it comes after setContentView; a missing view id
        // makes binding throw.
        ButterKnife.bind(this);

        initObjects();
    }

    @Override
    public void initObjects(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");

        // The fields below are filled from Prefs whether or not this request is made, so an
        // offline user still sees the cached values.
        if(checkConnection()){
            getPresenter().getProfile();
        }

        // Missing keys fall back to empty strings, so absent data shows blank fields instead of
        // failing.
        profile_customer.get(0).setText(Prefs.getString("user_name", ""));
        profile_customer.get(1).setText(Prefs.getString("user_address", ""));
        profile_customer2.get(0).setText(Prefs.getString("email", ""));
        profile_customer.get(2).setText(Prefs.getString("user_phone", ""));
        profile_customer2.get(1).setText(Prefs.getString("user_date", ""));

        try {
            // A missing "carlist" key yields "", which JSONArray rejects with a JSONException, so
            // carList stays empty. An entry lacking any of the seven keys also throws and stops
            // the loop: with three entries where the second lacks "alamat_stnk", only the first
            // car is listed.
            JSONArray json_arr = new JSONArray(Prefs.getString("carlist", ""));
            for(int i = 0; i < json_arr.length(); i++){
                JSONObject jsonObject = json_arr.getJSONObject(i);
                carList.add(
                        new Car(
                                jsonObject.getString("vehicle_id"),
                                jsonObject.getString("type_name"),
                                jsonObject.getString("vehicle_year"),
                                jsonObject.getString("no_polisi"),
                                jsonObject.getString("vehicle_color"),
                                jsonObject.getString("nama_stnk"),
                                jsonObject.getString("alamat_stnk")
                        )
                );
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The adapter is built after parsing, so it holds whatever cars were added before any
        // parse failure.
        CarListAdapter adapter = new CarListAdapter(this, carList);
        lv_car_list.setAdapter(adapter);
        try{
            // The version text is a fixed string, not read from the installed package.
            versionCode.setText("Version : 2.0.3");
        } catch(Exception e){
            e.printStackTrace();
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
    public boolean checkConnection() {
        // A null service or no active network both count as offline and return false.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;

        return (activeNetwork != null && activeNetwork.isConnected());
    }

    @NonNull
    @Override
    public ProfilePresenter createPresenter() {
        return new ProfilePresenter();
    }

    /**
     * One handler serves five buttons; ButterKnife routes each click here and the view id picks
     * the branch.
     */
    @OnClick({R.id.btn_edit_profile, R.id.btn_edit_password, R.id.btn_cancel, R.id.btn_submit, R.id.btn_submit_password})
    void onClick(View view){
        switch (view.getId()){
            case R.id.btn_edit_profile :
                // A second tap closes the panel: it disables the three profile fields and hides
                // the submit panel, the same as btn_cancel.
                if(isEdit){
                    profile_customer.get(0).setEnabled(false);
                    profile_customer.get(1).setEnabled(false);
                    profile_customer.get(2).setEnabled(false);
                    isEdit = false;
                    ll_edit_profile.setVisibility(View.GONE);
                }else{
                    isEdit = true;
                    profile_customer.get(0).setEnabled(true);
                    profile_customer.get(1).setEnabled(true);
                    profile_customer.get(2).setEnabled(true);
                    ll_edit_profile.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_edit_password :
                // When the panel is open, this closes it: both password fields are disabled, the
                // visibility toggles are removed from both input layouts and the panel is hidden.
                if(isPasswordEdit){
                    change_password.get(0).setEnabled(false);
                    change_password.get(1).setEnabled(false);
                    isPasswordEdit = false;
                    til_username.setPasswordVisibilityToggleEnabled(false);
                    til_password.setPasswordVisibilityToggleEnabled(false);
                    ll_change_password.setVisibility(View.GONE);
                }else{
                    isPasswordEdit = true;
                    change_password.get(0).setEnabled(true);
                    change_password.get(1).setEnabled(true);
                    til_username.setPasswordVisibilityToggleEnabled(true);
                    til_password.setPasswordVisibilityToggleEnabled(true);
                    ll_change_password.setVisibility(View.VISIBLE);
                }
                break;
            // Cancel always closes the profile panel, even if it is already closed; edited text is
            // left in the fields, not restored.
            case R.id.btn_cancel :
                profile_customer.get(0).setEnabled(false);
                profile_customer.get(1).setEnabled(false);
                profile_customer.get(2).setEnabled(false);
                isEdit = false;
                ll_edit_profile.setVisibility(View.GONE);
                break;
            case R.id.btn_submit :
                // Sends the current text of fields 0, 1 and 2 as typed; no local validation
                // happens before the call.
                getPresenter().updateProfile(profile_customer.get(0).getText().toString(), profile_customer.get(1).getText().toString(), profile_customer.get(2).getText().toString());
                break;
            case R.id.btn_submit_password :
                // Old password first, new password second, matching the change_password order.
                getPresenter().changePassword(change_password.get(0).getText().toString(), change_password.get(1).getText().toString());
                break;
        }
    }

    @Override
    public void formValidation(String errorMsg, boolean isValidated) {
        // A validated result or an unrecognised key shows nothing; each known key maps to one
        // error string resource.
        if(!isValidated){
            switch (errorMsg) {
                case "name":
                    new MugenToast(this).showCustomToast(getString(R.string.err_msg_name), false);
                    break;
                case "address":
                    new MugenToast(this).showCustomToast(getString(R.string.err_msg_address), false);
                    break;
                case "phone":
                    new MugenToast(this).showCustomToast(getString(R.string.err_msg_phone), false);
                    break;
                case "password":
                    new MugenToast(this).showCustomToast(getString(R.string.err_msg_old_password), false);
                    break;
                case "new_password":
                    new MugenToast(this).showCustomToast(getString(R.string.err_msg_new_password), false);
                    break;
            }
        }
    }

    @Override
    public void onUpdateMessage(String msg, boolean isValidated) {
        // On success it shows a positive toast, sets RESULT_OK for the caller and closes the
        // screen; on failure it only shows the message and keeps the form open.
        if(isValidated){
            new MugenToast(this).showCustomToast(msg, true);
            setResult(RESULT_OK);
            finish();
        } else {
            new MugenToast(this).showCustomToast(msg, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter after the activity's own teardown.
        getPresenter().onDestroy();
    }

}
