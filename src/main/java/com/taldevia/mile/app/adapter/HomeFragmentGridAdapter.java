/*
 * Feeds a grid of user cards whose look depends on a mode value passed to setData. Mode 48 gives
 * two square cells per screen width, with name, city and a follow heart at the bottom; mode 80
 * gives three cells per width, with a centered name and the city on the right. Before showing
 * data, setData and refCacheAttentData mark as followed each user whose id appears in the current
 * user's cached profile follow list. Tapping an unfollowed heart hands the user id, the heart's
 * on-screen rectangle and the heart view to the OnAttention listener.
 */
package com.taldevia.mile.app.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.response.UserInfoListResp;
import com.taldevia.mile.app.entity.response.UserProfileResp;
import com.taldevia.mile.app.utils.AVOSUtils;
import com.taldevia.mile.app.utils.ThumbUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class HomeFragmentGridAdapter extends BaseAdapter {

    /**
     * Values for picSize: BIG selects mid-size thumbnails, and any other value selects small ones.
     */
    public static final int BIG = 1;
    public static final int SMALL = 2;
    private List<UserInfoListResp.UserInfo> userInfoListData;
    private Activity mActivity;
    private DisplayImageOptions options;
    private OnAttention getAttention;

    private int mPicSize = 2;// 1:大图，2:小图
    /**
     * Layout mode set by setData; only 48 and 80 are handled, and any other value skips both
     * layout branches in getView.
     */
    private int mWhich;

    public HomeFragmentGridAdapter(Activity activity, int picSize) {
        mActivity = activity;
        userInfoListData = new ArrayList<UserInfoListResp.UserInfo>();
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.loading_640_320)
                .showImageForEmptyUri(R.drawable.loading_640_320)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300))
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();

        mPicSize = picSize;
    }

    @Override
    public int getCount() {
        return userInfoListData.size();
    }

    @Override
    public UserInfoListResp.UserInfo getItem(int position) {
        return userInfoListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // userid must be a numeric string; the parsed value serves both as the row id and as the
        // id handed to the follow listener.
        return Long.parseLong(userInfoListData.get(position).userid);
    }

    public List<UserInfoListResp.UserInfo> getData() {
        // Returns the live list, not a copy; changes made through it show after the next
        // notifyDataSetChanged.
        return userInfoListData;
    }

    /**
     * @param which            48 or 80
     * @param userInfoListResp
     */
    public void setData(int which, UserInfoListResp userInfoListResp) {
        // 下面判断是否关注过明星
        String mUidStr = MesUser.getInstance().getUid();
        // Marks each incoming user found in the current user's cached follow list as followed,
        // comparing parsed ids in a nested loop. For example, with cached ids [7, 12] and incoming
        // userids "12" and "30", the "12" entry gets attent = 1, while "30" keeps whatever the
        // server sent. Entries are only ever set to 1 here, never cleared.
        UserProfileResp userProfileResp = CacheUtils
                .getInstance(mActivity).getUserProfileRespData(mUidStr);
        // A missing link anywhere in the cached profile chain skips the marking, and the data is
        // shown as received.
        boolean isDataNotNull = (userProfileResp != null && userProfileResp.data != null
                && userProfileResp.data.list != null && userProfileResp.data.list.concernedFromMeList != null);
        if (isDataNotNull) {
            List<Long> attentList = userProfileResp.data.list.concernedFromMeList;
            for (int i = 0; i < attentList.size(); i++) {
                for (int j = 0; j < userInfoListResp.data.size(); j++) {
                    if (Long.parseLong(userInfoListResp.data.get(j).userid) == attentList.get(i)) {
                        userInfoListResp.data.get(j).attent = 1;
                    }
                }
            }
        }

        // The mode and the list are stored before the redraw so getView reads both; the response's
        // own list is kept by reference.
        mWhich = which;
        userInfoListData = userInfoListResp.data;
        notifyDataSetChanged();
    }

    /**
     * Re-applies the cached follow list to the rows already held, then redraws; like setData, it
     * only ever sets attent to 1.
     */
    public void refCacheAttentData() {
        String mUidStr = MesUser.getInstance().getUid();
        UserProfileResp userProfileResp = CacheUtils
                .getInstance(mActivity).getUserProfileRespData(mUidStr);
        if (userProfileResp != null && userProfileResp.data.list.concernedFromMeList != null) {
            List<Long> list = userProfileResp.data.list.concernedFromMeList;
            for (int i = 0; i < list.size(); i++) {
                for (int j = 0; j < userInfoListData.size(); j++) {
                    if (Long.parseLong(userInfoListData.get(j).userid) == list.get(i)) {
                        userInfoListData.get(j).attent = 1;
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder;

        if (convertView == null) {

            convertView = LayoutInflater.from(mActivity).inflate(
                    R.layout.item_home_grid, null);
            holder = new Holder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            holder.bottomLayout = (RelativeLayout) convertView.findViewById(R.id.bottomLayout);
            holder.girlNameTv = (TextView) convertView.findViewById(R.id.girlNameTv);
            holder.centerGirlNameTv = (TextView) convertView.findViewById(R.id.centerGirlNameTv);
            holder.vipIv = (ImageView) convertView.findViewById(R.id.vipIv);
            holder.addressBottomTv = (TextView) convertView.findViewById(R.id.addressBottomTv);
            holder.attentionIv = (ImageView) convertView.findViewById(R.id.attentionIv);
            holder.addressRightTv = (TextView) convertView.findViewById(R.id.addressRightTv);
            holder.addressRightLayout = (RelativeLayout) convertView.findViewById(R.id.addressRightLayout);
            holder.centerVipIv = (ImageView) convertView.findViewById(R.id.centerVipIv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Cell sizes are recomputed on each bind from the screen width and the current mode.
        ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
        RelativeLayout.LayoutParams bottomLayoutLP = (RelativeLayout.LayoutParams) holder.bottomLayout.getLayoutParams();
        switch (mWhich) {
            case 48:
                holder.centerVipIv.setVisibility(View.GONE);
                holder.girlNameTv.setVisibility(View.VISIBLE);
                holder.vipIv.setVisibility(View.VISIBLE);
                holder.centerGirlNameTv.setVisibility(View.GONE);
                holder.addressBottomTv.setVisibility(View.VISIBLE);
                holder.attentionIv.setVisibility(View.VISIBLE);
                holder.addressRightTv.setVisibility(View.GONE);
                // A final copy is needed for the anonymous listener, because holder is assigned in
                // two branches and cannot be captured directly.
                final Holder holder1 = holder;
                holder.attentionIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {// 点击关注
                        // Acts only when a listener is set, the user is not yet followed and the
                        // cell's id differs from the current user's uid; the follow mark itself is
                        // not changed here.
                        if (getAttention != null && getItem(position).attent == 0 && !MesUser.getInstance().getUid().equals("" + getItemId(position))) {
                            getAttention.getAttention(getItemId(position) + "", getRect(holder1), holder1.attentionIv);
                            AVOSUtils.getInstance(mActivity).toAttetionSubscribe(MesUser.getInstance().getUid());
                        }
                    }
                });
                // Mode 48 uses a 55dp bottom bar and a square image half the screen wide, e.g.
                // 540px on a 1080px-wide screen.
                bottomLayoutLP.height = Utils.convertDipOrPx(mActivity, 55);
                holder.bottomLayout.setLayoutParams(bottomLayoutLP);

                lp.width = Utils.getScreenWidth(mActivity) / 2;
                lp.height = lp.width;
                holder.imageView.setLayoutParams(lp);

                // Filled heart for followed users and outline heart otherwise; it is set on every
                // bind so recycled cells stay correct.
                if (getItem(position).attent == 1) {
                    holder.attentionIv.setImageResource(R.drawable.icon_like_c);
                } else {
                    holder.attentionIv.setImageResource(R.drawable.icon_like);
                }
                break;
            case 80:

                holder.centerVipIv.setVisibility(View.VISIBLE);
                holder.vipIv.setVisibility(View.GONE);
                holder.girlNameTv.setVisibility(View.GONE);
                holder.centerGirlNameTv.setVisibility(View.VISIBLE);
                holder.addressBottomTv.setVisibility(View.GONE);
                holder.attentionIv.setVisibility(View.GONE);
                holder.addressRightTv.setVisibility(View.VISIBLE);
                // Mode 80 uses a 30dp bottom bar and a square image a third of the screen wide,
                // e.g. 360px on a 1080px-wide screen.
                bottomLayoutLP.height = Utils.convertDipOrPx(mActivity, 30);
                holder.bottomLayout.setLayoutParams(bottomLayoutLP);

                lp.width = Utils.getScreenWidth(mActivity) / 3;
                lp.height = lp.width;
                holder.imageView.setLayoutParams(lp);
                break;
        }
        String picUrl;
        if (mPicSize == BIG) {
            picUrl = ThumbUtils.midThumb(userInfoListData.get(position).avatar);
        } else {
            picUrl = ThumbUtils.smallThumb(userInfoListData.get(position).avatar);
        }
        ImageLoader.getInstance().displayImage(
                picUrl, holder.imageView,
                options);
        holder.girlNameTv.setText(userInfoListData.get(position).nickname);
        holder.centerGirlNameTv.setText(userInfoListData.get(position).nickname);

        String city = userInfoListData.get(position).city;
        // A null, empty or whitespace-only city hides both address views while keeping their
        // space; this overrides the visibility the mode branch just set.
        if (TextUtils.isEmpty(city) || city.trim().length() == 0) {
            holder.addressBottomTv.setVisibility(View.INVISIBLE);
            holder.addressRightTv.setVisibility(View.INVISIBLE);
        }

        holder.addressBottomTv.setText(userInfoListData.get(position).city);
        holder.addressRightTv.setText(userInfoListData.get(position).city);

        // 下面是设置是否显示VIP角标
        if (mWhich == 48) {
            // Any nonzero vip shows the badge; this runs after the mode branch, so it overrides
            // that branch's VISIBLE for vipIv.
            if (userInfoListData.get(position).vip != 0) {
                holder.vipIv.setVisibility(View.VISIBLE);
            } else {
                holder.vipIv.setVisibility(View.GONE);
            }
        }
        if (mWhich == 80) {
            // In mode 80 the centered badge plays the same role.
            if (userInfoListData.get(position).vip != 0) {
                holder.centerVipIv.setVisibility(View.VISIBLE);
            } else {
                holder.centerVipIv.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Returns the heart's visible area in global screen coordinates.
     */
    private Rect getRect(Holder holder) {
        Rect rect = new Rect();
        holder.attentionIv.getGlobalVisibleRect(rect);
        return rect;
    }

    public static class Holder {
        public ImageView imageView;
        public RelativeLayout bottomLayout;
        public TextView girlNameTv;
        public TextView centerGirlNameTv;
        public ImageView vipIv;
        public TextView addressBottomTv;
        public ImageView attentionIv;
        public TextView addressRightTv;
        public RelativeLayout addressRightLayout;
        public ImageView centerVipIv;
    }

    public interface OnAttention {
        /**
         * Receives the tapped user's id as a string, the heart's screen rectangle and the heart
         * view itself.
         */
        void getAttention(String otherID, Rect rect, ImageView imageView);
    }

    public void setOnAttention(OnAttention onAttention) {
        getAttention = onAttention;
    }
}
