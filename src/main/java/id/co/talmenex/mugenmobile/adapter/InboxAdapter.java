/*
 * Binds inbox messages to rows through the quick adapter's convert callback, showing each title
 * and creation date and an unread mark that depends on the status.
 */
package id.co.talmenex.mugenmobile.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import id.co.talmenex.mugenmobile.R;
import id.co.talmenex.mugenmobile.model.Inbox;

import java.util.List;

/**
 * One row a message: title, date, and a mark while it is unread.
 */
public class InboxAdapter extends BaseQuickAdapter<Inbox, BaseViewHolder> {

    public InboxAdapter(Context context, List<Inbox> inboxList) {
        super(R.layout.item_inbox, inboxList);
    }

    @Override
    protected void convert(BaseViewHolder helper, Inbox item) {
        // The status must be non-null because equals is called on it. tv_status is visible only
        // when the status is "1" and is hidden for any other value.
        helper.setText(R.id.tv_title, item.getMessage_title())
                .setText(R.id.tv_date, item.getCreated_date())
                .setVisible(R.id.tv_status, item.getMessage_status().equals("1"));
    }
}
