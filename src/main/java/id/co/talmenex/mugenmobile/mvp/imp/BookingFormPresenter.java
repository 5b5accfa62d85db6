/*
 * Sends a service booking and refreshes the cached user profile for the booking screen. Each
 * request runs on a new thread, and its result is handled on the Android main thread. Both
 * requests go through a Retrofit ServiceApi built by ServiceGenerator and carry the user id stored
 * in Prefs. Their subscriptions share one CompositeSubscription, so onDestroy can cancel whatever
 * is still running. bookNow passes the server's message to the view with a success flag, while
 * getProfile only writes the returned fields back into Prefs.
 */
package id.co.talmenex.mugenmobile.mvp.imp;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;
import com.pixplicity.easyprefs.library.Prefs;

import id.co.talmenex.mugenmobile.mvp.ifc.BookingFormView;
import id.co.talmenex.mugenmobile.network.ServiceApi;
import id.co.talmenex.mugenmobile.network.ServiceGenerator;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BookingFormPresenter extends MvpBasePresenter<BookingFormView> {
    /**
     * Collects the subscription of every request this presenter starts; clear() unsubscribes them
     * all but leaves the container usable for later requests.
     */
    private CompositeSubscription subs = new CompositeSubscription();

    /**
     * Sends the nine form values plus the stored user id as one booking, with no local validation.
     * getView() is called before the request without an attachment check, so a view must be
     * attached when this runs. Progress shown here is hidden again in onCompleted or onError.
     */
    public void bookNow(String reference, String serviceBy, String vehicleId,
                        String problem, String servicePackage, String serviceDate,
                        String serviceTime, String phone, String note){
        getView().showProgress();

        subs.add(ServiceGenerator.createService(ServiceApi.class)
                .addBooking(reference, serviceBy, vehicleId, problem,
                                servicePackage, serviceDate, serviceTime,
                                phone, note, Prefs.getString("user_id", ""))
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Response<ResponseBody>>() {

                            // Holds whichever body was parsed last; it is only read inside onNext.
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

                                // Only I/O failures such as a dropped connection or timeout
                                // produce a user message; any other error just hides the progress.
                                if(isViewAttached() && e instanceof IOException){
                                    getView().onBookingMessage("Make sure you are connected to stable connection", false);
                                }
                            }

                            @Override
                            public void onNext(Response<ResponseBody> response) {
                                // Retrofit delivers non-2xx answers here rather than to onError,
                                // so the server's error text is read from errorBody in the else
                                // branch.
                                if (response.isSuccessful()){
                                    try {
                                        // string() consumes the body stream, so the body can be
                                        // read only once per response.
                                        String responseString = response.body().string();
                                        jsonObject = new JSONObject(responseString);
                                        // A body that parses but has no "message" key throws
                                        // JSONException and ends in the catch below with the
                                        // generic SERVER_ERROR text.
                                        getView().onBookingMessage(jsonObject.getString("message"), true);
                                    } catch (IOException | JSONException e) {
                                        e.printStackTrace();
                                        getView().onBookingMessage(JsonObserver.SERVER_ERROR, false);
                                    }

                                }else{
                                    try {
                                        // An error body that is not JSON, such as a plain HTML
                                        // error page, fails parsing and falls back to SERVER_ERROR
                                        // with a false flag.
                                        String errorResponse = response.errorBody().string();
                                        jsonObject = new JSONObject(errorResponse);
                                        getView().onBookingMessage(jsonObject.getString("message"), false);
                                    } catch (IOException | JSONException e) {
                                        e.printStackTrace();
                                        getView().onBookingMessage(JsonObserver.SERVER_ERROR, false);
                                    }
                                }
                            }
                        }));
    }

    /**
     * Refreshes the cached profile in Prefs for the stored user id and never shows progress or a
     * message itself. A non-2xx answer changes nothing. An exception partway through keeps the
     * keys written before it, for example email and user_id when user_name is missing.
     */
    public void getProfile(){
        subs.add(ServiceGenerator.createService(ServiceApi.class)
                .getProfile(Prefs.getString("user_id", ""))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<ResponseBody>>() {

                    JSONObject jsonObject;
                    @Override
                    public void onCompleted() {
                        // hideProgress runs on completion only when a body was parsed; after a
                        // non-2xx answer or an unreadable body, jsonObject stays null and the call
                        // is skipped.
                        if (isViewAttached() && jsonObject != null){
                            getView().hideProgress();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()){
                            getView().hideProgress();
                        }
                    }

                    @Override
                    public void onNext(Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            try {
                                String responseBody = response.body().string();
                                jsonObject = new JSONObject(responseBody);
                                JSONObject jsonObjectData = jsonObject.getJSONObject("data");

                                Prefs.putString("email", jsonObjectData.getString("user_email"));
                                // Replaces the same user id that was sent with this request by the
                                // value the server returns.
                                Prefs.putString("user_id", jsonObjectData.getString("user_id"));
                                Prefs.putString("user_name", jsonObjectData.getString("user_name"));
                                Prefs.putString("user_role", jsonObjectData.getString("user_role"));
                                Prefs.putString("user_address", jsonObjectData.getString("user_address"));
                                Prefs.putString("user_phone", jsonObjectData.getString("user_phone"));
                                // The car list is stored as its JSON array text so that other code
                                // can parse it again later.
                                Prefs.putString("carlist", jsonObjectData.getJSONArray("carlist").toString());
                                // Only spaces are percent-encoded, so "my pic.jpg" is stored as
                                // "my%20pic.jpg"; every other character is kept as it is.
                                Prefs.putString("avatar", jsonObjectData.getString("avatar").replace(" ", "%20"));

                            } catch (IOException | JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }));
    }

    /**
     * Cancels every request still pending, so that none of their callbacks run after the view is
     * gone.
     */
    public void onDestroy() {
        subs.clear();
    }
}
