/*
 * Shows the signed-in user's own profile page: a square auto-playing video on top, counters, level
 * badges and a tabbed pager of photo, info, feed and game-record sub-pages. initData builds the
 * sub-pages and reads the profile through getUserInfo, which uses the cached UserProfileResp and
 * fetches from the network when there is no cache entry or it is older than five minutes;
 * setStarInfo then fills every view and attaches the pager adapter 500 ms later. Sub-pages and
 * other screens talk back through broadcasts handled by MesStarProBroadReceiver, which resizes the
 * pager, bumps the popularity count, refetches or pauses the video. Most navigation buttons act
 * only while the video is not playing and call stop() before leaving, so the video is paused and a
 * pause-all-media broadcast is sent first.
 */
package com.taldevia.mile.app.fragment.more;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.taldevia.mile.app.activity.ApplyContentActivity;
import com.taldevia.mile.app.activity.AttetionActivity;
import com.taldevia.mile.app.activity.MesStarProRoadActivity;
import com.taldevia.mile.app.activity.RankListActivity;
import com.taldevia.mile.app.activity.RechargeFeeActivity;
import com.taldevia.mile.app.activity.SettingActivity;
import com.taldevia.mile.app.activity.StarFansActivity;
import com.taldevia.mile.app.base.BaseFragment;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.ITaskListener;
import com.taldevia.mile.app.data.MesAliYunUploader;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.data.PathInfo;
import com.taldevia.mile.app.dialog.PromptDialog;
import com.taldevia.mile.app.dialog.SendGiftWindow;
import com.taldevia.mile.app.dialog.SharePopupWindow;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.M051Req;
import com.taldevia.mile.app.entity.requestbean.M052Req;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.entity.response.UserProfileResp;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.CancelAttention;
import com.taldevia.mile.app.entity.responsebean.CodeResponseBean;
import com.taldevia.mile.app.fragment.action.MesStarProGameFragment;
import com.taldevia.mile.app.fragment.action.MesStarProInfoFragment;
import com.taldevia.mile.app.fragment.action.MesStarProPhotoFragment;
import com.taldevia.mile.app.fragment.action.MxFeedStarProFragment;
import com.taldevia.mile.app.utils.AVOSUtils;
import com.taldevia.mile.app.utils.ChatUtils;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.app.utils.db.DbDaos;
import com.taldevia.mile.app.wediget.MesVideoView;
import com.taldevia.mile.app.wediget.ZCrop.ZCrop;
import com.taldevia.mile.pulltorefresh.PullToRefreshBase;
import com.taldevia.mile.pulltorefresh.PullToRefreshScrollView;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeMineStarFragment extends BaseFragment
{

    /**
     * Also passed to CacheUtils, with the star id and a tab index, when the cached pager heights
     * are read, so renaming it changes which cached heights are found.
     */
    private final String TAG = "HomeMineStarFragment";
    /**
     * Pull-to-refresh wrapper for the whole page; only pulling from the top triggers a refresh
     * (mode set in initData).
     */
    @ViewInject(R.id.scrollView)
    private PullToRefreshScrollView             scrollView;                                        //手势上拉

    @ViewInject(R.id.backBtn)
    private ImageView                           backBtn;                                           //返回
    @ViewInject(R.id.setBtn)
    private TextView                            setBtn;                                            //设置
    @ViewInject(R.id.headLayout)
    private LinearLayout                        headLayout;
    @ViewInject(R.id.centerLayout)
    private RelativeLayout                      centerLayout;
    @ViewInject(R.id.errorLayout)
    private View                                errorLayout;                                       //错误页面
    @ViewInject(R.id.refBtn)
    private TextView                            refBtn;                                            //重新加载
    @ViewInject(R.id.topFansLayout)
    private RelativeLayout                      topFansLayout;                                     //最高守护
    @ViewInject(R.id.topFansIv)
    private ImageView                           topFansIv;                                         //最高守护头像
    @ViewInject(R.id.girlNameTv)
    private TextView                            girlNameTv;                                        //昵称
    @ViewInject(R.id.miLevelIv)
    private ImageView                           miLevelIv;                                         //蜜豆等级
    @ViewInject(R.id.userLevelIv)
    private ImageView                           userLevelIv;                                       //用户等级
    @ViewInject(R.id.vipIv)
    private ImageView                           vipIv;                                             //vip等级
    @ViewInject(R.id.bottomBtnLayout)
    private View                                bottomBtnLayout;
    @ViewInject(R.id.blankBtn)
    private Button                              blankBtn;                                          //空白
    @ViewInject(R.id.topInfoLayout)
    private LinearLayout                        topInfoLayout;
    @ViewInject(R.id.attentionBtn)
    private LinearLayout                        attentionBtn;
    @ViewInject(R.id.attentionTv)
    private TextView                            attentionTv;                                       //关注
    @ViewInject(R.id.giveFlowerBtn)
    private LinearLayout                        giveFlowerBtn;
    @ViewInject(R.id.giveFlowerTv)
    private TextView                            giveFlowerTv;                                      //送花
    @ViewInject(R.id.photoListBtn)
    private TextView                            photoListBtn;                                      //放送
    @ViewInject(R.id.infoBtn)
    private TextView                            infoBtn;                                           //简介
    @ViewInject(R.id.actionBtn)
    private TextView                            actionBtn;                                         //动态
    @ViewInject(R.id.gameBtn)
    private TextView                            gameBtn;                                           //游戏战绩
    @ViewInject(R.id.cursor)
    private ImageView                           cursor;                                            //光标
    @ViewInject(R.id.viewPage)
    private ViewPager                           viewPage;                                          //ViewPage切换资料界面
    @ViewInject(R.id.viewPageLockBtn)
    private Button                              viewPageLockBtn;
    @ViewInject(R.id.likeBtn)
    private LinearLayout                        likeBtn;
    @ViewInject(R.id.likeNumTv)
    private TextView                            likeNumTv;                                         //在意
    @ViewInject(R.id.fansBtn)
    private LinearLayout                        fansBtn;
    @ViewInject(R.id.fansNumTv)
    private TextView                            fansNumTv;                                         //粉丝
    @ViewInject(R.id.rankBtn)
    private LinearLayout                        rankBtn;
    @ViewInject(R.id.rankNumTv)
    private TextView                            rankNumTv;                                         //榜单
    @ViewInject(R.id.rankTxtIv)
    private TextView                            rankTxtIv;                                         //榜单
    @ViewInject(R.id.sentimentBtn)
    private LinearLayout                        sentimentBtn;
    @ViewInject(R.id.sentimentNumTv)
    private TextView                            sentimentNumTv;                                    //人气
    @ViewInject(R.id.chatBtn)
    private LinearLayout                        chatBtn;
    @ViewInject(R.id.chatTv)
    private TextView                            chatTv;                                            //私聊
    @ViewInject(R.id.moreBtn)
    private LinearLayout                        moreBtn;
    @ViewInject(R.id.areaTv)
    private TextView                            areaTv;                                            //地区
    @ViewInject(R.id.btnGroup)
    private LinearLayout                        btnGroup;
    @ViewInject(R.id.certificationIv)
    private ImageView                           certificationIv;                                   //认证
    @ViewInject(R.id.editBtn)
    private TextView                            editBtn;                                           //编辑
    /**
     * Square video view at the top of the page; its play and pause animations drive the fade-out
     * and fade-in of the header controls.
     */
    @ViewInject(R.id.textureVideoView)
    protected MesVideoView            textureVideoView;                                  //视频

    private SharePopupWindow                    shareWindow;                                       //分享弹窗
    private UserProfileResp                     userProfileResp;
    /**
     * Pager pages in tab order: photo (0), info (1), feed (2), plus game (3) once setStarInfo
     * finds game records. The adapter reads this list live, so its size is the page count.
     */
    private ArrayList<BaseFragment>             fragmentList;                                      //资料页fragment列表
    private SendGiftWindow                      sendGiftWindow;
    /**
     * Start as the signed-in user's id and nickname; mStarName is overwritten with the profile
     * nickname each time setStarInfo runs.
     */
    private String                              mStarName, mStarId;
    /**
     * True when the shown profile belongs to the signed-in user; decides whether the attention
     * button edits the profile or toggles following.
     */
    private boolean                             isSelf     = false;
    private MesStarProGameFragment              mesStarProGameFragment;                            //游戏战绩页面
    private MesStarProPageAdapter               mesStarProPageAdapter;
    private DisplayImageOptions                 circleOptions;
    private Handler                             mHandler;
    private MesStarProBroadReceiver             mesStarProBroadReceiver;
    /**
     * Id and nickname of the top guardian from the last profile; an empty id hides the guardian
     * row.
     */
    private String                              topUserId, topUserName;
    /**
     * Maximum age of cached profile data in milliseconds: 5 * 60 * 1000 = 300000, that is five
     * minutes.
     */
    private long                                cacheTime  = 5 * 60 * 1000;
    private String                              girlHead;
    /**
     * isAttention is 1 when the star is followed and 0 otherwise; level comes from mi_level and
     * sentimentNum from the mixing count of the last profile.
     */
    private int                                 level, isAttention, sentimentNum;
    private boolean                             isAutoPlay = false;
    private boolean                             isDownloadSuccess;
    private boolean                             isChanged;
    /**
     * Shared duration in milliseconds for the header fades and for the delay between a
     * pull-to-refresh and the network fetch.
     */
    private int                                 animTime   = 1000;
    /**
     * Largest content height reported so far for each tab, seeded from the cache in initData; 0
     * means unknown and makes setViewPageSize fall back to the cached value.
     */
    private int   photoViewHeight = 0, infoViewHeight = 0, actionViewHeight = 0, gameViewHeight = 0;    //页面高度
    private long  lastCacheTime;                                                                          //缓存时间
    private ViewPageChangeListener    viewPageChangeListener;                                            //界面切换监听器
    private PromptDialog                        promptDialog;                                            //提示弹窗
    /**
     * Width in pixels of one tab's cursor slot: screen width divided by the page count, e.g. 1080
     * / 3 = 360, or 270 with four pages.
     */
    private int   cursorLength    = 0;                                                                    //光标大小
    /**
     * Tab last chosen through checkTabBtn; currIndex below instead tracks the page the cursor
     * animation last moved to.
     */
    private int   viewPageTab     = 0;                                                                    //当前VIewPage下标
    /**
     * True while no cached profile exists; only then does a failed network fetch switch to the
     * error layout.
     */
    private boolean                             noDataRef  = false;                                        //是否获取到数据 没有数据加载方式
    /**
     * Mirrors the video view's downloading state as reported through its listener.
     */
    private boolean                             mIsDownloading  = false;
    /**
     * Request code for the crop result that triggers a photo upload; it differs from REQ_EDIT (0),
     * so onActivityResult can tell the two apart.
     */
    public static final int CROP_DATA                 = 10;                //拍照上传         

    /**
     * 当前绘制的ViewPage动画页面下标
     */
    private int                                 currIndex  = 0;

    /**
     * 修改资料
     */
    private static final int                    REQ_EDIT     = 0; //申请入会返回标识

    @Override
    public void onAttach( Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    protected View onCreateFragmentContainer( LayoutInflater inflater,
              ViewGroup container,  Bundle savedInstanceState)
    {
        // Inflates the layout without a parent; view injection and receiver registration happen in
        // initView before the view is returned.
        View view = inflater.inflate(R.layout.activity_mes_star_pro, null);
        initView(view);
        return view;
    }

    @Override
    public void onResume()
    {// 请求视频焦点
        super.onResume();
        // Gives the video view focus each time the fragment resumes.
        textureVideoView.setFocusable(true);
        textureVideoView.setFocusableInTouchMode(true);
        textureVideoView.requestFocus();
        // Resets the page to the top on every resume.
        scrollView.scrollTo(0, 0);

    }
    

    @Override
    public void onActivityCreated( Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // initData must run before listener, because the listeners use sendGiftWindow, mHandler
        // and the other objects that initData creates.
        initData();
        listener();
    }

    /**
     * 初始化UI <br>
     */
    private void initView(View view)
    {
    		// Binds every @ViewInject field to its view in the inflated layout; no view field can
    		// be used before this call.
    		ViewUtils.inject(this, view);
    		
        // Actions the sub-pages and other screens use to resize the pager, report flowers, ask for
        // a refetch or pause the video.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcast_modify_size");
        intentFilter.addAction("broadcast_send_flower");
        intentFilter.addAction("broadcast_attent");
        intentFilter.addAction("broadcast_info_ref");
        intentFilter.addAction("broadcast_pause_pro_video");
        mesStarProBroadReceiver = new MesStarProBroadReceiver();
        // Registered with the host activity here and unregistered in onDestroy; the two calls must
        // stay paired.
        getActivity().registerReceiver(mesStarProBroadReceiver, intentFilter);
    }

    /**
     * 初始化数据 <br>
     */
    private void initData()
    {
        // The profile shown is the current user's own, so setStarInfo normally takes its isSelf
        // branch.
        mStarId = MesUser.getInstance().getUid();
        mStarName = MesUser.getInstance().getNname();

        // Both pop-up windows get a fresh placeholder View as their second argument.
        shareWindow = new SharePopupWindow(getActivity(), new View(getActivity()));
        sendGiftWindow = new SendGiftWindow(getActivity(), new View(getActivity()));
        mHandler = new Handler();

        
        // One bundle is shared by the photo, info and game pages; the feed page gets the star id
        // through a setter instead.
        Bundle bundle = new Bundle();
        bundle.putString("starId", mStarId);
        bundle.putString("starName", mStarName);
        bundle.putBoolean("couldModifyPhoto", true);

        fragmentList = new ArrayList<BaseFragment>();
        MesStarProPhotoFragment mesStarProPhotoFragment = new MesStarProPhotoFragment(); //相册fragment
        MesStarProInfoFragment mesStarProInfoFragment = new MesStarProInfoFragment(); //资料fragment
        MxFeedStarProFragment mesStarProActionFragment = new MxFeedStarProFragment(); //动态fragment
        // Kept in a field because it joins fragmentList only later, when setStarInfo finds game
        // records.
        mesStarProGameFragment = new MesStarProGameFragment();                        //游戏战绩fragment
        mesStarProPhotoFragment.setArguments(bundle);                                 //相册填装数据module
        mesStarProInfoFragment.setArguments(bundle);                                  //资料填装数据module
        mesStarProActionFragment.setStarId(mStarId);                                  //动态填装数据module
        mesStarProGameFragment.setArguments(bundle);                                  //战绩填装数据module

        // Only three pages are added here, so the pager starts with three tabs and the cursor slot
        // is a third of the screen.
        fragmentList.add(mesStarProPhotoFragment);                                    //fragmentList添加相册fragment
        fragmentList.add(mesStarProInfoFragment);                                     //fragmentList添加资料fragment
        fragmentList.add(mesStarProActionFragment);                                   //fragmentList添加动态fragment

        sendGiftWindow.setId(mStarId, null);
        // Allows pull-down refresh only; the refresh listener is attached in listener().
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        
        textureVideoView.setVisablePlayBtn(false);                 //可见视频开始按钮
        textureVideoView.setVisableGuardian(true);                 //可见守护功能
        textureVideoView.setVisableMineSend(false);                //可见送花功能
        textureVideoView.setVisablePlayAnim(true);                 //播放时影藏其他按钮
        textureVideoView.setVisableStopAnim(true);                 //暂停时的其他按钮动画方法
        // The video starts by itself, and with no play button shown it is controlled through the
        // video view's own touch handling and blankBtn.
        textureVideoView.setAutoPlay(true);                        //自动播放
        textureVideoView.setNoPause(true);

        // getUserInfo may call setStarInfo before circleOptions is built below; that is fine
        // because setStarInfo loads the guardian head through mHandler.post, and that runnable
        // only runs after initData has returned on the main thread.
        getUserInfo();

     // 设置头像
        int size = Utils.convertDipOrPx(getActivity(), 30);
        // Round avatar options for the guardian head: one placeholder for stub, loading, failure
        // and empty URL, a corner radius of 30 dp in pixels, and power-of-two downsampling.
        circleOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.loading_head_200_200)
                .showImageOnLoading(R.drawable.loading_head_200_200)
                .showImageOnFail(R.drawable.loading_head_200_200)
                .showImageForEmptyUri(R.drawable.loading_head_200_200)
                .displayer(new RoundedBitmapDisplayer(size))
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
        
        // Makes the video view square, both sides equal to the screen width, e.g. 1080 x 1080 px.
        ViewGroup.LayoutParams vVideoViewParams = textureVideoView.getLayoutParams();
        vVideoViewParams.width = Utils.getScreenWidth(getActivity());
        vVideoViewParams.height = Utils.getScreenWidth(getActivity());
        textureVideoView.setLayoutParams(vVideoViewParams);
        
        // Share data for the more-menu pop-up, keyed on the star id.
        shareWindow.setInfo(6, mStarId,mStarId, 1);
        // Own-profile layout: no back button and no bottom action bar, with the settings and edit
        // buttons shown.
        backBtn.setVisibility(View.GONE);
        bottomBtnLayout.setVisibility(View.GONE);
        setBtn.setVisibility(View.VISIBLE);
        editBtn.setVisibility(View.VISIBLE);
        
        // 获取上次关闭时的缓存高度
        photoViewHeight = CacheUtils.getInstance(getActivity()).getViewPageHeight(mStarId, TAG, 0);
        // Tab indexes 0 to 3 match the order of the pages in fragmentList, and setViewPageSize
        // reads from the same cache when a height is 0.
        infoViewHeight = CacheUtils.getInstance(getActivity()).getViewPageHeight(mStarId, TAG, 1);
        actionViewHeight = CacheUtils.getInstance(getActivity()).getViewPageHeight(mStarId, TAG, 2);
        gameViewHeight = CacheUtils.getInstance(getActivity()).getViewPageHeight(mStarId, TAG, 3);
    }

    /**
     * 事件监听 <br>
     */
    private void listener()
    {   
        // Pull-to-refresh first jumps to the photo tab, then waits animTime (1000 ms) before
        // refetching; getUserInfoByNet ends the pull through onRefreshComplete.
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh( PullToRefreshBase<ScrollView> refreshView)
            {
                checkTabBtn(0, true);
                // Delayed through mHandler so the refresh runs on the main thread after the tab
                // switch.
                mHandler.postDelayed(new Runnable() {
                    public void run()
                    {
                        getUserInfoByNet();
                    }
                }, animTime);
            }

        });

        // 设置
        setBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v)
            {
                // Navigation only happens while the video is not playing; stop() pauses it and
                // tells other media to pause before the new screen opens.
                if (!textureVideoView.isPlaying()) {
                    stop();
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SettingActivity.class);
                    startActivity(intent);
                }
            }
        });

        // 空白间隔
        blankBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v)
            {
                // Pauses every other media player through the broadcast, then hands play or pause
                // of this video to start0pause.
                Utils.sendBroadcast(getActivity(),"broadcast_pause_all_media");
                textureVideoView.setPauseAnimToPlay(true);
                 textureVideoView.start0pause();

            }
        });
        
        // 编辑
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v)
            {
                // Opened for result with REQ_EDIT, so that on RESULT_OK onActivityResult sends
                // broadcast_ref.
                if (!textureVideoView.isPlaying()) {
                    stop();
                    // 开启修改界面
                    Intent intent = new Intent();
                    intent.putExtra("type", true);
                    intent.setClass(getActivity(), ApplyContentActivity.class);
                    startActivityForResult(intent,REQ_EDIT);
                }
            }
        });

        //最高守护者信息
        textureVideoView.setOnChangeGuardianDataListener(new MesVideoView.OnChangeGuardianDataListener() {
            @Override
            public String[] getGuardianData()
            {
                // Always returns four slots: head, nickname and mixing count of the guardian, plus
                // an empty string; they stay null when there is no profile or no guardian yet.
                String[] tmps = new String[4];
                if(userProfileResp != null && userProfileResp.data.starGuardian != null){
                    tmps[0] = userProfileResp.data.starGuardian.head;
                    tmps[1] = userProfileResp.data.starGuardian.user_nickname;
                    tmps[2] ="" + userProfileResp.data.starGuardian.mixing;
                    tmps[3] ="";
                }
        
                return tmps;
            }
        });
        
        //正在下载监听
        textureVideoView.setOnDownloadingListener(new MesVideoView.OnDownloadingListener() {
            @Override
            public void downloading( boolean isDownloading)
            {
                // Only records the flag; nothing else in this class reads it.
                mIsDownloading = isDownloading;
            }
        });
        
        // The video view signals playback start and stop here; these fade the header controls out
        // while playing and back in when it stops.
        textureVideoView.setOnStartAnimListener(new MesVideoView.OnStartAnimListener() {
            @Override
            public void startAnim()
            {
                playingAnim();
            }
        });
        
        textureVideoView.setOnStopAnimListener(new MesVideoView.OnStopAnimListener() {
            @Override
            public void stopAnim()
            {
                pauseAnim();
            }
        });

        // 最高守护者
        topFansLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v)
            {
                if (!textureVideoView.isPlaying()) {
                    stop();
                    UserUtils.openUser(getActivity(), topUserId);
                }
            }
        });

        // 关注
        attentionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v)
            {
                // For another user the button toggles following based on isAttention (1 means
                // followed). For the own profile it opens the profile editor, but without a
                // result, unlike editBtn.
                if (!isSelf) {
                    if (isAttention == 1) {
                        delAttention();
                    } else {
                        toAttention();
                    }

                } else {
                    if (!textureVideoView.isPlaying()) {
                        stop();
                        Intent intent = new Intent();
                        intent.putExtra("type", true);
                        intent.setClass(getActivity(), ApplyContentActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

        // 送花
        giveFlowerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v)
            {
                    // Shows the gift window at once; its result comes back through the
                    // OnSendGiftListener set below.
                    sendGiftWindow.show();

            }
        });

        // 放送
        photoListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v)
            {
                // Each tab label passes true, so checkTabBtn also moves the pager; the page-change
                // listener then animates the cursor and resizes the pager.
                checkTabBtn(0, true);
            }
        });

        // 简介
        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v)
            {
                checkTabBtn(1, true);
            }
        });

        // 动态
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v)
            {
                checkTabBtn(2, true);
            }
        });

        // 游戏战绩
        gameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v)
            {
                checkTabBtn(3, true);
            }
        });

        // 私聊
        chatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v)
            {
                // Starts a chat using the id, name, head and level from the last profile fill;
                // level is sent as a string.
                if (!textureVideoView.isPlaying()) {
                    stop();
                    // 私聊
                    ChatUtils.getInstance(getActivity()).startChat(mStarId, mStarName, girlHead,
                            level + "", true);
                }
            }
        });

        // 更多弹窗
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v)
            {
                // 更多弹窗
                shareWindow.show();
            }
        });

        // 关注
        likeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v)
            {
                // Opens the following list only when the shown id is the signed-in user's.
                if (TextUtils.equals(mStarId, MesUser.getInstance().getUid())) {
                    if (!textureVideoView.isPlaying()) {
                        stop();
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), AttetionActivity.class);
                        intent.putExtra("which", "home");
                        intent.putExtra("list", true);
                        startActivity(intent);
                    }
                }

            }
        });

        // 粉丝 点击事件
        fansBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v)
            {
                if (!textureVideoView.isPlaying()) {
                    stop();
                    Intent intent = new Intent();
                    intent.putExtra("starId", mStarId);
                    intent.putExtra("starName", mStarName);
                    intent.setClass(getActivity(), StarFansActivity.class);
                    startActivity(intent);
                }

            }
        });

        // 榜单 点击事件
        rankBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v)
            {
                if (!textureVideoView.isPlaying()) {
                    stop();
                    // Reads userProfileResp directly, so it needs a profile to be loaded. Only
                    // profiles with role STAR open the ranking; sex "1" opens the female list and
                    // any other value the male list.
                    if (TextUtils.equals(userProfileResp.data.role, "STAR")) {
                        Intent intent = new Intent();
                        if (TextUtils.equals(userProfileResp.data.starBasicInfor.sex, "1")) {
                            intent.putExtra("whichRank", "all");
                            intent.putExtra("type", "female");
                        } else {
                            intent.putExtra("whichRank", "all");
                            intent.putExtra("type", "male");
                        }
                        intent.setClass(getActivity(), RankListActivity.class);
                        startActivity(intent);

                    }
                }
            }
        });

        // 人气 点击事件
        sentimentBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick( View v)
            {
                if (!textureVideoView.isPlaying()) {
                    stop();
                    Intent intent = new Intent();
                    intent.putExtra("starId", mStarId);
                    intent.putExtra("starName", mStarName);
                    intent.putExtra("sentimentNum", sentimentNum);
                    intent.setClass(getActivity(), MesStarProRoadActivity.class);
                    startActivity(intent);
                }

            }
        });

        // A failed gift changes nothing; a sent gift adds its popularity value to the number
        // shown.
        sendGiftWindow.setOnSendGiftListener(new SendGiftWindow.OnSendGiftListener() {
            @Override
            public void senGiftError( JSONObject jsonObj)
            {
            }

            @Override
            public void sendGift( String giftName, String rqValue)
            {
                // Parses the shown count and the gift value as integers, e.g. "120" plus "5" shows
                // "125"; the sentimentNum field itself is not updated.
                int rq = Integer.parseInt(sentimentNumTv.getText().toString());
                int addRq = Integer.parseInt(rqValue);
                sentimentNumTv.setText("" + (rq + addRq));
            }
        });

        // 重新加载
        refBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v)
            {
                // Offline keeps the error page; online repeats the cache-then-network load.
                if (!Utils.isNetWorking(getActivity())) {
                    visableErrorLayout(true);
                } else {
                    getUserInfo();
                }
            }
        });

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Undoes the registerReceiver call in initView.
        getActivity().unregisterReceiver(mesStarProBroadReceiver);
    }

    /**
     * 刷新按钮的状态 <br>
     */
    private void checkTabBtn( int index, boolean isCheck)
    {
        // Colours every tab label: the chosen tab gets opaque white and the others share one fixed
        // colour. An index outside 0 to 3 leaves all four colours 0, which is fully transparent.
        int photoColor = 0, inforColor = 0, actionColor = 0, gameColor = 0;
        viewPageTab = index;
        switch (index) {
            case 0:// 相册
                photoColor = 0xFFFFFFFF;
                inforColor = 0xFFFFB3C7;
                actionColor = 0xFFFFB3C7;
                gameColor = 0xFFFFB3C7;

                break;
            case 1:// 简介
                photoColor = 0xFFFFB3C7;
                inforColor = 0xFFFFFFFF;
                actionColor = 0xFFFFB3C7;
                gameColor = 0xFFFFB3C7;
                break;
            case 2:// 动态
                photoColor = 0xFFFFB3C7;
                inforColor = 0xFFFFB3C7;
                actionColor = 0xFFFFFFFF;
                gameColor = 0xFFFFB3C7;
                break;
            case 3:// 战绩
                photoColor = 0xFFFFB3C7;
                inforColor = 0xFFFFB3C7;
                actionColor = 0xFFFFB3C7;
                gameColor = 0xFFFFFFFF;

                break;
        }
        // False is passed from onPageSelected, which runs because the pager has already changed
        // page, so the pager is not set again.
        if (isCheck) {
            viewPage.setCurrentItem(viewPageTab);
        }
        photoListBtn.setTextColor(photoColor);
        infoBtn.setTextColor(inforColor);
        actionBtn.setTextColor(actionColor);
        gameBtn.setTextColor(gameColor);
    }

    /**
     * 获取数据 <br>
     */
    private void getUserInfo()
    {
        // Three cases: no cache entry, where the network is required or the error page shows; a
        // stale entry, shown at once and then refreshed; a fresh entry, shown only.
        userProfileResp = CacheUtils.getInstance(getActivity()).getUserProfileRespData(mStarId);
        if (userProfileResp == null) {
            noDataRef = true;
            if (!Utils.isNetWorking(getActivity())) {
                visableErrorLayout(true);
            }else{
                getUserInfoByNet();
            }
        } else if (new Date().getTime() - userProfileResp.cacheTime > cacheTime) {
            // Stale case, e.g. an entry cached 400000 ms ago exceeds the 300000 ms limit, so the
            // old data is shown first and replaced when the fetch returns.
            noDataRef = false;
            setStarInfo();
            getUserInfoByNet();
        } else {
            noDataRef = false;
            setStarInfo();
        }
    }

    /**
     * 获取网络数据<br>
     */
    private void getUserInfoByNet()
    {
        // The progress dialog and the pull-to-refresh state are both ended in either callback, so
        // neither stays on screen after a reply.
        Utils.startProgressDialog(getActivity());
        UserUtils.getUserDetailProfileWithoutLoading(getActivity(), mStarId, new OnTaskListener() {
            @Override
            public void onSuccess( BaseResponse resp)
            {
                Utils.stopProgressDialog();
                scrollView.onRefreshComplete();
                // A null response leaves the current data and the error state as they are.
                if (resp != null) {
                    userProfileResp = (UserProfileResp) resp;
                    setStarInfo();
                    visableErrorLayout(false);
                }
                super.onSuccess(resp);
            }

            @Override
            public void onFailure( int code, String msg)
            {
                Utils.stopProgressDialog();
                scrollView.onRefreshComplete();
                super.onFailure(code, msg);
                // With cached data on screen a failed refresh is silent; only a first load with no
                // data shows the error page.
                if (noDataRef) {
                    visableErrorLayout(true);
                }
            }
        });
    }

    /**
     * 是否显示ErrorLayout <br>
     */
    private void visableErrorLayout( boolean visible)
    {
        // bottomBtnLayout stays hidden in both states; only the centre content and the error page
        // swap.
        if (visible) {
            centerLayout.setVisibility(View.GONE);
            bottomBtnLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            centerLayout.setVisibility(View.VISIBLE);
            bottomBtnLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置数据 <br>
     */
    private void setStarInfo()
    {
        // 设置信息
        UserProfileResp.StarBasicInfor starBasicInfor = userProfileResp.data.starBasicInfor;// 获取基本信息
        UserProfileResp.Starcharts starcharts = userProfileResp.data.starcharts;// 获取基本图表
        // Follow state comes from the local cache of followed stars, not from the profile
        // response; the own profile shows an edit label instead.
        if (!TextUtils.equals(mStarId, MesUser.getInstance().getUid())) {
            isSelf = false;
            boolean attent = CacheUtils.getInstance(getActivity()).isAttentStar(mStarId);
            if (attent) {
                attentionTv.setText("已关注");
                isAttention = 1;
            } else {
                attentionTv.setText("+ 关注");
                isAttention = 0;
            }
        } else {
            isSelf = true;
            attentionTv.setText("编辑资料");
        }

        if (starBasicInfor != null) {

            // 视频
            String picUrl = starBasicInfor.show_video_pic;
            // Cover picture for the video: the video thumbnail, or the profile picture when the
            // thumbnail is empty.
            if (TextUtils.isEmpty(picUrl)) {
                picUrl = starBasicInfor.show_pic;
            }

            DbDaos.getDbFilePathByUrl(starBasicInfor.show_video);
            // Hands the video URL and cover to the video view, which plays it by itself because
            // autoplay was set in initData.
            textureVideoView.setDataSource(starBasicInfor.show_video, picUrl);
            
            // 设置粉丝数，周排名，点滴数
            fansNumTv.setText(starcharts.fans_num + "");
            // Weekly rank above 50 is shown as "50+", e.g. "73" becomes "50+" and "12" stays "12";
            // an empty rank leaves the old text.
            if(!TextUtils.isEmpty(starcharts.week_ranking)){
	            if (Integer.parseInt(starcharts.week_ranking) > 50) {
	                rankNumTv.setText("50+");
	            } else {
	                rankNumTv.setText("" + starcharts.week_ranking);
	            }
            }
            
            sentimentNumTv.setText(starcharts.mixing + "");

            // Kept as a number so the popularity screen can be opened with it; a non-numeric
            // mixing value throws here.
            sentimentNum = Integer.parseInt(starcharts.mixing);

            // 榜单
            if (TextUtils.equals(userProfileResp.data.role, "STAR")) {
                // Label of the rank box: the goddess list for a STAR with sex "1", the god list
                // for any other STAR, the wealth list for other roles. The rank click handler uses
                // the same role and sex test.
                if (TextUtils.equals(userProfileResp.data.starBasicInfor.sex, "1")) {
                    rankTxtIv.setText("女神榜");
                } else {
                    rankTxtIv.setText("男神榜");
                }
            } else {
                rankTxtIv.setText("富豪榜");
            }

            // 守护
            topUserId = userProfileResp.data.starGuardian.userid;// 获取守护id
            topUserName = userProfileResp.data.starGuardian.user_nickname;
            // Guardian row shows only when the profile names a guardian id.
            if (TextUtils.isEmpty(topUserId)) {
                topFansLayout.setVisibility(View.GONE);
            } else {
                topFansLayout.setVisibility(View.VISIBLE);
            }
            // 头像
            mHandler.post(new Runnable() {

                @Override
                public void run()
                {
                    // Runs after the current main-thread task, which is why circleOptions is
                    // already built even on the first fill from initData.
                    ImageLoader.getInstance().displayImage(
                            userProfileResp.data.starGuardian.head, topFansIv, circleOptions);
                }
            });

            // 在意数量

            if (userProfileResp.data.list != null
                    && userProfileResp.data.list.concernedFromMeList != null)
                likeNumTv.setText("" + userProfileResp.data.list.concernedFromMeList.size());
            // 下面的信息
            // 头像
            girlHead = userProfileResp.data.starBasicInfor.head;
            // mi_level feeds the badge below and the chat call; it must be numeric, since it is
            // parsed here.
            level = Integer.parseInt(userProfileResp.data.starcharts.mi_level);
            // 昵称
            mStarName = userProfileResp.data.info.nickname;
            // The profile nickname replaces the one from MesUser and is what chat and the fans and
            // popularity screens receive.
            girlNameTv.setText(mStarName);
            // 位置
            String city = userProfileResp.data.starBasicInfor.location;
            // INVISIBLE rather than GONE, so an empty location still keeps its space in the row.
            if (TextUtils.isEmpty(city)) {
                areaTv.setVisibility(View.INVISIBLE);
            } else {
                areaTv.setVisibility(View.VISIBLE);
            }
            areaTv.setText(city);

            // 蜜豆等级
            Utils.createVipNumPic(miLevelIv, level);
            // 用户等级
            Utils.createUserNumPic(userLevelIv,
                    Integer.parseInt(userProfileResp.data.wealth.wealthLevel));

            // vip
            if (TextUtils.equals(userProfileResp.data.info.vip, "0")) {
                // Only the exact string "0" counts as not VIP; any other value shows the gold
                // badge.
                vipIv.setBackgroundResource(R.drawable.icon_vip_gold_off);
            } else {
                vipIv.setBackgroundResource(R.drawable.icon_vip_gold);
            }

            // 是否认证
            if (TextUtils.isEmpty(starBasicInfor.auth_text)) {
                certificationIv.setVisibility(View.GONE);
            } else {
                certificationIv.setVisibility(View.VISIBLE);
            }

            // 游戏战绩
            if (userProfileResp.data.mesGirlGameInfor != null
                    && userProfileResp.data.mesGirlGameInfor.size() > 0) {
                // The size check adds the game page at most once, however often setStarInfo runs,
                // e.g. after each refresh.
                if (fragmentList.size() == 3) {
                    gameBtn.setVisibility(View.VISIBLE);
                    fragmentList.add(mesStarProGameFragment);
                }
            }

            // 光标
            cursorLength = Utils.getScreenWidth(getActivity()) / fragmentList.size();

            // Cursor width and the page listener are set up only on the first fill; cursorLength
            // is still recomputed each time, so a game page added later changes the animation step
            // but not the cursor width.
            if (viewPageChangeListener == null) {
                android.view.ViewGroup.LayoutParams cursorLP = cursor.getLayoutParams();
                cursorLP.width = cursorLength;
                cursor.setLayoutParams(cursorLP);

                viewPageChangeListener = new ViewPageChangeListener();
                viewPage.setOnPageChangeListener(viewPageChangeListener);

            }

            // The adapter is attached 500 ms after each fill, so every refresh posts another
            // attach that builds a new adapter over the current fragmentList.
            mHandler.postDelayed(delayPostSetViewPagerAdapter, 500);

        }

    }

    /**
     * 延迟设置ViewPagerAdapter <br>
     */
    private Thread delayPostSetViewPagerAdapter = new Thread() {
        @Override
        public void run()
        {
            // Used only as a Runnable posted to mHandler, so run() executes on the main thread and
            // the object is never started as a thread. Any exception from creating or setting the
            // adapter is caught and ignored, leaving the pager unchanged.
            try {
                mesStarProPageAdapter = new MesStarProPageAdapter(getChildFragmentManager());
                viewPage.setAdapter(mesStarProPageAdapter);
            } catch (Exception e) {
            }
        }
    };

    /**
     * 关注
     */
    private void toAttention()
    {
        // Follows the star through request M051 and branches on the response code; the progress
        // dialog is closed after all branches and on failure.
        Utils.startProgressDialog(getActivity());
        MesDataManager.getInstance().postData(getActivity(), new M051Req(mStarId),
                CodeResponseBean.class, new IBeanTaskListener() {
                    @Override
                    public void onFinish( BaseResponseBean bean)
                    {
                        CodeResponseBean codeBean = (CodeResponseBean) bean;
                        if (codeBean != null) {
                            // "200" means followed: push subscription, toast, label, isAttention
                            // and local cache are updated. "202" means it is already followed.
                            // "203" means a limit was reached, and a dialog offers the recharge
                            // screen. Other codes only close the progress dialog.
                            if (codeBean.code.equals("200")) {
                                AVOSUtils.getInstance(getActivity()).toAttetionSubscribe(
                                        MesUser.getInstance().getUid());
                                Utils.showToast(getActivity(), "关注成功");
                                attentionTv.setText("已关注");
                                isAttention = 1;
                                CacheUtils.getInstance(getActivity()).cacheAttentById(
                                        MesUser.getInstance().getUid(), mStarId, true);
                            } else if (codeBean.code.equals("202")) {
                                Utils.showToast(getActivity(), "该蜜星已关注");
                            } else if (codeBean.code.equals("203")) {// 超过限制
                                // The dialog shows the server message; its confirm button opens
                                // the recharge screen without dismissing the dialog, while cancel
                                // dismisses it.
                                promptDialog = new PromptDialog(getActivity(), "提示", codeBean.msg);
                                promptDialog.setSureTitle("我要升级");
                                promptDialog.setCancelTitle("我知道了");
                                promptDialog.setSureListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick( View view)
                                    {
                                        Intent intent = new Intent();
										intent.setClass(getActivity(),
												RechargeFeeActivity.class);
										startActivity(intent);
                                    }
                                });
                                promptDialog.setCancelListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick( View view)
                                    {
                                        promptDialog.dismiss();
                                    }
                                });
                                promptDialog.show();
                            }
                        }
                        Utils.stopProgressDialog();
                    }

                    @Override
                    public void onFailure( JSONObject jsonObj)
                    {
                        Utils.stopProgressDialog();
                    }
                });
    }

    /**
     * 取消关注
     */
    private void delAttention()
    {
        // Unfollows through request M052; unlike toAttention it uses getData, and only code "200"
        // changes any state.
        Utils.startProgressDialog(getActivity());
        MesDataManager.getInstance().getData(getActivity(), new M052Req(mStarId),
                CancelAttention.class, new IBeanTaskListener() {
                    @Override
                    public void onFinish( BaseResponseBean bean)
                    {
                        if (bean != null) {
                            CancelAttention resp = (CancelAttention) bean;
                            // On success the label, flag and local follow cache are reset, so the
                            // next setStarInfo shows "+ 关注" too.
                            if (resp.code.equals("200")) {
                                Utils.showToast(getActivity(), "取消关注成功");
                                isAttention = 0;
                                attentionTv.setText("+ 关注");
                                CacheUtils.getInstance(getActivity()).cacheAttentById(
                                        MesUser.getInstance().getUid(), mStarId, false);
                            }
                        }
                        Utils.stopProgressDialog();
                    }

                    @Override
                    public void onFailure( JSONObject jsonObj)
                    {
                        Utils.stopProgressDialog();
                    }
                });
    }

    // 广播接收器
    private class MesStarProBroadReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive( Context context,  Intent intent)
        {
            // Handles the five actions registered in initView; actions are compared as exact
            // strings.
            String aciton = intent.getAction();
            if (aciton.equals("broadcast_modify_size")) {
                int height = intent.getIntExtra("height", -1);
                int activePage = intent.getIntExtra("activePage", -1);
                // Heights only grow: a report smaller than the stored height for that page is
                // ignored. Missing extras default to -1 and match no page. The pager is resized at
                // once only when the reporting page is the one shown.
                if (activePage == 0 && height >= photoViewHeight) {
                    photoViewHeight = height;
                    // 直接改变高度
                    if (activePage == viewPage.getCurrentItem()) {
                        setViewPageSize(photoViewHeight,0);
                    }
                } else if (activePage == 1 && height >= infoViewHeight) {
                    // The info page's height is only stored; it is applied when that page is
                    // selected in onPageSelected.
                    infoViewHeight = height;
                } else if (activePage == 2 && height >= actionViewHeight) {
                    actionViewHeight = height;
                    // 直接改变高度
                    if (activePage == viewPage.getCurrentItem()) {
                        // Skips the layout change when the pager already has that height.
                        if (viewPage.getHeight() != actionViewHeight) {
                            setViewPageSize(actionViewHeight,2);
                        }
                    }
                } else if (activePage == 3 && height >= gameViewHeight) {
                    gameViewHeight = height;
                    // 直接改变高度
                    if (activePage == viewPage.getCurrentItem()) {
                        if (viewPage.getHeight() != gameViewHeight) {
                            setViewPageSize(gameViewHeight,3);
                        }
                    }
                }
            } else if (TextUtils.equals(aciton, "broadcast_send_flower")) {
                
            		// The extra "rq" is a numeric string added to the shown count, e.g. "3" on a
            		// shown "120" gives "123"; sentimentNum is not changed.
            		int addRq = Integer.parseInt(intent.getStringExtra("rq"));
                int rq = Integer.parseInt(sentimentNumTv.getText().toString());
                sentimentNumTv.setText("" + (rq + addRq));
            	
            		} else if (aciton.equals("broadcast_attent")) {
                // A follow change elsewhere triggers a full refetch, which also re-reads the
                // follow state from the cache.
                getUserInfoByNet();
            } else if (aciton.equals("broadcast_info_ref")) {
            	   textureVideoView.setPauseAnimToPlay(true);
                getUserInfoByNet();
            } else if (TextUtils.equals(aciton, "broadcast_pause_pro_video")) {
                // Pauses only, without stop()'s pause-all broadcast.
                textureVideoView.pause(); // 暂停视频广播
            }
        }
    }

    // viewPage切换监听器
    private class ViewPageChangeListener implements ViewPager.OnPageChangeListener
    {

        @Override
        public void onPageScrollStateChanged(int state)
        {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

        }

        @Override
        public void onPageSelected(int position)
        {

            // 设置下划线动画
            Animation animation = new TranslateAnimation(cursorLength * currIndex, cursorLength
                    * position, 0, 0);
            // The animation is built before currIndex is overwritten, so it runs from the old slot
            // to the new one, e.g. from page 0 to 2 with 360 px slots it goes from x 0 to x 720.
            currIndex = position;
            animation.setFillAfter(true);
            animation.setDuration(300);
            cursor.startAnimation(animation);
            // 切换
            if (currIndex == 0) {
                // Each page selection recolours the tabs and resizes the pager to the largest
                // height that page has reported, or its cached height when none has been reported
                // yet.
                checkTabBtn(0, false);
                setViewPageSize(photoViewHeight,0);
            } else if (currIndex == 1) {
                checkTabBtn(1, false);
                setViewPageSize(infoViewHeight,1);
            } else if (currIndex == 2) {
                checkTabBtn(2, false);
                setViewPageSize(actionViewHeight,2);
            } else if (currIndex == 3) {
                checkTabBtn(3, false);
                setViewPageSize(gameViewHeight,3);
            }

        }

    }

    // 资料页PageAdapter
    private class MesStarProPageAdapter extends FragmentPagerAdapter
    {
        private FragmentManager fragmentManager;
        public MesStarProPageAdapter( FragmentManager fm)
        {
            super(fm);
            fragmentManager = fm;
        }

        /**
         * Reads fragmentList on every call, so appending the game page shows up after setStarInfo
         * attaches a new adapter.
         */
        @Override
        public int getCount()
        {
            return fragmentList.size();
        }

        @Override
        public Fragment getItem( int position)
        {
            return fragmentList.get(position);
        }

    }


    /**
     * 暂停动画 <br>
     */
    private void pauseAnim()
    {
        // Fade-in for the header controls when the video stops; unlike the fade-out it has no
        // listener.
        setBtn.startAnimation(getAppear());
        editBtn.startAnimation(getAppear());
        topFansLayout.startAnimation(getAppear());
        headLayout.startAnimation(getAppear());
        topInfoLayout.startAnimation(getAppear());
    }

    /**
     * 播放动画 <br>
     */
    private void playingAnim()
    {
        // Fade-out for the header controls while the video plays; each view gets its own
        // AnimationSet.
        setBtn.startAnimation(getDisappear());
        editBtn.startAnimation(getDisappear());
        topFansLayout.startAnimation(getDisappear());
        headLayout.startAnimation(getDisappear());
        topInfoLayout.startAnimation(getDisappear());
    }

    /**
     * 渐变消失动画 <br>
     */
    private AnimationSet getDisappear()
    {
        // Alpha 1 to 0 over animTime; fillAfter keeps the views drawn at their end opacity after
        // the fade.
        AnimationSet animationSet = new AnimationSet(false);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(animTime);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setFillAfter(true);
        // When a fade-out ends, the shared listener hides viewPageLockBtn.
        animationSet.setAnimationListener(animationListener);
        return animationSet;
    }

    /**
     * 渐变出现动画 <br>
     */
    private AnimationSet getAppear()
    {
        // Alpha 0 to 1 over animTime, held at full opacity afterwards.
        AnimationSet animationSet = new AnimationSet(false);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(animTime);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setFillAfter(true);
        return animationSet;
    }

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart( Animation animation)
        {
        }

        @Override
        public void onAnimationRepeat( Animation animation)
        {
        }

        @Override
        public void onAnimationEnd( Animation animation)
        {
            // Runs once for each fade-out set that ends, so five times per playingAnim call;
            // hiding an already hidden view has no further effect.
            viewPageLockBtn.setVisibility(View.GONE); // 隐藏覆盖按钮
        }
    };
    
    
    @Override
    public void onActivityResult( int requestCode,  int resultCode,  Intent data)
    {
        // Every result goes to ZCrop first, then the crop and edit cases are checked here.
        ZCrop.onFragmentResult(mFragment,requestCode, resultCode, data);
        switch( requestCode )
        {
        	 case CROP_DATA:
                 // A successful crop carries a PathInfo with a big and a small image path; both
                 // are uploaded in turn.
                 if( getActivity().RESULT_OK == resultCode )
                 {
                     PathInfo pathInfo = (PathInfo) data.getSerializableExtra( "pathInfo" );
                     if( pathInfo != null )
                         uploadPicture( pathInfo );
                 }
                 break;
        }
        // A successful edit screen sets isChanged and broadcasts broadcast_ref.
        if(getActivity().RESULT_OK == resultCode &&  requestCode == REQ_EDIT){
        	isChanged = true;
        	Intent intent = new Intent();
	        intent.setAction("broadcast_ref");
	        getActivity().sendBroadcast(intent);
        }
    }
    
	private void uploadPicture( final PathInfo pathInfo ){

		 // Two uploads run in sequence: the big image first, then from its success callback the
		 // small one, and only after both the photo record is posted. Either failure only closes
		 // the progress dialog.
		 Utils.startProgressDialog(getActivity(),false);
        new MesAliYunUploader(getActivity(), new MesAliYunUploader.MesImageUploadTaskListener()
        {
            PathInfo newPathInfo = new PathInfo();

            @Override
            public void onStart()
            {
            }

            @Override
            public void onSuccess( String path, String url)
            {
                    // The path reported by the first upload is kept in the listener's own PathInfo
                    // until the small upload finishes.
                    newPathInfo.bigPath = path;
                    new MesAliYunUploader(getActivity(), new MesAliYunUploader.MesImageUploadTaskListener()
                    {
                        @Override
                        public void onStart()
                        {
                        }

                        @Override
                        public void onSuccess( String path, String url)
                        {
                                // Both uploaded paths are now set, so the photo record can be
                                // posted with them.
                                newPathInfo.smallPath = path;
                                girlImageUpload(newPathInfo);
                        }

                        @Override
                        public void onFailure()
                        {
                            Utils.stopProgressDialog();
                        }
                    }).upload(pathInfo.smallPath);
            }

            @Override
            public void onFailure()
            {
                Utils.stopProgressDialog();
            }
        }).upload(pathInfo.bigPath);
    }

    /** 女生上传Photo **/
    private void girlImageUpload( PathInfo pathInfo)
    {
        // Posts the uploaded small and big paths for the signed-in user's id.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", MesUser.getInstance().getUid());
        MesDataManager.getInstance().postPicData(activity,"8", map,  pathInfo.smallPath,  pathInfo.bigPath,
        	new ITaskListener()
            {
                @Override
                public void onFinish( JSONObject jsonObj) throws JSONException
                {
                    Utils.stopProgressDialog();
                    // The application context is captured so that the broadcast_ref sent one
                    // second later does not use the fragment's activity.
                    final Context appContext = activity.getApplicationContext();
                    new android.os.Handler().postDelayed(new Runnable() {
                        public void run()
                        {
                            Intent intent = new Intent();
                            intent.setAction("broadcast_ref");
                            appContext.sendBroadcast(intent);
                        }
                    }, 1000);
                }

                @Override
                public void onFailure( JSONObject jsonObj)
                {
                    // Failure closes the dialog and shows an upload-failed toast; no refresh is
                    // broadcast.
                    Utils.stopProgressDialog();
                    Utils.showToast(activity.getApplicationContext(), "上传图片失败");
                }
            });
    }
    
    /**
     * 创建不同分辨率的View大小 <br>
     */
    private void setViewPageSize(int height,int numTab){
    	// A height of 0 means none was reported, so the tab's cached height is used, e.g. tab 2
    	// with height 0 takes the stored height for tab 2 under this star id.
    	int size = height;
    	if(height == 0){
    		size = CacheUtils.getInstance(getActivity()).getViewPageHeight(mStarId, TAG, numTab);
    	}
    	ViewGroup.LayoutParams lp = viewPage.getLayoutParams();
        lp.height = size;
        viewPage.setLayoutParams(lp);
    }

    /**
     * 停止播放 <br>
     */
    public void stop()
    {
        // The pause animation is turned off first, so this pause leaves the header without a fade;
        // the broadcast then pauses every other media player.
        textureVideoView.setPauseAnimToPlay(false);
        textureVideoView.pause();
        Utils.sendBroadcast(getActivity(), "broadcast_pause_all_media");
    }
    
    /**
     * 当前视频是否正在播放 <br>
     */
    public boolean isVideoPlaying()
    {
        // The click handlers check this same state before navigating.
        return textureVideoView.isPlaying();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Leaving the screen always pauses the video and sends the pause-all broadcast.
        stop();
    }
}
