/*
 * Checks profile edits and password changes field by field, stopping at the first blank one, then
 * sends them to the backend. A successful profile update writes the server's returned name,
 * address and phone into Prefs. Both requests report through onUpdateMessage, and only
 * JsonObserver-reported failures reach the view.
 */
package id.co.talmenex.mugenmobile.mvp.imp;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;
import com.pixplicity.easyprefs.library.Prefs;

import id.co.talmenex.mugenmobile.mvp.ifc.ProfileView;
import id.co.talmenex.mugenmobile.network.ServiceApi;
import id.co.talmenex.mugenmobile.network.ServiceGenerator;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProfilePresenter extends MvpBasePresenter<ProfileView> {
    /**
     * Holds only the latest request. A second request replaces it, and onDestroy then cancels only
     * that one.
     */
    private Subscription subs;

    /**
     * Refreshes the stored profile; the screen shows it on its next opening.
     */
    public void getProfile(){
        // Runs on a new MainPresenter with no view attached, so onLoadProfile is never called.
        // That presenter and its subscription are not kept.
        new MainPresenter().getProfile();
    }

    public void updateProfile(String name, String address, String phone){
        // Fields are checked in this order. For example, with a blank address the view hears name
        // valid and address invalid, and phone is never checked.
        if (!validateField("name", name)) {
            return;
        }

        if (!validateField("address", address)) {
            return;
        }

        if (!validateField("phone", phone)) {
            return;
        }

        // Needs an attached view, as validateField above does too.
        getView().showProgress();
        subs = ServiceGenerator.createService(ServiceApi.class)
                .updateProfile(Prefs.getString("user_id", ""), name, address, phone)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonObserver<ProfileView>(this) {
                    @Override
                    void onData(JSONObject jsonObject) throws JSONException {
                        JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                        // Only these three keys are refreshed. The rest of the stored profile
                        // stays as it was.
                        Prefs.putString("user_name", jsonObjectData.getString("user_name"));
                        Prefs.putString("user_address", jsonObjectData.getString("user_address"));
                        Prefs.putString("user_phone", jsonObjectData.getString("user_phone"));
                        if (isViewAttached()) {
                            getView().onUpdateMessage(jsonObject.getString("message"), true);
                        }
                    }

                    @Override
                    void onFailure(ProfileView view, String message) {
                        view.onUpdateMessage(message, false);
                    }
                });
    }

    public void changePassword(String password, String newPassword){
        // password is checked before new_password, and the first blank field stops the request.
        if (!validateField("password", password)) {
            return;
        }

        if (!validateField("new_password", newPassword)) {
            return;
        }

        getView().showProgress();
        subs = ServiceGenerator.createService(ServiceApi.class)
                .changePassword(Prefs.getString("user_id", ""), password, newPassword)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonObserver<ProfileView>(this) {
                    @Override
                    void onData(JSONObject jsonObject) throws JSONException {
                        // A successful change writes nothing to Prefs and only passes on the
                        // server's message.
                        if (isViewAttached()) {
                            getView().onUpdateMessage(jsonObject.getString("message"), true);
                        }
                    }

                    @Override
                    void onFailure(ProfileView view, String message) {
                        view.onUpdateMessage(message, false);
                    }
                });
    }

    /**
     * Reports the outcome for every field it checks, valid or not. The value must be non-null, and
     * text made only of spaces counts as blank, so "  " fails.
     */
    private boolean validateField(String field, String value) {
        if (value.trim().isEmpty()) {
            getView().formValidation(field, false);
            return false;
        }else{
            getView().formValidation(field, true);
            return true;
        }
    }

    public void onDestroy() {
        // The null check covers a screen closed before any request started.
        if (subs != null && !subs.isUnsubscribed()){
            subs.unsubscribe();
        }
    }
}
