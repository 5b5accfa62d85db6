/*
 * Loads each banner's image from its banner_image address into a row with Picasso. The banner_url
 * field is not read here.
 */
package id.co.talmenex.mugenmobile.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

import id.co.talmenex.mugenmobile.R;
import id.co.talmenex.mugenmobile.model.Banner;

import java.util.List;

/**
 * Shows each banner's image.
 */
public class BannerAdapter extends BaseQuickAdapter<Banner, BaseViewHolder> {

    public BannerAdapter(Context context, List<Banner> bannerList) {
        super(R.layout.item_banner, bannerList);
    }

    @Override
    protected void convert(BaseViewHolder helper, Banner item) {
        // Picasso fetches the image in the background and fills the ImageView when it arrives, so
        // every bind of a recycled row starts a fresh load.
        Picasso.get().load(item.getBanner_image()).into((ImageView) helper.getView(R.id.iv_banner));
    }
}
