/*
 * Renders a vertical timeline of level rows, one per TRoadItem, each showing a scaled local image,
 * a level badge, and whether the item's mixing value is within the starMx threshold. Callers
 * supply the rows and the threshold through setDataSource. They can also supply a map keyed by
 * position whose beantime strings fill the month and day labels, and the year label on the first
 * row. Each setter calls notifyDataSetChanged so the list redraws. getView counts its own calls
 * and notifies a registered OnLoadingComplete listener when that count equals nine times the row
 * count.
 */
package com.taldevia.mile.app.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldevia.mile.app.entity.requestbean.StarRoadResp;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.bean.TRoadItem;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MesStarProRoadAdapter extends BaseAdapter {

    private Activity mActivity;

    private List<TRoadItem> baseList = new ArrayList<TRoadItem>();
    /**
     * Keyed by list position, not by item, so it must line up with baseList order; positions
     * without an entry get no date text and keep whatever a recycled row last showed.
     */
    private HashMap<Integer, StarRoadResp.Data> starRoadItems = new HashMap<Integer, StarRoadResp.Data>();
    private DisplayImageOptions options;// ImageLoader显示图片配置
    /**
     * Threshold compared with each item's mixing: a row counts as reached when mixing is at or
     * below it.
     */
    private int starMx;
    private OnLoadingComplete onLoadingComplete;

    public MesStarProRoadAdapter(Activity activity) {
        this.mActivity = activity;
        // Shows the placeholder while loading and for empty URIs, caches on disk only, and decodes
        // as RGB_565 with power-of-two downsampling to keep bitmap memory low, fading each image
        // in over 300 ms.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.loading_640_320)
                .showImageForEmptyUri(R.drawable.loading_640_320)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                // 在硬盘缓存启用
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .displayer(new FadeInBitmapDisplayer(300)).build();

    }

    @Override
    public int getCount() {
        return baseList.size();
    }

    @Override
    public TRoadItem getItem(int position) {
        return baseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Views are looked up once per inflated row and stored in the tag, so recycled rows skip
        // findViewById.
        Holder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(mActivity).inflate(
                    R.layout.item_road_listview, null);
            holder = new Holder();
            holder.dateYearTv = (TextView) convertView
                    .findViewById(R.id.dateYearTv);
            holder.dateMonthTv = (TextView) convertView
                    .findViewById(R.id.dateMonthTv);
            holder.dateDayTv = (TextView) convertView
                    .findViewById(R.id.dateDayTv);
            holder.levelIv = (ImageView) convertView
                    .findViewById(R.id.levelIv);
            holder.starLevelTv = (TextView) convertView
                    .findViewById(R.id.starLevelTv);
            holder.isSuccessTv = (TextView) convertView
                    .findViewById(R.id.isSuccessTv);
            holder.bonusIv = (ImageView) convertView.findViewById(R.id.bonusIv);
            holder.upLineIv = (ImageView) convertView
                    .findViewById(R.id.upLineIv);
            holder.dianIv = (ImageView) convertView.findViewById(R.id.dianIv);
            holder.downLine1Iv = (ImageView) convertView
                    .findViewById(R.id.downLine1Iv);
            holder.downLine2Iv = (ImageView) convertView
                    .findViewById(R.id.downLine2Iv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        TRoadItem baseRoadItem = baseList.get(position);

        // Visibility is set in both branches because a recycled row may come from another
        // position.
        if (position == 0) {
            // 第一条，上方线要隐藏
            holder.upLineIv.setVisibility(View.INVISIBLE);
        } else {
            holder.upLineIv.setVisibility(View.VISIBLE);
        }

        // A ParseException is only printed, leaving the date labels as they were.
        if (null != starRoadItems.get(position)) {
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd");
                Date strToDate = simpleDateFormat
                        .parse(starRoadItems.get(position).beantime);
                SimpleDateFormat yearSD = new SimpleDateFormat("yyyy");
                String year = yearSD.format(strToDate);
                SimpleDateFormat monthSD = new SimpleDateFormat("MM月");
                String month = monthSD.format(strToDate);
                SimpleDateFormat daySD = new SimpleDateFormat("dd");
                String day = daySD.format(strToDate);
                // 第一条，年份要显示，其他不显示
                if (position == 0) {
                    holder.dateYearTv.setText(year);
                    holder.dateYearTv.setVisibility(View.VISIBLE);
                } else {
                    holder.dateYearTv.setText("");
                    holder.dateYearTv.setVisibility(View.INVISIBLE);
                }
                holder.dateMonthTv.setText(month);
                holder.dateDayTv.setText(day);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Image width is the screen width minus 75dp, and the height keeps the item's aspect
        // ratio; for w = 1000 and a 640x320 image, h = 1000*320/640 = 500. Multiplying before
        // dividing keeps integer precision.
        int w = Utils.getScreenWidth(mActivity) - Utils.convertDipOrPx(mActivity,75);
        int h = w * baseRoadItem.img_height / baseRoadItem.img_width;
        ViewGroup.LayoutParams mViewLayoutParams = holder.bonusIv
                .getLayoutParams();
        mViewLayoutParams.width = w;
        mViewLayoutParams.height = h;
        holder.bonusIv.setLayoutParams(mViewLayoutParams);

        ImageLoader.getInstance().displayImage(
                "file://" + baseRoadItem.imgPath, holder.bonusIv, options);

        int level = baseRoadItem.level;
        Utils.createVipNumPic(holder.levelIv, level);

        holder.starLevelTv.setText("蜜星" + level + "级");
        // For example, mixing 500 with starMx 320 takes the else branch and shows a shortfall of
        // 180; mixing 300 is reached and drawn with the yellow line pieces.
        if (baseRoadItem.mixing <= starMx) {
            // 成功
            holder.isSuccessTv.setText("已达成");
            holder.isSuccessTv.setTextColor(mActivity.getResources().getColor(
                    R.color.white));
            holder.starLevelTv.setTextColor(mActivity.getResources().getColor(
                    R.color.white));
            holder.dianIv.setImageResource(R.drawable.starroad_dian);
            holder.downLine1Iv
                    .setBackgroundResource(R.drawable.color_yellow);
            holder.downLine2Iv
                    .setBackgroundResource(R.drawable.color_yellow);

            holder.upLineIv.setBackgroundResource(R.drawable.color_yellow);

            holder.dateMonthTv.setVisibility(View.VISIBLE);
            holder.dateDayTv.setVisibility(View.VISIBLE);
        } else {
            // 失败
            holder.isSuccessTv.setText("还差" + (baseRoadItem.mixing - starMx)
                    + "人气");
            holder.isSuccessTv.setTextColor(mActivity.getResources().getColor(
                    R.color.login_text_word));
            holder.isSuccessTv.setTextSize(16);
            holder.starLevelTv.setTextColor(mActivity.getResources().getColor(
                    R.color.login_text_word));
            holder.dianIv.setImageResource(R.drawable.starroad_dian_on);
            holder.downLine1Iv.setBackgroundResource(R.drawable.color_gary);
            holder.downLine2Iv.setBackgroundResource(R.drawable.color_gary);

            holder.upLineIv.setBackgroundResource(R.drawable.color_gary);

            holder.dateMonthTv.setVisibility(View.INVISIBLE);
            holder.dateDayTv.setVisibility(View.INVISIBLE);
        }

        // Fires once, when the cumulative call count hits exactly size*9; with 4 rows that is the
        // 36th getView call. The check uses ==, so later calls do not fire it again.
        length++;
        if (length == (baseList.size() * 9) && (null != onLoadingComplete)) {// 加载完成
            onLoadingComplete.loadingComplete();
        }

        return convertView;
    }

    public static class Holder {
        public TextView dateYearTv;
        public TextView dateMonthTv;
        public TextView dateDayTv;
        public ImageView levelIv;
        public TextView starLevelTv;
        public TextView isSuccessTv;
        public ImageView bonusIv;
        public ImageView upLineIv;
        public ImageView dianIv;
        public ImageView downLine1Iv;
        public ImageView downLine2Iv;
    }

    /**
     * Replaces both the rows and the threshold in one redraw.
     */
    public void setDataSource(List<TRoadItem> list,int starMx) {
        this.baseList = list;
        this.starMx = starMx;
        notifyDataSetChanged();
    }
    
    /**
     * Incremented only in getView; no setter resets it, so the completion check runs on the total
     * count since construction.
     */
    private int length = 0;
    /**
     * Keeps the previous starMx, so rows are judged against the last threshold given.
     */
    public void setDataSource(List<TRoadItem> list) {
        this.baseList = list;
        notifyDataSetChanged();
    }

    /**
     * Replaces the date map; positions must match the current row list.
     */
    public void setDataSource(HashMap<Integer, StarRoadResp.Data> starRoadItems) {
        this.starRoadItems = starRoadItems;
        notifyDataSetChanged();
    }
    
    public void setOnLoadingComplete(OnLoadingComplete onLoadingComplete){
        this.onLoadingComplete = onLoadingComplete;
    }
    
    /**
     * Callback run from getView on the UI thread when the call count reaches its target.
     */
    public interface OnLoadingComplete{
        public void loadingComplete();
    }

}
