/*
 * Shows the inbox messages of one type, taken from the launching Intent's "type" extra (0 when
 * absent), as a scrolling list. The first page is requested when the screen is built and the
 * network is up, again on pull-to-refresh, and later pages as the list scrolls, within the limit
 * set by setEnd. The presenter answers through setInbox, which replaces the whole list, and
 * addInbox, which appends to it. Tapping a row opens a dialog with that message's fields, and
 * setMessageRead marks the activity's result as RESULT_OK.
 */
package id.co.talmenex.mugenmobile.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hannesdorfmann.mosby3.mvp.MvpActivity;

import id.co.talmenex.mugenmobile.R;
import id.co.talmenex.mugenmobile.adapter.InboxAdapter;
import id.co.talmenex.mugenmobile.dialog.MyMugenDialog;
import id.co.talmenex.mugenmobile.model.Inbox;
import id.co.talmenex.mugenmobile.mvp.ifc.InboxView;
import id.co.talmenex.mugenmobile.mvp.imp.InboxPresenter;
import id.co.talmenex.mugenmobile.utility.EndlessRecyclerViewScrollListener;

import java.util.ArrayList;
import java.util.List;

public class InboxActivity extends MvpActivity<InboxView, InboxPresenter> implements InboxView{


    /**
     * These three fields are filled by ButterKnife.bind(this) in onCreate, so they are null before
     * that call.
     */
    @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tv_no_inbox) TextView tv_no_inbox;
    @BindView(R.id.rv_inbox) RecyclerView rv_inbox;

    private InboxAdapter   inboxAdapter;
    private ProgressDialog progressDialog;
    /**
     * Holds the list last passed to setInbox, and item clicks index into it by position; addInbox
     * hands new pages to the adapter and does not reassign this field.
     */
    private List<Inbox>    inboxList    = new ArrayList<>();

    /**
     * Highest page onLoadMore may request; 0 until setEnd runs. With end 3, page 3 passes (3 < 4)
     * and page 4 does not.
     */
    private int end = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bind so the ids can be found, and bind must run before
        // initObjects, which uses the bound views.
        setContentView(R.layout.activity_inbox);

        ButterKnife.bind(this);

        initObjects();
    }

    @NonNull
    @Override public InboxPresenter createPresenter() {
        return new InboxPresenter();
    }

    @Override
    public void initObjects() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Silahkan tunggu..");

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Refresh asks for the first page again without checking the connection.
                getPresenter().getInbox(getIntent().getIntExtra("type", 0));

                // The spinner is turned off right after the request is started, not when setInbox
                // later runs.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this);
        rv_inbox.setLayoutManager(manager);

        EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(manager) {
            @Override public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                if (page < end + 1) {
                    getPresenter().getInbox(getIntent().getIntExtra("type", 0), page);
                }
            }
        };

        rv_inbox.addOnScrollListener(scrollListener);

        // Without a connection only a toast is shown and no request is made until the user
        // refreshes.
        if (checkConnection()) {
            getPresenter().getInbox(getIntent().getIntExtra("type", 0));
        } else {
            Toast.makeText(this, R.string.err_msg_connection, Toast.LENGTH_SHORT).show();
        }

        // The position is used as an index into inboxList, so it must line up with the adapter's
        // rows.
        rv_inbox.addOnItemTouchListener(new OnItemClickListener() {
            @Override public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                MyMugenDialog dialog = new MyMugenDialog();
                dialog.InboxDialog(InboxActivity.this,
                                   inboxList.get(position).getMessage_title(),
                                   inboxList.get(position).getMessage_content(),
                                   inboxList.get(position).getCreated_date(),
                                   inboxList.get(position).getMessage_id(),
                                   inboxList.get(position).getMessage_status()
                                  );
            }
        });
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

        boolean isConnected = false;

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo;
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } else {
            networkInfo = null;
        }

        if (networkInfo != null && networkInfo.isConnected()) {
            isConnected = true;
        }

        return isConnected;
    }

    @Override
    public void setInbox(List<Inbox> inboxList) {
        inboxAdapter = new InboxAdapter(this, inboxList);
        rv_inbox.setAdapter(inboxAdapter);
        this.inboxList = inboxList;

        if (inboxList.size() == 0) {
            tv_no_inbox.setVisibility(View.VISIBLE);
        } else {
            tv_no_inbox.setVisibility(View.GONE);
        }
    }

    @Override
    public void setMessageRead(Dialog dialog) {
        // The activity's result is set to RESULT_OK, which a caller that started it for a result
        // receives when it finishes.
        this.setResult(Activity.RESULT_OK);
    }

    @Override
    public void setEnd(int total) {
        this.end = total;
    }

    @Override
    public void addInbox(List<Inbox> inboxList) {
        inboxAdapter.addData(inboxList);
        inboxAdapter.notifyDataSetChanged();
    }
}
