/*
 * Lists comment-reply notifications: setData swaps in a new list of MsgDataContent and refreshes,
 * and getView binds each entry's title, time, alert text, a fixed reply prefix followed by the
 * bottom text, and a round avatar. getItem gives null and getItemId gives 0 for every position, so
 * the position is the only handle a caller has on an entry.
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

import com.taldevia.mile.app.entity.responsebean.bean.MsgDataContent;
import com.taldevia.mile.app.utils.AndroidUtils;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论消息列表适配器
 */
public class CommentMessageAdpater extends BaseAdapter {

    /**
     * Starts empty so getCount returns 0 before setData; setData keeps the passed list by
     * reference, and a null list there would make getCount throw.
     */
    List<MsgDataContent> list = new ArrayList<>();
    private Context context;
    /**
     * Avatar options built once and reused for every row: rounded corners, disk cache, and the
     * stub image while loading or for an empty URL.
     */
    private final DisplayImageOptions circleOptions;

    public CommentMessageAdpater(Context context) {
        this.context = context;

        circleOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.loading_head_200_200) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.loading_head_200_200) // 设置图片Uri为空或是错误的时候显示的图片
                .displayer(new RoundedBitmapDisplayer(100)).cacheInMemory(false) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) // 设置图片以如何的编码方式显示
                .build();
    }

    public void setData(List<MsgDataContent> list) {
        this.list = list;
        // Triggers a rebind of the visible rows against the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Read before the view is prepared; position must be within the current list.
        MsgDataContent dataContent = list.get(position);
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_comment_message, null);
            holder.tvContent = (TextView) convertView.findViewById(R.id.contentTv);
            holder.tvTime = (TextView) convertView.findViewById(R.id.dateTv);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.titleTv);
            holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgHead);
            holder.tvBottom = (TextView) convertView.findViewById(R.id.bottomTv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Writes "" back into the entry itself, so later binds of the same entry see the
        // normalised value and an empty bottomContent adds nothing after the prefix.
        if (AndroidUtils.isStringEmpty(dataContent.title)) {
            dataContent.title = "";
        }
        if (AndroidUtils.isStringEmpty(dataContent.bottomContent)) {
            dataContent.bottomContent = "";
        }

        holder.tvTitle.setText(dataContent.title);
        holder.tvTime.setText(dataContent.time);
        holder.tvContent.setText(dataContent.alert);
        holder.tvBottom.setText("回复了您的评论：" + dataContent.bottomContent);

        // With a null or empty faceUrl the empty-URI image from circleOptions is shown, which also
        // replaces any picture left in a recycled view.
        ImageLoader.getInstance().displayImage(dataContent.faceUrl, holder.imgIcon, circleOptions);

        return convertView;
    }

    /**
     * Caches a row's child views in the row's tag.
     */
    static class Holder {
        public TextView tvTitle;
        public TextView tvTime;
        public TextView tvContent;
        public ImageView imgIcon;
        public TextView tvBottom;
    }

}
