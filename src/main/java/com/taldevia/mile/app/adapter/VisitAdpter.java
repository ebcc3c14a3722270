/*
 * Shows a grid of visits, one cell per entry of the visit list, in that list's order. setData must
 * come first: it stores the visits and indexes the profiles by user id into a map. Each cell takes
 * its visit by position and looks up the visitor's profile in that map. A visitor found there
 * shows nickname and round avatar; one not found shows the raw id and the placeholder head. The
 * visit time is turned from seconds into a friendly text.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.taldevia.mile.app.entity.response.UserInfoListResp;
import com.taldevia.mile.app.entity.response.VisitListResp;
import com.taldevia.mile.app.utils.ThumbUtils;
import com.taldevia.mile.app.utils.TimeUtils;
import com.taldevia.mldz.R;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The grid of recent visitors: one cell per visit, in the order of the visit list (the screen's
 * clicks index that list), with the visitor's avatar and nickname from the user info list and
 * the visit time.
 */
public class VisitAdpter extends BaseAdapter
{
    private Context mContext;
    private VisitListResp visits;
    /**
     * Keyed by userid; if a list holds the same id twice, the later profile wins because put
     * replaces the earlier one.
     */
    private Map<String, UserInfoListResp.UserInfo> users = new HashMap<String, UserInfoListResp.UserInfo>();
    /**
     * The placeholder head shows both while loading and for a null uri. The displayer rounds the
     * corners with a 100 px radius. Avatars are cached on disk only, decoded as RGB_565 and
     * subsampled by powers of two to keep memory low.
     */
    private DisplayImageOptions circleOptions;

    public VisitAdpter(Context context)
    {
        this.mContext = context;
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

    /** The visitors' profiles and the visits; a visitor without a profile shows the bare id. */
    public void setData(UserInfoListResp userInfos, VisitListResp visits)
    {
        this.visits = visits;
        // Cleared first so profiles from an earlier call do not linger for visitors missing from
        // the new list.
        users.clear();
        if (userInfos != null && userInfos.data != null)
        {
            for (UserInfoListResp.UserInfo info : userInfos.data)
            {
                users.put(info.userid, info);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // Zero until setData has supplied a list with data, so the grid draws nothing before then.
        return visits == null || visits.data == null ? 0 : visits.data.size();
    }

    @Override
    public Object getItem(int position)
    {
        return visits.data.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position serves as the id, so ids are only stable while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Holder holder;
        if (convertView == null)
        {
            // Inflated without a parent; the holder saved as the tag lets a recycled view skip the
            // findViewById calls.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_visit, null);
            holder = new Holder();
            holder.headIv = (ImageView) convertView.findViewById(R.id.visit_head);
            holder.nameTv = (TextView) convertView.findViewById(R.id.visit_name);
            holder.timeTv = (TextView) convertView.findViewById(R.id.visit_time);
            convertView.setTag(holder);
        }
        else
        {
            holder = (Holder) convertView.getTag();
        }
        VisitListResp.Data visit = visits.data.get(position);
        UserInfoListResp.UserInfo info = users.get(visit.userid);
        if (info != null)
        {
            holder.nameTv.setText(info.nickname);
            ImageLoader.getInstance().displayImage(ThumbUtils.midHead(info.avatar), holder.headIv, circleOptions);
        }
        else
        {
            holder.nameTv.setText(visit.userid);
            // A null uri makes ImageLoader show the placeholder head. Without this call, a
            // recycled view would keep the avatar of the row it showed before.
            ImageLoader.getInstance().displayImage(null, holder.headIv, circleOptions);
        }
        holder.timeTv.setText(formatTime(visit.time));
        return convertView;
    }

    /** The server's time in seconds as a friendly time; any other text is shown as it is. */
    private static String formatTime(String time)
    {
        try
        {
            // Seconds are scaled to milliseconds, e.g. "90" becomes 90000 ms. A null or
            // non-numeric time makes parseLong throw, and the catch then returns the text
            // unchanged or "" for null.
            return TimeUtils.getCommentTime(new Date(Long.parseLong(time) * 1000));
        }
        catch (Exception e)
        {
            return time == null ? "" : time;
        }
    }

    private static class Holder
    {
        public ImageView headIv;
        public TextView nameTv;
        public TextView timeTv;
    }
}
