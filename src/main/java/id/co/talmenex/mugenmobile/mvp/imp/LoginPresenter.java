/*
 * Handles sign-in, password reset and sign-up for the login screen. Each public method first
 * validates its inputs through private checks that mark form fields on the view and stop at the
 * first failure. It then sends one request on a new thread and handles the answer on the main
 * thread, passing the server's message, a success flag and the caller's Dialog to the view. A
 * successful login caches the profile in Prefs, may set the persistent isLogin flag, and starts
 * the voucher calls on a new MainPresenter. The single Subscription field keeps the latest request
 * for onDestroy.
 */
package id.co.talmenex.mugenmobile.mvp.imp;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.Patterns;

import com.google.firebase.iid.FirebaseInstanceId;
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;
import com.pixplicity.easyprefs.library.Prefs;

import id.co.talmenex.mugenmobile.mvp.ifc.LoginView;
import id.co.talmenex.mugenmobile.network.ServiceApi;
import id.co.talmenex.mugenmobile.network.ServiceGenerator;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginPresenter extends MvpBasePresenter<LoginView> {
    /**
     * Shared by all three requests and overwritten by each, so onDestroy can cancel only the one
     * started last.
     */
    private Subscription subs;

    /**
     * isCheck decides whether isLogin is persisted. The Dialog is only forwarded to onLoginMessage
     * in every outcome. The FCM token is fetched synchronously and sent along with the
     * credentials.
     */
    public void loginCustomer(String email, String password, Dialog dialog, boolean isCheck){
        if (!validateEmail(email)) {
            return;
        }

        if (!validatePassword(password)) {
            return;
        }

        getView().showProgress();
        subs = ServiceGenerator.createService(ServiceApi.class)
                .loginUser(email, password, generateFCMToken())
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
                        // Only I/O failures produce a message; the dialog is passed along so that
                        // the view can act on it.
                        if(isViewAttached() && e instanceof IOException){
                            getView().onLoginMessage("Make sure you are connected to stable connection", false, dialog);
                        }
                    }

                    @Override
                    public void onNext(Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            try {
                                String responseBodyString = response.body().string();
                                jsonObject = new JSONObject(responseBodyString);
                                JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                                // The email stored is the one that was typed; every other field
                                // comes from the response's data object.
                                Prefs.putString("email", email);
                                Prefs.putString("user_id", jsonObjectData.getString("user_id"));
                                Prefs.putString("user_name", jsonObjectData.getString("user_name"));
                                Prefs.putString("user_role", jsonObjectData.getString("user_role"));
                                Prefs.putString("user_address", jsonObjectData.getString("user_address"));
                                Prefs.putString("user_phone", jsonObjectData.getString("user_phone"));
                                Prefs.putString("user_date", jsonObjectData.getString("user_date"));
                                Prefs.putString("carlist", jsonObjectData.getJSONArray("carlist").toString());
                                Prefs.putString("avatar", jsonObjectData.getString("avatar"));
                                Prefs.putString("fcm_token", jsonObjectData.getString("fcm_token"));
                                // Logged in only once every field of the answer has been stored.
                                if(isCheck){
                                    // Without isCheck the profile is still cached, but isLogin is
                                    // left as it was.
                                    Prefs.putBoolean("isLogin", true);
                                }

                                // This MainPresenter is created here with no view attached in this
                                // method, and its two calls start before the view hears about the
                                // login.
                                MainPresenter mainPresenter = new MainPresenter();
                                mainPresenter.getPointAndCountVoucher();
                                mainPresenter.getVourcher();

                                // If "message" is missing, SERVER_ERROR is shown even though the
                                // profile and isLogin have already been written.
                                getView().onLoginMessage(jsonObject.getString("message"), true, dialog);

                            } catch (IOException | JSONException e) {
                                e.printStackTrace();
                                getView().onLoginMessage(JsonObserver.SERVER_ERROR, false, dialog);
                            }


                        }else{
                            try {
                                String errorResponse = response.errorBody().string();
                                jsonObject = new JSONObject(errorResponse);
                                getView().onLoginMessage(jsonObject.getString("message"), false, dialog);
                            } catch (IOException | JSONException e) {
                                e.printStackTrace();
                                getView().onLoginMessage(JsonObserver.SERVER_ERROR, false, dialog);
                            }
                        }
                    }
                });
    }

    /**
     * Only the email is validated; it must match the email pattern before any request is sent.
     */
    public void forgotPassword(String email, Dialog dialog){
        if (!validateEmail(email)) {
            return;
        }
        getView().showProgress();
        subs = ServiceGenerator.createService(ServiceApi.class)
                .forgotPassword(email)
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
                        if(isViewAttached() && e instanceof IOException){
                            // This branch uses its own fixed text for I/O failures, separate from
                            // the text used by login and register.
                            getView().onForgotMessage("Pastikan kamu terhubung dengan koneksi internet yang stabil", false, dialog);
                        }
                    }

                    @Override
                    public void onNext(Response<ResponseBody> response) {
                        if (response.isSuccessful()){

                            try {
                                String responseString = response.body().string();
                                jsonObject = new JSONObject(responseString);

                                // A 2xx answer passes the server's message with true; the else
                                // branch passes the error body's message with false.
                                getView().onForgotMessage(jsonObject.getString("message"), true, dialog);
                            } catch (IOException | JSONException e) {
                                e.printStackTrace();
                                getView().onForgotMessage(JsonObserver.SERVER_ERROR, false, dialog);
                            }


                        }else{
                            try {
                                String errorResponse = response.errorBody().string();
                                jsonObject = new JSONObject(errorResponse);
                                getView().onForgotMessage(jsonObject.getString("message"), false, dialog);
                            } catch (IOException | JSONException e) {
                                e.printStackTrace();
                                getView().onForgotMessage(JsonObserver.SERVER_ERROR, false, dialog);
                            }
                        }
                    }
                });
    }

    /**
     * Checks run in this order: username, email, phone, both password fields non-empty, then
     * equality. Only password is sent to the server, because repassword serves just the local
     * comparison.
     */
    public void registerCustomer(String userName, String email, String phone,
                                 String password, String repassword,  Dialog dialog){
        if (!validateUsername(userName)) {
            return;
        }

        if (!validateEmail(email)) {
            return;
        }

        if (!validatePhone(phone)) {
            return;
        }
        if(!valiPassword(password, repassword)){
            return;
        }
        // "abc" and "abd" pass the emptiness check above but fail here, marking password invalid
        // and sending nothing.
        if(!validatePasswordRe(password, repassword)){
            return;
        }

        getView().showProgress();
        subs = ServiceGenerator.createService(ServiceApi.class)
                .registerUser( userName, email, phone, password )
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
                        if(isViewAttached() && e instanceof IOException){
                            getView().onRegisterMessage("Make sure you are connected to stable connection", false, dialog);
                        }
                    }

                    @Override
                    public void onNext(Response<ResponseBody> response) {
                        if (response.isSuccessful()){

                            try {
                                String responseString = response.body().string();
                                jsonObject = new JSONObject(responseString);

                                // The dialog goes back with the message so that the view decides
                                // what to do with it on success.
                                getView().onRegisterMessage(jsonObject.getString("message"), true, dialog);
                            } catch (IOException | JSONException e) {
                                e.printStackTrace();
                                getView().onRegisterMessage(JsonObserver.SERVER_ERROR, false, dialog);
                            }


                        }else{
                            try {
                                String errorResponse = response.errorBody().string();
                                jsonObject = new JSONObject(errorResponse);
                                getView().onRegisterMessage(jsonObject.getString("message"), false, dialog);
                            } catch (IOException | JSONException e) {
                                e.printStackTrace();
                                getView().onRegisterMessage(JsonObserver.SERVER_ERROR, false, dialog);
                            }
                        }
                    }
                });
    }

    /**
     * Only the empty string fails; whitespace such as "  " passes.
     */
    private boolean validateUsername(String username) {
        if (username.isEmpty()) {
            getView().formValidation("username", false);
            return false;
        }else{
            getView().formValidation("username", true);
            return true;
        }
    }

    /**
     * Fails when either field is empty and marks password invalid in both cases; whether the two
     * match is left to validatePasswordRe.
     */
    private boolean valiPassword(String password, String repassword) {
        if(password.isEmpty()){
            getView().formValidation("password", false);
            return false;
        }

        if(repassword.isEmpty()){
            getView().formValidation("password", false);
            return false;
        }
        
            getView().formValidation("username", true);
            return true;

    }

    /**
     * Only emptiness is checked; any non-empty text passes as a phone number.
     */
    private boolean validatePhone(String phone) {
        if (phone.isEmpty()) {
            getView().formValidation("phone", false);
            return false;
        }else{
            getView().formValidation("phone", true);
            return true;
        }
    }

    /**
     * An empty email fails on the first test; a non-empty one still has to match the email
     * pattern, so "user@" fails.
     */
    private boolean validateEmail(String email) {
        if (email.isEmpty() || !isValidEmail(email)) {
            getView().formValidation("email", false);
            return false;
        }else{
            getView().formValidation("email", true);
            return true;
        }
    }

    private boolean validatePassword(String password) {
        if (password.isEmpty()) {
            getView().formValidation("password", false);
            return false;
        }else{
            getView().formValidation("password", true);
            return true;
        }
    }

    /**
     * Compares the two fields exactly and is case-sensitive, so "Secret" and "secret" fail.
     */
    private boolean validatePasswordRe(String password, String repassword) {
        if (!password.equals(repassword)) {
            getView().formValidation("password", false);
            return false;
        }else{
            getView().formValidation("password", true);
            return true;
        }
    }

    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Returns the current Firebase instance-ID token synchronously; loginUser sends it as its
     * third argument.
     */
    private String generateFCMToken(){
        return FirebaseInstanceId.getInstance().getToken();
    }

    /**
     * Unsubscribes only the request stored last, and only if it is still active.
     */
    public void onDestroy() {
        if (subs != null && !subs.isUnsubscribed()){
            subs.unsubscribe();
        }
    }
}
