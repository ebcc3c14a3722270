/*
 * Shows the signed-in user's own profile: a square header photo, name, city, VIP and wealth
 * badges, rank, coin balance and follow count, above a two-page ViewPager of photo and info child
 * fragments. Profile data comes from CacheUtils first, and from UserUtils over the network when
 * nothing is cached or the cached copy is older than cacheTime. setUserInfo fills the header from
 * userProfileResp and, when asked, attaches the pager adapter after a short delay. A
 * BroadcastReceiver, registered when the view is built and unregistered in onDestroy, handles
 * page-height reports and refresh requests. Tab clicks, swipes and pull-to-refresh all go through
 * checkTabBtn, and the page listener moves the cursor and resizes the pager for the visible page.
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
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.taldevia.mile.app.activity.AttetionActivity;
import com.taldevia.mile.app.activity.CostDetailActivity;
import com.taldevia.mile.app.activity.RankListActivity;
import com.taldevia.mile.app.activity.SettingActivity;
import com.taldevia.mile.app.activity.UserInfoActivity;
import com.taldevia.mile.app.base.BaseFragment;
import com.taldevia.mile.app.data.MesAliYunUploader;
import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.data.PathInfo;
import com.taldevia.mile.app.dialog.SendGiftWindow;
import com.taldevia.mile.app.dialog.SharePopupWindow;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.request.UserInfo;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.entity.response.UserProfileResp;
import com.taldevia.mile.app.utils.ThumbUtils;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.app.utils.download.ZDownloadManager;
import com.taldevia.mile.app.wediget.ZCrop.ZCrop;
import com.taldevia.mile.pulltorefresh.PullToRefreshBase;
import com.taldevia.mile.pulltorefresh.PullToRefreshScrollView;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Date;

public class HomeMineUserFragment extends BaseFragment {

    @ViewInject(R.id.userPhotoIv)
    private ImageView userPhotoIv;
    @ViewInject(R.id.centerLayout)
    private RelativeLayout centerLayout;
    @ViewInject(R.id.backBtn)
    private ImageView backBtn;
    @ViewInject(R.id.setBtn)
    private TextView setBtn;
    @ViewInject(R.id.topInfoLayout)
    private LinearLayout topInfoLayout;
    @ViewInject(R.id.girlNameTv)
    private TextView girlNameTv;
    @ViewInject(R.id.vipIv)
    private ImageView vipIv;
    @ViewInject(R.id.miLevelIv)
    private ImageView miLevelIv;
    @ViewInject(R.id.userLevelIv)
    private ImageView userLevelIv;
    @ViewInject(R.id.certificationIv)
    private ImageView certificationIv;
    @ViewInject(R.id.areaTv)
    private TextView areaTv;
    @ViewInject(R.id.editBtn)
    private TextView editBtn;
    @ViewInject(R.id.refBtn)
    private TextView refBtn;
    @ViewInject(R.id.errorLayout)
    private View errorLayout;
    @ViewInject(R.id.photoListBtn)
    private TextView photoListBtn;
    @ViewInject(R.id.infoBtn)
    private TextView infoBtn;
    @ViewInject(R.id.actionBtn)
    private TextView actionBtn;
    @ViewInject(R.id.cursor)
    private ImageView cursor;
    @ViewInject(R.id.viewPage)
    private ViewPager viewPage;
    @ViewInject(R.id.bottomBtnLayout)
    private View bottomBtnLayout;
    @ViewInject(R.id.btnGroup)
    private LinearLayout btnGroup;

    @ViewInject(R.id.scrollView)
    private PullToRefreshScrollView scrollView;
    @ViewInject(R.id.headLayout)
    private LinearLayout headLayout;

    /**
     * Pages backing the ViewPager, built in initData in a fixed order: index 0 is the photo page
     * and index 1 the info page. The tab indexes in checkTabBtn and the receiver's activePage
     * checks rely on this order.
     */
    private ArrayList<BaseFragment> fragmentList;

    /**
     * Last profile loaded, either from cache or from the network. setUserInfo dereferences it
     * without a null check, so it may only be called after this has been assigned.
     */
    private UserProfileResp userProfileResp;
    private String mUserId;
    private String mUserName;

    //判断用户信息是否修改
    private boolean isChanged;
    private long lastCacheTime;
    private Handler mHandler;

    @ViewInject(R.id.rankBtn)
    private LinearLayout rankBtn;
    @ViewInject(R.id.rankNumTv)
    private TextView rankNumTv;
    @ViewInject(R.id.mibiTv)
    private TextView mibiTv;
    @ViewInject(R.id.mibiBtn)
    private LinearLayout mibiBtn;
    @ViewInject(R.id.mibiNumTv)
    private TextView mibiNumTv;
    @ViewInject(R.id.likeBtn)
    private LinearLayout likeBtn;
    @ViewInject(R.id.likeNumTv)
    private TextView likeNumTv;
    @ViewInject(R.id.fansBtn)
    private LinearLayout fansBtn;
    @ViewInject(R.id.fansNumTv)
    private TextView fansNumTv;

    //popwindow
    private SendGiftWindow sendGiftWindow;

    private SharePopupWindow shareWindow;

    /**
     * Pager adapter that reads fragmentList each time it is called, so the list must be filled
     * before the adapter is set on viewPage.
     */
    private class MesUserProPageAdapter extends FragmentPagerAdapter{

        private FragmentManager fm;

        public MesUserProPageAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
    }

    /**
     * Index of the page the cursor currently sits under. It is the start point of the next cursor
     * animation in ViewPageChangeListener.
     */
    private int currIndex = 0;

    private boolean isSelf = false;
    /**
     * Maximum age of a cached profile before getUserInfo also refetches it, in milliseconds (60
     * 000, i.e. one minute).
     */
    private long cacheTime = 1000 * 60;
    /**
     * Delay in milliseconds between a pull-to-refresh and the network fetch, leaving time for the
     * switch to tab 0 to take effect.
     */
    private int animTime = 1000;

    /**
     * Pager heights in pixels for page 0 and page 1. They start from the values cached per user in
     * initData, can grow from broadcasts, and a value of 0 means not yet known.
     */
    private int photoViewHeight = 0;
    private int infoViewHeight = 0;

    /**
     * True when no cached profile existed at load time. Only then does a failed network fetch swap
     * the content for the error layout, because otherwise cached data is already on screen.
     */
    private boolean noDataRef = false;
    /**
     * Handles three broadcast actions. One resizes the pager from a reported page height; the
     * other two refetch the profile without rebuilding the adapter.
     */
    private class HomeMainUserBroadReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String aciton = intent.getAction();
            // A missing extra gives -1 for both height and activePage, which matches neither page
            // branch, so such a broadcast changes nothing.
            int height = intent.getIntExtra("height",-1);
            int offset = Utils.convertDipOrPx(getActivity(), 20);
            int activePage = intent.getIntExtra("activePage", -1);
            // This branch only ever increases a stored height, because a report smaller than the
            // stored value fails the >= test. For page 0, reports of 900 and then 700 leave
            // photoViewHeight at 900.
            if(aciton.equals("broadcast_modify_size"))
            {
                if(activePage == 0 && height >= photoViewHeight)
                {
                    photoViewHeight = height;
                    // The new height is applied at once only when page 0 is showing; otherwise it
                    // waits until onPageSelected switches to page 0.
                    if(activePage == viewPage.getCurrentItem()){
                        ViewGroup.LayoutParams lp = viewPage.getLayoutParams();
                        lp.height = photoViewHeight;
                        viewPage.setLayoutParams(lp);
                    }
                }
                else if(activePage == 1 && height >= infoViewHeight)
                {
                    // The info height is stored with an extra 20 dp margin and is applied only on
                    // the next switch to page 1. For example, if the margin comes to 40 px, a
                    // report of 600 stores 640, and a later report must be at least 640 to replace
                    // it.
                    infoViewHeight = height + offset;
                }
            }
            else if(aciton.equals("broadcast_info_ref"))
            {
                getUserInfoByNet(false);
            }
            else if(aciton.equals("broadcast_attent"))
            {
                getUserInfoByNet(false);
            }
        }
    }

    private HomeMainUserBroadReceiver homeMainUserBroadReceiver;

    /**
     * Last tab chosen through checkTabBtn. The delayed adapter setter restores this page after it
     * reattaches the adapter.
     */
    private int viewPageTab = 0;

    private MesUserProPageAdapter mesUserProPageAdapter;
    private DisplayImageOptions option;

    private final String TAG = "HomeMineUserFragment";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    protected View onCreateFragmentContainer(LayoutInflater inflater,
                                             ViewGroup container, Bundle savedInstanceState) {
        // initView must run here, before onActivityCreated, because initData and listener use the
        // views that ViewUtils injects.
        View view = inflater.inflate(R.layout.activity_mes_user_pro, null);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, focus moves to the header photo and the scroll view
        // jumps back to the top.
        userPhotoIv.setFocusable(true);
        userPhotoIv.setFocusableInTouchMode(true);
        userPhotoIv.requestFocus();
        scrollView.scrollTo(0, 0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData must come before listener: the refresh and page listeners use mHandler, the
        // cached heights and the pager set up in initData.
        initData();
        listener();
    }

    private void initView(View view){
        // Fills every @ViewInject field from the inflated layout. The receiver is registered on
        // the host activity and stays registered until onDestroy.
        ViewUtils.inject(this, view);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcast_modify_size");
        intentFilter.addAction("broadcast_info_ref");
        intentFilter.addAction("broadcast_attent");
        homeMainUserBroadReceiver = new HomeMainUserBroadReceiver();
        getActivity().registerReceiver(homeMainUserBroadReceiver, intentFilter);
    }
    private void initData(){
        // The page always shows the current MesUser's own profile, and the same id and name go to
        // both child pages through their arguments bundle.
        mUserId = MesUser.getInstance().getUid();
        mUserName = MesUser.getInstance().getNname();
        backBtn.setVisibility(View.GONE);

        actionBtn.setVisibility(View.GONE);
        bottomBtnLayout.setVisibility(View.GONE);

        shareWindow = new SharePopupWindow(getActivity(), new View(getActivity()));
        sendGiftWindow = new SendGiftWindow(getActivity(),new View(getActivity()));

        headLayout.setWeightSum(3f);

        ViewGroup.LayoutParams lp = userPhotoIv.getLayoutParams();
        // Setting the photo's height to the screen width makes the header image square on any
        // device.
        lp.height = Utils.getScreenWidth(getActivity());
        userPhotoIv.setLayoutParams(lp);

        mHandler = new Handler();

        Bundle bundle = new Bundle();
        bundle.putString("userId", mUserId);
        bundle.putString("userName", mUserName);
        bundle.putBoolean("couldModifyPhoto", true);

        fragmentList = new ArrayList<BaseFragment>();
        HomeMineUserPhotoFragment homeMineUserPhotoFragment = new HomeMineUserPhotoFragment();
        HomeMineUserInfoFragment homeMineUserInfoFragment = new HomeMineUserInfoFragment();

        homeMineUserPhotoFragment.setArguments(bundle);
        homeMineUserInfoFragment.setArguments(bundle);

        fragmentList.add(homeMineUserPhotoFragment);
        fragmentList.add(homeMineUserInfoFragment);

        mesUserProPageAdapter = new MesUserProPageAdapter(getChildFragmentManager());

        sendGiftWindow.setId(mUserId,null);
        // Loads the profile, from cache or network, before the cursor, pull mode and image options
        // below are set. A cache hit therefore queues the adapter setter from here, but it only
        // runs 500 ms later.
        getUserInfo();

        lp = cursor.getLayoutParams();
        // The cursor spans half the screen, one slot per page. ViewPageChangeListener moves it in
        // steps of the same half width.
        lp.width = Utils.getScreenWidth(getActivity()) / 2;
        cursor.setLayoutParams(lp);

        scrollView.setMode(com.taldevia.mile.pulltorefresh.PullToRefreshBase.Mode.PULL_FROM_START);

        shareWindow.setInfo(6, mUserId, mUserId, 1);

        option = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.loading_640_640)
                .showImageOnLoading(R.drawable.loading_640_640)
                .showImageOnFail(R.drawable.loading_640_640)
                .showImageForEmptyUri(R.drawable.loading_640_640)
                .displayer(new FadeInBitmapDisplayer(200))
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();

        // Restores the page heights last cached for this user and tag, so the pager can take its
        // size before any new broadcast arrives.
        photoViewHeight = CacheUtils.getInstance(getActivity()).getViewPageHeight(mUserId, TAG, 0);
        infoViewHeight = CacheUtils.getInstance(getActivity()).getViewPageHeight(mUserId, TAG, 1);
    }
    private void listener(){
        viewPage.setOnPageChangeListener(new ViewPageChangeListener());

        // Pull-to-refresh first returns to the photo tab. After animTime it refetches without
        // rebuilding the adapter, and getUserInfoByNet ends the refresh animation in both of its
        // callbacks.
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>(){
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                checkTabBtn(0, true);
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        getUserInfoByNet(false);
                    }
                }, animTime);
            }
        });

        photoListBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                checkTabBtn(0, true);
            }
        });
        infoBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                checkTabBtn(1, true);
            }
        });
        setBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SettingActivity.class);
                startActivity(intent);
            }
        });
        editBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), UserInfoActivity.class);
                // The REQ_EDIT result is handled in onActivityResult, which broadcasts a refresh
                // when the edit returns RESULT_OK.
                startActivityForResult(intent, REQ_EDIT);
            }
        });
        likeBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The follow list opens only when the page's user id equals the signed-in user's
                // id; otherwise the tap does nothing.
                if(TextUtils.equals(mUserId, MesUser.getInstance().getUid())){ // 点击自己跳转到关注列表

                    Intent intent = new Intent();
                    intent.setClass(getActivity(), AttetionActivity.class);
                    intent.putExtra("which", "home");
                    intent.putExtra("list", true);
                    startActivity(intent);
                }
            }
        });
        mibiBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), CostDetailActivity.class);
                intent.putExtra("userme", "userme");
                startActivity(intent);
            }
        });

        rankBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("whichRank", "rich");
                intent.putExtra("type", "none");
                intent.setClass(getActivity(), RankListActivity.class);
                startActivity(intent);
            }
        });
        refBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Retrying while offline keeps the error layout shown. Online, it goes through
                // getUserInfo, so a fresh cache entry can be shown without a request.
                if(!Utils.isNetWorking(getActivity())){
                    visableErrorLayout(true);
                }else{
                    getUserInfo();
                }
            }
        });
    }
    /**
     * Picks the data source from the cache and its age. Cached 90 s ago: 90 000 > 60 000, so the
     * cached data is shown now and refetched. Cached 30 s ago: only the cached data is shown. With
     * no cache, the error layout appears when offline and a fetch runs when online.
     */
    private void getUserInfo(){
        userProfileResp = CacheUtils.getInstance(getActivity()).getUserProfileRespData(mUserId);
        if(userProfileResp == null){
            noDataRef = true;
            if(!Utils.isNetWorking(getActivity())){
                visableErrorLayout(true);
            }else{
                getUserInfoByNet(true);
            }
        }else{
            if(new Date().getTime() - userProfileResp.cacheTime > cacheTime){
                noDataRef = false;
                setUserInfo(true);
                getUserInfoByNet(true);
            }else{
                noDataRef = false;
                setUserInfo(true);
            }
        }
    }
    /**
     * Fetches the profile with a progress dialog and hands the result to setUserInfo. isSetAdapter
     * controls whether the pager adapter is reattached, which is wanted only on the first load.
     */
    private void getUserInfoByNet(final boolean isSetAdapter){
        Utils.startProgressDialog(getActivity());
        UserUtils.getUserDetailProfileWithoutLoading(getActivity(), mUserId, new OnTaskListener(){
            @Override
            public void onSuccess(BaseResponse resp) {
                Utils.stopProgressDialog();
                scrollView.onRefreshComplete();
                // A null response only closes the dialog and the refresh indicator, and the header
                // keeps its previous data.
                if(resp != null){
                    userProfileResp = (UserProfileResp) resp;
                    visableErrorLayout(false);
                    setUserInfo(isSetAdapter);
                }
                super.onSuccess(resp);
            }
            @Override
            public void onFailure(int code, String msg) {
                Utils.stopProgressDialog();
                scrollView.onRefreshComplete();
                super.onFailure(code, msg);
                if(noDataRef)
                    visableErrorLayout(true);
            }
        });
    }
    /**
     * Swaps the profile content with the error view. bottomBtnLayout stays hidden in both states.
     */
    private void visableErrorLayout(boolean b){
        if(b){
            centerLayout.setVisibility(View.GONE);
            bottomBtnLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }else{
            centerLayout.setVisibility(View.VISIBLE);
            bottomBtnLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
        }
    }
    private void setUserInfo(boolean isSetAdapter){
        // Both data.wealth and data.info must be present in the response, since their fields are
        // read without null checks.
        UserProfileResp.WealthInfo wealth = userProfileResp.data.wealth;
        UserInfo userInfo = userProfileResp.data.info;

        girlNameTv.setText(userInfo.nickname);	//昵称
        String city = userInfo.city;			//地址
        if(TextUtils.isEmpty(city))
            areaTv.setVisibility(View.INVISIBLE);
        else
            areaTv.setVisibility(View.VISIBLE);
        areaTv.setText(city);

        miLevelIv.setVisibility(View.GONE);   //米币等级
        certificationIv.setVisibility(View.GONE); //认证

        // An empty wealth level counts as level 0. A non-numeric string makes Integer.parseInt
        // throw NumberFormatException.
        String wealthLevelStr = userProfileResp.data.wealth.wealthLevel;
        int wealthLevel = 0;
        if (!TextUtils.isEmpty(wealthLevelStr))
        {
            wealthLevel = Integer.parseInt(userProfileResp.data.wealth.wealthLevel);
        }

        Utils.createUserNumPic(userLevelIv, wealthLevel);

        // Vip values "1" and "2" set the same badge. Any other value leaves the badge as it was.
        if(TextUtils.equals(userInfo.vip, "0")){
            vipIv.setVisibility(View.GONE);
        }else if(TextUtils.equals(userInfo.vip, "1")){
            vipIv.setImageResource(R.drawable.icon_vip_gold_off);
        }else if(TextUtils.equals(userInfo.vip, "2")){
            vipIv.setImageResource(R.drawable.icon_vip_gold_off);
        }

        downloadImage(ThumbUtils.midThumb((userInfo.avatar)));

        // Ranks above 50 are capped in the display: "73" shows as "50+" and "12" shows as "12". An
        // empty rank leaves the previous text.
        if(!TextUtils.isEmpty(wealth.wealthTop)){
            if(Integer.parseInt(wealth.wealthTop) > 50)
                rankNumTv.setText("50+");
            else
                rankNumTv.setText("" + wealth.wealthTop);
        }
        mibiNumTv.setText(wealth.mibiExisting);              //米币数目

        // The follow count is the size of the list of users followed from this account, so that
        // list must be non-null.
        likeNumTv.setText("" + userProfileResp.data.list.concernedFromMeList.size()); // 关注列表num

        if(isSetAdapter){
            // Attaching the adapter is delayed 500 ms through mHandler. onDestroy removes this
            // callback if it has not run yet.
            mHandler.postDelayed(delayPostSetViewPagerAdapter, 500);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initView. removeCallbacks stops a pending
        // adapter setter from touching the views after destruction.
        getActivity().unregisterReceiver(homeMainUserBroadReceiver);
        try{
            mHandler.removeCallbacks(delayPostSetViewPagerAdapter);
        }catch(Exception e){}
    }

    private void downloadImage(String picUrl){
        // Downloads the avatar through ZDownloadManager and shows it from the local file path on
        // success. On failure or cancel the image stays unchanged.
        ZDownloadManager.getInstance(getActivity()).download(picUrl, new ZDownloadManager.OnDownloadCallBackListener(){
            @Override
            public void needDownload(boolean isNeed) {
            }
            @Override
            public void onStart() {
            }
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }
            @Override
            public void onSuccess(String filePath) {
                ImageLoader.getInstance().displayImage("file://" + filePath, userPhotoIv, option);
            }
            @Override
            public void onFailure(HttpException error, String msg) {
            }
            @Override
            public void onCancelled() {
            }
        });
    }

    // Posted through mHandler with a delay; only its run() is used, the thread is never started
    private Thread delayPostSetViewPagerAdapter = new Thread() {
        @Override
        public void run() {
            try {
                // Reattaching the adapter and then selecting viewPageTab keeps the tab last chosen
                // by checkTabBtn. Any exception here is swallowed.
                viewPage.setAdapter(mesUserProPageAdapter);
                viewPage.setCurrentItem(viewPageTab);
            }catch (Exception e) {}
        }
    };
    private final static int REQ_EDIT = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 回传
        ZCrop.onFragmentResult(mFragment, requestCode, resultCode, data);
        // A crop result with a PathInfo uploads its small image. A successful crop that carries no
        // path data shows the failure toast instead.
        if (requestCode == CROP_DATA && resultCode == this.getActivity().RESULT_OK)
        {
            if (data != null && data.getSerializableExtra("pathInfo") != null)
            {
                PathInfo pathInfo = (PathInfo) data.getSerializableExtra("pathInfo");
                if(pathInfo != null)
                    uploadPicture(pathInfo.smallPath);
            }
            else
            {
                Toast.makeText(getActivity(), "图片选取失败,请重新尝试", Toast.LENGTH_SHORT).show();
            }
        }

        // REQ_EDIT (0) and CROP_DATA (10) are different codes, so a crop result never reaches this
        // switch's edit case.
        if(resultCode == this.getActivity().RESULT_OK){
            switch(requestCode){
                case REQ_EDIT:  //个人资料
                    isChanged = true;
                    Intent intent = new Intent();
                    intent.setAction("broadcast_ref");
                    getActivity().sendBroadcast(intent);
                    break;
            }
        }
    }

    public static final int CROP_DATA = 10;

    /**
     * Runs in two stages: MesAliYunUploader uploads the file, then its returned photoPath is sent
     * to the profile API. One progress dialog covers both stages and is closed by whichever stage
     * fails, or one second after the second stage succeeds, when a refresh broadcast goes out.
     */
    private void uploadPicture(String path){
        new MesAliYunUploader(getActivity(), new MesAliYunUploader.MesImageUploadTaskListener() {

            @Override
            public void onSuccess(String photoPath, String photoUrl) {

                // 上传至自己的服务器
                UserUtils.uploadUserProfilePic(getActivity(),photoPath, new OnTaskListener() {
                    @Override
                    public void onSuccess(BaseResponse resp) {

                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                Utils.stopProgressDialog();
                                Intent intent = new Intent();
                                intent.setAction("broadcast_ref");
                                getActivity().sendBroadcast(intent);
                            };
                        }, 1 * 1000);
                    };
                    @Override
                    public void onFailure(int code, String msg) {
                        Utils.stopProgressDialog();
                        super.onFailure(code, msg);
                    }
                });
            }

            @Override
            public void onStart() {
                // The dialog is opened with the application context rather than the activity.
                Utils.startProgressDialog(getActivity().getApplicationContext(), false);
            }

            @Override
            public void onFailure() {
                Utils.stopProgressDialog();
            }
        }).upload(path);
    }

    private class ViewPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Width of one tab slot: half the screen, matching the cursor width set in initData.
         */
        int one = Utils.getScreenWidth(getActivity()) / 2;
        @Override
        public void onPageScrollStateChanged(int state) {
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        public void onPageSelected(int position) {
            // The cursor slides from the old slot to the new one. On a 1080 px screen, going from
            // page 0 to page 1 moves it from 0 to 540; setFillAfter keeps it there after the
            // animation ends.
            Animation animation = new TranslateAnimation(one * currIndex, one * position, 0, 0);
            currIndex = position;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
            cursor.startAnimation(animation);
            if(currIndex == 0){
                // Passing false updates only the tab colours, so the page is not set again from
                // inside its own selection callback.
                checkTabBtn(0, false);
                // A height still 0 is looked up in the cache again. The pager is resized only when
                // a positive height is known, otherwise it keeps its current size.
                if(photoViewHeight == 0)
                    photoViewHeight = CacheUtils.getInstance(getActivity()).getViewPageHeight(mUserId, TAG, 0);
                if(photoViewHeight > 0){
                    ViewGroup.LayoutParams lp = viewPage.getLayoutParams();
                    lp.height = photoViewHeight;
                    viewPage.setLayoutParams(lp);
                }
            }else if(currIndex == 1){
                checkTabBtn(1, false);
                if(infoViewHeight == 0)
                    infoViewHeight = CacheUtils.getInstance(getActivity()).getViewPageHeight(mUserId, TAG, 1);
                if(infoViewHeight > 0){
                    ViewGroup.LayoutParams lp = viewPage.getLayoutParams();
                    lp.height = infoViewHeight;
                    viewPage.setLayoutParams(lp);
                }
            }
        }
    }

    /**
     * Records the tab, optionally switches the pager to it, and colours the chosen button with the
     * highlight value and the other two with the dimmed one. An index outside 0 to 2 still sets
     * viewPageTab, but leaves all three colours at 0.
     */
    private void checkTabBtn(int index, boolean isCheck){
        int photoColor = 0, inforColor = 0, actionColor = 0;

        viewPageTab = index;
        switch(index){
            case 0:
                photoColor = 0xffffffff;
                inforColor = 0xffffb3c7;
                actionColor = 0xffffb3c7;
                break;
            case 1:
                photoColor = 0xffffb3c7;
                inforColor = 0xffffffff;
                actionColor = 0xffffb3c7;
                break;
            case 2:
                photoColor = 0xffffb3c7;
                inforColor = 0xffffb3c7;
                actionColor = 0xffffffff;
                break;
        }
        if(isCheck)
            viewPage.setCurrentItem(viewPageTab);
        photoListBtn.setTextColor(photoColor);
        infoBtn.setTextColor(inforColor);
        actionBtn.setTextColor(actionColor);
    }

}
