/*
 * Fetches and stores home-screen data through the backend API and writes each result into Prefs,
 * so any screen can read it back. The attached view is told when the profile, the points or an
 * upload is ready. Each request runs on a new thread, is delivered on the main thread, and is read
 * by a JsonObserver, which routes error bodies to onFailure. Every request sends the stored
 * user_id, so a login must have stored one first.
 */
package id.co.talmenex.mugenmobile.mvp.imp;

import android.app.Dialog;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;
import com.pixplicity.easyprefs.library.Prefs;

import id.co.talmenex.mugenmobile.mvp.ifc.MainView;
import id.co.talmenex.mugenmobile.network.ServiceApi;
import id.co.talmenex.mugenmobile.network.ServiceGenerator;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Home screen work. getProfile, getVourcher and getPointAndCountVoucher also run on a presenter
 * with no view attached, so they touch the view only while one is attached.
 */
public class MainPresenter extends MvpBasePresenter<MainView> {
    /**
     * Collects every request so that onDestroy can cancel the ones still in flight. clear, unlike
     * unsubscribe, leaves the container usable for later calls.
     */
    private CompositeSubscription subs = new CompositeSubscription();

    public void getPointAndCountVoucher(){
        subs.add(ServiceGenerator.createService(ServiceApi.class)
                .getPoint(Prefs.getString("user_id", ""))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonObserver<MainView>(this) {
                    @Override
                    void onData(JSONObject jsonObject) throws JSONException {
                        // Needs a data object with point and voucher fields. If voucher is
                        // missing, user_point is already written when JSONException reaches
                        // JsonObserver.
                        JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                        Prefs.putString("user_point", jsonObjectData.getString("point"));
                        Prefs.putString("user_voucher", jsonObjectData.getString("voucher"));
                        if (isViewAttached()) {
                            // onLoadPoint passes no values, so the counts reach the view only
                            // through the keys stored above.
                            getView().onLoadPoint();
                        }
                    }
                }));
    }

    public void getVourcher(){
        subs.add(ServiceGenerator.createService(ServiceApi.class)
                .getVoucher(Prefs.getString("user_id", ""))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonObserver<MainView>(this) {
                    @Override
                    void onData(JSONObject jsonObject) throws JSONException {
                        // Stores the whole data array as JSON text under the voucher key, which
                        // logoutUser removes.
                        Prefs.putString("voucher", jsonObject.getJSONArray("data").toString());
                    }
                }));
    }

    public void getProfile(){
        subs.add(ServiceGenerator.createService(ServiceApi.class)
                .getProfile(Prefs.getString("user_id", ""))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonObserver<MainView>(this) {
                    @Override
                    void onData(JSONObject jsonObject) throws JSONException {
                        // The keys are written one by one. A missing field throws partway through,
                        // leaving the keys before it updated and the rest as they were.
                        JSONObject jsonObjectData = jsonObject.getJSONObject("data");

                        Prefs.putString("email", jsonObjectData.getString("user_email"));
                        // Overwrites the stored user_id with the server's value, which every later
                        // request then sends.
                        Prefs.putString("user_id", jsonObjectData.getString("user_id"));
                        Prefs.putString("user_name", jsonObjectData.getString("user_name"));
                        Prefs.putString("user_role", jsonObjectData.getString("user_role"));
                        Prefs.putString("user_address", jsonObjectData.getString("user_address"));
                        Prefs.putString("user_phone", jsonObjectData.getString("user_phone"));
                        // Stored as JSON text so that Car.listFromJson can rebuild the list of
                        // cars.
                        Prefs.putString("carlist", jsonObjectData.getJSONArray("carlist").toString());
                        // Spaces are percent-encoded so the avatar can be loaded as a URL. For
                        // example, "my pic.jpg" becomes "my%20pic.jpg". No other character is
                        // changed.
                        Prefs.putString("avatar", jsonObjectData.getString("avatar").replace(" ", "%20"));

                        if (isViewAttached()) {
                            getView().onLoadProfile();
                        }
                    }
                }));
    }

    /**
     * Uploads the image file as a multipart request and stores the returned avatar address.
     */
    public void setProfilePicture(File file){
        // Needs an attached view, since getView is called without a check. JsonObserver hides this
        // progress on completion or error.
        getView().showProgress();

        // user_id is sent as its own form part alongside the image.
        RequestBody user_id = RequestBody.create(MediaType.parse("multipart/form-data"), Prefs.getString("user_id", ""));
        // OkHttp reads the file when it writes the request, not here, so the file must still exist
        // until the upload runs.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file);
        // The part is named image and uses the file's own name as its filename.
        MultipartBody.Part image = MultipartBody.Part.createFormData("image", file.getName(), requestFile);

        subs.add(ServiceGenerator.createService(ServiceApi.class)
                .uploadAvatar(user_id, image)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonObserver<MainView>(this) {
                    @Override
                    void onData(JSONObject jsonObject) throws JSONException {
                        // Unlike getProfile, this stores the avatar value without replacing
                        // spaces.
                        Prefs.putString("avatar", jsonObject.getJSONObject("data").getString("avatar"));
                        if (isViewAttached()) {
                            getView().onUpdateMessage(jsonObject.getString("message"), true);
                        }
                    }

                    @Override
                    void onFailure(MainView view, String message) {
                        // JsonObserver calls this only while a view is attached, so view is
                        // non-null here.
                        view.onUpdateMessage(message, false);
                    }
                }));
    }

    /**
     * Logs the user out on the server, clears the stored login state and sends the result back
     * with the given dialog.
     */
    public void logoutUser(Dialog dialog){
        // Needs an attached view, since getView is called without a check.
        getView().showProgress();

        subs.add(ServiceGenerator.createService(ServiceApi.class)
                .logoutUser(Prefs.getString("user_id", ""))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonObserver<MainView>(this) {
                    @Override
                    void onData(JSONObject jsonObject) throws JSONException {
                        // Start asks for the login again; the password, counts and vouchers are not kept.
                        Prefs.remove("isLogin");
                        Prefs.remove("password");
                        Prefs.remove("user_point");
                        Prefs.remove("user_voucher");
                        Prefs.remove("voucher");
                        if (isViewAttached()) {
                            // The dialog passed in comes back with the result, both on success and
                            // on failure.
                            getView().onLogoutMessage(jsonObject.getString("message"), true, dialog);
                        }
                    }

                    @Override
                    void onFailure(MainView view, String message) {
                        // Reached only while a view is attached. On failure no stored key is
                        // removed, so the login state stays as it was.
                        view.onLogoutMessage(message, false, dialog);
                    }
                }));
    }

    public void onDestroy() {
        // Cancels pending requests. Their observers then get no further callbacks, so a progress
        // dialog they would have hidden stays up unless the view hides it.
        subs.clear();
    }
}
