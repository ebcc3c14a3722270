/*
 * Shows the first post of a star's feed list in views that already exist in the hosting activity's
 * layout. According to the post's media type, it appears as a picture grid, a video player or a
 * voice-with-picture player. The constructor looks up those views and builds the share and gift
 * popups. Each setDataSource call then re-runs data() and listener(), which refill the views and
 * re-attach every click handler. Another user's paid content stays covered until an order query
 * and a purchase request both succeed; the item's is_show then becomes "1" and the media is
 * revealed in place.
 */
package com.taldevia.mile.app.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldevia.mile.app.activity.CommentActivity;
import com.taldevia.mile.app.activity.MxPersonalFeedActivity;
import com.taldevia.mile.app.activity.RegisterActivity;
import com.taldevia.mile.app.activity.ShowPicturesActivity;
import com.taldevia.mile.app.adapter.ActionStarsPicAdapter;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.data.PreUtil;
import com.taldevia.mile.app.dialog.PromptDialog;
import com.taldevia.mile.app.dialog.SendGiftWindow;
import com.taldevia.mile.app.dialog.SharePopupWindow;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.M331Req;
import com.taldevia.mile.app.entity.requestbean.M332Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M045Resp;
import com.taldevia.mile.app.entity.responsebean.M331Resp;
import com.taldevia.mile.app.entity.responsebean.M332Resp;
import com.taldevia.mile.app.entity.responsebean.MediaInfo;
import com.taldevia.mile.app.utils.AndroidUtils;
import com.taldevia.mile.app.utils.ChatUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.wediget.ZVideoView;
import com.taldevia.mile.app.wediget.ZVoicePictureView;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A plain controller object rather than a View subclass: it owns no layout and only drives views
 * found by id in the given activity.
 */
public class MesStarProActionView {

    /**
     * Media type codes compared against LifeBean.type by the share button, setVisiable, giftAnim
     * and destory; data() switches on the same values written as literals.
     */
    public static final int Media_Image = 1;
    public static final int Media_Video = 2;
    public static final int Media_Voice = 3;

    private Activity activity;

    /**
     * Copied from the bound item in data(). It stays 0 until a non-empty list is bound, and then
     * destory() and the share switch match no case.
     */
    private int type;

    private TextView commentTv;

    private View pictureActionLayout;

    private TextView giftTv;
    private RelativeLayout giftBtn;

    private RelativeLayout commentBtn;
    private TextView topicContentTv;
    private GridView vPictureGridView;
    private RelativeLayout shareActionBtn;

    private SharePopupWindow shareWindow;

    /**
     * Only index 0 is ever read. setDataSource stores the caller's list reference rather than a
     * copy, so the gift callback's edits to the bean also land in the caller's list.
     */
    private ArrayList<M045Resp.LifeBean> attentionStarsList;
    private ZVideoView textureActionVideoView;
    private ZVoicePictureView voiceActionPrctureView;



    /**
     * Current index field, starting at -1.
     */
    private int currentIndex = -1;

    private RelativeLayout pictureLock;
    private RelativeLayout itemLayout;

    private TextView moreBtn;

    /**
     * Owner id of the shown posts, used for chat, as the share owner and for the more button.
     */
    private String girlId;

    private String starName;

    private String starLevel;

    private DisplayImageOptions options;

    private DisplayImageOptions circleOptions;

    private SendGiftWindow sendGiftWindow;

    /**
     * Set only by the two-argument setDataSource. It stays null when only the one-argument
     * overload has been used, and is passed as-is to chat and to the comment screen.
     */
    private String starHead;

    private RelativeLayout chatBtn;

    /**
     * Last index, visibility flag, last gift value and a handler created on the constructing
     * thread; giftValue is overwritten by the first gift callback in data().
     */
    private int lastIndex = 0;
    private boolean isVisable = true;
    private int giftValue = 0;
    private Handler mHandler = new Handler();

    /**
     * Must be constructed after the activity's content view is set, because init() resolves every
     * view with activity.findViewById; the list starts empty, so nothing is shown until
     * setDataSource is called.
     */
    @SuppressLint("WrongViewCast")
    public MesStarProActionView(Activity activity, String girlId, String starName, String starLevel) {
        this.activity = activity;
        this.girlId = girlId;
        this.starName = starName;
        this.starLevel = starLevel;
        attentionStarsList = new ArrayList<>();
        init();
    }

