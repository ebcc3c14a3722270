/*
 * Displays advertisement images stored on the device, each sized to the full screen width with a
 * height scaled from the ad's declared width and height. Everything is read from one TAdvInfo:
 * items() supplies the rows and file paths, while width and height set the aspect ratio shared by
 * every row. setDataSource swaps in a new TAdvInfo and redraws.
 */
package com.taldevia.mile.app.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.bean.TAdvInfo;
import com.taldevia.mile.app.utils.db.bean.TAdvItem;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class AdvHorizontalAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;

    private TAdvInfo adInfo;

    private Activity mActivity;

    private DisplayImageOptions options;

    /**
     * adInfo must be non-null before the list asks for its count, because getCount calls items()
     * on it directly.
     */
    public AdvHorizontalAdapter(Activity context, TAdvInfo adInfo) {

        this.layoutInflater = LayoutInflater.from(context);
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.loading_640_320)
                .showImageForEmptyUri(R.drawable.loading_640_320)
                .cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();

        this.adInfo = adInfo;
        mActivity = context;

    }

    public void setDataSource(TAdvInfo adInfo) {
        this.adInfo = adInfo;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return adInfo.items().size();
    }

    @Override
    public TAdvItem getItem(int position) {
        return adInfo.items().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the item's paixu value as its id, so two items with equal paixu report the same id.
        return adInfo.items().get(position).paixu;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Holder holder = null;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_adv, null);
            holder = new Holder();
            holder.advIv = (ImageView) view.findViewById(R.id.advIv);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // Every row takes the aspect ratio of the whole ad, not of its own image. For example, a
        // 640x320 ad on a 1080-pixel-wide screen gives rows 1080 wide and 320 * (1080 / 640) = 540
        // tall.
        int width = (int) adInfo.width;
        int height = (int) adInfo.height;

        ViewGroup.LayoutParams lp = holder.advIv.getLayoutParams();

        lp.width = Utils.getScreenWidth(mActivity);
        lp.height = (int) (height * 1.0f * (lp.width * 1.0f / (width * 1.0f)));
        holder.advIv.setLayoutParams(lp);

        try {
            ImageLoader.getInstance().displayImage(
                    "file://" + adInfo.items().get(position).advPath,
                    holder.advIv, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return view;
    }

    public static class Holder {
        public ImageView advIv;

    }
}
