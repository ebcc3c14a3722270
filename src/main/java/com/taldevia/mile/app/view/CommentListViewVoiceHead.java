/*
 * Builds the header view shown above a comment list for a single voice post, drawn as a picture
 * with audio. The constructor inflates the layout, finds its child views, fills them from the
 * intent's "mediaInfo" extra, and then wires the avatar click. data() depends on init() having
 * found the views, and the click reads the starId and starName that data() set. The extra may be
 * one of five payload types, and the first matching type sets a single payload field that a second
 * chain renders. That chain loads the picture and audio into the voice view and fills a four-slot
 * info array, which the voice view pulls through a callback. stop() tears down the voice view.
 */
package com.taldevia.mile.app.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldevia.mile.app.activity.MesStarProActivity;
import com.taldevia.mile.app.entity.response.FeedListResp;
import com.taldevia.mile.app.entity.response.UserInfoListResp;
import com.taldevia.mile.app.entity.responsebean.M045Resp;
import com.taldevia.mile.app.entity.responsebean.M118Resp;
import com.taldevia.mile.app.entity.responsebean.M521Resp;
import com.taldevia.mile.app.entity.responsebean.StarActionsListBean;
import com.taldevia.mile.app.utils.TimeUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.app.wediget.MyProgressBar;
import com.taldevia.mile.app.wediget.ZVoicePictureView;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommentListViewVoiceHead {

    /**
     * Root of the inflated header; this is the view that getListViewHeadLayout() returns.
     */
    private View commentListView;
    private Activity activity;
    private ZVoicePictureView voicePictureView;
    private MyProgressBar progressBar;
    /**
     * At most one of these five payload fields is non-null after data(), chosen by an instanceof
     * test on the intent extra.
     */
    private FeedListResp.Feed feed;
    private StarActionsListBean.ActionBean starActionBean;
    private M045Resp.LifeBean startLifBean;
    private M118Resp.MList topicBean;
    private M521Resp.Attetion attetionVoiceBean;

    private ImageView photoIv;
    private TextView nameTv, dateTv, contentTv;
    private DisplayImageOptions circleOptions;
    private String starName;
    private String starId;
    private boolean isPlaying = false;
    /**
     * Slots 0 to 2 hold the top ranking entry's head, nname and mixing; slot 3 holds the viewer's
     * user_mixing. The slots stay null when no ranking entry exists, and the feed and attention
     * payloads never fill them.
     */
    private String[] tmps = new String[4];

    public CommentListViewVoiceHead(Activity activity, Intent intent) {

        commentListView = LayoutInflater.from(activity).inflate(R.layout.item_head_comment_voice, null);
        this.activity = activity;
        init();
        data(intent);
        setListener();
    }

    private void setListener() {

        // starId and starName are read when the click happens, so they are whatever data() left.
        photoIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("starId", starId);
                intent.putExtra("starName", starName);
                intent.setClass(activity, MesStarProActivity.class);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * 设置星主头像信息
     *
     * @param starName
     * @param head
     */
    public void setHead(String starName, String head) {

        if (starName != null && !starName.equals("")) {
            nameTv.setText(starName);
        }
        if (head != null && !head.equals("")) {
            ImageLoader.getInstance().displayImage(head, photoIv, circleOptions);
        }
    }


    public void stop() {

        // Unlike the video header, no exception is caught here, so any failure in destory()
        // reaches the caller.
        voicePictureView.destory();
    }

    /**
     * Suppresses lint's WrongViewCast warning for the casts below. Must run before data(), because
     * data() reads voicePictureView's layout params and writes into the text views.
     */
    @SuppressLint("WrongViewCast")
    private void init() {

        progressBar = (MyProgressBar) commentListView.findViewById(R.id.progressBar);
        photoIv = (ImageView) commentListView.findViewById(R.id.photoIv);
        nameTv = (TextView) commentListView.findViewById(R.id.nameTv);
        dateTv = (TextView) commentListView.findViewById(R.id.dateTv);
        voicePictureView = (ZVoicePictureView) commentListView.findViewById(R.id.voicePictureView);
        contentTv = (TextView) commentListView.findViewById(R.id.content);
    }

    private void data(Intent intent) {

        // Sets the voice view's height to the screen width minus Utils.convertDipOrPx(activity,
        // 20). The view must already carry layout params from the inflated layout.
        ViewGroup.LayoutParams lp = voicePictureView.getLayoutParams();
        lp.height = Utils.getScreenWidth(activity) - Utils.convertDipOrPx(activity, 20);
        voicePictureView.setLayoutParams(lp);

        // Round avatar options with a 100 px corner radius and one placeholder for both loading
        // and an empty URI; setHead() also uses them.
        circleOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.loading_200_200).showImageForEmptyUri(R.drawable.loading_200_200).displayer(new RoundedBitmapDisplayer(100)).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        // If the extra is missing or is of another type, nothing below renders; only the voice
        // view callback is set.
        Serializable obj = intent.getSerializableExtra("mediaInfo");
        if (obj instanceof FeedListResp.Feed) {
            feed = (FeedListResp.Feed) obj;
            starId = feed.feedbase.userid;
            UserInfoListResp.UserInfo u = CacheUtils.getInstance(activity).getUserInfoData(starId);
            if (u != null) {
                starName = u.nickname;
            }
            // Here the post text is set while choosing the type; the other four payload types
            // never fill contentTv.
            Utils.createTopic(activity, contentTv, feed.feedbase.feedtxt, null);
        } else if (obj instanceof StarActionsListBean.ActionBean) {
            starActionBean = (StarActionsListBean.ActionBean) obj;
            starId = starActionBean.girl_id;
            starName = starActionBean.nname;
        } else if (obj instanceof M045Resp.LifeBean) {
            startLifBean = (M045Resp.LifeBean) obj;
            starId = startLifBean.girl_id;
            // The loop leaves starName as the nname of the last ranking entry. An empty list
            // leaves it null, and the list itself must be non-null.
            for (M045Resp.GiftRank gr : startLifBean.ranking_list) {
                starName = gr.nname;
            }
        } else if (obj instanceof M118Resp.MList) {
            topicBean = (M118Resp.MList) obj;
            starId = topicBean.girl_id;
            starName = topicBean.nname;
        } else if (obj instanceof M521Resp.Attetion) {
            attetionVoiceBean = (M521Resp.Attetion) obj;
            starId = attetionVoiceBean.girl_id;
            starName = attetionVoiceBean.nname;
        }
        // Tests the payload fields in the same order as the chain above, so exactly one branch
        // renders, or none does.
        if (feed != null) {
            UserInfoListResp.UserInfo u = CacheUtils.getInstance(activity).getUserInfoData(starId);
            if (u != null) {
                ImageLoader.getInstance().displayImage(u.avatar, photoIv, circleOptions);
                nameTv.setText(u.nickname);
            }
            Date date = new Date();
            date.setTime(getCreateTime(feed));
            dateTv.setText(TimeUtils.getCommentTime(date));

            // The picture URL is passed before the audio URL, matching the order used for the
            // other payload types.
            voicePictureView.setUrl(activity, feed.feedbase.cover, feed.feedbase.feedaudio);
        } else if (starActionBean != null) {
            ImageLoader.getInstance().displayImage(starActionBean.user_head, photoIv, circleOptions);
            nameTv.setText(starActionBean.nname);
            Date date = new Date();
            // create_time is in seconds; the long literal makes the product a long. For example,
            // 1500000000 becomes 1500000000000 ms, shown in the default time zone.
            date.setTime(starActionBean.create_time * 1000L);
            dateTv.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date));
            // Only the first media item is used, so mediainfo must hold at least one entry.
            voicePictureView.setUrl(activity, starActionBean.mediainfo.get(0).pic, starActionBean.mediainfo.get(0).audio);

            if (starActionBean.ranking_list != null && starActionBean.ranking_list.size() > 0) {
                tmps[0] = starActionBean.ranking_list.get(0).head;
                tmps[1] = starActionBean.ranking_list.get(0).nname;
                tmps[2] = starActionBean.ranking_list.get(0).mixing + "";
                tmps[3] = starActionBean.user_mixing + "";
            }
        } else if (startLifBean != null) {
            // An empty URI makes the image loader show the placeholder instead of an avatar.
            ImageLoader.getInstance().displayImage("", photoIv, circleOptions);
            // res_type must be non-null. For "3", res_type_value is shown as the name; otherwise
            // the name is hidden but still keeps its space.
            if (startLifBean.res_type.equals("3")) {
                nameTv.setText(startLifBean.res_type_value);
            } else {
                nameTv.setVisibility(View.INVISIBLE);
            }
            Date date = new Date();
            date.setTime(startLifBean.create_time * 1000L);
            dateTv.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date));
            voicePictureView.setUrl(activity, startLifBean.mediainfo.get(0).pic, startLifBean.mediainfo.get(0).audio);

            // Unlike the action branch, this branch requires ranking_list to be non-null.
            if (startLifBean.ranking_list.size() > 0) {
                tmps[0] = startLifBean.ranking_list.get(0).head;
                tmps[1] = startLifBean.ranking_list.get(0).nname;
                tmps[2] = startLifBean.ranking_list.get(0).mixing + "";
                tmps[3] = startLifBean.user_mixing + "";
            }
        } else if (topicBean != null) {
            ImageLoader.getInstance().displayImage("", photoIv, circleOptions);
            if (topicBean.res_type.equals("3")) {
                nameTv.setText(topicBean.res_type_value);
            } else {
                nameTv.setVisibility(View.INVISIBLE);
            }
            Date date = new Date();
            date.setTime(topicBean.create_time * 1000L);
            dateTv.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date));
            voicePictureView.setUrl(activity, topicBean.mediainfo.get(0).pic, topicBean.mediainfo.get(0).audio);

            if (topicBean.ranking_list.size() > 0) {
                tmps[0] = topicBean.ranking_list.get(0).head;
                tmps[1] = topicBean.ranking_list.get(0).nname;
                tmps[2] = topicBean.ranking_list.get(0).mixing + "";
                tmps[3] = topicBean.user_mixing + "";
            }
        } else if (attetionVoiceBean != null) {
            ImageLoader.getInstance().displayImage("", photoIv, circleOptions);
            if (attetionVoiceBean.res_type.equals("3")) {
                nameTv.setText(attetionVoiceBean.res_type_value);
            } else {
                nameTv.setVisibility(View.INVISIBLE);
            }
            Date date = new Date();
            date.setTime(attetionVoiceBean.create_time * 1000L);
            dateTv.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date));
            voicePictureView.setUrl(activity, attetionVoiceBean.mediainfo.get(0).pic, attetionVoiceBean.mediainfo.get(0).audio);
        }

        // playAnim ignores its flag and always starts the animation, and getPlayStatus does
        // nothing. getProvideInfo returns the tmps field itself, so the view sees whatever data()
        // stored there.
        voicePictureView.setOnDisVisable(new ZVoicePictureView.OnDisVisable() {

            @Override
            public void playAnim(boolean couldStartAnim) {

                voicePictureView.startAnim();

            }


            @Override
            public void getPlayStatus(boolean play) {
            }

            @Override
            public String[] getProvideInfo() {

                return tmps;
            }
        });

    }

    public View getListViewHeadLayout() {

        return commentListView;
    }

    /**
     * Converts the feed's createtime string from seconds to milliseconds. A null string or a parse
     * failure returns 0; feed.feedbase must be non-null.
     */
    public long getCreateTime(FeedListResp.Feed feed) {

        long res = 0;
        if (feed != null) {
            if (feed.feedbase.createtime != null) {
                try {
                    res = 1000 * Long.parseLong(feed.feedbase.createtime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }
}
