/*
 * Loads pages of inbox messages for the stored user and marks single messages as read. The
 * one-argument getInbox starts a fresh list and gives it to the view along with the total page
 * count. The two-argument overload fetches a further page into a separate list, which the view
 * appends. Both turn every element of data.content into an Inbox built from five string fields.
 * readInbox tells the server a message was opened and hands the caller's Dialog back to the view
 * on success. All requests share one CompositeSubscription, which onDestroy clears.
 */
package id.co.talmenex.mugenmobile.mvp.imp;

import android.app.Dialog;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;
import com.pixplicity.easyprefs.library.Prefs;

import id.co.talmenex.mugenmobile.model.Inbox;
import id.co.talmenex.mugenmobile.mvp.ifc.InboxView;
import id.co.talmenex.mugenmobile.network.ServiceApi;
import id.co.talmenex.mugenmobile.network.ServiceGenerator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class InboxPresenter extends MvpBasePresenter<InboxView> {
    private CompositeSubscription subs = new CompositeSubscription();
    /**
     * Backs the first-page load; the same instance is cleared and refilled on each load and then
     * passed to setInbox.
     */
    private List<Inbox> inboxList = new ArrayList<>();
    /**
     * Holds only the latest extra page, so addInbox receives just the new items, for example only
     * page 3's entries rather than pages 1 to 3.
     */
    private List<Inbox> tempInboxList = new ArrayList<>();

    /**
     * halPage is passed unchanged as the second argument to inboxService. A view must be attached,
     * because showProgress is called without a check.
     */
    public void getInbox(int halPage){
        // Cleared before the request is sent, so the previous items are gone even if this request
        // fails.
        inboxList.clear();
        getView().showProgress();

        subs.add(ServiceGenerator.createService(ServiceApi.class)
                    .inboxService(Prefs.getString("user_id", ""), halPage)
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
                        }

                        @Override
                        public void onNext(Response<ResponseBody> response) {
                            // Non-2xx answers and parse failures send nothing to the view; only
                            // the progress is hidden.
                            if (response.isSuccessful()){
                                try {
                                    String responseString = response.body().string();
                                    jsonObject = new JSONObject(responseString);
                                    JSONObject jsonDataObject = jsonObject.getJSONObject("data");
                                    JSONArray jsonArray = jsonDataObject.getJSONArray("content");

                                    // Builds one Inbox per element in server order. A missing key
                                    // in any element throws and ends the loop, so setInbox is
                                    // never called while the items already added stay in the list.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject c = jsonArray.getJSONObject(i);

                                        inboxList.add(new Inbox(
                                                c.getString("message_id"),
                                                c.getString("message_title"),
                                                c.getString("message_content"),
                                                c.getString("created_date"),
                                                c.getString("message_status")));
                                    }

                                    getView().setInbox(inboxList);
                                    // totalPage is read after setInbox, so if it is missing the
                                    // view has the list but setEnd is not called.
                                    getView().setEnd(jsonDataObject.getInt("totalPage"));

                                }catch (IOException | JSONException e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    }));
    }

    /**
     * Same flow as the first-page load, but scrollNumberPage and halPage are both forwarded to the
     * three-argument inboxService, and the result goes to addInbox.
     */
    public void getInbox(int scrollNumberPage, int halPage){
        // Reset before each extra page so that items from an earlier scroll are not delivered
        // again.
        tempInboxList.clear();
        getView().showProgress();

        subs.add(ServiceGenerator.createService(ServiceApi.class)
                .inboxService(Prefs.getString("user_id", ""), scrollNumberPage, halPage)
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
                    }

                    @Override
                    public void onNext(Response<ResponseBody> response) {
                        if (response.isSuccessful()){
                            try {
                                String responseString = response.body().string();
                                jsonObject = new JSONObject(responseString);
                                JSONObject jsonDataObject = jsonObject.getJSONObject("data");
                                JSONArray jsonArray = jsonDataObject.getJSONArray("content");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject c = jsonArray.getJSONObject(i);

                                    tempInboxList.add(new Inbox(
                                            c.getString("message_id"),
                                            c.getString("message_title"),
                                            c.getString("message_content"),
                                            c.getString("created_date"),
                                            c.getString("message_status")));
                                }

                                // A parse failure partway through the loop skips this call, so a
                                // partial page is never appended.
                                getView().addInbox(tempInboxList);

                            }catch (IOException | JSONException e){
                                e.printStackTrace();
                            }
                        }
                    }
                }));
    }

    /**
     * The Dialog plays no part in the request itself; it is handed back through setMessageRead
     * once the server answers 2xx with a body that parses as JSON. No progress is shown here.
     */
    public void readInbox(String messageId, Dialog dialog){
        subs.add(ServiceGenerator.createService(ServiceApi.class)
                    .readInbox(Prefs.getString("user_id", ""), messageId)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<ResponseBody>>() {
                        JSONObject jsonObject;
                        @Override
                        public void onCompleted() {
                            // hideProgress runs only when a body was parsed, so a failed or
                            // non-2xx read leaves the progress state untouched on completion.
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
                            if (response.isSuccessful()){
                                try{
                                    String responseString = response.body().string();
                                    jsonObject = new JSONObject(responseString);
                                    // The body's content is not used beyond checking that it
                                    // parses as JSON.
                                    getView().setMessageRead(dialog);

                                }catch (IOException | JSONException e){
                                    e.printStackTrace();
                                }
                            }

                        }
                    }));
    }

    /**
     * Cancels every pending inbox request at once.
     */
    public void onDestroy() {
        subs.clear();
    }
}
