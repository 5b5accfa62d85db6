/*
 * Loads three kinds of showroom data from the backend (brochures, BPKB tracking and STNK tracking)
 * and hands each parsed list to the attached ShowroomView. Each method builds a fresh service,
 * runs the request on a new thread and switches to the Android main thread for the result. The
 * JSON is then parsed in a JsonObserver's onData callback. Every subscription goes into one
 * CompositeSubscription so that onDestroy can cancel those still in flight. The view is checked
 * for attachment before results are delivered, because a response can arrive after the screen has
 * gone.
 */
package id.co.talmenex.mugenmobile.mvp.imp;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;
import com.pixplicity.easyprefs.library.Prefs;

import id.co.talmenex.mugenmobile.model.BPKB;
import id.co.talmenex.mugenmobile.model.Brochure;
import id.co.talmenex.mugenmobile.model.STNK;
import id.co.talmenex.mugenmobile.mvp.ifc.ShowroomView;
import id.co.talmenex.mugenmobile.network.ServiceApi;
import id.co.talmenex.mugenmobile.network.ServiceGenerator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ShowroomPresenter extends MvpBasePresenter<ShowroomView> {
    /**
     * Collects every request started here; clear() unsubscribes them all and leaves the composite
     * usable, so a later call can still add to it.
     */
    private CompositeSubscription subs = new CompositeSubscription();

    public void getBrochure(){
        // Brochure data is a flat array: for example, data [{brochure_name, brochure_file}, ...]
        // becomes one Brochure per element in the same order, and an empty array sends an empty
        // list to the view.
        subs.add(ServiceGenerator.createService(ServiceApi.class)
                .getBrochure()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonObserver<ShowroomView>(this) {
                    @Override
                    void onData(JSONObject jsonObject) throws JSONException {
                        // getJSONArray throws JSONException when "data" is missing or not an
                        // array, and getString does the same for a missing key, so one malformed
                        // entry means setBrochure is never reached.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        List<Brochure> brochureList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject c = jsonArray.getJSONObject(i);
                            brochureList.add(new Brochure(c.getString("brochure_name"), c.getString("brochure_file")));
                        }
                        if (isViewAttached()) {
                            getView().setBrochure(brochureList);
                        }
                    }
                }));
    }

    public void getBPKB(){
        // The id stored under "user_id" is sent; with none stored, an empty id goes to the server.
        getView().showProgress();
        subs.add(ServiceGenerator.createService(ServiceApi.class)
                .getBPKB(Prefs.getString("user_id", ""))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonObserver<ShowroomView>(this) {
                    @Override
                    void onData(JSONObject jsonObject) throws JSONException {
                        // Unlike the brochure reply, data here is an object: its "number" is shown
                        // as the document number and its "progress" array becomes the list of
                        // steps, each with a title, date and status.
                        JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                        JSONArray jsonArray = jsonObjectData.getJSONArray("progress");
                        List<BPKB> bpkbList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject c = jsonArray.getJSONObject(i);
                            bpkbList.add(new BPKB(c.getString("title"), c.getString("date"), c.getString("status")));
                        }
                        if (isViewAttached()) {
                            getView().showBPKB(jsonObjectData.getString("number"), bpkbList);
                        }
                    }
                }));
    }

    /**
     * Same flow and parsing as getBPKB, but against the STNK tracking endpoint and ending in
     * showSTNK.
     */
    public void getSTNK(){
        getView().showProgress();
        subs.add(ServiceGenerator.createService(ServiceApi.class)
                .getSTNK(Prefs.getString("user_id", ""))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonObserver<ShowroomView>(this) {
                    @Override
                    void onData(JSONObject jsonObject) throws JSONException {
                        JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                        JSONArray jsonArray = jsonObjectData.getJSONArray("progress");
                        List<STNK> stnkList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject c = jsonArray.getJSONObject(i);
                            stnkList.add(new STNK(c.getString("title"), c.getString("date"), c.getString("status")));
                        }
                        if (isViewAttached()) {
                            getView().showSTNK(jsonObjectData.getString("number"), stnkList);
                        }
                    }
                }));
    }

    /**
     * Must be called when the screen is torn down, so that responses arriving later are no longer
     * delivered.
     */
    public void onDestroy() {
        subs.clear();
    }
}
