/*
 * Binds the STNK document's progress steps to rows of the shared tracking layout, one row per
 * step, filled in by the quick adapter's convert callback.
 */
package id.co.talmenex.mugenmobile.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import id.co.talmenex.mugenmobile.R;
import id.co.talmenex.mugenmobile.model.STNK;

import java.util.List;

/**
 * The STNK document's progress steps, each with its date and whether it is done.
 */
public class STNKAdapter extends BaseQuickAdapter<STNK, BaseViewHolder> {

    /**
     * Rows use item_tracking, the same layout that BPKBAdapter uses.
     */
    public STNKAdapter(Context context, List<STNK> steps) {
        super(R.layout.item_tracking, steps);
    }

    @Override
    protected void convert(BaseViewHolder helper, STNK item) {
        // The status must be non-null because equals is called on it. "1" shows Selesai, and any
        // other value, such as "0", shows Proses.
        helper.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_date, item.getDate())
                .setText(R.id.tv_status, item.getStatus().equals("1") ? "Selesai" : "Proses");
    }
}
