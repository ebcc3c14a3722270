/*
 * Shows one star's profile screen for the starId and starName taken from the launching Intent. The
 * screen has a square cover video on top, a profile header, and three switchable tabs: a photo
 * grid, an activity list (M045) and a road list (M075). onCreate runs init to bind views and build
 * helpers, then data to size views and start loading, then listener to wire clicks, scroll and
 * video callbacks. The profile, road, activity and follow-state loads each render the CacheUtils
 * entry for mStarId if present, then fetch through MesDataManager, render the response and write
 * it back to the cache. ZScrollView scroll callbacks and video play/pause callbacks share
 * NOW_SCROLL, NOW_CLICK, couldVisableTopFan and isDownloadSuccess to decide which controls fade,
 * whether pull-down is allowed and when the pinned tab bar appears.
 */
package com.taldevia.mile.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldevia.mile.app.adapter.FansStarInfoPicAdapter;
import com.taldevia.mile.app.adapter.MxPersonalRoadAdapter;
import com.taldevia.mile.app.base.BaseActivity;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.dialog.PromptDialog;
import com.taldevia.mile.app.dialog.ShareWindow;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.M038Req;
import com.taldevia.mile.app.entity.requestbean.M045Req;
import com.taldevia.mile.app.entity.requestbean.M051Req;
import com.taldevia.mile.app.entity.requestbean.M052Req;
import com.taldevia.mile.app.entity.requestbean.M075Req;
import com.taldevia.mile.app.entity.requestbean.M088Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.CancelAttention;
import com.taldevia.mile.app.entity.responsebean.CodeResponseBean;
import com.taldevia.mile.app.entity.responsebean.M038Resp;
import com.taldevia.mile.app.entity.responsebean.M045Resp;
import com.taldevia.mile.app.entity.responsebean.M075Resp;
import com.taldevia.mile.app.entity.responsebean.M088Resp;
import com.taldevia.mile.app.utils.AVOSUtils;
import com.taldevia.mile.app.utils.ChatUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.app.utils.db.DbDaos;
import com.taldevia.mile.app.wediget.ZGridView;
import com.taldevia.mile.app.wediget.ZListView;
import com.taldevia.mile.app.wediget.ZPerTextureVideoView;
import com.taldevia.mile.app.wediget.ZScrollView;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 蜜星个人信息界面
 */
public class MxPersonalActivity extends BaseActivity {

    // 暖色
    private int radioBtnTextColorRed = 0xffe62f67;
    // 白色
    private int radioBtnTextColorWhite = 0xff7d7d7d;
    /**
     * options rounds avatars with the head placeholder image; circleOptions uses the same corner
     * radius with the square placeholder image.
     */
    private DisplayImageOptions options, circleOptions;

    /**
     * Latest M038 profile, replaced by each cache read and each network response. It is read by
     * setStarInfo and by the video view's getProvideInfo callback. data() seeds it with an empty
     * M038Resp before getSaveStarInfo overwrites it with the cache result, which may be null.
     */
    private M038Resp startInfoResp;

    /**
     * Id of the profile on screen, from the starId extra. It keys every request and every cache
     * entry, and is compared with the logged-in uid to choose between follow/chat and edit
     * buttons.
     */
    private String mStarId;
    private String mStarName;
    /**
     * Head image URL from the last profile render, handed to ChatUtils when chat starts; null
     * until a profile has been rendered.
     */
    private String girlHead;
    /**
     * user_id of fans_top_one, opened in UserProfileActivity when the top-fan banner is tapped;
     * set only when a rendered profile has a top fan.
     */
    private String userId;

    /**
     * When true, moveUp hides the share button at the end of every scroll step, after the alpha
     * branches have run.
     */
    private boolean isRefDown = false;
    /**
     * True when no local file exists for show_video, so the network URL plays automatically. While
     * true, setStarInfo hides the top-fan banner and skips the follow-state refresh.
     */
    private boolean isAutoPlay;
    /**
     * Screen width in pixels; moveUp uses it as both the width and the height of the square video
     * when re-laying it out.
     */
    private int videoWidth;
    // 动画的时间
    private int animTime = 1000;
    /**
     * Follow state from M088 or from the follow/unfollow responses. The follow button starts a
     * follow on 0 and opens the unfollow confirmation on 1; any other value makes a tap do
     * nothing.
     */
    private int isAttention;
    /**
     * Scroll offset at or beyond which the pinned tab bar shows and the video hides. data()
     * computes it once as ZScrollView's video max height plus its min height plus 355dp converted
     * to pixels.
     */
    private int radioRroupY;
    /**
     * mi_level from the profile, drawn as the level picture and passed to chat as a string.
     */
    private int level;

    private Activity mActivity;
    /**
     * Holds whichever dialog was opened last: the unfollow confirmation or the follow-limit
     * prompt. delAttention dismisses the instance stored here when the unfollow succeeds.
     */
    private PromptDialog promptDialog;

    private RelativeLayout mxPerLayout;
    private View headView, actionLayout;
    private LinearLayout headLayout;
    /**
     * btnRroup is the tab bar inside the scroll content; headBtnRroup is a second copy pinned at
     * the top and shown only past radioRroupY. setRadioBtnColor restyles both copies together, so
     * they always show the same selection.
     */
    private RelativeLayout topFansLayout, btnRroup, headBtnRroup;
    private ImageView backBtn, shareBtn;
    private ImageView topFansIv, userPhotoIv, vipIv, levelNum1Iv, levelNum2Iv, whichVipIv, playVideoBtn;
    private ImageView ex1Iv, ex2Iv, levelIv;
    private TextView topFansNameTv, rankNumTv, sentimentNumTv, userNameTv, fansNumTv, signTv, editStarInfoBtn;
    private TextView attentionBtn, chatBtn, exTv;
    private TextView headRoadBtn, headActionBtn, headPhotoListBtn;
    private TextView roadBtn, actionBtn, photoListBtn;
    private LinearLayout fansBtn, rankBtn, sentimentBtn;
    private ZListView roadListView;
    private RelativeLayout photoListLayout;
    private ZGridView photoListView;
    /**
     * Overlay list shown while the video plays. Its touch listener stops playback when a finger
     * lifts inside the video area.
     */
    private ListView coverView;
    private ProgressBar progressBar;
    private ZPerTextureVideoView textureVideoView;
    private ZScrollView zScrollView;

    // 各个Adapter
    private MxPersonalActionView mxPersonalActionView;
    /**
     * Shows either the full road list or one of its prefixes. Tab switches and pull-ups swap
     * between them by comparing getCount with the prefix sizes.
     */
    private MxPersonalRoadAdapter mxPersonalRoadAdapter;
    private FansStarInfoPicAdapter fansStarInfoPicAdapter;
    private MxPersonalPhotoListHead mxPersonalPhotoListHead;
    private ShareWindow shareWindow;