    /**
     * Builds two image-loader option sets, both caching on disk but not in memory, decoding as
     * RGB_565 with power-of-two down-sampling: one with rounded corners of radius 100, the other
     * with a 300 ms fade-in.
     */
    private void init() {
        circleOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.loading_200_200).cacheInMemory(false).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).displayer(new RoundedBitmapDisplayer(100)).build();
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.loading_200_200).showImageForEmptyUri(R.drawable.loading_200_200).resetViewBeforeLoading(true).cacheInMemory(false).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).displayer(new FadeInBitmapDisplayer(300)).build();

        // Each cast assumes the layout declares that id with a matching view class; a mismatch
        // throws ClassCastException here, and a missing id leaves the field null.
        textureActionVideoView = (ZVideoView) activity.findViewById(R.id.textureActionVideoView);
        voiceActionPrctureView = (ZVoicePictureView) activity.findViewById(R.id.voiceActionPrctureView);
        pictureActionLayout = activity.findViewById(R.id.pictureActionLayout);
        vPictureGridView = (GridView) activity.findViewById(R.id.action_star_gridview);
        topicContentTv = (TextView) activity.findViewById(R.id.topicContentTv);
        giftTv = (TextView) activity.findViewById(R.id.giftTv);
        giftBtn = (RelativeLayout) activity.findViewById(R.id.giftBtn);
        commentBtn = (RelativeLayout) activity.findViewById(R.id.commentBtn);
        commentTv = (TextView) activity.findViewById(R.id.commentTv);
        shareActionBtn = (RelativeLayout) activity.findViewById(R.id.shareActionBtn);
        pictureLock = (RelativeLayout) activity.findViewById(R.id.pic_lock_img);
        itemLayout = (RelativeLayout) activity.findViewById(R.id.itemLayout);
        moreBtn = (TextView) activity.findViewById(R.id.moreBtn);
        chatBtn = (RelativeLayout) activity.findViewById(R.id.chatBtn);

        // Both popups are anchored on itemLayout and created once; data() only swaps their
        // listeners on each rebind.
        shareWindow = new SharePopupWindow(activity, itemLayout);
        sendGiftWindow = new SendGiftWindow(activity, itemLayout);
    }

    /**
     * Renders the list's first item only: it picks and fills one player, then sets the topic text,
     * gift and comment counters, and all action-button handlers from that same item.
     */
    private void data() {
        // An empty list hides the whole block and returns without touching anything else, so
        // handlers from an earlier binding stay attached.
        if (attentionStarsList.size() == 0) {
            itemLayout.setVisibility(View.GONE);
        } else {
            // Unchecked cast: mediainfo must really be an ArrayList at runtime or this throws
            // ClassCastException.
            final ArrayList<MediaInfo> mediaInfo = (ArrayList<MediaInfo>) attentionStarsList.get(0).mediainfo;
            type = attentionStarsList.get(0).type;
            // Each case shows one player and hides the other two; a type other than 1, 2 or 3
            // changes no player's visibility but still fills the counters and buttons below.
            switch (type) {
                case 1:
                    textureActionVideoView.setVisibility(View.GONE);
                    pictureActionLayout.setVisibility(View.VISIBLE);
                    voiceActionPrctureView.setVisibility(View.GONE);

                    // Private content of another user: not yet bought ("0") or bought but still covered ("1")
                    if(!attentionStarsList.get(0).res_type.equals("1")&&attentionStarsList.get(0).is_show.equals("0")&&
                            !attentionStarsList.get(0).girl_id.equals(MesUser.getInstance().getUid())){
                        // A tap on the cover starts the order query in selectPrivate; the cover
                        // goes away only after the purchase succeeds.
                        pictureLock.setVisibility(View.VISIBLE);
                        pictureLock.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectPrivate(0);
                            }
                        });
                    }else if(!attentionStarsList.get(0).res_type.equals("1")&&attentionStarsList.get(0).is_show.equals("1")&&
                            !attentionStarsList.get(0).girl_id.equals(MesUser.getInstance().getUid())){
                        // Already bought: the cover is shown again on every bind, and a tap just
                        // hides it locally without any server call.
                        pictureLock.setVisibility(View.VISIBLE);
                        pictureLock.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pictureLock.setVisibility(View.GONE);
                            }
                        });
                    }else {
                        // Free content (res_type "1") or the viewer's own post gets no cover.
                        pictureLock.setVisibility(View.GONE);
                    }

                    // A fresh adapter is created on every bind, so the item-click listener below
                    // always holds the adapter for the current data.
                    ActionStarsPicAdapter actionStarsPicAdapter = new ActionStarsPicAdapter(activity);
                    vPictureGridView.setAdapter(actionStarsPicAdapter);
                    int length = mediaInfo.size();
                    // Columns follow the picture count: 1 picture gives 1 column, 2 to 4 give 2
                    // (e.g. 3 pictures fill a 2x2 grid with one gap), 5 or more give 3; an empty
                    // list leaves the previous column count.
                    if (1 <= length && length < 2) {
                        vPictureGridView.setNumColumns(1);
                    } else if (2 <= length && length <= 4) {
                        vPictureGridView.setNumColumns(2);
                    } else if (4 < length) {
                        vPictureGridView.setNumColumns(3);
                    }
                    actionStarsPicAdapter.setDataSource(mediaInfo);
                    // List position 0 because only the first item is shown.
                    vPictureGridView.setOnItemClickListener(new MyOnItemClicListener(0, actionStarsPicAdapter));

                    break;
                case 2:
                    voiceActionPrctureView.setVisibility(View.GONE);
                    pictureActionLayout.setVisibility(View.GONE);
                    textureActionVideoView.setVisibility(View.VISIBLE);
                    // Uses the first media entry's video URL and poster picture; an empty
                    // mediainfo list throws IndexOutOfBoundsException here.
                    textureActionVideoView.setDataSource(activity, mediaInfo.get(0).video, mediaInfo.get(0).pic);
                    if(!attentionStarsList.get(0).res_type.equals("1")
                            &&attentionStarsList.get(0).is_show.equals("0")&&
                            !attentionStarsList.get(0).girl_id.equals(MesUser.getInstance().getUid())){
                        // Locked video: playback is disabled and a tap on the lock image starts
                        // the purchase flow, as in the picture case.
                        textureActionVideoView.setUnLock(false);
                        textureActionVideoView.getLockImg().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectPrivate(0);
                            }
                        });
                    }else if(!attentionStarsList.get(0).res_type.equals("1")&&attentionStarsList.get(0).is_show.equals("1")&&
                            !attentionStarsList.get(0).girl_id.equals(MesUser.getInstance().getUid())){
                        // Bought but covered: the lock tap simply unlocks the player on the
                        // client.
                        textureActionVideoView.setUnLock(false);
                        textureActionVideoView.getLockImg().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                textureActionVideoView.setUnLock(true);
                            }
                        });
                    }else {
                        // Unlocked video also needs its play button shown and its lock image
                        // hidden explicitly.
                        textureActionVideoView.setUnLock(true);
                        textureActionVideoView.getPlayBtn().setVisibility(View.VISIBLE);
                        textureActionVideoView.getLockImg().setVisibility(View.GONE);
                    }
                    // Returns a 4-slot array with the top gifter's head, name and gift total in
                    // slots 0 to 2; slot 3 is never set. With no ranking, every slot is null. The
                    // data is read when the callback runs, so gifts sent after binding are
                    // reflected.
                    textureActionVideoView.setOnOpeningAnimListener(new ZVideoView.OnOpeningAnimListener() {
                        @Override
                        public String[] getOpeningAnimInfo() {
                            String[] tmps = new String[4];
                            if (attentionStarsList.get(0).ranking_list != null
                                    && attentionStarsList.get(0).ranking_list.size()>0) {
                                tmps[0] = attentionStarsList.get(0).ranking_list.get(0).head;
                                tmps[1] = attentionStarsList.get(0).ranking_list.get(0).nname;
                                tmps[2] = attentionStarsList.get(0).ranking_list.get(0).mixing + "";
                            }
                            return tmps;
                        }
                    });
                    // Only slot 0 is filled, with the viewer's own gift total, and only when the
                    // ranking has at least one entry.
                    textureActionVideoView.setOnPauseAnimListener(new ZVideoView.OnPauseAnimListener() {
                        @Override
                        public String[] getPauseAnimInfo() {
                            String[] tmps = new String[4];
                            if (attentionStarsList.get(0).ranking_list != null
                                    && attentionStarsList.get(0).ranking_list.size()>0) {
                                tmps[0] = attentionStarsList.get(0).user_mixing + "";
                            }
                            return tmps;
                        }
                    });
                    break;
                case 3:
                    textureActionVideoView.setVisibility(View.GONE);
                    voiceActionPrctureView.setVisibility(View.VISIBLE);
                    pictureActionLayout.setVisibility(View.GONE);
                    // The voice player takes the first media entry's picture and audio URL.
                    voiceActionPrctureView.setUrl(activity, mediaInfo.get(0).pic, mediaInfo.get(0).audio);
                    if(!attentionStarsList.get(0).res_type.equals("1")
                            &&attentionStarsList.get(0).is_show.equals("0")&&
                            !attentionStarsList.get(0).girl_id.equals(MesUser.getInstance().getUid())){
                        // Same three-way lock rule as the video case, using the voice player's
                        // allow-play flag instead of unlock.
                        voiceActionPrctureView.setIsAllowPlay(false);
                        voiceActionPrctureView.getLockImg().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectPrivate(0);
                            }
                        });
                    }else if(!attentionStarsList.get(0).res_type.equals("1")&&attentionStarsList.get(0).is_show.equals("1")&&
                            !attentionStarsList.get(0).girl_id.equals(MesUser.getInstance().getUid())){
                        voiceActionPrctureView.setIsAllowPlay(false);
                        voiceActionPrctureView.getLockImg().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                voiceActionPrctureView.setIsAllowPlay(true);
                            }
                        });
                    }else{
                        voiceActionPrctureView.setIsAllowPlay(true);
                        voiceActionPrctureView.getPlayBtn().setVisibility(View.VISIBLE);
                        voiceActionPrctureView.getLockImg().setVisibility(View.GONE);
                    }
                    voiceActionPrctureView.setOnDisVisable(new ZVoicePictureView.OnDisVisable() {
                        @Override
                        public void playAnim(boolean couldStartAnim) {

                            // Forwards to giftAnim with the voice code, which starts the player's
                            // animation only when the flag is true.
                            giftAnim(couldStartAnim, 3);
                        }

                        @Override
                        public void getPlayStatus(boolean isPlaying) {
                        }

                        // Like the video opening info but fills all four slots, adding the
                        // viewer's own gift total in slot 3.
                        @Override
                        public String[] getProvideInfo() {
                            String[] tmps = new String[4];
                            if (attentionStarsList.get(0).ranking_list != null
                                    && attentionStarsList.get(0).ranking_list.size()>0) {
                                tmps[0] = attentionStarsList.get(0).ranking_list.get(0).head;
                                tmps[1] = attentionStarsList.get(0).ranking_list.get(0).nname;
                                tmps[2] = attentionStarsList.get(0).ranking_list.get(0).mixing + "";
                                tmps[3] = attentionStarsList.get(0).user_mixing + "";
                            }
                            return tmps;
                        }
                    });
                    break;
            }
            //话题
            String content = attentionStarsList.get(0).title;
            // The title is rendered through Utils.createTopic rather than set as plain text.
            Utils.createTopic(activity, topicContentTv, content, null);

            // With gifts received, shows the count; the icon is the highlighted one only if the
            // viewer has given something (user_mixing > 0). With none, shows the plain icon and a
            // fixed label.
            if (attentionStarsList.get(0).prop_num > 0) {
                Drawable drawable;
                if(attentionStarsList.get(0).user_mixing > 0){
                    drawable = activity.getResources().getDrawable(R.drawable.bt_gift_c);
                }else {
                    drawable = activity.getResources().getDrawable(R.drawable.bt_gift);
                }
                // setCompoundDrawables draws with the drawable's existing bounds, so they are set
                // to its intrinsic minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                giftTv.setText(attentionStarsList.get(0).prop_num + "");
                giftTv.setCompoundDrawables(drawable,null,null,null);
            } else {
                Drawable drawable = activity.getResources().getDrawable(R.drawable.bt_gift);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                giftTv.setText("赞");
                giftTv.setCompoundDrawables(drawable,null,null,null);
            }

            // review_num is a string; an empty value falls back to a fixed label.
            if (!Utils.isEmpty(attentionStarsList.get(0).review_num)) {
                commentTv.setText(attentionStarsList.get(0).review_num);
            } else {
                commentTv.setText("评论");
            }
            // Share scene 2 with the star as owner; the post id is read from the list head when
            // the share happens, not at bind time.
            shareWindow.setOnShareScene(new SharePopupWindow.OnShareScene() {
                @Override
                public int getShareScene() {
                    return 2;
                }

                @Override
                public String getOwnerId() {
                    return girlId;
                }

                @Override
                public String getPid() {
                    return attentionStarsList.get(0).id;
                }

            }
            );

            // Applies a sent gift locally. Example: prop_num 10, user_mixing 5, gift 3 gives
            // prop_num 13 and a viewer total of 8; if the top entry had 7, the viewer replaces it
            // with 8.
            sendGiftWindow.setOnSendGiftListener(new SendGiftWindow.OnSendGiftListener() {
                @Override
                public void sendGift(String giftName, String rqValue) {
                    // Integer.parseInt throws NumberFormatException on a non-numeric value; a
                    // value of 0 still runs the updates below but shows no toast.
                    giftValue = Integer.parseInt(rqValue);
                    if (giftValue > 0) {
                        Utils.showToast(activity.getApplicationContext(), "赠送成功");
                    }
                    M045Resp.LifeBean bean = attentionStarsList.get(0);
                    bean.prop_num += giftValue;
                    giftTv.setText(bean.prop_num + "");
                    int myNow = giftValue + bean.user_mixing;

                    // Only the first ranking entry is compared and overwritten; the viewer's
                    // details replace it rather than being inserted.
                    if(bean.ranking_list != null && bean.ranking_list.size() > 0){
                        if(myNow > bean.ranking_list.get(0).mixing){
                            bean.ranking_list.get(0).head = MesUser.getInstance().getUserHead();
                            bean.ranking_list.get(0).nname = MesUser.getInstance().getNname();
                            bean.ranking_list.get(0).mixing = myNow;
                        }
                    }else{
                        // A null or empty ranking becomes a one-entry list holding the viewer.
                        // GiftRank is an inner class, so a throwaway M045Resp instance is needed
                        // to create it.
                        bean.ranking_list = new ArrayList<M045Resp.GiftRank>();
                        M045Resp mr = new M045Resp();
                        M045Resp.GiftRank gr = mr.new GiftRank();
                        gr.head = MesUser.getInstance().getUserHead();
                        gr.nname = MesUser.getInstance().getNname();
                        gr.mixing = myNow;
                        bean.ranking_list.add(gr);
                    }
                    bean.user_mixing = myNow;
                    attentionStarsList.set(0, bean);
                    Drawable drawable = activity.getResources().getDrawable(R.drawable.bt_gift_c);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    giftTv.setCompoundDrawables(drawable,null,null,null);
                    // Rebinding re-runs data() and listener(), rebuilding the player, counters and
                    // all handlers from the updated bean.
                    setDataSource(attentionStarsList);
                }

                @Override
                public void senGiftError(JSONObject jsonObj) {

                }

                ;
            });

            // Captured at bind time, so the ids handed to the gift window are those of the item
            // bound when this handler was made.
            final M045Resp.LifeBean actionBean = attentionStarsList.get(0);
            giftBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // Same unlocked test used by every action: free content, already bought, or
                    // the viewer's own post. A locked item ignores the tap.
                    if(attentionStarsList.get(0).res_type.equals("1")||
                            !attentionStarsList.get(0).is_show.equals("0")||
                            attentionStarsList.get(0).girl_id.equals(MesUser.getInstance().getUid())) {
                        // The stored balance is checked before login, so a logged-out user whose
                        // stored value is 0 sees the balance toast, not the register screen.
                        if (PreUtil.getIntByName("level_mibi") == 0) {
                            Utils.showToast(activity, "您的蜜币余额不足");
                        } else if (AndroidUtils.isStringEmpty(MesUser.getInstance().getUid())) {
                            Utils.openActivity(activity, RegisterActivity.class);
                        } else {
                            // Owner and post ids must be set before show() so the window knows
                            // what the gift is for.
                            sendGiftWindow.setId(actionBean.girl_id,actionBean.id);
                            sendGiftWindow.show();
                            }
                    }
                }
            });
            // A second gift listener is registered on the same window right after the first; this
            // one sends a broadcast carrying the gift value under "rq".
            sendGiftWindow.setOnSendGiftListener(new SendGiftWindow.OnSendGiftListener() {
                @Override
                public void sendGift(String giftName, String rqValue) {
                    Intent intent = new Intent();
                    intent.setAction("broadcast_send_flower");
                    intent.putExtra("rq", rqValue);
                    activity.sendBroadcast(intent);

                }

                @Override
                public void senGiftError(JSONObject jsonObj) {

                }

                ;
            });

            chatBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Chat opens only when the viewer is not the star; starHead may still be null
                    // if the one-argument overload was used.
                    if (!TextUtils.equals(MesUser.getInstance().getUid(), girlId)) {
                        ChatUtils.getInstance(activity).startChat(girlId,starName, starHead,starLevel,false);
                    }
                }
            });

            commentBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Commenting needs the item unlocked and a logged-in user. Otherwise it does
                    // nothing, or opens registration if no uid is stored.
                    if(attentionStarsList.get(0).res_type.equals("1")||
                            !attentionStarsList.get(0).is_show.equals("0")||
                            attentionStarsList.get(0).girl_id.equals(MesUser.getInstance().getUid())){
                        Intent intent = new Intent();
                        if (!AndroidUtils.isStringEmpty(MesUser.getInstance().getUid())) {
                            intent.putExtra("head", starHead);
                            intent.putExtra("starName", starName);
                            // Passes the whole LifeBean, cast to Serializable; if the bean class
                            // is not Serializable, this throws ClassCastException.
                            intent.putExtra("mediaInfo", (Serializable) attentionStarsList.get(0));
                            intent.setClass(activity, CommentActivity.class);
                            activity.startActivity(intent);
                        } else {
                            Utils.openActivity(activity, RegisterActivity.class);
                        }
                    }
                }
            });

            shareActionBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if(attentionStarsList.get(0).res_type.equals("1")||
                            !attentionStarsList.get(0).is_show.equals("0")||
                            attentionStarsList.get(0).girl_id.equals(MesUser.getInstance().getUid())){
                        // The share image is the first entry's spic_1 for pictures and its poster
                        // pic for video and voice; any other type shares without setting an image.
                        switch (type) {
                            case MesStarProActionView.Media_Image:
                                shareWindow.setImageUrl(mediaInfo.get(0).spic_1);
                                break;
                            case MesStarProActionView.Media_Video:
                            case MesStarProActionView.Media_Voice:
                                shareWindow.setImageUrl(mediaInfo.get(0).pic);
                                break;
                        }
                        shareWindow.show();
                    }
                }
            });

        }
    }

    /**
     * Points the more button at the star's personal feed; it runs on every bind and replaces the
     * previous handler.
     */
    private void listener() {
        moreBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("starId", girlId);
                intent.putExtra("starName", starName);
                intent.setClass(activity, MxPersonalFeedActivity.class);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Replaces the list and the avatar and then rebinds everything; data() must run before
     * listener() is needed only in that both read the fields just set.
     */
    public void setDataSource(ArrayList<M045Resp.LifeBean> attentionStarsList, String starHead) {
        this.attentionStarsList = attentionStarsList;
        this.starHead = starHead;
        data();
        listener();
    }

    /**
     * Keeps whatever starHead an earlier two-argument call stored.
     */
    public void setDataSource(ArrayList<M045Resp.LifeBean> attentionStarsList) {
        this.attentionStarsList = attentionStarsList;
        data();
        listener();
    }

    /**
     * First step of buying: posts an M331Req with the item's id. A response with data opens the
     * buy dialog with the returned order id and alert text; failures and empty responses are
     * silently ignored.
     */
    private void selectPrivate(final int poisition) {
        MesDataManager.getInstance().postData(activity.getApplicationContext(),
                new M331Req(attentionStarsList.get(poisition).id),
                M331Resp.class, new IBeanTaskListener() {
                    @Override
                    public void onFinish(BaseResponseBean bean) {
                        M331Resp req = (M331Resp) bean;
                        if (req != null && req.data != null) {
                            showBuyDialog(req.data.orderid, req.data.alert_text, poisition);
                        }
                    }

                    @Override
                    public void onFailure(JSONObject jsonObj) {
                    }
                });
    }

    private void showBuyDialog(final String orderid, String text, final int position) {
        // The dialog is the only path from the order query to the purchase request; cancelling
        // just closes it.
        final PromptDialog dialog = new PromptDialog(activity, "需要解锁", text);
        dialog.setSureTitle("购买");
        dialog.setCancelTitle("取消");
        dialog.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The purchase request is sent before the dialog closes; its result arrives later
                // through buyPrivate's callback.
                buyPrivate(orderid, position);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Second step: posts the order id. Status "0" and "1" only show toasts, "2" unlocks the item,
     * and any other status or empty response does nothing.
     */
    private void buyPrivate(String orderid, final int poisition) {
        MesDataManager.getInstance().postData(activity.getApplicationContext(),
                new M332Req(orderid),
                M332Resp.class, new IBeanTaskListener() {
                    @Override
                    public void onFinish(BaseResponseBean bean) {
                        M332Resp req = (M332Resp) bean;
                        if (req != null && req.data != null) {
                            if ("0".equals(req.data.status)) {
                                Utils.showToast(activity.getApplicationContext(), "网络连接失败");
                            } else if ("1".equals(req.data.status)) {
                                Utils.showToast(activity.getApplicationContext(), "余额不足");
                            } else if ("2".equals(req.data.status)) {
                                Utils.showToast(activity.getApplicationContext(), "购买成功");
                                // The remaining balance comes back as a string; a non-numeric
                                // value throws NumberFormatException before the item is unlocked.
                                MesUser.getInstance().setMoney(Integer.parseInt(req.data.mibi));
                                // Marking the item as bought makes later binds use the tap-to-hide
                                // cover and lets the action-button checks pass.
                                attentionStarsList.get(poisition).is_show = "1";
                                setVisiable(poisition);
                            }
                        }
                    }

                    @Override
                    public void onFailure(JSONObject jsonObj) {
                    }
                });
    }

    /**
     * Reveals the purchased media in place without rebinding; for video and voice, it also shows
     * the play button and re-enables playback.
     */
    private void setVisiable(int position) {
        switch (attentionStarsList.get(position).type) {
            case MesStarProActionView.Media_Image:
                pictureLock.setVisibility(View.GONE);
                break;
            case MesStarProActionView.Media_Video:
                textureActionVideoView.getPlayBtn().setVisibility(View.VISIBLE);
                textureActionVideoView.setVisibility(View.VISIBLE);
                textureActionVideoView.setUnLock(true);
                break;
            case MesStarProActionView.Media_Voice:
                voiceActionPrctureView.getPlayBtn().setVisibility(View.VISIBLE);
                voiceActionPrctureView.setVisibility(View.VISIBLE);
                voiceActionPrctureView.setIsAllowPlay(true);
                break;
        }
    }

    /**
     * Only the voice code starts an animation; any other code or a false flag does nothing.
     */
    private void giftAnim(boolean couldStartAnim, int which) {
        if (couldStartAnim == true) {
            switch (which) {
                case MesStarProActionView.Media_Voice:
                    voiceActionPrctureView.startAnim();
                    break;
           }

        }
    }

    /**
     * Stops playback according to the last bound type; pictures need nothing, and video is only
     * paused while the voice player is also torn down.
     */
    public void destory(){
        switch (type) {
            case MesStarProActionView.Media_Video:
                textureActionVideoView.pause();
                break;
            case MesStarProActionView.Media_Voice:
                voiceActionPrctureView.pause();
                voiceActionPrctureView.destory();
                break;
        }
    }

    /**
     * Opens the full-screen picture viewer for a tapped grid cell, bound to one list position and
     * the adapter that supplies the picture URLs.
     */
    class MyOnItemClicListener implements AdapterView.OnItemClickListener {

        private int listPosition;
        private ActionStarsPicAdapter actionStarsPicAdapter;

        public MyOnItemClicListener(int position, ActionStarsPicAdapter actionStarsPicAdapter) {
            listPosition = position;
            this.actionStarsPicAdapter = actionStarsPicAdapter;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Same unlocked test as the action buttons; taps on a locked item's grid do nothing.
            if(attentionStarsList.get(listPosition).res_type.equals("1")||
                    !attentionStarsList.get(listPosition).is_show.equals("0")||
                    attentionStarsList.get(listPosition).girl_id.equals(MesUser.getInstance().getUid())){
                Intent intent = new Intent();
                intent.setClass(activity, ShowPicturesActivity.class);
                // Sends all of the adapter's picture URLs plus the tapped cell's position, so the
                // viewer starts on that picture.
                intent.putExtra("show_pictures", actionStarsPicAdapter.getPictureUrl());
                intent.putExtra("show_position", position);
                activity.startActivity(intent);
            }
        }
    }
}
