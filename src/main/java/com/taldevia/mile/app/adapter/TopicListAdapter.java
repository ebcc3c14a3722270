/*
 * Lists topics from M117Resp. Each row is a full-width picture whose height follows the item's
 * pic_height on a 640-wide basis, with the topic word in hash marks and its post count.
 * setListData swaps in the list and refreshes. getView reads items from that list by position and
 * loads every picture through one shared DisplayImageOptions.
 */
package com.taldevia.mile.app.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldevia.mile.app.entity.responsebean.M117Resp;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class TopicListAdapter extends BaseAdapter {

    private Activity mActivity;
    private LayoutInflater layoutInflater;

    /**
     * Replaced wholesale by setListData, which keeps the caller's list object itself rather than a
     * copy, so later changes to that list show after the next notifyDataSetChanged. It must not be
     * null, as getCount calls size on it.
     */
    private ArrayList<M117Resp.MList> listData;

    private DisplayImageOptions options;

    public TopicListAdapter(Activity activity) {
        mActivity = activity;
        layoutInflater = LayoutInflater.from(activity);

        listData = new ArrayList<M117Resp.MList>();

        // resetViewBeforeLoading clears a recycled row's old picture before the new one arrives;
        // images fade in over 300 ms and are cached on disk only.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.loading_200_200)
                .showImageForEmptyUri(R.drawable.loading_200_200)
                .resetViewBeforeLoading(true).cacheInMemory(false)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .displayer(new FadeInBitmapDisplayer(300)).build();
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public M117Resp.MList getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the topic ids parsed as int; a non-numeric id throws NumberFormatException.
        return Integer.parseInt(listData.get(position).id);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        Holder holder;
        M117Resp.MList item = listData.get(position);

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_topic_list,
                    null);

            holder = new Holder();

            holder.itemLayout = (RelativeLayout) convertView
                    .findViewById(R.id.itemLayout);
            holder.picIv = (ImageView) convertView.findViewById(R.id.picIv);
            holder.topicTv = (TextView) convertView.findViewById(R.id.topicTv);
            holder.topicNumTv = (TextView) convertView
                    .findViewById(R.id.topicNumTv);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // 240 is the height used when pic_height is empty.
        int height = 240;
        if (!Utils.isEmpty(item.pic_height)) {
            height = Integer.parseInt(item.pic_height);
        }

        // pic_height is in units of a 640-wide layout, scaled to the real screen width. For
        // example, pic_height "320" on a 1080-wide screen gives 320 * 1.6875 = 540, and an empty
        // value gives 240 * 1.6875 = 405.
        int imageHeight = (int) (height * (Utils.getScreenWidth(mActivity) * 1.0f / 640));
        ViewGroup.LayoutParams lp = holder.itemLayout.getLayoutParams();
        lp.width = Utils.getScreenWidth(mActivity);
        lp.height = imageHeight;

        holder.itemLayout.setLayoutParams(lp);

        ImageLoader.getInstance().displayImage(item.pic, holder.picIv, options);
        holder.topicTv.setText("#" + item.word + "#");
        // The count text is info_nums followed by "条", for example "12条".
        holder.topicNumTv.setText(item.info_nums + "条");

        return convertView;
    }

    public void setListData(ArrayList<M117Resp.MList> listData) {
        this.listData = listData;

        notifyDataSetChanged();
    }

    public static class Holder {
        public RelativeLayout itemLayout;
        public ImageView picIv;
        public TextView topicTv;
        public TextView topicNumTv;
    }

}
