/*
 * Shows a list of thumbnails built from MediaInfo entries and can also report their full-size
 * picture addresses. Each row reads a different numbered field from its own entry. Row 0 reads the
 * first thumbnail field of entry 0, row 1 reads the second field of entry 1, and so on up to row
 * 8. setDataSource replaces the list and triggers a redraw. getView and getPictureUrl then read
 * that same list, so the thumbnail and the full-size address for position i come from the same
 * entry. Images load asynchronously through the shared ImageLoader, using options built once in
 * the constructor.
 */
package com.taldevia.mile.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.taldevia.mile.app.entity.responsebean.MediaInfo;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 宠粉组图adapter
 */
public class ActionStarsPicAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;

    public Context context;

    /**
     * Starts as an empty list so getCount returns 0 before any data arrives; setDataSource later
     * stores the caller's list reference in its place.
     */
    public List<MediaInfo> detailList;

    private DisplayImageOptions options;

    public ActionStarsPicAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        detailList = new ArrayList<MediaInfo>();
        // Disk-only caching, RGB_565 and power-of-two subsampling keep bitmap memory low;
        // resetViewBeforeLoading clears a recycled view so its old thumbnail does not linger while
        // the new one fades in over 300 ms.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.loading_200_200)
                .showImageForEmptyUri(R.drawable.loading_200_200)
                .resetViewBeforeLoading(true)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .displayer(new FadeInBitmapDisplayer(300)).build();
    }

    @Override
    public int getCount() {
        return detailList.size();
    }

    @Override
    public Object getItem(int position) {
        return detailList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    /**
     * Builds one address per row from the pic_N field whose number is the position plus one. For
     * example, three entries give {entry0.pic_1, entry1.pic_2, entry2.pic_3}. Positions 9 and
     * higher match no branch, so their slots stay null.
     */
    public String[] getPictureUrl(){
        String[] URL = new String[getCount()];
        for(int i = 0 ; i < getCount() ; i++){
            if(i == 0){
                URL[i] = detailList.get(i).pic_1;
            }else if(i == 1){
                URL[i] = detailList.get(i).pic_2;
            }else if(i == 2){
                URL[i] = detailList.get(i).pic_3;
            }else if(i == 3){
                URL[i] = detailList.get(i).pic_4;
            }else if(i == 4){
                URL[i] = detailList.get(i).pic_5;
            }else if(i == 5){
                URL[i] = detailList.get(i).pic_6;
            }else if(i == 6){
                URL[i] = detailList.get(i).pic_7;
            }else if(i == 7){
                URL[i] = detailList.get(i).pic_8;
            }else if(i == 8){
                URL[i] = detailList.get(i).pic_9;
            }
        }
        return URL;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(
                    R.layout.item_fans_stars_icons, null);
            holder = new Holder();
            holder.vStarIcon = (ImageView) convertView.findViewById(R.id.fans_stars_info_icon);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Uses the same position-to-field mapping as getPictureUrl, but with the spic_N fields;
        // for positions past 8 the path stays the empty string.
        String imgPath = "";
        if (position == 0) {
            imgPath = detailList.get(position).spic_1;
        } else if (position == 1) {
            imgPath = detailList.get(position).spic_2;
        } else if (position == 2) {
            imgPath = detailList.get(position).spic_3;
        } else if (position == 3) {
            imgPath = detailList.get(position).spic_4;
        } else if (position == 4) {
            imgPath = detailList.get(position).spic_5;
        } else if (position == 5) {
            imgPath = detailList.get(position).spic_6;
        } else if (position == 6) {
            imgPath = detailList.get(position).spic_7;
        } else if (position == 7) {
            imgPath = detailList.get(position).spic_8;
        } else if (position == 8) {
            imgPath = detailList.get(position).spic_9;
        }

        
        ImageLoader.getInstance().displayImage(imgPath,
                holder.vStarIcon, options);
        return convertView;
    }

    public void setDataSource(List<MediaInfo> detailList) {
        this.detailList = detailList;
        notifyDataSetChanged();
    }

    /**
     * Caches the inflated ImageView in the row's tag so recycled rows skip findViewById.
     */
    static class Holder {
        public ImageView vStarIcon;
    }

}
