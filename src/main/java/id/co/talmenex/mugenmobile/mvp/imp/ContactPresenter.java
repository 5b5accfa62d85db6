/*
 * Validates a support request and uploads it as a multipart ticket with a JPEG photo, then reports
 * the server's message to the view. contactSupport checks vehicle id, problem type, location and
 * photo in that order. Each check marks its form field valid or invalid on the view, and the first
 * failure stops the whole call. A passing form becomes seven text parts plus one file part, sent
 * on a new thread and answered on the main thread. The single Subscription field keeps the latest
 * request so that onDestroy can cancel it.
 */
package id.co.talmenex.mugenmobile.mvp.imp;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;
import com.pixplicity.easyprefs.library.Prefs;

import id.co.talmenex.mugenmobile.mvp.ifc.ContactView;
import id.co.talmenex.mugenmobile.network.ServiceApi;
import id.co.talmenex.mugenmobile.network.ServiceGenerator;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ContactPresenter extends MvpBasePresenter<ContactView> {
    /**
     * Overwritten by each contactSupport call, so only the most recent request is reachable from
     * onDestroy.
     */
    private Subscription subs;

    /**
     * phone must not be null, because phone.equals is called on it. The Prefs phone is used only
     * when phone is the empty string.
     */
    public void contactSupport(String vehicleId, String problemType, double lat,
                               double lng, File foto, String keterangan, String phone){
        // Validation stops at the first failure, so fields after it are not re-marked by this
        // call.
        if (!validateVehicleId(vehicleId)) {
            return;
        }

        if (!validateProblem(problemType)) {
            return;
        }

        if (!validateLocation(lat, lng)) {
            return;
        }

        if (!validateFoto(foto)) {
            return;
        }

        getView().showProgress();

        ServiceApi api = ServiceGenerator.createService(ServiceApi.class);

        // Each text value is sent as its own form part; String.valueOf turns a latitude of -6.2
        // into the text "-6.2".
        RequestBody user_id = RequestBody.create(MediaType.parse("multipart/form-data"), Prefs.getString("user_id", ""));
        RequestBody vehicel_id = RequestBody.create(MediaType.parse("multipart/form-data"), vehicleId);
        RequestBody problem_type = RequestBody.create(MediaType.parse("multipart/form-data"), problemType);
        RequestBody location_latitude = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(lat));
        RequestBody location_longitude = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(lng));
        RequestBody deskripsi = RequestBody.create(MediaType.parse("multipart/form-data"), keterangan);
        // An empty phone argument falls back to the stored user_phone, so the ticket carries the
        // profile's number unless another one was typed.
        RequestBody print = RequestBody.create(MediaType.parse("multipart/form-data"), phone.equals("")?Prefs.getString("user_phone", ""):phone);

        // The photo is always labelled image/jpeg, whatever the file actually contains.
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("image/jpeg"), foto);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part foto_upload =
                MultipartBody.Part.createFormData("image", foto.getName(), requestFile);

        // Each call assigns a new subscription here without cancelling one that may still be
        // running.
        subs = api.submitTicket(user_id, vehicel_id, problem_type, location_latitude,
                                    location_longitude, foto_upload, deskripsi, print)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<ResponseBody>>() {
                    JSONObject jsonObject;
                    @Override
                    public void onCompleted() {
                        if (isViewAttached()){
                            getView().hideProgress();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()){
                            getView().hideProgress();
                        }

                        // Only I/O failures produce the connection message; any other error just
                        // hides the progress.
                        if(isViewAttached() && e instanceof IOException){
                            getView().onContactMessage("Make sure you are connected to stable connection", false);
                        }
                    }

                    @Override
                    public void onNext(Response<ResponseBody> response) {
                        // Non-2xx answers arrive here, not in onError, and their "message" is read
                        // from errorBody with a false flag.
                        if (response.isSuccessful()){

                            try {
                                String responseString = response.body().string();
                                jsonObject = new JSONObject(responseString);
                                getView().onContactMessage(jsonObject.getString("message"), true);
                            } catch (IOException | JSONException e) {
                                e.printStackTrace();
                                // Covers both an unreadable body and a missing "message" key.
                                getView().onContactMessage(JsonObserver.SERVER_ERROR, false);
                            }


                        }else{
                            try {
                                String errorResponse = response.errorBody().string();
                                jsonObject = new JSONObject(errorResponse);
                                getView().onContactMessage(jsonObject.getString("message"), false);
                            } catch (IOException | JSONException e) {
                                e.printStackTrace();
                                getView().onContactMessage(JsonObserver.SERVER_ERROR, false);
                            }
                        }
                    }
                });
    }

    /**
     * Each validator returns its verdict and also reports it to the view under a fixed key, so a
     * field that was previously marked invalid is marked valid again once it passes.
     */
    private boolean validateVehicleId(String vehicleId){
        if (vehicleId.isEmpty()) {
            getView().formValidation("vehicle_id", false);
            return false;
        }else{
            getView().formValidation("vehicle_id", true);
            return true;
        }
    }

    private boolean validateProblem(String problem){
        if (problem.isEmpty()) {
            getView().formValidation("problem", false);
            return false;
        }else{
            getView().formValidation("problem", true);
            return true;
        }
    }

    private boolean validateLocation(double lat, double lng){
        // Only the exact pair 0,0 fails; a latitude of 0 with a longitude of 106.8 passes.
        if (lat == 0 && lng == 0) {
            getView().formValidation("location", false);
            return false;
        }else{
            getView().formValidation("location", true);
            return true;
        }
    }

    private boolean validateFoto(File foto){
        // Only null is rejected here.
        if (foto == null) {
            getView().formValidation("image", false);
            return false;
        }else{
            getView().formValidation("image", true);
            return true;
        }
    }

    /**
     * Unsubscribes only the last request stored in subs, and only if it is still active.
     */
    public void onDestroy() {
        if (subs != null && !subs.isUnsubscribed()){
            subs.unsubscribe();
        }
    }
}
