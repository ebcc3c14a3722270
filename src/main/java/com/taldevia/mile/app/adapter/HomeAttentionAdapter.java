/*
 * Backs a list of followed accounts. Each row shows an avatar, name, title text, level image, VIP
 * and verified badges, and a chat button with an online or offline icon. The list starts empty and
 * is replaced wholesale through setDataSource, either by the owner or by reSetDataSource after an
 * unfollow succeeds. Tapping the follow button opens a confirmation dialog whose confirm action
 * calls delAttention, which sends the unfollow request, reloads the list from the server and tells
 * the DelAttent listener which id was removed.
 */
package com.taldevia.mile.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.dialog.PromptDialog;
import com.taldevia.mile.app.entity.requestbean.M039Req;
import com.taldevia.mile.app.entity.requestbean.M052Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.CancelAttention;
import com.taldevia.mile.app.entity.responsebean.M039Resp;
import com.taldevia.mile.app.utils.ChatUtils;
import com.taldevia.mile.app.utils.ThumbUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 关注列表的adapter
 */
public class HomeAttentionAdapter extends BaseAdapter {

    /**
     * Used for inflating, resource lookups, dialogs and requests; the chat button casts it to
     * Activity, so any other Context fails on the first chat tap.
     */
    public Context context;
    public List<M039Resp.AttetionBean> attentionStarsList;
    private LayoutInflater layoutInflater;
    /**
     * Holds the most recently opened confirmation dialog; its button listeners dismiss whatever
     * this field points to at click time.
     */
    private PromptDialog promptDialog;
    private DisplayImageOptions circleOptions;
    private DelAttent delAttent;

