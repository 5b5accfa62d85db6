package id.co.talmenex.mugenmobile.mvp.imp;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

import id.co.talmenex.mugenmobile.mvp.ifc.ProgressView;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observer;

/**
 * Reads a backend answer for a presenter: a successful body goes to onData, a refusal's
 * "message" to onFailure, and SERVER_ERROR to onFailure when the answer can't be read. The progress
 * dialog is hidden and failures are reported only while a view is attached, since some calls run on
 * a presenter with no view.
 */
abstract class JsonObserver<V extends ProgressView> implements Observer<Response<ResponseBody>> {
    static final String SERVER_ERROR = "Terjadi kesalahan pada server";

    private final MvpBasePresenter<V> presenter;

    JsonObserver(MvpBasePresenter<V> presenter) {
        this.presenter = presenter;
    }

    abstract void onData(JSONObject jsonObject) throws JSONException;

    void onFailure(V view, String message) {
    }

    @Override
    public void onCompleted() {
        if (presenter.isViewAttached()){
            presenter.getView().hideProgress();
        }
    }

    @Override
    public void onError(Throwable e) {
        if (presenter.isViewAttached()){
            presenter.getView().hideProgress();
            if(e instanceof IOException){
                onFailure(presenter.getView(), "Make sure you are connected to stable connection");
            }
        }
    }

    @Override
    public void onNext(Response<ResponseBody> response) {
        try {
            if (response.isSuccessful()) {
                onData(new JSONObject(response.body().string()));
            } else {
                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                if (presenter.isViewAttached()) {
                    onFailure(presenter.getView(), jsonObject.getString("message"));
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            if (presenter.isViewAttached()) {
                onFailure(presenter.getView(), SERVER_ERROR);
            }
        }
    }
}
