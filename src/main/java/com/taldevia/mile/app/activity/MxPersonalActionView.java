/*
 * Fills the latest-post section of a star's personal page from the first entry of a post list and
 * wires its buttons. The constructor finds views only inside R.id.actionLayout and sets the click
 * listeners once. Each setDataSource(list) call re-renders through data(), which shows the image,
 * video or voice views by post type and locks them unless isOpen allows viewing. A locked post
 * starts a purchase in two steps: selectPrivate posts M331Req for an order and showBuyDialog asks
 * for confirmation. buyPrivate then posts M332Req, and on success it marks the post bought and
 * re-renders.
 */
package com.taldevia.mile.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.taldevia.mile.app.adapter.ActionStarsPicAdapter;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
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
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.wediget.ZVideoView;
import com.taldevia.mile.app.wediget.ZVoicePictureView;
import com.taldevia.mldz.R;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 明星个人页里的“最新动态”一栏：在 R.id.actionLayout 中显示动态列表的第一条
 * （图片/视频/语音、话题、礼物数、评论数），以及评论、分享、送礼、更多的点击。
 * 控件只在 actionLayout 内查找，不会和个人页其它同名 id 混淆。
 */
public class MxPersonalActionView
{

    /**
     * Values of LifeBean.type for each media kind; any other type shows no media view.
     */
    private static final int MEDIA_IMAGE = 1;
    private static final int MEDIA_VIDEO = 2;
    private static final int MEDIA_VOICE = 3;

    private Activity activity;
    private String starId;
    private String starName;
    private String starHead;
    private ArrayList<M045Resp.LifeBean> actionList;
    /**
     * Type of the post last rendered by data(); destory() reads it to decide which player to stop,
     * and it stays 0 until a post is shown.
     */
    private int type;

    private View root;
    private View itemLayout;
    private ZVideoView videoView;
    private ZVoicePictureView voiceView;
    private View pictureLayout;
    private GridView pictureGrid;
    private View pictureLock;
    private TextView topicTv;
    private TextView giftTv;
    private TextView commentTv;
    private View giftBtn;
    private View commentBtn;
    private View shareBtn;
    private View moreBtn;
    private SharePopupWindow shareWindow;
    private SendGiftWindow sendGiftWindow;

    /**
     * The activity's content view must already be set, since init looks up actionLayout at once;
     * without that view the object does nothing.
     */
    public MxPersonalActionView(Activity activity, String starId)
    {
        this.activity = activity;
        this.starId = starId;
        actionList = new ArrayList<M045Resp.LifeBean>();
        init();
    }

    private void init()
    {
        root = activity.findViewById(R.id.actionLayout);
        if (root == null)
        {
            return;
        }
        itemLayout = root.findViewById(R.id.itemLayout);
        videoView = (ZVideoView) root.findViewById(R.id.textureActionVideoView);
        voiceView = (ZVoicePictureView) root.findViewById(R.id.voiceActionPrctureView);
        pictureLayout = root.findViewById(R.id.pictureActionLayout);
        pictureGrid = (GridView) root.findViewById(R.id.action_star_gridview);
        pictureLock = root.findViewById(R.id.pic_lock_img);
        topicTv = (TextView) root.findViewById(R.id.topicContentTv);
        giftTv = (TextView) root.findViewById(R.id.giftTv);
        commentTv = (TextView) root.findViewById(R.id.commentTv);
        giftBtn = root.findViewById(R.id.giftBtn);
        commentBtn = root.findViewById(R.id.commentBtn);
        shareBtn = root.findViewById(R.id.shareActionBtn);
        moreBtn = root.findViewById(R.id.moreBtn);

        // Both popups anchor on the item layout when it exists, otherwise on the whole section.
        View anchor = itemLayout != null ? itemLayout : root;
        shareWindow = new SharePopupWindow(activity, anchor);
        sendGiftWindow = new SendGiftWindow(activity, anchor);
        // Called after the popups are created, because listener() registers the gift callback on
        // sendGiftWindow.
        listener();
    }