    /**
     * Main-thread handler used only to hide the controls once the fade-out animation has finished.
     */
    private Handler mHandler;
    /**
     * Activity entries copied from listBean; cleared before each copy so a cache render followed
     * by a network render doesn't duplicate items.
     */
    private ArrayList<M045Resp.LifeBean> allData;
    /**
     * Full road list from the last 200 response. roadData3_1 and roadData3_2 hold its first third
     * and first two thirds, rebuilt on every setRoadInfo.
     */
    private List<M075Resp.RoadInfo> allRoadData;
    // 前1/3、前2/3
    private List<M075Resp.RoadInfo> roadData3_1, roadData3_2;
    /**
     * Underline drawn below the selected tab; data() sets its bounds, because setCompoundDrawables
     * draws nothing for a drawable without bounds.
     */
    private Drawable radioBtnBottomDraw;
    /**
     * Last M045 response, from cache or network, read by setActionInfo.
     */
    private M045Resp listBean;


    // 当前选中的标签
    private final int ROADCLICK = 0x100;
    private final int ACTIONCLICK = 0x200;
    private final int PHOTOLISTCLICK = 0x300;
    /**
     * Selected tab. It starts on the photo tab, changes only in setRadioBtnColor, and is read by
     * pullUp so that only the road tab grows its list.
     */
    private int NOW_CLICK = PHOTOLISTCLICK;

    // 当前的滑动状态
    private final int PULLDOWN = 0x400;
    private final int PULLUP = 0x500;
    private final int PULLNORMAL = 0x600;
    /**
     * Set by the pullUp and pullDown callbacks. Once it is PULLUP, setStarInfo neither gives the
     * video focus nor scrolls back to the top, so a late response doesn't move the user's
     * position.
     */
    private int NOW_SCROLL = PULLNORMAL;

    // 是否第一次加载界面
    private boolean isFirstActionLoadData = true;
    /**
     * Each tab's first-load flag is cleared on the first tap of either its inline or its pinned
     * button. The cache and network load therefore runs once per screen, and later taps only
     * restyle.
     */
    private boolean isFirstRoadLoadData = true;
    // 是否显示守护蜜友
    private boolean couldVisableTopFan = false;
    /**
     * Set by the video view's download callback. Until then, touches on the cover overlay don't
     * stop playback.
     */
    private boolean isDownloadSuccess = false;

