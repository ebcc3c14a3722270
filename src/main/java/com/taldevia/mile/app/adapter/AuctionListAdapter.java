/*
 * Lists auction history entries, each showing a picture, title, current price and winner name.
 * setDataSource replaces the backing list and redraws. getView reads the entry at each position
 * into a cached holder of four views. Pictures load asynchronously through the shared ImageLoader,
 * using options built once in the constructor.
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

import com.taldevia.mile.app.entity.responsebean.AcutionHistoryBean;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class AuctionListAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;

    public Context context;

    /**
     * Starts empty; setDataSource may later set it to null, which getCount tolerates by reporting
     * 0 rows.
     */
    public List<AcutionHistoryBean.AuctionHistoryData> auctionHistoryData;

    private DisplayImageOptions options;

    public AuctionListAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        auctionHistoryData = new ArrayList<AcutionHistoryBean.AuctionHistoryData>();
        // A RoundedBitmapDisplayer with radius 0 draws square corners. Disk-only caching, RGB_565
        // and power-of-two subsampling limit bitmap memory.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.loading_640_640)
                .showImageForEmptyUri(R.drawable.loading_640_640)
                .displayer(new RoundedBitmapDisplayer(0))
                .cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
    }

    @Override
    public int getCount() {
        return auctionHistoryData != null ? auctionHistoryData.size() : 0;
    }

    @Override
    public AcutionHistoryBean.AuctionHistoryData getItem(int position) {
        return auctionHistoryData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(
                    R.layout.item_auction_list, null);
            holder = new Holder();
            holder.vAuctionIcon = (ImageView) convertView.findViewById(R.id.auction_image);
            holder.vAuctionName = (TextView) convertView.findViewById(R.id.auction_name);
            holder.vAuctionPrice = (TextView) convertView.findViewById(R.id.acution_price);
            holder.vAuctionWinner = (TextView) convertView.findViewById(R.id.acution_winner);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Null entries skip all binding; for non-null ones the picture, title, price and winner
        // name are set together.
        AcutionHistoryBean.AuctionHistoryData acutionData = auctionHistoryData.get(position);
        if (acutionData != null){
            String thingUrl = auctionHistoryData.get(position).pic;
            ImageLoader.getInstance().displayImage(thingUrl,
                    holder.vAuctionIcon, options);
            holder.vAuctionName.setText(acutionData.title);
            holder.vAuctionPrice.setText(acutionData.now_price);
            holder.vAuctionWinner.setText(acutionData.user_nname);
        }
        return convertView;
    }

    /**
     * Stores the caller's list by reference, so later changes the caller makes to it appear after
     * the next notifyDataSetChanged.
     */
    public void setDataSource(ArrayList<AcutionHistoryBean.AuctionHistoryData> detailList) {
        this.auctionHistoryData = detailList;
        notifyDataSetChanged();
    }

    /**
     * Keeps the row's four views in its tag so recycled rows skip the lookups.
     */
    static class Holder {
        public ImageView vAuctionIcon;
        public TextView vAuctionName;
        public TextView vAuctionPrice;
        public TextView vAuctionWinner;
    }

}
