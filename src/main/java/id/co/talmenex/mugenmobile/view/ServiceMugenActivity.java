/*
 * Runs a service screen: at start it asks a ServicePresenter for service data, the inbox count and
 * contact groups. The ServiceView callbacks setService, setTotalUnread and setCallFriend put that
 * data on screen. setService fills the card image, the card number and a horizontal banner
 * carousel whose items open their URLs, and setTotalUnread drives an unread badge. Menu taps open
 * an account dialog, a booking dialog or the inbox, and a RESULT_OK return from the inbox
 * refreshes the count. The support menu opens a popup listing the contact groups from the last
 * setCallFriend, but only after CALL_PHONE is granted.
 */
package id.co.talmenex.mugenmobile.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hannesdorfmann.mosby3.mvp.MvpActivity;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import id.co.talmenex.mugenmobile.R;
import id.co.talmenex.mugenmobile.adapter.BannerAdapter;
import id.co.talmenex.mugenmobile.adapter.CallFriendAdapter;
import id.co.talmenex.mugenmobile.dialog.MyMugenDialog;
import id.co.talmenex.mugenmobile.model.Banner;
import id.co.talmenex.mugenmobile.model.CallFriend;
import id.co.talmenex.mugenmobile.mvp.ifc.ServiceView;
import id.co.talmenex.mugenmobile.mvp.imp.ServicePresenter;
import id.co.talmenex.mugenmobile.utility.components.MugenTextView;
import id.co.talmenex.mugenmobile.utility.components.MugenToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ServiceMugenActivity extends MvpActivity<ServiceView, ServicePresenter> implements ServiceView {

    private TextView tv_book_date;

    @BindView(R.id.iv_card_number)
    ImageView iv_card_number;

    @BindView(R.id.rv_banner)
    RecyclerView rv_banner;

    @BindView(R.id.tv_unread)
    TextView tv_unread;

    @BindView(R.id.tv_service)
    MugenTextView tv_service;

    @BindView(R.id.tv_card_number)
    MugenTextView tv_card_number;

    private ProgressDialog progressDialog;

    /**
     * Starts empty so the support popup can be built before setCallFriend runs; setCallFriend
     * replaces this reference and the map below.
     */
    private List<String> listCallFriendHeader = new ArrayList<>();
    /**
     * Maps each header string to its child entries and is passed to CallFriendAdapter together
     * with the header list.
     */
    private HashMap<String, List<CallFriend>> listCallFriendChild = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so Mosby has created the presenter that initObjects uses.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_mugen);
        ButterKnife.bind(this);

        initObjects();
    }

    @NonNull
    @Override
    public ServicePresenter createPresenter() {
        return new ServicePresenter();
    }

    @Override
    public void initObjects(){
        // The button label is an HTML string resource, rendered with Html.fromHtml.
        tv_service.setText(Html.fromHtml(getResources().getString(R.string.btn_service)));
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");

        // When offline, all three requests are skipped, so the screen keeps its empty state and
        // only a toast explains why.
        if(checkConnection()){
            getPresenter().getService();
            getPresenter().getInbox();
            getPresenter().getCallFriend();
        } else {
            Toast.makeText(this, R.string.err_msg_connection, Toast.LENGTH_SHORT).show();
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
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;

        return (activeNetwork != null && activeNetwork.isConnected());
    }

    @Override
    public void setService(String no_kartu, String ktp_url, final List<Banner> bannerList) {
        // Both cache policies are disabled, so the card image is fetched from the network each
        // time setService runs instead of reusing a stored copy.
        Picasso.get().load(ktp_url)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(iv_card_number);
        rv_banner.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_banner.setAdapter(new BannerAdapter(this, bannerList));
        // OnItemClickListener maps a touch to an adapter position. That index picks the banner
        // from the same list given to BannerAdapter, and its URL is opened with ACTION_VIEW.
        rv_banner.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bannerList.get(position).getBanner_url())));
            }
        });

        // Snapping makes a fling settle with one banner aligned instead of stopping partway
        // through an item.
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(rv_banner);

        // The card number is not set right away with the image and banners; a Handler on the
        // calling thread's looper sets it 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_card_number.setText(no_kartu);
            }
        }, 500);
    }

    @Override
    public void setTotalUnread(int total_unread) {
        tv_unread.setText(String.valueOf(total_unread));
        // The count is written even when it is zero, and zero only hides the badge: 3 shows "3"
        // while 0 hides it.
        if(total_unread == 0){
            tv_unread.setVisibility(View.GONE);
        }else{
            tv_unread.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setCallFriend(List<String> listDataHeader, HashMap<String, List<CallFriend>> listDataChild) {
        // Only the references are stored; the support popup reads them each time it opens, so data
        // that arrives later appears on the next open.
        this.listCallFriendHeader = listDataHeader;
        this.listCallFriendChild = listDataChild;
    }

    @Override
    public void onBookingMessage(String msg, boolean isValidated) {
        // On success it reports RESULT_OK to whoever started this screen and closes it; on failure
        // it stays open with a negative toast.
        if(isValidated){
            new MugenToast(this).showCustomToast(msg, true);
            setResult(RESULT_OK);
            finish();
        } else {
            new MugenToast(this).showCustomToast(msg, false);
        }
    }

    @OnClick({R.id.btn_back_to_main, R.id.menu_booking_service, R.id.menu_my_account, R.id.menu_inbox, R.id.menu_contact_support})
    void onClick(final View view){
        switch (view.getId()){
            case R.id.btn_back_to_main :
                finish();
                break;
            case R.id.menu_my_account :
                // The account dialog opens at once even when offline; only the profile request is
                // skipped.
                if(checkConnection()){
                    getPresenter().getProfile();
                }
                new MyMugenDialog().MyAccountDialog(this);
                break;
            case R.id.menu_inbox :
                Intent iInbox = new Intent(ServiceMugenActivity.this, InboxActivity.class);
                iInbox.putExtra("type", ServicePresenter.INBOX_TYPE);
                // onActivityResult matches request code 1 to refresh the unread count.
                startActivityForResult(iInbox, 1);
                break;
            case R.id.menu_booking_service :
                new MyMugenDialog().BookServiceDialog(this);
                break;
            case R.id.menu_contact_support :
                // Nothing is shown until CALL_PHONE is granted, and the denial and rationale
                // callbacks are empty, so a refused request leaves the tap with no visible effect.
                Dexter.withActivity(this)
                    .withPermission(Manifest.permission.CALL_PHONE)
                    .withListener(new PermissionListener() {
                        @SuppressLint("RestrictedApi")
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                            // Inflated without a parent because the PopupWindow provides the
                            // window; WRAP_CONTENT sizes the popup to its content.
                            @SuppressLint("InflateParams") View popupView = inflater.inflate(R.layout.dialog_support, null);
                            PopupWindow popWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                            popWindow.setOutsideTouchable(true);

                            // callFriend
                            final ExpandableListView listView = popupView.findViewById(R.id.lv_call_friend);
                            final CallFriendAdapter adapter = new CallFriendAdapter(ServiceMugenActivity.this, listCallFriendHeader, listCallFriendChild);
                            listView.setAdapter(adapter);

                            // Every group is expanded up front, and because the group-click
                            // handler below consumes clicks, they stay expanded.
                            for(int i=0; i < listView.getExpandableListAdapter().getGroupCount(); i++)
                                listView.expandGroup(i);

                            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                @Override
                                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                    return true; // This way the expander cannot be collapsed
                                }
                            });

                            listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                                @Override
                                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                                            int childPosition, long id) {

                                    // Returning false marks the child click as not handled here.
                                    return false;
                                }
                            });

                            // The popup view has not been laid out yet, so getBottom() is 0 and
                            // the popup sits 300 px up from the bottom edge.
                            popWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, popupView.getBottom() + 300);
                            popWindow.showAsDropDown(view);
                        }

                        @Override public void onPermissionDenied(PermissionDeniedResponse response) {}

                        @Override public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {}
                    })
                    .check();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the inbox request (code 1) with RESULT_OK triggers a refresh; other results go to
        // super and are otherwise ignored.
        if(requestCode == 1) {
            if(resultCode == RESULT_OK) {
                if(checkConnection()) getPresenter().getInbox();
                else Toast.makeText(this, R.string.err_msg_connection, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Presenter teardown follows the activity's own.
        getPresenter().onDestroy();
    }

}