    // 是否装载过
    private boolean hasSaveStarInfo = false;
    /**
     * The hasSave flags record that cached data was already rendered, which suppresses the
     * progress dialog for the network request that follows.
     */
    private boolean hasSaveActionInfo = false;
    private boolean hasSaveRoadInfo = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: init binds views and creates the adapters, data() uses them and starts
        // the loads, and listener() attaches handlers that read fields both of them set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mxpersonal);
        init();
        data();
        listener();
    }

    /**
     * Reads the two extras, binds every view, and creates the adapters, the share window and both
     * image option sets. data() and listener() dereference these fields, so init must run first.
     */
    @SuppressLint("WrongViewCast")
    private void init() {
        mActivity = this;
        mHandler = new Handler();
        allData = new ArrayList<>();
        allRoadData = new ArrayList<>();
        roadData3_1 = new ArrayList<>();
        roadData3_2 = new ArrayList<>();

        // mStarId is used unchanged as request parameter and cache key in every load below.
        mStarId = getIntent().getStringExtra("starId");
        mStarName = getIntent().getStringExtra("starName");

        mxPerLayout = (RelativeLayout) findViewById(R.id.mxPerLayout);

        headView = findViewById(R.id.headView);

        textureVideoView = (ZPerTextureVideoView) findViewById(R.id.textureVideoView);
        zScrollView = (ZScrollView) findViewById(R.id.zScrollView);
        coverView = (ListView) findViewById(R.id.coverView);

        headLayout = (LinearLayout) findViewById(R.id.headLayout);
        backBtn = (ImageView) findViewById(R.id.backBtn);
        levelIv = (ImageView) findViewById(R.id.levelIv);
        shareBtn = (ImageView) findViewById(R.id.shareBtn);

        playVideoBtn = (ImageView) findViewById(R.id.playVideoBtn);
        topFansLayout = (RelativeLayout) findViewById(R.id.topFansLayout);
        topFansIv = (ImageView) findViewById(R.id.topFansIv);
        topFansNameTv = (TextView) findViewById(R.id.topFansNameTv);
        fansBtn = (LinearLayout) findViewById(R.id.fansBtn);
        rankBtn = (LinearLayout) findViewById(R.id.rankBtn);
        sentimentBtn = (LinearLayout) findViewById(R.id.sentimentBtn);
        fansNumTv = (TextView) findViewById(R.id.fansNumTv);
        rankNumTv = (TextView) findViewById(R.id.rankNumTv);
        sentimentNumTv = (TextView) findViewById(R.id.sentimentNumTv);

        userNameTv = (TextView) findViewById(R.id.userNameTv);
        userPhotoIv = (ImageView) findViewById(R.id.userPhotoIv);
        levelNum1Iv = (ImageView) findViewById(R.id.levelNum1Iv);
        levelNum2Iv = (ImageView) findViewById(R.id.levelNum2Iv);
        vipIv = (ImageView) findViewById(R.id.vipIv);
        whichVipIv = (ImageView) findViewById(R.id.whichVipIv);
        signTv = (TextView) findViewById(R.id.signTv);

        attentionBtn = (TextView) findViewById(R.id.attentionBtn);
        chatBtn = (TextView) findViewById(R.id.chatBtn);
        editStarInfoBtn = (TextView) findViewById(R.id.editStarInfoBtn);

        ex1Iv = (ImageView) findViewById(R.id.ex1Iv);
        ex2Iv = (ImageView) findViewById(R.id.ex2Iv);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        exTv = (TextView) findViewById(R.id.exTv);

        btnRroup = (RelativeLayout) findViewById(R.id.btnRroup);
        roadBtn = (TextView) findViewById(R.id.roadBtn);
        actionBtn = (TextView) findViewById(R.id.actionBtn);
        photoListBtn = (TextView) findViewById(R.id.photoListBtn);

        headBtnRroup = (RelativeLayout) findViewById(R.id.headBtnRroup);
        headRoadBtn = (TextView) findViewById(R.id.headRoadBtn);
        headActionBtn = (TextView) findViewById(R.id.headActionBtn);
        headPhotoListBtn = (TextView) findViewById(R.id.headPhotoListBtn);

        roadListView = (ZListView) findViewById(R.id.roadListView);
        actionLayout = findViewById(R.id.actionLayout);
        photoListLayout = (RelativeLayout) findViewById(R.id.photoListLayout);
        photoListView = (ZGridView) findViewById(R.id.photoListView);
        mxPersonalPhotoListHead = new MxPersonalPhotoListHead(this);

        mxPersonalRoadAdapter = new MxPersonalRoadAdapter(this);
        mxPersonalActionView = new MxPersonalActionView(this, mStarId);

        // 各个页面的Adapter
        fansStarInfoPicAdapter = new FansStarInfoPicAdapter(mActivity);

        // The share window is anchored to headLayout; listener() later gives it the share target
        // and setStarInfo gives it the cover image.
        shareWindow = new ShareWindow(mActivity, headLayout);

        radioBtnBottomDraw = getResources().getDrawable(R.drawable.text_down_line);

        // 90dp converted to pixels, used as the corner radius that RoundedBitmapDisplayer applies
        // in both option sets.
        int size = Utils.convertDipOrPx(this, 90);

        circleOptions = new DisplayImageOptions.Builder()
                // 设置图片下载期间的图片
                .showStubImage(R.drawable.loading_640_640)
                // 加载中显示的图片
                .showImageOnLoading(R.drawable.loading_640_640)
                // OnFail 显示的图片
                .showImageOnFail(R.drawable.loading_640_640)
                // 默认Uri 显示的图片
                .showImageForEmptyUri(R.drawable.loading_640_640)
                // 是否做成圆角
                .displayer(new RoundedBitmapDisplayer(size))
                // 图片缩放类型
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        // 默认的蜜友头像
        options = new DisplayImageOptions.Builder()
                // 设置图片下载期间的图片
                .showStubImage(R.drawable.loading_head_200_200)
                // 加载中显示的图片
                .showImageOnLoading(R.drawable.loading_head_200_200)
                // OnFail 显示的图片
                .showImageOnFail(R.drawable.loading_head_200_200)
                // 默认Uri 显示的图片
                .showImageForEmptyUri(R.drawable.loading_head_200_200)
                // 是否做成圆角
                .displayer(new RoundedBitmapDisplayer(size))
                // 图片缩放类型
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    /**
     * Sizes views from the screen width, renders any cached profile and starts its refresh, then
     * chooses follow/chat or edit buttons. Example on a 1080px-wide screen: the header is 480px
     * tall (1080*4/9), each of the six tab buttons is 360px wide, and the video is 1080x1080.
     */
    private void data() {
        videoWidth = Utils.getScreenWidth(mActivity);

        coverView.setLongClickable(true);

        // Non-null placeholder until getSaveStarInfo replaces it with the cache lookup, which may
        // return null.
        startInfoResp = new M038Resp();
        // 动态计算头部的高度
        ViewGroup.LayoutParams params = headView.getLayoutParams();
        // 高为宽的4/9
        params.height = (Utils.getScreenWidth(mActivity) * 4) / 9;
        // Header height is four ninths of the width; integer division truncates, so a 1000px
        // screen gives 444px.
        headView.setLayoutParams(params);

        // 分配宽度
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) roadBtn
                .getLayoutParams();
        // All six tab buttons get a third of the width. Integer division can leave up to two
        // pixels unused, e.g. 1000px gives three 333px tabs.
        lp.width = Utils.getScreenWidth(this) / 3;
        roadBtn.setLayoutParams(lp);

        lp = (RelativeLayout.LayoutParams) actionBtn.getLayoutParams();
        lp.width = Utils.getScreenWidth(this) / 3;
        actionBtn.setLayoutParams(lp);

        lp = (RelativeLayout.LayoutParams) photoListBtn.getLayoutParams();
        lp.width = Utils.getScreenWidth(this) / 3;
        photoListBtn.setLayoutParams(lp);

        lp = (RelativeLayout.LayoutParams) headRoadBtn.getLayoutParams();
        lp.width = Utils.getScreenWidth(this) / 3;
        headRoadBtn.setLayoutParams(lp);

        lp = (RelativeLayout.LayoutParams) headActionBtn.getLayoutParams();
        lp.width = Utils.getScreenWidth(this) / 3;
        headActionBtn.setLayoutParams(lp);

        lp = (RelativeLayout.LayoutParams) headPhotoListBtn.getLayoutParams();
        lp.width = Utils.getScreenWidth(this) / 3;
        headPhotoListBtn.setLayoutParams(lp);

        ViewGroup.LayoutParams vVideoViewParams = textureVideoView.getLayoutParams();
        // 设置视频窗口的大小和位置
        vVideoViewParams.width = Utils.getScreenWidth(mActivity);
        vVideoViewParams.height = Utils.getScreenWidth(mActivity);
        // The video area is square at full screen width; moveUp and the overlay's touch test both
        // depend on this height.
        textureVideoView.setLayoutParams(vVideoViewParams);

        // Shows the name from the Intent immediately, before any profile data arrives.
        userNameTv.setText(mStarName);

        // 设置Drawable在TextView中显示
        radioBtnBottomDraw.setBounds(0, 0,
                radioBtnBottomDraw.getMinimumWidth(),
                radioBtnBottomDraw.getMinimumHeight());

        // 计算吸顶布局出现时的滑动位置
        radioRroupY = zScrollView.getVideoMaxHeight() + zScrollView.getMinHeight() + Utils.convertDipOrPx(this, 355);

        // 隐藏吸顶用的RadioButton布局
        headBtnRroup.setVisibility(View.GONE);

        // 设置Adapter
        roadListView.setAdapter(mxPersonalRoadAdapter);
        // The road adapter starts empty and the photo adapter receives its pictures in
        // setStarInfo.
        photoListView.setAdapter(fansStarInfoPicAdapter);

        // 尚未装载完毕，看缓存中有没有
        getSaveStarInfo();

        // 不是自己的主页时显示关注和聊天，否则显示编辑
        if (!MesUser.getInstance().getUid().equals(mStarId)) {
            // On another user's page the follow state is loaded here. setStarInfo may load it
            // again after each render when the video isn't auto-playing.
            getSaveActtentionInfo();
            attentionBtn.setVisibility(View.VISIBLE);
            chatBtn.setVisibility(View.VISIBLE);
            editStarInfoBtn.setVisibility(View.GONE);
        } else {
            attentionBtn.setVisibility(View.GONE);
            chatBtn.setVisibility(View.GONE);
            editStarInfoBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Attaches every click, touch, scroll and video callback. They all capture fields set in init
     * and data(), so this must run after both.
     */
    private void listener() {
        // Back button: closes the screen, stops the video so its sound ends, and sends the named
        // broadcast.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MxPersonalActivity.this.finish();
                // 停止声音
                textureVideoView.stop();
                Utils.sendBroadcast(mActivity, "broadcast_destroybroadcast");
            }
        });
        // Supplies the share target: a fixed scene number, and the star id as both owner id and
        // pid.
        shareWindow.setOnShareScene(new ShareWindow.OnShareScene() {
            @Override
            public int getShareScene() {
                return 6;
            }

            @Override
            public String getOwnerId() {
                return mStarId;
            }

            @Override
            public String getPid() {
                return mStarId;
            }
        });
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWindow.show();
            }
        });

        // Visible only on the user's own page; opens ApplyContentActivity with the boolean extra
        // type set to true.
        editStarInfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.putExtra("type", true);
                intent.setClass(mActivity, ApplyContentActivity.class);
                startActivity(intent);
            }
        });

        // Opens the top fan's profile; userId is set only when a rendered profile has a top fan.
        topFansLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("userId", userId);
                intent.setClass(mActivity, UserProfileActivity.class);
                startActivity(intent);
            }
        });

        // Opens the fan list for this star, passing both id and name.
        fansBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("starId", mStarId);
                intent.putExtra("starName", mStarName);
                intent.setClass(mActivity, StarFansActivity.class);
                startActivity(intent);
            }
        });

        // Opens RankingActivity with which=week, independent of the star shown.
        rankBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("which", "week");
                intent.setClass(mActivity, RankingActivity.class);
                startActivity(intent);
            }
        });

        // A followed star (1) gets a confirmation dialog whose confirm button calls delAttention
        // and whose cancel button only dismisses it. An unfollowed star (0) is followed at once,
        // with no dialog.
        attentionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 已关注的蜜星
                if (isAttention == 1) {
                    promptDialog = new PromptDialog(mActivity, "取消关注", "你确定要取消对"
                            + mStarName + "的关注嘛？");
                    promptDialog.setSureTitle("确定");
                    promptDialog.setCancelTitle("取消");
                    promptDialog.setSureListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 取消关注
                            delAttention();
                        }
                    });
                    promptDialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            promptDialog.dismiss();
                        }
                    });
                    promptDialog.show();
                } else if (isAttention == 0) {
                    // 没有关注，去关注
                    toAttention();
                }
            }
        });

        // Starts a chat with the star's id, name, head URL and level; girlHead stays null until
        // the profile has rendered.
        chatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 去聊天
                ChatUtils.getInstance(mActivity).startChat(mStarId, mStarName, girlHead, level + "", true);
            }
        });

        // A finger lift on the overlay undoes the playing state, but only after the video has
        // finished downloading. It resets the margin, re-enables pull-down and clicks, fades the
        // controls back in, hides the overlay and stops the video. Returning false leaves the
        // event to the list as well.
        coverView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // 视频已下载完成
                        if (isDownloadSuccess) {
                            // Only releases inside the square video area count. On a 1080px
                            // screen, a lift at y=900 stops the video and a lift at y=1200 does
                            // nothing.
                            if (event.getY() < Utils.getScreenWidth(mActivity)) {
                                // 底部Scroll的顶边距为0
                                setScrollViewMargin(0);
                                zScrollView.openPullDown();
                                pauseAnim();
                                textureVideoView.setCouldClick(true);
                                roadListView.setCouldClick(true);
                                coverView.setVisibility(View.GONE);
                                textureVideoView.stop();
                            }
                        }
                        break;

                    default:
                        break;
                }
                return false;
            }
        });

        // Records that the video file has finished downloading, which enables the overlay's
        // tap-to-stop.
        textureVideoView.setOndownloadSuccess(new ZPerTextureVideoView.OnDownloadSuccess() {

            @Override
            public void downloadSuccess() {
                isDownloadSuccess = true;
            }
        });

        // Acts only when the video isn't already playing. It pushes the scroll content down by
        // video max height minus min height, blocks pull-down, fades the controls out and starts
        // playback. The overlay then catches touches, and focus moves to the video view.
        playVideoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!textureVideoView.isPlaying()) {
                    // 禁止下拉刷新
                    zScrollView.closePullDown();
                    // 底部Scroll的顶边距为视频最大高度减去最小高度
                    setScrollViewMargin(zScrollView.getVideoMaxHeight() - zScrollView.getMinHeight());
                    playingAnim();
                    textureVideoView.callPlayBtnClick();
                    textureVideoView.setCouldClick(false);
                    coverView.setVisibility(View.VISIBLE);

                    // 视频播放的时候获得焦点
                    textureVideoView.setFocusable(true);
                    textureVideoView.setFocusableInTouchMode(true);
                    // 设置为当前获得焦点的View
                    textureVideoView.requestFocus();
                }
            }
        });

        textureVideoView.setOnDisVisable(new ZPerTextureVideoView.OnDisVisable() {

            // Restarts the video view's own animation; the controls fade out as well only when the
            // view asks for it.
            @Override
            public void playAnim(boolean couldStartAnim) {
                textureVideoView.startAnim();
                if (couldStartAnim) {
                    playingAnim();
                }
            }

            // Returns four strings describing the top fan: head URL, nickname, mixing as text, and
            // an empty fourth slot. With no top fan, all four slots stay null.
            @Override
            public String[] getProvideInfo() {
                String[] tmps = new String[4];
                if (startInfoResp != null
                        && startInfoResp.data.fans_top_one != null) {

                    tmps[0] = startInfoResp.data.fans_top_one.user_head;
                    tmps[1] = startInfoResp.data.fans_top_one.user_nickname;
                    tmps[2] = startInfoResp.data.fans_top_one.mixing + "";
                    tmps[3] = "";
                }
                return tmps;
            }

            @Override
            public void getPlayStatus(boolean iSPlaying) {
            }
        });

        textureVideoView.setOnAuto(new ZPerTextureVideoView.OnAuto() {

            // Automatic playback applies the same layout as the play button but without the fade.
            // It also disables clicks on the road list.
            @Override
            public void autoPlaying() {
                // 底部Scroll的顶边距为视频最大高度减去最小高度
                setScrollViewMargin(zScrollView.getVideoMaxHeight() - zScrollView.getMinHeight());
                // 禁止下拉刷新
                zScrollView.closePullDown();
                textureVideoView.setCouldClick(false);
                roadListView.setCouldClick(false);
                coverView.setVisibility(View.VISIBLE);
            }

            // Automatic pause restores the layout and controls like the overlay tap, but leaves
            // stopping the video to the video view.
            @Override
            public void autoPause() {
                // 底部Scroll的顶边距为0
                setScrollViewMargin(0);
                zScrollView.openPullDown();
                pauseAnim();
                textureVideoView.setCouldClick(true);
                roadListView.setCouldClick(true);
                coverView.setVisibility(View.GONE);
            }
        });

        // Scroll callbacks from ZScrollView: pullUp and pullDown record direction, and moveUp
        // drives video position, control alpha and the pinned tab bar.
        zScrollView.setOnSlide(new ZScrollView.OnSlide() {

            // On the road tab each pull-up grows the adapter one step: first third, then first two
            // thirds, then the whole list. With 9 items the prefixes hold 3 and 6, so a count of 3
            // switches to the 6-item list and a count of 6 switches to all 9.
            @Override
            public void pullUp() {
                NOW_SCROLL = PULLUP;
                // 如果是滑动动态信息
                if (NOW_CLICK == ROADCLICK) {
                    // A count equal to neither prefix leaves the list unchanged. This is the case
                    // right after setRoadInfo, which hands the adapter the full list.
                    if (mxPersonalRoadAdapter.getCount() == roadData3_1.size()) {
                        mxPersonalRoadAdapter.setDataSource(roadData3_2);
                    } else if (mxPersonalRoadAdapter.getCount() == roadData3_2.size()) {
                        mxPersonalRoadAdapter.setDataSource(allRoadData);
                    }
                }
            }

            @Override
            public void pullDown() {
                NOW_SCROLL = PULLDOWN;
            }

            // y is the scroll offset and maxY the distance over which the controls fade. The video
            // moves up with the content (top = -y) but never moves below 0 when pulled down. With
            // videoWidth 1080, y=300 lays it out at 0,-300,1080,780, and y=-50 clamps to
            // 0,0,1080,1080.
            @Override
            public void moveUp(float y, float maxY) {
                // 视频Y轴的位置，y是不断变大的
                int top = (int) (0 - y);
                // top视频的顶边距 + videoWidth视频的高度
                int bottom = top + videoWidth;
                // 下拉时视频顶边固定为0
                if (top > 0) {
                    top = 0;
                    bottom = videoWidth;
                }
                textureVideoView.layout(0, top, videoWidth, bottom);

                // 开始滑动返回按钮就渐渐消失
                if (y < 20) {
                    // In the first 20 pixels of scroll, the controls stay fully opaque.
                    shareBtn.setVisibility(View.VISIBLE);
                    backBtn.setVisibility(View.VISIBLE);
                    playVideoBtn.setVisibility(View.VISIBLE);
                    shareBtn.getDrawable().setAlpha(255);
                    backBtn.getDrawable().setAlpha(255);
                    playVideoBtn.getDrawable().setAlpha(255);
                    if (couldVisableTopFan) {
                        topFansLayout.setVisibility(View.VISIBLE);
                        topFansLayout.getBackground().setAlpha(255);
                    }
                } else if (y < maxY) {
                    // 计算透明度
                    int alpha = (int) (255 - ((y / maxY) * 255));
                    // Alpha falls linearly from 255 across the fade range. With maxY 600 and y
                    // 300, alpha is 255 - 127.5, truncated to 127.
                    shareBtn.getDrawable().setAlpha(alpha);
                    backBtn.getDrawable().setAlpha(alpha);
                    playVideoBtn.getDrawable().setAlpha(alpha);
                    shareBtn.setVisibility(View.VISIBLE);
                    backBtn.setVisibility(View.VISIBLE);
                    playVideoBtn.setVisibility(View.VISIBLE);
                    if (couldVisableTopFan) {
                        topFansLayout.getBackground().setAlpha(alpha);
                        topFansLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Past maxY the controls are hidden entirely; past radioRroupY the pinned tab
                    // bar replaces the video.
                    backBtn.setVisibility(View.GONE);
                    shareBtn.setVisibility(View.GONE);
                    playVideoBtn.setVisibility(View.GONE);
                    if (couldVisableTopFan) {
                        topFansLayout.setVisibility(View.GONE);
                    }
                    if (y >= radioRroupY) {
                        headBtnRroup.setVisibility(View.VISIBLE);
                        textureVideoView.setVisibility(View.GONE);
                    } else {
                        headBtnRroup.setVisibility(View.GONE);
                        textureVideoView.setVisibility(View.VISIBLE);
                    }
                }

                // 刷新时隐藏分享按钮
                if (isRefDown) {
                    // Runs after every branch above, so it overrides their share-button
                    // visibility.
                    shareBtn.setVisibility(View.GONE);
                }
            }
        });

        // Selects the road tab. Only the first tap of either road button loads cache and network
        // data.
        roadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 文字变色
                setRadioBtnColor(false, false, true);
                if (isFirstRoadLoadData) {
                    isFirstRoadLoadData = false;
                    getSaveRoadInfo();
                }
            }
        });

        // Selects the activity tab. Only the first tap of either activity button loads cache and
        // network data.
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRadioBtnColor(false, true, false);
                if (isFirstActionLoadData) {
                    isFirstActionLoadData = false;
                    getSaveActionInfo();
                }
            }
        });


        // The photo tab needs no load of its own, because its pictures come with the profile.
        photoListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRadioBtnColor(true, false, false);
            }
        });

        // Pinned copy of the road button, with the same behaviour and the same shared first-load
        // flag.
        headRoadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 文字变色
                setRadioBtnColor(false, false, true);
                if (isFirstRoadLoadData) {
                    isFirstRoadLoadData = false;
                    getSaveRoadInfo();
                }
            }
        });

        // Pinned copy of the activity button, sharing isFirstActionLoadData with the inline
        // button.
        headActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRadioBtnColor(false, true, false);
                if (isFirstActionLoadData) {
                    isFirstActionLoadData = false;
                    getSaveActionInfo();
                }
            }
        });

        // Pinned copy of the photo button.
        headPhotoListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRadioBtnColor(true, false, false);
            }
        });

        // Opens the picture viewer with the adapter's picture list and the tapped index.
        photoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                intent.setClass(mActivity, ShowPicturesActivity.class);
                intent.putExtra("show_pictures", fansStarInfoPicAdapter.getPictures());
                intent.putExtra("show_position", position);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /************************************************************************************************************/

    // 星个人信息 M038

    // 尝试获取个人缓存
    private void getSaveStarInfo() {
        // Renders the cached profile if one exists, then always requests fresh data. A cache hit
        // only decides whether a progress dialog appears.
        startInfoResp = CacheUtils.getInstance(mActivity).getM038Data(mStarId);

        if (startInfoResp != null) {
            hasSaveStarInfo = true;
            setStarInfo();
        }
        getStarInfo();
    }

    /**
     * On success the response is rendered first and then cached under mStarId. On failure only the
     * dialog closes and the current display stays.
     */
    private void getStarInfo() {
        if (!hasSaveStarInfo) {
            Utils.startProgressDialog(this);
        }
        MesDataManager.getInstance().getData(mActivity, new M038Req(mStarId),
                M038Resp.class, new IBeanTaskListener() {

                    @Override
                    public void onFinish(BaseResponseBean bean) {
                        startInfoResp = (M038Resp) bean;
                        // setStarInfo ignores a response that is null or has no data.
                        setStarInfo();
                        CacheUtils.getInstance(mActivity).saveM038RespData(startInfoResp, mStarId);
                        Utils.stopProgressDialog();
                    }

                    @Override
                    public void onFailure(JSONObject jsonObj) {
                        Utils.stopProgressDialog();
                    }

                });
    }

    /**
     * Renders startInfoResp into the video, header, top-fan banner, badges, counters and photo
     * grid, and sizes the photo tab. It does nothing when the response or its data is null. It can
     * run twice per screen, once for the cache and once for the network, so every step overwrites
     * rather than appends.
     */
    private void setStarInfo() {

        if (startInfoResp != null && startInfoResp.data != null) {

            mxPersonalPhotoListHead.setData(startInfoResp);

            // 封面
            String picUrl = startInfoResp.data.show_video_pic;
            // Looks up a locally stored file for the video URL; an empty result means only the
            // network URL is available.
            String videoPath = DbDaos.getDbFilePathByUrl(startInfoResp.data.show_video);

            // 需要修改播放的URL地址
            textureVideoView.setVideoRealUrl(startInfoResp.data.show_video);
            // 分享时用的图标
            shareWindow.setImageUrl(picUrl);

            // 设置封面和视频路径
            if (!textureVideoView.isInitData()) {
                // Cover and source are handed to the video view only while it isn't yet
                // initialised, so a second render doesn't reset playback. With no local file the
                // network URL is used and auto-play is switched on.
                if (Utils.isEmpty(videoPath)) {
                    // 本地没有视频，使用网络地址并自动播放
                    isAutoPlay = true;
                    videoPath = startInfoResp.data.show_video;
                } else {
                    // 本地已有视频
                    isAutoPlay = false;
                }
                // 如果用户已经上拉，则不获取焦点
                boolean isFous = true;
                // If the user has already pulled up, the video doesn't take focus.
                if (NOW_SCROLL == PULLUP) {
                    isFous = false;
                }
                // 封面为空时用头像
                if (Utils.isEmpty(picUrl)) {
                    // With no cover picture, the star's head image serves as the cover.
                    picUrl = startInfoResp.data.head;
                }
                textureVideoView.setUrl(mActivity, picUrl, videoPath, isFous, false, isAutoPlay);
            }
            // Scrolls back to the top unless the user has pulled up.
            if (NOW_SCROLL != PULLUP) {
                zScrollView.scrollTo(0, 0);
            }

            // 头像
            girlHead = startInfoResp.data.head;
            // The action view receives the name and head here; its list arrives separately through
            // setActionInfo.
            mxPersonalActionView.setDataSource(mStarName, startInfoResp.data.head);

            // The avatar is a square a quarter of the screen wide, e.g. 270px on a 1080px screen.
            ViewGroup.LayoutParams pr = userPhotoIv.getLayoutParams();
            // 头像宽度为屏幕宽的1/4
            pr.width = Utils.getScreenWidth(this) / 4;
            // 头像高度
            pr.height = Utils.getScreenWidth(this) / 4;
            userPhotoIv.setLayoutParams(pr);

            ImageLoader.getInstance().displayImage(startInfoResp.data.head,
                    userPhotoIv, options);

            // A top fan makes the banner eligible for the fade and scroll logic. It is shown at
            // once only when the video isn't auto-playing, because auto-play keeps the controls
            // hidden.
            if (startInfoResp.data.fans_top_one != null) {
                couldVisableTopFan = true;
                // 设置蜜友头像
                ImageLoader.getInstance().displayImage(
                        startInfoResp.data.fans_top_one.user_head, topFansIv,
                        options);
                topFansNameTv.setText("守护者");
                userId = startInfoResp.data.fans_top_one.user_id;
                if(!isAutoPlay){
                    topFansLayout.setVisibility(View.VISIBLE);
                }else{
                    topFansLayout.setVisibility(View.GONE);
                }
            } else {
                couldVisableTopFan = false;
                topFansLayout.setVisibility(View.GONE);
            }
            // 用户等级
            level = startInfoResp.data.mi_level;
            // The two digit images are hidden and the level is drawn into levelIv instead.
            levelNum1Iv.setVisibility(View.INVISIBLE);
            levelNum2Iv.setVisibility(View.INVISIBLE);
            Utils.createNumPic(levelIv, level);
            // 是否显示VIP图片，默认显示
            whichVipIv.setVisibility(View.VISIBLE);
            // vip_type 1 shows the silver icon, 2 the gold icon, and any other value hides the
            // badge.
            if (startInfoResp.data.vip_type == 1) {
                whichVipIv.setImageResource(R.drawable.icon_vip_silver);
            } else if (startInfoResp.data.vip_type == 2) {
                whichVipIv.setImageResource(R.drawable.icon_vip_gold);
            } else {
                whichVipIv.setVisibility(View.GONE);
            }
            String authStr = "";
            // is_auth 0 shows the fixed unverified text and hides vipIv; any other value shows
            // auth_text after the coloured label. Html.fromHtml applies the font colour.
            if (startInfoResp.data.is_auth == 0) {
                authStr = "<font color='#fb8c00'>蜜认证: </font>未认证";
                vipIv.setVisibility(View.GONE);
            } else {
                authStr = "<font color='#fb8c00'>蜜认证: </font>"
                        + startInfoResp.data.auth_text;
            }
            signTv.setText(Html.fromHtml(authStr));

            // exTv shows how much is still needed to level up; the two star pictures show the
            // current level and the next one.
            exTv.setText("还差" + startInfoResp.data.lack_jingyan + "人气升级");
            Utils.createNumStarPic(ex1Iv, startInfoResp.data.mi_level);
            Utils.createNumStarPic(ex2Iv, startInfoResp.data.mi_level + 1);

            // 经验
            progressBar.setMax(100);
            // jingyan is scaled to a 0–100 bar; 0.42 becomes 42. The cast truncates, so 0.999
            // becomes 99.
            progressBar.setProgress((int) (startInfoResp.data.jingyan * 100));
            // On another user's page the chat button shows an online icon for status 1 or 6 and an
            // offline icon otherwise.
            if (!MesUser.getInstance().getUid().equals(mStarId)) {
                // 判断是否在线
                if (startInfoResp.data.online_status == 1 || startInfoResp.data.online_status == 6) {
                    Drawable drawable = getResources().getDrawable(R.drawable.bt_mx_on);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    // 把图片添加到TextView控件的左边
                    chatBtn.setCompoundDrawables(drawable, null, null, null);
                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.off_line);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    // 把图片添加到TextView控件的左边
                    chatBtn.setCompoundDrawables(drawable, null, null, null);
                }
            }

            // 三个数字
            fansNumTv.setText(startInfoResp.data.fans_num);
            rankNumTv.setText(startInfoResp.data.ranking);
            sentimentNumTv.setText(startInfoResp.data.mixing);

            // Grid size by photo count: 1 gives one full-width cell, 2 one half-width row, 4 two
            // half-width rows. Any other count uses three columns: 1 row for 1–3 photos, 2 rows
            // for 4–6 photos, and 3 rows for 0 or more than 6 photos. On a 1080px screen, 5 photos
            // give 720px.
            ViewGroup.LayoutParams lp = photoListView.getLayoutParams();

            // 计算高度
            int min3Size = Utils.getScreenWidth(mActivity) / 3;
            int min2Size = Utils.getScreenWidth(mActivity) / 2;
            int minSize = Utils.getScreenWidth(mActivity);

            if (startInfoResp.data.photo_nums == 1) {
                // 一张照片则顶格
                photoListView.setNumColumns(1);
                lp.height = minSize;
            } else if (startInfoResp.data.photo_nums == 2) {
                photoListView.setNumColumns(2);
                lp.height = min2Size;
            } else if (startInfoResp.data.photo_nums == 4) {
                photoListView.setNumColumns(2);
                lp.height = min2Size * 2;
            } else {
                photoListView.setNumColumns(3);
                if (startInfoResp.data.photo_nums > 0
                        && startInfoResp.data.photo_nums < 4) {
                    lp.height = min3Size;
                } else if (startInfoResp.data.photo_nums > 3
                        && startInfoResp.data.photo_nums < 7) {
                    lp.height = min3Size * 2;
                } else {
                    lp.height = min3Size * 3;
                }
            }
            // Adds 1.5 times ZScrollView's min height, truncated; with a min height of 100 the
            // 720px grid becomes 870px.
            lp.height = (int) (lp.height + (zScrollView.getMinHeight() * 1.5));
            int photoListHeight = lp.height;
            photoListView.setLayoutParams(lp);
            // 装载数据
            fansStarInfoPicAdapter.setDataSource(startInfoResp.data.photo);
            lp = photoListLayout.getLayoutParams();
            // 加上头部布局的高度
            lp.height = mxPersonalPhotoListHead.getViewHeight() + photoListHeight;
            photoListLayout.setLayoutParams(lp);

            // 不是自己的主页时获取关注状态
            if (!isAutoPlay && !MesUser.getInstance().getUid().equals(mStarId)) {
                // Refreshes follow state after each render, only for another user's page and only
                // when the video isn't auto-playing.
                getSaveActtentionInfo();
            }
        }

    }

    /************************************************************************************************************/

    // 蜜星动态信息 M075

    private void getSaveRoadInfo() {
        // Renders cached road data if present, then always requests fresh data.
        M075Resp resp = CacheUtils.getInstance(mActivity).getM075ListData(mStarId);
        if (resp != null) {
            hasSaveRoadInfo = true;
            setRoadInfo(resp);
        }
        getRoadInfo();
    }

    /**
     * The dialog shows only without cached data; its second argument differs from the profile
     * load. A null response is neither rendered nor cached.
     */
    private void getRoadInfo() {
        if (!hasSaveRoadInfo) {
            Utils.startProgressDialog(mActivity, true);
        }
        MesDataManager.getInstance().getData(mActivity, new M075Req(mStarId),
                M075Resp.class, new IBeanTaskListener() {

                    @Override
                    public void onFinish(BaseResponseBean bean) {
                        if (bean != null) {
                            M075Resp resp = (M075Resp) bean;
                            setRoadInfo(resp);
                            CacheUtils.getInstance(mActivity).saveM075ListData(resp, mStarId);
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
     * Only code 200 is applied. allRoadData then refers to the response's list, and both prefixes
     * are rebuilt by integer division: 10 items give prefixes of 3 and 6. The adapter receives the
     * full list with info.mixing, so the prefixes take effect only after a tab switch trims it.
     */
    private void setRoadInfo(M075Resp resp) {
        if (resp.code.equals("200")) {
            allRoadData = resp.data.list;
            roadData3_1.clear();
            roadData3_2.clear();
            for (int i = 0; i < allRoadData.size(); i++) {
                if (i < (allRoadData.size() / 3))
                    roadData3_1.add(allRoadData.get(i));
                if (i < (allRoadData.size() * 2 / 3))
                    roadData3_2.add(allRoadData.get(i));
            }
            mxPersonalRoadAdapter.setDataSource(allRoadData, resp.data.info.mixing);
        }
    }

    /************************************************************************************************************/

    // 是否关注 M088

    private void getSaveActtentionInfo() {
        // The cached follow state is rendered first, then refreshed; no progress dialog or hasSave
        // flag is involved.
        M088Resp resp = CacheUtils.getInstance(mActivity).getM088Data(mStarId);
        if (resp != null) {
            setAttentionInfo(resp);
        }
        getAttentionInfo();
    }

    private void getAttentionInfo() {
        // A failure is ignored, so the button keeps the cached state or its layout default.
        MesDataManager.getInstance().getData(mActivity, new M088Req(mStarId),
                M088Resp.class, new IBeanTaskListener() {

                    @Override
                    public void onFinish(BaseResponseBean bean) {
                        M088Resp resp = (M088Resp) bean;
                        setAttentionInfo(resp);
                        CacheUtils.getInstance(mActivity).saveM088RespData(resp, mStarId);
                    }

                    @Override
                    public void onFailure(JSONObject jsonObj) {
                    }
                });
    }

    /**
     * state 0 gives the red "+关注" button. Any other value gives the grey followed style and also
     * changes the chat button's background.
     */
    private void setAttentionInfo(M088Resp resp) {
        isAttention = resp.data.state;
        if (isAttention == 0) {
            attentionBtn.setText("+关注");
            attentionBtn.setBackgroundResource(R.drawable.shape_round_red_1);
        } else {
            attentionBtn.setText("已关注");
            chatBtn.setBackgroundResource(R.drawable.shape_round_red_3);
            attentionBtn.setBackgroundResource(R.drawable.shape_round_gary_5);
        }
    }

    /************************************************************************************************************/

    // 去关注
    private void toAttention() {
        // Follows the star. Code 200 updates the button, sets isAttention to 1, subscribes through
        // AVOSUtils with the current user's uid and caches the follow. Code 202 only shows a
        // toast. Code 203 opens a dialog with the server's message. The progress dialog closes on
        // every outcome, including a null response or a failure.
        Utils.startProgressDialog(mActivity);
        MesDataManager.getInstance().postData(mActivity,
                new M051Req(mStarId), CodeResponseBean.class,
                new IBeanTaskListener() {

                    @Override
                    public void onFinish(BaseResponseBean bean) {
                        CodeResponseBean codeBean = (CodeResponseBean) bean;
                        if (codeBean != null) {
                            if (codeBean.code.equals("200")) {
                                AVOSUtils.getInstance(mActivity).toAttetionSubscribe(MesUser.getInstance().getUid());
                                Utils.showToast(mActivity, "关注成功");
                                attentionBtn.setText("已关注");
                                chatBtn.setBackgroundResource(R.drawable.shape_round_red_3);
                                isAttention = 1;
                                attentionBtn.setBackgroundResource(R.drawable.shape_round_gary_5);
                                CacheUtils.getInstance(mActivity).cacheAttentById(MesUser.getInstance().getUid(), mStarId, true);
                            } else if (codeBean.code.equals("202")) {
                                Utils.showToast(mActivity, "该蜜星已关注");
                            } else if (codeBean.code.equals("203")) {
                                // The dialog text comes from codeBean.msg. Its confirm button
                                // opens RechargeFeeActivity without dismissing the dialog; its
                                // cancel button only dismisses it.
                                promptDialog = new PromptDialog(mActivity, "提示", codeBean.msg);
                                promptDialog.setSureTitle("我要升级");
                                promptDialog.setCancelTitle("我知道了");
                                promptDialog
                                        .setSureListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent();
                                                intent.setClass(mActivity, RechargeFeeActivity.class);
                                                startActivity(intent);
                                            }
                                        });

                                promptDialog
                                        .setCancelListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                promptDialog.dismiss();
                                            }
                                        });
                                promptDialog.show();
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

    // 取消关注
    private void delAttention() {
        // Called from the unfollow confirmation. Code 200 resets the button, sets isAttention to
        // 0, dismisses the confirmation and caches the change. Any other code or a failure leaves
        // the state and the dialog as they were, and only closes the progress dialog.
        Utils.startProgressDialog(mActivity);
        MesDataManager.getInstance().getData(mActivity,
                new M052Req(mStarId), CancelAttention.class,
                new IBeanTaskListener() {

                    @Override
                    public void onFinish(BaseResponseBean bean) {
                        if (bean != null) {
                            CancelAttention resp = (CancelAttention) bean;
                            if (resp.code.equals("200")) {
                                Utils.showToast(mActivity, "取消关注成功");
                                isAttention = 0;
                                attentionBtn.setText("+关注");
                                attentionBtn.setBackgroundResource(R.drawable.shape_round_red_1);
                                promptDialog.dismiss();
                                CacheUtils.getInstance(mActivity).cacheAttentById(MesUser.getInstance().getUid(), mStarId, false);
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

    /************************************************************************************************************/

    // 个人动态 M045

    private void getSaveActionInfo() {
        // Renders the cached activity list if present, then always requests fresh data.
        listBean = CacheUtils.getInstance(mActivity).getM045ListData(mStarId);
        if (listBean != null) {
            hasSaveActionInfo = true;
            setActionInfo();
        }
        getActionInfo();
    }

    /**
     * Requests the list with mStarId and "0"; a non-null response is rendered and then cached.
     */
    private void getActionInfo() {
        if (!hasSaveActionInfo) {
            Utils.startProgressDialog(mActivity, true);
        }
        MesDataManager.getInstance().getData(mActivity,
                new M045Req(mStarId, "0"), M045Resp.class,
                new IBeanTaskListener() {

                    @Override
                    public void onFinish(BaseResponseBean bean) {
                        if (bean != null) {
                            listBean = (M045Resp) bean;
                            setActionInfo();
                            CacheUtils.getInstance(mActivity).saveM045ListData(listBean, mStarId, false);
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
     * Only a 200 response with data replaces allData; the action view receives that same list
     * object.
     */
    private void setActionInfo() {
        if (listBean.code.equals("200")) {
            if (listBean.data != null) {
                allData.clear();
                allData.addAll(listBean.data);
                mxPersonalActionView.setDataSource(allData);
            }
        }
    }

    /************************************************************************************************************/

    private void setScrollViewMargin(int margin) {
        // Shifts the scroll content down by the given top margin. It is 0 when stopped, and video
        // max height minus min height when playing.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) zScrollView
                .getLayoutParams();
        lp.setMargins(0, margin, 0, 0);
        zScrollView.setLayoutParams(lp);
    }

    // 设置Radio按钮的颜色
    private void setRadioBtnColor(boolean showPhotoList, boolean showAction,
                                  boolean showRoad) {
        // Resets all six buttons to grey with no underline, then highlights the chosen tab in both
        // bars, shows its panel and records NOW_CLICK. Every caller passes exactly one true flag.
        roadBtn.setTextColor(radioBtnTextColorWhite);
        roadBtn.setCompoundDrawables(null, null, null, null);

        actionBtn.setTextColor(radioBtnTextColorWhite);
        actionBtn.setCompoundDrawables(null, null, null, null);

        photoListBtn.setTextColor(radioBtnTextColorWhite);
        photoListBtn.setCompoundDrawables(null, null, null, null);

        headRoadBtn.setTextColor(radioBtnTextColorWhite);
        headRoadBtn.setCompoundDrawables(null, null, null, null);

        headActionBtn.setTextColor(radioBtnTextColorWhite);
        headActionBtn.setCompoundDrawables(null, null, null, null);

        headPhotoListBtn.setTextColor(radioBtnTextColorWhite);
        headPhotoListBtn.setCompoundDrawables(null, null, null, null);

        if (showPhotoList) {
            photoListBtn.setTextColor(radioBtnTextColorRed);
            photoListBtn.setCompoundDrawables(null, null, null, radioBtnBottomDraw);

            headPhotoListBtn.setTextColor(radioBtnTextColorRed);
            headPhotoListBtn.setCompoundDrawables(null, null, null, radioBtnBottomDraw);

            photoListLayout.setVisibility(View.VISIBLE);
            actionLayout.setVisibility(View.GONE);
            roadListView.setVisibility(View.GONE);

            NOW_CLICK = PHOTOLISTCLICK;
            // Leaving the road tab trims its adapter back to the first third, so the next visit
            // starts short and grows through pullUp.
            if (mxPersonalRoadAdapter.getCount() > roadData3_1.size()) {
                mxPersonalRoadAdapter.setDataSource(roadData3_1);
            }
            // The photo and activity tabs use a solid dark background; the road tab uses a
            // drawable instead.
            mxPerLayout.setBackgroundColor(0xff262626);
        }
        if (showAction) {
            actionBtn.setTextColor(radioBtnTextColorRed);
            actionBtn.setCompoundDrawables(null, null, null, radioBtnBottomDraw);

            headActionBtn.setTextColor(radioBtnTextColorRed);
            headActionBtn.setCompoundDrawables(null, null, null, radioBtnBottomDraw);

            photoListLayout.setVisibility(View.GONE);
            actionLayout.setVisibility(View.VISIBLE);
            roadListView.setVisibility(View.GONE);

            NOW_CLICK = ACTIONCLICK;
            if (mxPersonalRoadAdapter.getCount() > roadData3_1.size()) {
                mxPersonalRoadAdapter.setDataSource(roadData3_1);
            }
            mxPerLayout.setBackgroundColor(0xff262626);
        }
        if (showRoad) {
            roadBtn.setTextColor(radioBtnTextColorRed);
            roadBtn.setCompoundDrawables(null, null, null, radioBtnBottomDraw);

            headRoadBtn.setTextColor(radioBtnTextColorRed);
            headRoadBtn.setCompoundDrawables(null, null, null, radioBtnBottomDraw);

            photoListLayout.setVisibility(View.GONE);
            actionLayout.setVisibility(View.GONE);
            roadListView.setVisibility(View.VISIBLE);

            NOW_CLICK = ROADCLICK;
            mxPerLayout.setBackgroundResource(R.drawable.mx_pro_bg);
        }
    }

    /**
     * Fade from opaque to transparent over animTime (1000 ms). Each call builds a new set, so
     * every view gets its own animation instance.
     */
    private AnimationSet getDisappear() {
        AnimationSet animationSet = new AnimationSet(false);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(animTime);
        animationSet.addAnimation(alphaAnimation);
        return animationSet;
    }

    /**
     * Fade from transparent to opaque over the same 1000 ms.
     */
    private AnimationSet getAppear() {
        AnimationSet animationSet = new AnimationSet(false);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(animTime);
        animationSet.addAnimation(alphaAnimation);
        return animationSet;
    }

    /**
     * An alpha animation alone doesn't change visibility, and a view returns to full opacity when
     * it ends. The delayed runnable therefore hides the controls once the fade completes.
     * headLayout becomes INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    private void playingAnim() {

        backBtn.startAnimation(getDisappear());
        playVideoBtn.startAnimation(getDisappear());
        headLayout.startAnimation(getDisappear());
        shareBtn.startAnimation(getDisappear());
        if (couldVisableTopFan) {
            topFansLayout.startAnimation(getDisappear());
        }

        // 延迟1s
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                backBtn.setVisibility(View.GONE);
                playVideoBtn.setVisibility(View.GONE);
                headLayout.setVisibility(View.INVISIBLE);
                shareBtn.setVisibility(View.GONE);
                if (couldVisableTopFan) {
                    topFansLayout.setVisibility(View.GONE);
                }
            }
        }, animTime);
    }

    /**
     * Views are made visible before the fade-in starts, otherwise the animation would run on
     * hidden views.
     */
    private void pauseAnim() {
        backBtn.setVisibility(View.VISIBLE);
        playVideoBtn.setVisibility(View.VISIBLE);
        headLayout.setVisibility(View.VISIBLE);
        shareBtn.setVisibility(View.VISIBLE);
        if (couldVisableTopFan) {
            topFansLayout.setVisibility(View.VISIBLE);
        }

        backBtn.startAnimation(getAppear());
        playVideoBtn.startAnimation(getAppear());
        headLayout.startAnimation(getAppear());
        shareBtn.startAnimation(getAppear());
        if (couldVisableTopFan) {
            topFansLayout.startAnimation(getAppear());
        }
    }

    /**
     * The back key finishes the screen, stops the video, sends the same broadcast as the back
     * button and releases the action view. The key is then passed to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // 停止声音
            textureVideoView.stop();
            Utils.sendBroadcast(mActivity, "broadcast_destroybroadcast");
            mxPersonalActionView.destory();
        }
        return super.onKeyDown(keyCode, event);
    }

}