    public HomeAttentionAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        attentionStarsList = new ArrayList<M039Resp.AttetionBean>();
        // 45dp converted to pixels becomes the corner radius of the rounded displayer, so avatars
        // are drawn with strongly rounded corners.
        int circle = Utils.convertDipOrPx(context, 45);
        // Avatars show the loading head image while pending or for an empty URL, are cached on
        // disk but not in memory, and decode as RGB_565 (2 bytes per pixel instead of 4),
        // subsampled by powers of two.
        circleOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.loading_head_200_200)
                .showImageForEmptyUri(R.drawable.loading_head_200_200)
                .displayer(new RoundedBitmapDisplayer(circle))
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
    }

    /**
     * If the list reference is null, size() throws and the catch keeps the initial 0, so the list
     * shows no rows instead of crashing.
     */
    @Override
    public int getCount() {
        int sttionNums = 0;
        try {
            sttionNums = attentionStarsList.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sttionNums;
    }

    /**
     * Positions at or past the end yield null rather than throwing.
     */
    @Override
    public M039Resp.AttetionBean getItem(int position) {
        return position < attentionStarsList.size() ? attentionStarsList.get(position) : null;
    }

    /**
     * Every row reports id 0, so ids carry no row identity.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Child views are inflated and looked up only for a new row; the Holder stored as the tag
        // spares later binds the findViewById calls.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item__my_attetion_stars_list, null);
            holder = new Holder();
            holder.userPhotoIv = (ImageView) convertView.findViewById(R.id.userPhotoIv);
            holder.levelIv = (ImageView) convertView.findViewById(R.id.levelIv);
            holder.vipIv = (ImageView) convertView.findViewById(R.id.vipIv);
            holder.whichVipIv = (ImageView) convertView.findViewById(R.id.whichVipIv);
            holder.attentionBtn = (TextView) convertView.findViewById(R.id.attentionBtn);
            holder.userNameTv = (TextView) convertView.findViewById(R.id.userNameTv);
            holder.chatBtn = (TextView) convertView.findViewById(R.id.chatBtn);
            holder.tv_zhiye = (TextView) convertView.findViewById(R.id.tv_zhiye);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Paddings are converted from dp on each bind: 10dp horizontal and 5dp vertical for the
        // follow button, 13dp horizontal with the same vertical for the chat button.
        int leftAndRight = Utils.convertDipOrPx(context, 10);
        int topAndBottom = Utils.convertDipOrPx(context, 5);
        holder.attentionBtn.setPadding(leftAndRight, topAndBottom, leftAndRight, topAndBottom);
        leftAndRight = Utils.convertDipOrPx(context, 13);
        holder.chatBtn.setPadding(leftAndRight, topAndBottom, leftAndRight, topAndBottom);
        final String starIconUrl = attentionStarsList.get(position).head;
        int isOnLine = attentionStarsList.get(position).online_status;
        final String starId = attentionStarsList.get(position).id;
        final String starName = attentionStarsList.get(position).girl_nname;
        String auth_text = attentionStarsList.get(position).auth_text;
        int is_auth = attentionStarsList.get(position).is_auth;
        int vip_type = attentionStarsList.get(position).vip_type;
        int level = attentionStarsList.get(position).mi_level;
        // The head URL is passed through ThumbUtils.midHead for display only; the chat action
        // below still passes the unconverted URL.
        final String head = ThumbUtils.midHead(starIconUrl);

        ImageLoader.getInstance().displayImage(head, holder.userPhotoIv, circleOptions);
        holder.userNameTv.setText(starName);
        holder.tv_zhiye.setText(auth_text);
        Utils.createVipNumPic(holder.levelIv, level);

        // vip_type 1 shows the silver badge and 2 the gold one; any other value hides it with
        // INVISIBLE, so the row keeps its layout space.
        if (vip_type == 1) {
            holder.whichVipIv.setImageResource(R.drawable.icon_vip_silver);
            holder.whichVipIv.setVisibility(View.VISIBLE);
        } else if (vip_type == 2) {
            holder.whichVipIv.setImageResource(R.drawable.icon_vip_gold);
            holder.whichVipIv.setVisibility(View.VISIBLE);
        } else {
            holder.whichVipIv.setVisibility(View.INVISIBLE);
        }
        // Only 0 and 1 are handled; any other is_auth value leaves the badge as the recycled row
        // had it.
        if (is_auth == 0) {
            holder.vipIv.setVisibility(View.INVISIBLE);
        } else if (is_auth == 1) {
            holder.vipIv.setVisibility(View.VISIBLE);
        }
        // online_status 1 and 6 both count as online; every other value shows the offline icon.
        if (isOnLine == 1 || isOnLine == 6) {
            Drawable img_on = context.getResources().getDrawable(R.drawable.bt_mx_on);
            // setCompoundDrawables draws a drawable within its own bounds, so they are set to its
            // minimum size or the icon would not appear.
            img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
            holder.chatBtn.setCompoundDrawables(img_on, null, null, null);
        } else {
            Drawable img_off = context.getResources().getDrawable(R.drawable.off_line);
            img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
            holder.chatBtn.setCompoundDrawables(img_off, null, null, null);
        }
        // A new listener is attached on each bind and captures this row's starId and starName, so
        // a recycled view acts on the row it currently shows.
        holder.attentionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh dialog and stores it in the shared field, which the
                // confirm and cancel listeners read to dismiss it.
                promptDialog = new PromptDialog(context, "取消关注", "您确定要取消对" + starName + "的关注嘛？");
                promptDialog.setSureTitle("确定");
                promptDialog.setCancelTitle("取消");
                promptDialog.setSureListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        delAttention(starId);
                        promptDialog.dismiss();
                    }
                });
                promptDialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        promptDialog.dismiss();
                    }
                });
                promptDialog.show();
            }
        });

        holder.chatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires context to be an Activity; passes the raw icon URL and the level
                // converted to a string.
                ChatUtils.getInstance((Activity) context).startChat(starId, starName, starIconUrl, level + "", true);
            }
        });

        return convertView;
    }

    /**
     * Reloads the follow list from the server. A null response leaves the current list
     * untouched, and an empty one clears it.
     */
    private void reSetDataSource() {
        // Fetches with a default M039Req; a failure is ignored and the current list stays.
        M039Req bean = new M039Req();
        MesDataManager.getInstance().getData(context, bean, M039Resp.class, new IBeanTaskListener() {
            @Override
            public void onFinish(BaseResponseBean bean) {
                M039Resp listBean = (M039Resp) bean;
                if (listBean == null || listBean.data == null) {
                    return;
                }
                setDataSource(listBean.data);
            }

            @Override
            public void onFailure(JSONObject jsonObj) {
            }
        });
    }

    /**
     * Shows a progress dialog, then sends an M052Req for the given id. Code "200" counts as
     * success: the list is reloaded from the server asynchronously, so the removed row disappears
     * only when that reply lands. The DelAttent listener then gets the id and a toast confirms.
     * Any other code or a null response changes nothing, and the progress dialog is stopped on
     * every finish or failure.
     */
    private void delAttention(final String mStarId) {
        Utils.startProgressDialog(context);
        MesDataManager.getInstance().getData(context, new M052Req(mStarId), CancelAttention.class, new IBeanTaskListener() {
            @Override
            public void onFinish(BaseResponseBean bean) {
                if (bean != null) {
                    CancelAttention resp = (CancelAttention) bean;
                    if (resp.code.equals("200")) {
                        reSetDataSource();
                        if (delAttent != null) {
                            delAttent.del(mStarId);
                        }
                        Utils.showToast(context, "取消关注成功");
                    }
                }
                Utils.stopProgressDialog();
            }

            @Override
            public void onFailure(JSONObject jsonObj) {
                Utils.stopProgressDialog();
            }
        });
    }

    /**
     * Keeps the caller's list itself, not a copy, and redraws; later edits the caller makes to
     * that list show on the next redraw.
     */
    public void setDataSource(ArrayList<M039Resp.AttetionBean> detailList) {
        this.attentionStarsList = detailList;
        notifyDataSetChanged();
    }

    static class Holder {
        public ImageView userPhotoIv;
        public ImageView levelIv;
        public ImageView vipIv;
        public ImageView whichVipIv;
        public TextView attentionBtn;
        public TextView chatBtn;
        public TextView userNameTv;
        public TextView tv_zhiye;
    }

    public interface DelAttent {
        void del(String starId);
    }

    public void setDelAttent(DelAttent delAttent) {
        this.delAttent = delAttent;
    }
}
