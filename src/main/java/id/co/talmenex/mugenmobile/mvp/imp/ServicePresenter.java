/*
 * Loads the service screen's data (card and banners, unread inbox count, support contacts) and
 * submits service bookings. Each request runs on a new thread and is read on the main thread by a
 * JsonObserver. Results reach the view only while it is attached, and only a booking reports
 * failures; the other loads fail silently. All requests share one CompositeSubscription, which
 * onDestroy clears.
 */
package id.co.talmenex.mugenmobile.mvp.imp;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;
import com.pixplicity.easyprefs.library.Prefs;

import id.co.talmenex.mugenmobile.model.Banner;
import id.co.talmenex.mugenmobile.model.CallFriend;
import id.co.talmenex.mugenmobile.mvp.ifc.ServiceView;
import id.co.talmenex.mugenmobile.network.ServiceApi;
import id.co.talmenex.mugenmobile.network.ServiceGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ServicePresenter extends MvpBasePresenter<ServiceView> {
    /**
     * The inbox type the service screen opens and counts the unread messages of.
     */
    public static final int INBOX_TYPE = 2;

    /**
     * Collects every request so that onDestroy can cancel the ones still in flight, while staying
     * usable for later calls.
     */
    private CompositeSubscription subs = new CompositeSubscription();

    public void getService(){
        subs.add(ServiceGenerator.createService(ServiceApi.class)
                .getService(Prefs.getString("user_id", ""))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonObserver<ServiceView>(this) {
                    @Override
                    void onData(JSONObject jsonObject) throws JSONException {
                        JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                        // A missing banner key fails the whole parse, so the view then gets
                        // nothing, not even the card.
                        JSONArray jsonArray = jsonObjectData.getJSONArray("banner");
                        List<Banner> bannerList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject c = jsonArray.getJSONObject(i);
                            // Each banner keeps its link address along with its image.
                            bannerList.add(new Banner(c.getString("banner_image"), c.getString("banner_url")));
                        }
                        if (isViewAttached()) {
                            // card_image is passed as the ktp_url parameter.
                            getView().setService(jsonObjectData.getString("card_number"),
                                    jsonObjectData.getString("card_image"), bannerList);
                        }
                    }
                }));
    }

    /**
     * Asks for the unread count of the inbox that the service screen opens.
     */
    public void getInbox(){
        subs.add(ServiceGenerator.createService(ServiceApi.class)
                .inboxService(Prefs.getString("user_id", ""), INBOX_TYPE)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonObserver<ServiceView>(this) {
                    @Override
                    void onData(JSONObject jsonObject) throws JSONException {
                        // getInt also accepts a numeric string, so "3" gives 3. A missing field
                        // throws, and the count stays unset.
                        int totalUnread = jsonObject.getJSONObject("data").getInt("total_unread");
                        if (isViewAttached()) {
                            getView().setTotalUnread(totalUnread);
                        }
                    }
                }));
    }

    /**
     * Groups the support contacts under their group names, in the order the groups first appear.
     */
    public void getCallFriend(){
        subs.add(ServiceGenerator.createService(ServiceApi.class)
                .getCallFriend()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonObserver<ServiceView>(this) {
                    @Override
                    void onData(JSONObject jsonObject) throws JSONException {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        List<String> listDataHeader = new ArrayList<>();
                        // Keyed by group name. listDataHeader keeps the order, which the HashMap
                        // does not.
                        HashMap<String, List<CallFriend>> listDataChild = new HashMap<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject c = jsonArray.getJSONObject(i);
                            String group = c.getString("group");
                            // A group gets a header and an empty list the first time it appears.
                            // For groups A, B, A the headers become [A, B], and A holds both of
                            // its contacts.
                            if (!listDataChild.containsKey(group)) {
                                listDataHeader.add(group);
                                listDataChild.put(group, new ArrayList<CallFriend>());
                            }
                            // Contacts keep the response's order within their group.
                            listDataChild.get(group).add(new CallFriend(c.getString("name"), c.getString("phone")));
                        }
                        if (isViewAttached()) {
                            getView().setCallFriend(listDataHeader, listDataChild);
                        }
                    }
                }));
    }

    /**
     * Refreshes the stored profile that the account dialog reads.
     */
    public void getProfile(){
        // Runs on a new MainPresenter with no view, so only Prefs is refreshed, and nothing here
        // learns when it finishes.
        new MainPresenter().getProfile();
    }

    /**
     * Sends a service booking with the stored user_id and the given fields exactly as passed.
     */
    public void bookNows(String name, String nopol, String phone, String tipe, String email,
                         String date, String time, String location, String tahun){
        // Needs an attached view. Unlike ProfilePresenter, no field is checked before sending.
        getView().showProgress();
        subs.add(ServiceGenerator.createService(ServiceApi.class)
                .bookService(Prefs.getString("user_id", ""), name, nopol, phone, tipe, email, date, time,
                        location, tahun)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonObserver<ServiceView>(this) {
                    @Override
                    void onData(JSONObject jsonObject) throws JSONException {
                        if (isViewAttached()) {
                            getView().onBookingMessage(jsonObject.getString("message"), true);
                        }
                    }

                    @Override
                    void onFailure(ServiceView view, String message) {
                        // Reached only while a view is attached, with the server's message or a
                        // fallback text.
                        view.onBookingMessage(message, false);
                    }
                }));
    }

    public void onDestroy() {
        // Cancels pending loads and bookings. Results that arrive later are dropped.
        subs.clear();
    }
}
