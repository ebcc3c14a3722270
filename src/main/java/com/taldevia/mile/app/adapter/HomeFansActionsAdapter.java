/*
 * Feeds a list whose rows show only a picture loaded from each item's pic URL; the name view is
 * looked up but not filled, and the queen icon is hidden on every bind. One constructor starts
 * with an empty list and uses loading-image placeholders. The other takes a caller's list and uses
 * the launcher icon as placeholder, with memory and disk caching. setDataSource swaps in a new
 * list by reference and redraws.
 */
package com.taldevia.mile.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldevia.mile.app.entity.responsebean.ActionsListBean;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class HomeFansActionsAdapter extends BaseAdapter {

    public Context context;
    /**
     * Set by reference from the constructor or setDataSource; must not be null, since getCount
     * calls size() on it.
     */
    public List<ActionsListBean.ActionsBean> detailList;
    private LayoutInflater layoutInflater;
    private DisplayImageOptions circleOptions;

    public HomeFansActionsAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        detailList = new ArrayList<ActionsListBean.ActionsBean>();
        // Corner radius 0 gives square corners; images are cached on disk only, decoded as RGB_565
        // and subsampled by powers of two.
        circleOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.loading_640_320)
                .showImageForEmptyUri(R.drawable.loading_640_320)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();
    }

    /**
     * Uses the given list directly as the data, so the caller's list must be non-null.
     */
    public HomeFansActionsAdapter(Context context, List<ActionsListBean.ActionsBean> detailList) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.detailList = detailList;
        circleOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_launcher)
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .cacheInMemory()
                .cacheOnDisc()
                .displayer(new RoundedBitmapDisplayer(0))
                .build();
    }

    @Override
    public int getCount() {
        return detailList.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions throw from List.get.
        return detailList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // Views are inflated and looked up only for new rows; recycled rows reuse the Holder
            // kept in the tag.
            convertView = layoutInflater.inflate(R.layout.item_fans_stars, null);
            holder = new Holder();
            holder.vStarName = (TextView) convertView.findViewById(R.id.home_tab_fans_stars_text);
            holder.vQueenIcon = (ImageView) convertView.findViewById(R.id.home_tab_fans_stars_queen);
            holder.vStarIcon = (ImageView) convertView.findViewById(R.id.home_tab_fans_stars_icon);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        String starIconUrl = detailList.get(position).pic;// 图片的地址
        // Hidden on every bind, so a recycled row never shows it.
        holder.vQueenIcon.setVisibility(View.GONE);

        ImageLoader.getInstance().displayImage(starIconUrl, holder.vStarIcon, circleOptions);

        return convertView;
    }

    /**
     * Replaces the list reference without copying, then redraws.
     */
    public void setDataSource(List<ActionsListBean.ActionsBean> detailList) {
        this.detailList = detailList;
        notifyDataSetChanged();
    }

    static class Holder {
        public TextView vStarName;
        public ImageView vQueenIcon;
        public ImageView vStarIcon;
    }
}
