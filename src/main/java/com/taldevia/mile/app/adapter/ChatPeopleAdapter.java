/*
 * Shows the guests of a room from a user list response given to setData, one row per entry in its
 * data list. Each row loads a rounded small avatar through the shared image loader and shows the
 * nickname and a level text. getUid lets a click handler map a row back to a user id, and it uses
 * the same bounds as getCount, so nothing is read past the end or before setData has run.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.taldevia.mile.app.entity.response.UserInfoListResp;
import com.taldevia.mile.app.utils.ThumbUtils;
import com.taldevia.mldz.R;

/**
 * The guests of a chat room: avatar, nickname and level of each.
 */
public class ChatPeopleAdapter extends BaseAdapter
{
    private Activity mActivity;
    private UserInfoListResp users;
    /**
     * One set of options for every avatar: a placeholder while loading or when the address is
     * empty, rounded corners, disk cache only, and RGB_565 bitmaps downsampled by powers of two to
     * save memory.
     */
    private DisplayImageOptions circleOptions;

    public ChatPeopleAdapter(Activity activity)
    {
        this.mActivity = activity;
        circleOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.loading_head_200_200)
                .showImageForEmptyUri(R.drawable.loading_head_200_200)
                .displayer(new RoundedBitmapDisplayer(100))
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
    }

    public void setData(UserInfoListResp users)
    {
        // Replaces the whole response; the old list is not merged with the new one.
        this.users = users;
        notifyDataSetChanged();
    }

    /** The user id of the guest at this row, or null past the end. */
    public String getUid(int position)
    {
        // Checking against getCount also covers users or users.data being null, which gives a
        // count of 0, so every position then returns null.
        if (position < 0 || position >= getCount())
        {
            return null;
        }
        return users.data.get(position).userid;
    }

    @Override
    public int getCount()
    {
        // A null response and a null data list both count as empty.
        return users == null || users.data == null ? 0 : users.data.size();
    }

    @Override
    public Object getItem(int position)
    {
        return users.data.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Holder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_chat_people, null);
            holder = new Holder();
            holder.headIv = (ImageView) convertView.findViewById(R.id.chat_people_head);
            holder.nameTv = (TextView) convertView.findViewById(R.id.chat_people_name);
            holder.levelTv = (TextView) convertView.findViewById(R.id.chat_people_level);
            convertView.setTag(holder);
        }
        else
        {
            holder = (Holder) convertView.getTag();
        }
        UserInfoListResp.UserInfo user = users.data.get(position);
        // The avatar address goes through ThumbUtils.smallHead before it is loaded.
        ImageLoader.getInstance().displayImage(ThumbUtils.smallHead(user.avatar), holder.headIv, circleOptions);
        holder.nameTv.setText(user.nickname);
        // stars show their star level, other users their user level
        int level = "STAR".equals(user.role) ? user.starlevel : user.level;
        // Example: a star with starlevel 3 shows "Lv3"; a user whose role is anything else,
        // including null, shows user.level instead.
        holder.levelTv.setText("Lv" + level);
        return convertView;
    }

    private static class Holder
    {
        public ImageView headIv;
        public TextView nameTv;
        public TextView levelTv;
    }
}
