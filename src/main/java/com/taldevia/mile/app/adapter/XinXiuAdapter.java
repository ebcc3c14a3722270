/*
 * Feeds a list view with rows built from `M130Resp.XinXiuBean` items, each showing a square
 * picture half the screen wide, a name, a location and a status icon. `setData` either replaces
 * the backing list or appends to it, depending on the flag last passed to `setFresh` (replace by
 * default), and then asks the view to redraw. `getView` reuses recycled rows through a `Holder`
 * kept in the view tag, so the four child lookups happen once per inflated row. Pictures load
 * asynchronously through the shared `ImageLoader`, using the options built in the constructor.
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

import com.taldevia.mile.app.entity.responsebean.M130Resp;
import com.taldevia.mile.app.utils.ThumbUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class XinXiuAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Read directly by `getCount` and `getView`. In replace mode `setData` assigns the caller's
     * list object itself, so the adapter and the caller then share one list.
     */
    public List<M130Resp.XinXiuBean> list;
    /**
     * True means the next `setData` replaces the list; false means it appends. It starts as true.
     */
    private boolean isFresh;
    private final DisplayImageOptions options;


    public XinXiuAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        list = new ArrayList<M130Resp.XinXiuBean>();
        isFresh = true;

        // The loading drawable shows while loading and for an empty URI. Pictures are cached on
        // disk only, decoded as `RGB_565` (2 bytes per pixel instead of 4 for `ARGB_8888`),
        // downsampled by powers of two and faded in over 300 ms.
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

    public void setFresh(boolean flag) {
        this.isFresh = flag;
    }

    /**
     * In append mode a null argument makes `addAll` throw. In replace mode a null argument leaves
     * `list` null, and the next `getCount` fails.
     */
    public void setData(List<M130Resp.XinXiuBean> xinxiuList) {
        if (isFresh) {
            // Empties the old list object before the reference is dropped, so any other holder of
            // that same object sees it emptied.
            list.clear();
            list = xinxiuList;
        } else {
            list.addAll(xinxiuList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Every position yields null and id 0, so code that needs the bean must index `list`
        // directly.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        Holder holder;
        if (convertView == null) {
            // Inflated with no parent; the list view attaches the row itself.
            convertView = layoutInflater.inflate(R.layout.item_xinxiu, null);
            holder = new Holder();
            holder.imgFace = (ImageView) convertView.findViewById(R.id.imgFace);
            holder.imgState = (ImageView) convertView.findViewById(R.id.imgState);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvInfo = (TextView) convertView.findViewById(R.id.tvInfo);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Positions stay in range because `getCount` reports `list.size()`.
        M130Resp.XinXiuBean bean = list.get(position);

        // Width and height are both set to half the screen width, giving a square. On a 1080 px
        // wide screen that is 540 x 540. The size is reapplied on every bind because rows are
        // recycled.
        ViewGroup.LayoutParams lp = holder.imgFace.getLayoutParams();
        lp.width = Utils.getScreenWidth(context) / 2;
        lp.height = Utils.getScreenWidth(context) / 2;
        holder.imgFace.setLayoutParams(lp);
        // A failure while building the thumbnail URL or starting the load is printed, and the row
        // still gets its text and icon.
        try {
            String thumb = ThumbUtils.midThumb(bean.show_pic);
            ImageLoader.getInstance().displayImage(thumb, holder.imgFace, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.imgFace.setAdjustViewBounds(true);
        holder.tvName.setText(bean.girl_nname);

        holder.tvInfo.setText(bean.location);

        // Status 1 shows online and 6 shows talking. Status 2 and any other value show offline.
        switch (bean.online_status) {
            case 1:
                holder.imgState.setImageResource(R.drawable.online);
                break;
            case 2:
                holder.imgState.setImageResource(R.drawable.offline);
                break;
            case 6:
                holder.imgState.setImageResource(R.drawable.talking);
                break;
            default:
                holder.imgState.setImageResource(R.drawable.offline);
                break;
        }

        return convertView;
    }

    /**
     * Caches a row's child views so recycled rows skip `findViewById`.
     */
    static class Holder {
        public ImageView imgFace;
        public ImageView imgState;
        public TextView tvName;
        public TextView tvInfo;
    }

}