    /** 明星名字和头像（评论页、更多动态页要用） **/
    public void setDataSource(String starName, String starHead)
    {
        this.starName = starName;
        this.starHead = starHead;
    }

    /** 动态列表，显示第一条 **/
    public void setDataSource(ArrayList<M045Resp.LifeBean> list)
    {
        // A null list becomes an empty one, which makes data() hide the item.
        actionList = list != null ? list : new ArrayList<M045Resp.LifeBean>();
        data();
    }

    private M045Resp.LifeBean first()
    {
        return actionList.isEmpty() ? null : actionList.get(0);
    }

    /** 是否能看：公开的、已购买的或自己的 **/
    private boolean isOpen(M045Resp.LifeBean bean)
    {
        // res_type "1" counts as public. Any is_show other than "0", including null, counts as
        // bought, and a girl_id equal to the current uid counts as the viewer's own post. E.g.
        // res_type "2" with is_show "0" on another star's post gives false.
        return "1".equals(bean.res_type) || !"0".equals(bean.is_show)
                || (bean.girl_id != null && bean.girl_id.equals(MesUser.getInstance().getUid()));
    }

    private void data()
    {
        if (root == null)
        {
            return;
        }
        final M045Resp.LifeBean bean = first();
        if (bean == null)
        {
            if (itemLayout != null)
            {
                itemLayout.setVisibility(View.GONE);
            }
            return;
        }
        if (itemLayout != null)
        {
            itemLayout.setVisibility(View.VISIBLE);
        }
        // A null mediainfo is treated as empty, so the column count and isEmpty checks below need
        // no null test.
        List<MediaInfo> media = bean.mediainfo != null ? bean.mediainfo : new ArrayList<MediaInfo>();
        type = bean.type;
        boolean open = isOpen(bean);
        // Only the view for this post's type stays visible; setVisible skips any view the layout
        // lacks.
        setVisible(videoView, type == MEDIA_VIDEO);
        setVisible(voiceView, type == MEDIA_VOICE);
        setVisible(pictureLayout, type == MEDIA_IMAGE);
        switch (type)
        {
            case MEDIA_IMAGE:
                final ActionStarsPicAdapter adapter = new ActionStarsPicAdapter(activity);
                if (pictureGrid != null)
                {
                    pictureGrid.setAdapter(adapter);
                    // One picture (or none) gives 1 column, 2 to 4 give 2 columns (a 2x2 block for
                    // 4), and 5 or more give 3.
                    pictureGrid.setNumColumns(media.size() <= 1 ? 1 : media.size() <= 4 ? 2 : 3);
                    pictureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                        {
                            // isOpen is checked at click time, so once a purchase sets is_show,
                            // taps open the picture viewer at that position.
                            if (isOpen(bean))
                            {
                                Intent intent = new Intent(activity, ShowPicturesActivity.class);
                                intent.putExtra("show_pictures", adapter.getPictureUrl());
                                intent.putExtra("show_position", position);
                                activity.startActivity(intent);
                            }
                        }
                    });
                }
                adapter.setDataSource(media);
                // The lock covers the pictures only when the post is not open, and tapping it
                // starts the purchase.
                setVisible(pictureLock, !open);
                if (pictureLock != null)
                {
                    pictureLock.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            selectPrivate(bean);
                        }
                    });
                }
                break;
            case MEDIA_VIDEO:
                if (videoView != null && !media.isEmpty())
                {
                    // Video and voice use only the first media item, and their lock image follows
                    // the same open check.
                    videoView.setDataSource(activity, media.get(0).video, media.get(0).pic);
                    videoView.setUnLock(open);
                    videoView.getLockImg().setVisibility(open ? View.GONE : View.VISIBLE);
                    videoView.getLockImg().setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            selectPrivate(bean);
                        }
                    });
                }
                break;
            case MEDIA_VOICE:
                if (voiceView != null && !media.isEmpty())
                {
                    voiceView.setUrl(activity, media.get(0).pic, media.get(0).audio);
                    voiceView.setIsAllowPlay(open);
                    voiceView.getLockImg().setVisibility(open ? View.GONE : View.VISIBLE);
                    voiceView.getLockImg().setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            selectPrivate(bean);
                        }
                    });
                }
                break;
        }

        if (topicTv != null)
        {
            Utils.createTopic(activity, topicTv, bean.title, null);
        }
        if (giftTv != null)
        {
            // The gift count shows when positive; otherwise a fixed label stands in. review_num is
            // a string and is shown as given unless empty.
            giftTv.setText(bean.prop_num > 0 ? String.valueOf(bean.prop_num) : "赞");
        }
        if (commentTv != null)
        {
            commentTv.setText(!Utils.isEmpty(bean.review_num) ? bean.review_num : "评论");
        }
        // The share callback is replaced on every render, so it reports the star id and the id of
        // the post now shown, with scene value 2.
        shareWindow.setOnShareScene(new SharePopupWindow.OnShareScene()
        {
            @Override
            public int getShareScene()
            {
                return 2;
            }

            @Override
            public String getOwnerId()
            {
                return starId;
            }

            @Override
            public String getPid()
            {
                return bean.id;
            }
        });
    }

    /**
     * Runs once from init. The handlers call first() at click time instead of capturing a post, so
     * they act on the list set last.
     */
    private void listener()
    {
        if (moreBtn != null)
        {
            moreBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Opening the full post list needs neither login nor an open post.
                    Intent intent = new Intent(activity, MxPersonalFeedActivity.class);
                    intent.putExtra("starId", starId);
                    intent.putExtra("starName", starName);
                    activity.startActivity(intent);
                }
            });
        }
        if (commentBtn != null)
        {
            commentBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    M045Resp.LifeBean bean = first();
                    // Does nothing for a missing or locked post, and a visitor without a uid is
                    // sent to registration instead.
                    if (bean == null || !isOpen(bean))
                    {
                        return;
                    }
                    if (AndroidUtils.isStringEmpty(MesUser.getInstance().getUid()))
                    {
                        Utils.openActivity(activity, RegisterActivity.class);
                        return;
                    }
                    Intent intent = new Intent(activity, CommentActivity.class);
                    intent.putExtra("head", starHead);
                    intent.putExtra("starName", starName);
                    // The whole post travels as the "mediaInfo" extra, cast to Serializable.
                    intent.putExtra("mediaInfo", (Serializable) bean);
                    activity.startActivity(intent);
                }
            });
        }
        if (shareBtn != null)
        {
            shareBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    M045Resp.LifeBean bean = first();
                    // Sharing also needs at least one media item, whose image becomes the share
                    // picture.
                    if (bean == null || !isOpen(bean) || bean.mediainfo == null || bean.mediainfo.isEmpty())
                    {
                        return;
                    }
                    MediaInfo m = bean.mediainfo.get(0);
                    // Image posts share the spic_1 field of their first item; video and voice
                    // posts share its pic.
                    shareWindow.setImageUrl(bean.type == MEDIA_IMAGE ? m.spic_1 : m.pic);
                    shareWindow.show();
                }
            });
        }
        if (giftBtn != null)
        {
            giftBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    M045Resp.LifeBean bean = first();
                    if (bean == null || !isOpen(bean))
                    {
                        return;
                    }
                    if (AndroidUtils.isStringEmpty(MesUser.getInstance().getUid()))
                    {
                        Utils.openActivity(activity, RegisterActivity.class);
                        return;
                    }
                    sendGiftWindow.setId(bean.girl_id, bean.id);
                    sendGiftWindow.show();
                }
            });
        }
        sendGiftWindow.setOnSendGiftListener(new SendGiftWindow.OnSendGiftListener()
        {
            @Override
            public void sendGift(String giftName, String rqValue)
            {
                M045Resp.LifeBean bean = first();
                // A non-numeric or zero rqValue parses to 0 and leaves the counts unchanged. E.g.
                // prop_num 5 and rqValue "3" show 8, and user_mixing also grows by 3.
                int value = parseInt(rqValue);
                if (bean != null && value > 0)
                {
                    bean.prop_num += value;
                    bean.user_mixing += value;
                    if (giftTv != null)
                    {
                        giftTv.setText(String.valueOf(bean.prop_num));
                    }
                    Utils.showToast(activity.getApplicationContext(), "赠送成功");
                }
            }

            @Override
            public void senGiftError(JSONObject jsonObj)
            {
            }
        });
    }

    /** 付费内容：先取订单（M331），确认后购买（M332） **/
    private void selectPrivate(final M045Resp.LifeBean bean)
    {
        // The order request carries only the post id. If the answer has data, its orderid and
        // alert_text go to the confirmation dialog.
        MesDataManager.getInstance().postData(activity.getApplicationContext(), new M331Req(bean.id),
                M331Resp.class, new IBeanTaskListener()
                {
                    @Override
                    public void onFinish(BaseResponseBean obj)
                    {
                        M331Resp resp = (M331Resp) obj;
                        if (resp != null && resp.data != null)
                        {
                            showBuyDialog(resp.data.orderid, resp.data.alert_text, bean);
                        }
                    }

                    @Override
                    public void onFailure(JSONObject jsonObj)
                    {
                    }
                });
    }

    private void showBuyDialog(final String orderid, String text, final M045Resp.LifeBean bean)
    {
        final PromptDialog dialog = new PromptDialog(activity, "需要解锁", text);
        dialog.setSureTitle("购买");
        dialog.setCancelTitle("取消");
        dialog.setSureListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The purchase request is sent before the dialog closes; its answer arrives later
                // in buyPrivate's listener.
                buyPrivate(orderid, bean);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void buyPrivate(String orderid, final M045Resp.LifeBean bean)
    {
        MesDataManager.getInstance().postData(activity.getApplicationContext(), new M332Req(orderid),
                M332Resp.class, new IBeanTaskListener()
                {
                    @Override
                    public void onFinish(BaseResponseBean obj)
                    {
                        M332Resp resp = (M332Resp) obj;
                        if (resp == null || resp.data == null)
                        {
                            return;
                        }
                        // Status "0" and "1" only show a message; any status other than "0", "1"
                        // or "2" shows nothing.
                        if ("0".equals(resp.data.status))
                        {
                            Utils.showToast(activity.getApplicationContext(), "网络连接失败");
                        }
                        else if ("1".equals(resp.data.status))
                        {
                            Utils.showToast(activity.getApplicationContext(), "余额不足");
                        }
                        else if ("2".equals(resp.data.status))
                        {
                            Utils.showToast(activity.getApplicationContext(), "购买成功");
                            // The balance is set from mibi, which becomes 0 if it is not a number.
                            // is_show "1" makes isOpen true, so data() redraws the post unlocked.
                            MesUser.getInstance().setMoney(parseInt(resp.data.mibi));
                            bean.is_show = "1";
                            data();
                        }
                    }

                    @Override
                    public void onFailure(JSONObject jsonObj)
                    {
                    }
                });
    }

    private static void setVisible(View v, boolean visible)
    {
        if (v != null)
        {
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Any failure, including a null string, yields 0.
     */
    private static int parseInt(String s)
    {
        try
        {
            return Integer.parseInt(s);
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    /** 停止动态里的视频和语音 **/
    public void destory()
    {
        // Video is only paused, while voice is paused and then destroyed; with type 0 or image
        // nothing happens.
        switch (type)
        {
            case MEDIA_VIDEO:
                if (videoView != null)
                {
                    videoView.pause();
                }
                break;
            case MEDIA_VOICE:
                if (voiceView != null)
                {
                    voiceView.pause();
                    voiceView.destory();
                }
                break;
        }
    }
}
