/*
 * Builds the header view shown above a comment list for a single video post. The constructor
 * inflates the layout, finds its child views in init(), fills them in data() from the intent's
 * "mediaInfo" extra, and then wires the avatar click; the order matters because data() writes into
 * the views init() found, and the click reads starId and starName that data() set. The extra may
 * be one of five payload types, and the first matching type sets a single payload field. A second
 * chain then renders avatar, name, time and video source from that field, and fills the opening
 * and pause arrays that the video view pulls through listeners. Callers add
 * getListViewHeadLayout() to their list and call stop() to pause playback.
 */
package com.taldevia.mile.app.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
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
import com.taldevia.mile.app.wediget.ZVideoView;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommentListViewVideoHead {

    /**
     * Root of the inflated header; this is the view that getListViewHeadLayout() returns.
     */
    private View commentListView;
    private Activity activity;

    private ZVideoView textureVideoView;
    /**
     * At most one of these five payload fields is non-null after data(), chosen by an instanceof
     * test on the intent extra.
     */
    private FeedListResp.Feed feed;
    private StarActionsListBean.ActionBean starActionBean;
    private M045Resp.LifeBean startLifBean;
    private M118Resp.MList topicBean;
    private M521Resp.Attetion attetionListBean;
    private ImageView photoIv;
    private TextView nameTv, dateTv, contentTv;
    private DisplayImageOptions circleOptions;
    private String filePath = null;
    private String starName;
    private String starId;
    private String fileUrl;
    private static final String TAG = CommentListViewVideoHead.class.getSimpleName();

    /**
     * The layout is inflated with a null parent, so the list it is added to supplies the layout
     * params.
     */
    public CommentListViewVideoHead(Activity activity, Intent intent) {

        commentListView = LayoutInflater.from(activity).inflate(R.layout.item_head_comment_video, null);
        this.activity = activity;
        init();
        data(intent);
        setListener();
    }

    /**
     * Field initializers run before the constructor body, so both arrays exist when data() fills
     * them. openingStr holds the top ranking entry's head, nname and mixing; pauseStr holds the
     * viewer's user_mixing. When a payload has no ranking entries, every slot stays null.
     */
    private String[] openingStr = new String[3];
    private String[] pauseStr = new String[1];


    private void setListener() {

        // starId and starName are read when the click happens, so they are the values data() left,
        // even after setHead() has changed the name shown on screen.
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
     * Must run before data(), because every render step there writes into these views.
     */
    private void init() {


        photoIv = (ImageView) commentListView.findViewById(R.id.photoIv);
        nameTv = (TextView) commentListView.findViewById(R.id.nameTv);
        dateTv = (TextView) commentListView.findViewById(R.id.dateTv);
        textureVideoView = (ZVideoView) commentListView.findViewById(R.id.textureVideoView);
        contentTv = (TextView) commentListView.findViewById(R.id.content);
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

        // Any exception thrown by pause() is printed and swallowed, so stop() does not throw from
        // it.
        try {
            textureVideoView.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void data(Intent intent) {

        // Round avatar options with a 100 px corner radius. The same placeholder is used while
        // loading and for an empty URI. setHead() also uses these options, and they exist by then
        // because the constructor always calls data().
        circleOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.loading_200_200).showImageForEmptyUri(R.drawable.loading_200_200).displayer(new RoundedBitmapDisplayer(100)).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

        // If the extra is missing or is of another type, no branch below matches. All payload
        // fields, starId and starName then stay null, and only the two listeners are set.
        Serializable obj = intent.getSerializableExtra("mediaInfo");
        if (obj instanceof FeedListResp.Feed) {
            feed = (FeedListResp.Feed) obj;
            starId = feed.feedbase.userid;
            // The feed payload carries only a user id, so the name comes from the local cache.
            // starName stays null if that user is not cached.
            UserInfoListResp.UserInfo u = CacheUtils.getInstance(activity).getUserInfoData(starId);
            if (u != null) {
                starName = u.nickname;
            }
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
            attetionListBean = (M521Resp.Attetion) obj;
            starId = attetionListBean.girl_id;
            starName = attetionListBean.nname;
        }
        // Tests the payload fields in the same order as the chain above. Only the field that chain
        // set is non-null, so exactly one branch renders, or none does.
        if (feed != null) {
            UserInfoListResp.UserInfo u = CacheUtils.getInstance(activity).getUserInfoData(starId);
            if (u != null) {
                ImageLoader.getInstance().displayImage(u.avatar, photoIv, circleOptions);
                nameTv.setText(u.nickname);
            }
            Date date = new Date();
            // getCreateTime returns milliseconds, or 0 when the time is missing or unparsable,
            // which shows as the epoch.
            date.setTime(getCreateTime(feed));
            dateTv.setText(TimeUtils.getCommentTime(date));
            fileUrl = feed.feedbase.feedvideo;
            textureVideoView.setDataSource(activity, fileUrl, feed.feedbase.cover);
            Utils.createTopic(activity, contentTv, feed.feedbase.feedtxt, null);
        } else if (starActionBean != null) {
            ImageLoader.getInstance().displayImage(starActionBean.user_head, photoIv, circleOptions);
            nameTv.setText(starActionBean.nname);
            Date date = new Date();
            // create_time is in seconds; the long literal makes the product a long. For example,
            // 1500000000 becomes 1500000000000 ms.
            date.setTime(starActionBean.create_time * 1000L);
            // The pattern is formatted in the device's default time zone and locale, for example
            // "2017-07-14 02:40".
            dateTv.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date));
            // Only the first media item is played, so mediainfo must hold at least one entry.
            fileUrl = starActionBean.mediainfo.get(0).video;
            textureVideoView.setDataSource(activity, fileUrl, starActionBean.mediainfo.get(0).pic);
            // Only this branch null-checks ranking_list; the later branches require it to be
            // non-null.
            if (starActionBean.ranking_list != null && starActionBean.ranking_list.size() > 0) {
                openingStr[0] = starActionBean.ranking_list.get(0).head;
                openingStr[1] = starActionBean.ranking_list.get(0).nname;
                openingStr[2] = "" + starActionBean.ranking_list.get(0).mixing;
                pauseStr[0] = "" + starActionBean.user_mixing;
            }
        } else if (startLifBean != null) {
            // An empty URI makes the image loader show the showImageForEmptyUri placeholder
            // instead of an avatar.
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
            fileUrl = startLifBean.mediainfo.get(0).video;
            textureVideoView.setDataSource(activity, fileUrl, startLifBean.mediainfo.get(0).pic);

            if (startLifBean.ranking_list.size() > 0) {
                openingStr[0] = startLifBean.ranking_list.get(0).head;
                openingStr[1] = startLifBean.ranking_list.get(0).nname;
                openingStr[2] = "" + startLifBean.ranking_list.get(0).mixing;
                pauseStr[0] = "" + startLifBean.user_mixing;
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
            fileUrl = topicBean.mediainfo.get(0).video;
            textureVideoView.setDataSource(activity, fileUrl, topicBean.mediainfo.get(0).pic);

            if (topicBean.ranking_list.size() > 0) {
                openingStr[0] = topicBean.ranking_list.get(0).head;
                openingStr[1] = topicBean.ranking_list.get(0).nname;
                openingStr[2] = "" + topicBean.ranking_list.get(0).mixing;
                pauseStr[0] = "" + topicBean.user_mixing;
            }
        } else if (attetionListBean != null) {
            ImageLoader.getInstance().displayImage(attetionListBean.user_head, photoIv, circleOptions);
            if (attetionListBean.res_type.equals("3")) {
                nameTv.setText(attetionListBean.res_type_value);
            } else {
                nameTv.setVisibility(View.INVISIBLE);
            }
            Date date = new Date();
            date.setTime(attetionListBean.create_time * 1000L);
            dateTv.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date));
            fileUrl = attetionListBean.mediainfo.get(0).video;
            textureVideoView.setDataSource(activity, fileUrl, attetionListBean.mediainfo.get(0).pic);

        }

        // Both listeners return the array fields themselves rather than copies, so the video view
        // reads whatever data() stored in them.
        textureVideoView.setOnOpeningAnimListener(new ZVideoView.OnOpeningAnimListener() {

            @Override
            public String[] getOpeningAnimInfo() {

                return openingStr;
            }
        });
        textureVideoView.setOnPauseAnimListener(new ZVideoView.OnPauseAnimListener() {

            @Override
            public String[] getPauseAnimInfo() {

                return pauseStr;
            }
        });
    }

    public View getListViewHeadLayout() {

        return commentListView;
    }

    /**
     * Converts the feed's createtime string from seconds to milliseconds. For example,
     * "1500000000" becomes 1500000000000. A null string or a parse failure returns 0;
     * feed.feedbase itself must be non-null.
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
