/*
 * Shows one user's profile screen, chosen by the "userId" intent extra, and when that user is the
 * signed-in user it also lets them edit the profile and add photos. On start it draws any cached
 * profile right away and then fetches a fresh copy over the network, unless the cache is under
 * five minutes old. Both paths go through setProfileInfo, setProfileAuth, setStartList and
 * setPicList, which fill the header, the three followed-user carousels and the photo grid. Picking
 * a photo runs a chain of activity results: gallery or camera, then the crop screen, then an
 * upload, then a profile reload. The screen returns RESULT_OK to its caller only if an edit screen
 * reported a change.
 */
package com.taldevia.mile.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldevia.mile.app.adapter.GirlCycleScrollAdapter;
import com.taldevia.mile.app.adapter.UserProfilePicAdapter;
import com.taldevia.mile.app.base.BaseActivity;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesAliYunUploader;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.data.PathInfo;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.request.UserInfo;
import com.taldevia.mile.app.entity.requestbean.M508Req;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.entity.response.UserInfoListResp;
import com.taldevia.mile.app.entity.response.UserProfileResp;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M508Resp;
import com.taldevia.mile.app.utils.ChatUtils;
import com.taldevia.mile.app.utils.ThumbUtils;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.crop.Crop;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.app.view.CycleScrollView;
import com.taldevia.mile.app.view.HaiXuanGridView;
import com.taldevia.mile.app.wediget.ZCrop.ZCrop;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class UserProfileActivity extends BaseActivity {
    /**
     * Request code for CropAndEffectActivity; its result carries a PathInfo whose small image is
     * uploaded.
     */
    public static final int CROP_DATA = 10;

    /**
     * Values of the "state" field in the follow (M508) response, compared as strings in follow().
     */
    private static final String STAR_FOLLOW_REJECTED = "1";
    private static final String STAR_FOLLOW_REQUIRED = "2";
    private static final String STAR_FOLLOW_ALREADY = "3";
    private static final String STAR_FOLLOW_SUCCESSFULLY = "4";

    /**
     * Request code shared by UserInfoActivity and UserPicActivity, so an OK result from either
     * marks the profile as changed.
     */
    private static final int REQ_EDIT = 0;

    private LinearLayout mInfoLayout;
    private ImageView mLogo;
    private TextView mUserName;
    private ImageView mUserLevelLayout;
    private ImageView mUserVip;
    private TextView mUserDetail;
    private TextView mMeleId;
    private TextView mSignature;
    private TextView mPrivateChart;

    private LinearLayout mLevelLayout;
    private TextView mLevelValue;

    private LinearLayout mRankingLayout;
    private TextView mRankingValue;

    private LinearLayout mRemainLayout;
    private TextView mRemainValue;

    private TextView mAuth;

    private FrameLayout mMyAttLayout;
    private ImageView mMyAttCover;
    private CycleScrollView<Long> mMyAttScrollView;

    private FrameLayout mRecommAttLayout;
    private ImageView mRecommAttCover;
    private CycleScrollView<Long> mRecommAttScrollView;

    private FrameLayout mRequireAttLayout;
    private ImageView mRequireAttCover;
    private CycleScrollView<Long> mRequireAttScrollView;

    private HaiXuanGridView mPictures;

    /**
     * 5 * 60 * 1000 = 300000 ms; a cached profile younger than this suppresses the network fetch.
     */
    private static final long REFRESH_INTERVAL = 5 * 60 * 1000;
    /**
     * Epoch millis of the data on screen; taken from the cache entry, or set to the time of each
     * successful fetch, and left at 0 when there is no cache so the first fetch always runs.
     */
    private long lastCacheTime;

    private DisplayImageOptions mCircleOptions;
    private String mUserId;
    /**
     * Set only when a REQ_EDIT result comes back OK; read in onBackPressed to pick the result
     * code.
     */
    private boolean isChanged;
    /**
     * Avatar URL, first taken from the intent extra and then replaced by the profile's avatar;
     * passed to the chat screen.
     */
    private String heaUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_profile);
        super.onCreate(savedInstanceState);

        initView();
        initData();
    }

    public void initView() {
        mInfoLayout = (LinearLayout) findView(R.id.info);
        mLogo = (ImageView) findView(R.id.logo);

        mUserName = (TextView) findView(R.id.user_name);
        mUserLevelLayout = (ImageView) findView(R.id.user_level_layout);
        mUserVip = (ImageView) findView(R.id.user_vip);
        mUserDetail = (TextView) findView(R.id.user_detail);
        mMeleId = (TextView) findView(R.id.user_id);
        mSignature = (TextView) findView(R.id.signature);

        mPrivateChart = (TextView) findView(R.id.private_chart);
        // Opens a chat with the viewed user, passing the signed-in user's level rather than the
        // viewed user's.
        mPrivateChart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChatUtils.getInstance(UserProfileActivity.this).startChat(mUserId, mUserName.getText().toString(), heaUrl, "" + MesUser.getInstance().getLevel(), false);
			}
		});

        // The level, ranking and remain rows share one row layout, so each row's label is set here
        // and only its content view is kept.
        mLevelLayout = (LinearLayout) findView(R.id.level);
        TextView mLevelLabel = (TextView) findView(mLevelLayout, R.id.label);
        mLevelLabel.setText(R.string.user_profile_level);
        mLevelValue = (TextView) findView(mLevelLayout, R.id.content);

        mRankingLayout = (LinearLayout) findView(R.id.ranking);
        TextView mRankingLabel = (TextView) findView(mRankingLayout, R.id.label);
        mRankingLabel.setText(R.string.user_profile_ranking);
        mRankingValue = (TextView) findView(mRankingLayout, R.id.content);

        mRemainLayout = (LinearLayout) findView(R.id.remain);
        TextView mRemainLabel = (TextView) findView(mRemainLayout, R.id.label);
        mRemainLabel.setText(R.string.user_profile_remain);
        mRemainValue = (TextView) findView(mRemainLayout, R.id.content);

        mAuth = (TextView) findView(R.id.auth);
        mAuth.setVisibility(View.GONE);

        // All three carousels start hidden; setStartList shows each one only when it has items to
        // show.
        mMyAttLayout = (FrameLayout) findView(R.id.my_attention);
        mMyAttCover = (ImageView) findView(mMyAttLayout, R.id.cover);
        mMyAttCover.setImageResource(R.drawable.user_profile_my_attention);
        mMyAttScrollView = (CycleScrollView<Long>) findView(mMyAttLayout, R.id.gallery);

        mMyAttLayout.setVisibility(View.GONE);

        mRecommAttLayout = (FrameLayout) findView(R.id.recomm_attention);
        mRecommAttCover = (ImageView) findView(mRecommAttLayout, R.id.cover);
        mRecommAttCover.setImageResource(R.drawable.user_profile_recomm_attention);
        mRecommAttScrollView = (CycleScrollView<Long>) findView(mRecommAttLayout, R.id.gallery);
        mRecommAttLayout.setVisibility(View.GONE);

        mRequireAttLayout = (FrameLayout) findView(R.id.require_attention);
        mRequireAttCover = (ImageView) findView(mRequireAttLayout, R.id.cover);
        mRequireAttCover.setImageResource(R.drawable.user_profile_require_attention);
        mRequireAttScrollView = (CycleScrollView<Long>) findView(mRequireAttLayout, R.id.gallery);
        mRequireAttLayout.setVisibility(View.GONE);

        mPictures = (HaiXuanGridView) findView(R.id.grid);

        // Height is 225dp in pixels, and the width keeps a 720:450 ratio; multiplying before
        // dividing keeps integer precision, e.g. a height of 450 px gives 450 * 720 / 450 = 720
        // px.
        ImageView headerBg = (ImageView) findView(R.id.header_bg);
        ViewGroup.LayoutParams lp = headerBg.getLayoutParams();
        lp.height = Utils.convertDipOrPx(this, 225);
        lp.width = lp.height * 720/ 450;
        headerBg.setLayoutParams(lp);
    }

    public void initData() {
        // Default result, so leaving by any path other than a tracked edit reports no change.
        setResult(RESULT_CANCELED);

        // Avatar options: disk cache only, a placeholder while loading or for an empty URI, and a
        // radius of 150 for the round crop.
        mCircleOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true)
                .showStubImage(R.drawable.loading_head_200_200).showImageForEmptyUri(R.drawable.loading_head_200_200)
                .displayer(new RoundedBitmapDisplayer(150)).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

        mUserId = getIntent().getStringExtra("userId");
        heaUrl = getIntent().getStringExtra("heaUrl");
        // Without a user id there is nothing to load, so the screen closes at once.
        if (mUserId == null || mUserId.equals("")) {
            finish();
            return;
        }

        // On the user's own profile the chat button is hidden and the action bar gets an edit
        // button instead.
        if (mUserId.equals(MesUser.getInstance().getUid())) {
            mPrivateChart.setVisibility(View.GONE);
            mActionBar.setRightBtnStr(getString(R.string.user_profile_edit), new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(UserProfileActivity.this, UserInfoActivity.class);
                    startActivityForResult(intent, REQ_EDIT);
                }
            });

        }

        getUserProfile();
    }

    /**
     * Offers two sources: item 0 picks from the gallery through ZCrop, and any other item takes a
     * camera shot through Crop.
     */
    private void addImage() {
        AlertDialog dialog = null;
        if (null == dialog) {
            dialog = new AlertDialog.Builder(this).setItems(new String[] { "相册", "拍照" }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        ZCrop.activityPickImage(mActivity);
                    } else {
                        Crop.cameraPickImage(mActivity);
                    }
                }
            }).create();
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Only a change reported from an edit screen turns the result into RESULT_OK before the
        // normal back handling.
        if (isChanged) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A change from an edit screen reloads the signed-in user's profile.
        if (resultCode == RESULT_OK && requestCode == REQ_EDIT) {
            isChanged = true;
            updateUserProfile();
        } else if (requestCode == CROP_DATA && resultCode == RESULT_OK) {
            // The crop screen returns a PathInfo, and only its small image path is uploaded.
            PathInfo pathInfo = (PathInfo) data.getSerializableExtra("pathInfo");
            if (pathInfo != null) {
                uploadPicture(pathInfo.smallPath);
            }
        } else {
            // Any other result is passed to ZCrop first, then the gallery and camera codes start
            // cropping.
            ZCrop.onActivityResult(this, requestCode, resultCode, data);
            // 9162: picked from gallery, 9163: taken with camera
            if (requestCode == 9162 && resultCode == RESULT_OK) {
                // Gallery picks delete the camera temp file first; camera results crop that temp
                // file through its URI.
                Crop.rmTempFile(mActivity);
                beginCrop(data.getData());
            } else if (requestCode == 9163 && resultCode == RESULT_OK) {
                beginCrop(Crop.getTmpFileUri(this));
            }
        }
    }

    /**
     * Starts the crop screen with the source URI as a string; its result comes back under
     * CROP_DATA.
     */
    private void beginCrop(Uri source) {
        Intent intent = new Intent(mActivity, CropAndEffectActivity.class);
        intent.putExtra("uri", source.toString());
        startActivityForResult(intent, CROP_DATA);
    }

    /**
     * Two steps: the file is uploaded first, then the returned photoPath is registered as a
     * profile picture, and only after both succeed is the profile reloaded. A failed upload just
     * closes the progress dialog.
     */
    private void uploadPicture(String path) {
        new MesAliYunUploader(this, new MesAliYunUploader.MesImageUploadTaskListener() {
            @Override
            public void onStart() {
                Utils.startProgressDialog(UserProfileActivity.this);
            }

            @Override
            public void onSuccess(String photoPath, String photoUrl) {
                Utils.stopProgressDialog();
                UserUtils.uploadUserProfilePic(UserProfileActivity.this, photoPath, new OnTaskListener() {

                    @Override
                    public void onSuccess(BaseResponse resp) {
                        updateUserProfile();
                    }

                });
            }

            @Override
            public void onFailure() {
                Utils.stopProgressDialog();
            }
        }).upload(path);
    }

    /**
     * The cached load runs first so that it sets lastCacheTime, which the network load then
     * checks.
     */
    private void getUserProfile() {
        getCachedUserProfile();
        getRealUserProfile();
    }

    private void getCachedUserProfile() {
        final UserProfileResp resp = CacheUtils.getInstance(this).getUserProfileRespData(mUserId);
        if (resp != null && resp.data != null) {
            lastCacheTime = resp.cacheTime;
            // Called from onCreate on the UI thread, where runOnUiThread runs the block at once,
            // so the cached data is on screen before the network request starts.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setProfileInfo(resp);
                    setProfileAuth();
                    setStartList(resp.data.list.concernedFromMeList, resp.data.list.concernedFromRequest, resp.data.list.concernedToMeList);
                    setPicList(resp.data.list.picList);
                }
            });

        }
    }

    private void getRealUserProfile() {
        long now = (new Date()).getTime();
        // Skips the request while the data is fresh, e.g. a cache two minutes old gives 120000 <
        // 300000 and no fetch; with no cache, lastCacheTime is 0 and the fetch always runs.
        if (now - lastCacheTime > REFRESH_INTERVAL) {
            UserUtils.getUserProfile(this, mUserId, new OnTaskListener() {

                @Override
                public void onSuccess(BaseResponse resp) {
                    // Records the fetch time so that a later call within five minutes also skips
                    // the network.
                    lastCacheTime = (new Date()).getTime();
                    UserProfileResp profile = (UserProfileResp) resp;
                    setProfileInfo(profile);
                    setProfileAuth();
                    // Parameter order here is from-me, from-request, to-me, which setStartList
                    // binds to its my, request and recommend carousels.
                    setStartList(profile.data.list.concernedFromMeList, profile.data.list.concernedFromRequest, profile.data.list.concernedToMeList);
                    setPicList(profile.data.list.picList);
                }

            });
        }
    }

    /**
     * Maps a wealth level from 0 to 23 to its badge drawable; any other value, negative or above
     * 23, falls back to the level 0 badge.
     */
    private int getImageResource(int num) {
        int res = R.drawable.level_u_0;
        switch (num) {
        case 0:
            res = R.drawable.level_u_0;
            break;
        case 1:
            res = R.drawable.level_u_01;
            break;
        case 2:
            res = R.drawable.level_u_02;
            break;
        case 3:
            res = R.drawable.level_u_03;
            break;
        case 4:
            res = R.drawable.level_u_04;
            break;
        case 5:
            res = R.drawable.level_u_05;
            break;
        case 6:
            res = R.drawable.level_u_06;
            break;
        case 7:
            res = R.drawable.level_u_07;
            break;
        case 8:
            res = R.drawable.level_u_08;
            break;
        case 9:
            res = R.drawable.level_u_09;
            break;
        case 10:
            res = R.drawable.level_u_10;
            break;
        case 11:
            res = R.drawable.level_u_11;
            break;
        case 12:
            res = R.drawable.level_u_12;
            break;
        case 13:
            res = R.drawable.level_u_13;
            break;
        case 14:
            res = R.drawable.level_u_14;
            break;
        case 15:
            res = R.drawable.level_u_15;
            break;
        case 16:
            res = R.drawable.level_u_16;
            break;
        case 17:
            res = R.drawable.level_u_17;
            break;
        case 18:
            res = R.drawable.level_u_18;
            break;
        case 19:
            res = R.drawable.level_u_19;
            break;
        case 20:
            res = R.drawable.level_u_20;
            break;

        case 21:
            res = R.drawable.level_u_21;
            break;
        case 22:
            res = R.drawable.level_u_22;
            break;
        case 23:
            res = R.drawable.level_u_23;
            break;
        }
        return res;
    }

    private void setProfileInfo(UserProfileResp resp) {

        if (resp != null) {
            // Assumes resp.data, its info and its wealth are present; only resp itself is checked
            // for null.
            UserInfo info = resp.data.info;

            String head = ThumbUtils.bigHead(info.avatar);
            heaUrl = info.avatar;
            ImageLoader.getInstance().displayImage(head, mLogo, mCircleOptions);

            mUserName.setText(info.nickname);

            int level = 0;
            // An empty or null level counts as 0, while a non-numeric string makes
            // Integer.parseInt throw NumberFormatException.
            String levelStr = resp.data.wealth.wealthLevel;
            if (levelStr != null && !levelStr.equals("")) {
                level = Integer.parseInt(levelStr);
            }
            mUserLevelLayout.setImageResource(getImageResource(level));

            int vip = 0;
            String vipStr = resp.data.info.vip;
            if (vipStr != null && !vipStr.equals("")) {
                vip = Integer.parseInt(vipStr);
            }
            mUserVip.setVisibility(View.VISIBLE);
            // VIP 1 shows a silver icon and 2 a gold icon; 0 and any other value hide the icon.
            switch (vip) {
            case 1:
                mUserVip.setImageResource(R.drawable.icon_vip_silver);
                break;
            case 2:
                mUserVip.setImageResource(R.drawable.icon_vip_gold);
                break;
            case 0:
            default:
                mUserVip.setVisibility(View.GONE);
                break;
            }

            String detail = info.sex;

            // getAge returns -1 for an unreadable birthday, and then the age part is left out.
            // getConstellation then gives "", so the text still keeps its separating spaces.
            int age = getAge(info.birthday);
            if (age > -1) {
                detail = detail + " " + age + getString(R.string.user_profile_age);
            }
            detail = detail + " " + getConstellation(info.birthday) + " " + info.city;
            mUserDetail.setText(detail);

            mMeleId.setText(getString(R.string.user_profile_mes_id) + info.mid);
            mSignature.setText(info.description);

            UserProfileResp.WealthInfo wealth = resp.data.wealth;
            mLevelValue.setText(wealth.wealthLevel + "");

            // Ranks above 50 are shown as "50+", e.g. "73" becomes "50+" while "12" stays "12". An
            // empty rank leaves the field's previous text in place.
            if (wealth.wealthTop != null && !wealth.wealthTop.equals("")) {
                mRankingValue.setText(Integer.parseInt(wealth.wealthTop) > 50 ? "50+" : wealth.wealthTop);
            }

            mRemainValue.setText(wealth.mibiCount);

            mInfoLayout.setVisibility(View.VISIBLE);

            boolean isAtt = resp.data.concernedflag;
            // The follow button is offered only when the signed-in user is a girl viewing someone
            // else's profile. It is cleared when the profile is already followed.
            if (MesUser.getInstance().getIsGirl() && !mUserId.equals(MesUser.getInstance().getUid())) {
                if (isAtt) {
                    mActionBar.setRightBtnStr("", null);
                } else {
                    mActionBar.setRightBtnStr(getString(R.string.add_attention), new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            follow(mUserId);
                        }
                    });
                }
            }

        }
    }

    /**
     * Moves focus to the auth view only while it is on screen; initView hides it, so in that state
     * this does nothing.
     */
    private void setProfileAuth() {
        if (mAuth.isShown()) {
            mAuth.setFocusable(true);
            mAuth.setFocusableInTouchMode(true);
            mAuth.requestFocus();
        }
    }

    AdapterView.OnItemClickListener onPicItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item with action 1 is the add-photo placeholder that setPicList inserts. Any
            // other item opens the photo viewer, whose OK result reloads the profile through
            // REQ_EDIT.
            UserProfilePicAdapter adapter = (UserProfilePicAdapter) mPictures.getAdapter();
            UserProfileResp.PicInfo info = adapter.getItem(position);
            if (info.action == 1) {
                addImage();
            } else {
                Intent intent = new Intent(UserProfileActivity.this, UserPicActivity.class);
                intent.putExtra("photoId", info.id);
                intent.putExtra("userId", mUserId);
                intent.putExtra("userHead", info.url);
                startActivityForResult(intent, REQ_EDIT);
            }
        }
    };

    public void setStartList(List<Long> myStarList, List<Long> requestStarList, List<Long> recommendStarList) {
        // While the auth view is hidden, focus goes to the first carousel instead.
        if (!mAuth.isShown()) {
            mMyAttScrollView.setFocusable(true);
            mMyAttScrollView.setFocusableInTouchMode(true);
            mMyAttScrollView.requestFocus();
        }

        if (myStarList != null && myStarList.size() > 0) {
            mMyAttLayout.setVisibility(View.VISIBLE);
            GirlCycleScrollAdapter adapter = new GirlCycleScrollAdapter(this, myStarList, mMyAttScrollView);
            mMyAttScrollView.setOnItemClickListener(onGirlItemClickListener);
            mMyAttScrollView.setAdapter(adapter);
        } else {
        	// On the user's own profile an empty list still shows the carousel, with the
        	// placeholder ids -1 and -2, which onGirlItemClickListener handles specially.
        	if(mUserId.equals(MesUser.getInstance().getUid())){
        		mMyAttLayout.setVisibility(View.VISIBLE);
        		List<Long> myStarList1 = new ArrayList<Long>();
        		myStarList1.add(Long.valueOf(-1));
        		myStarList1.add(Long.valueOf(-2));
        		GirlCycleScrollAdapter adapter = new GirlCycleScrollAdapter(UserProfileActivity.this, myStarList1, mMyAttScrollView);
                mMyAttScrollView.setOnItemClickListener(onGirlItemClickListener);
                mMyAttScrollView.setAdapter(adapter);
        	}
        }

        // The recommend and request carousels appear only when their lists have items; otherwise
        // they stay as they were.
        if (recommendStarList != null && recommendStarList.size() > 0) {
            mRecommAttLayout.setVisibility(View.VISIBLE);
            GirlCycleScrollAdapter adapter = new GirlCycleScrollAdapter(this, recommendStarList, mRecommAttScrollView);
            mRecommAttScrollView.setOnItemClickListener(onGirlItemClickListener);
            mRecommAttScrollView.setAdapter(adapter);
        }

        if (requestStarList != null && requestStarList.size() > 0) {
            mRequireAttLayout.setVisibility(View.VISIBLE);
            GirlCycleScrollAdapter adapter = new GirlCycleScrollAdapter(this, requestStarList, mRequireAttScrollView);
            mRequireAttScrollView.setOnItemClickListener(onGirlItemClickListener);
            mRequireAttScrollView.setAdapter(adapter);
        }
    }

    CycleScrollView.OnItemClickListener onGirlItemClickListener = new CycleScrollView.OnItemClickListener() {

        @Override
        public void onItemClick(View view) {
            // The user id is read from the tag of the item's image view. -2 opens the topic screen
            // for a fixed topic word, and -1 does nothing. Any other id opens the personal page,
            // but only when the user's info is found in the local cache.
            View girlView = findView(view, R.id.image);
            Long girlId = (Long) girlView.getTag();
            if (girlId != null) {
            	if(girlId.longValue() == -2){
            		Intent intent = new Intent();
                    intent.setClass(UserProfileActivity.this, TopicActivity.class);
                    intent.putExtra("topicWord", "#求关注么么哒#");
                    startActivity(intent);
            	}else if(girlId.longValue() != -1){
	                UserInfoListResp.UserInfo info = CacheUtils.getInstance(UserProfileActivity.this).getUserInfoData("" + girlId);
	                if (info != null) {
	                    Intent intent = new Intent();
	                    intent.setClass(UserProfileActivity.this, MxPersonalActivity.class);
	                    intent.putExtra("starId", info.userid);
	                    intent.putExtra("starName", info.nickname);
	                    startActivity(intent);
	                }
            	}
            }

        }
    };

    public void setPicList(List<UserProfileResp.PicInfo> photoList) {
        // A null list is replaced by an empty one, so the own-profile add placeholder can still be
        // inserted.
        if (photoList == null) {
            photoList = new ArrayList<UserProfileResp.PicInfo>();
        }

        // On the user's own profile a PicInfo with action 1 is put first, to act as the add-photo
        // cell.
        if (mUserId.equals(MesUser.getInstance().getUid())) {
            UserProfileResp.PicInfo picAdd = new UserProfileResp().new PicInfo();
            picAdd.action = 1;

            photoList.add(0, picAdd);
        }

        // The grid adapter is created on the first call and reused afterwards, so later calls only
        // swap its data.
        UserProfilePicAdapter adapter = (UserProfilePicAdapter) mPictures.getAdapter();
        if (adapter == null) {
            adapter = new UserProfilePicAdapter(this);
            mPictures.setAdapter(adapter);
        }
        mPictures.setOnItemClickListener(onPicItemClickListener);
        adapter.setDataSource(photoList);
    }

    /**
     * Reloads the signed-in user's uid rather than mUserId, and refreshes only the header and the
     * photo grid, not the carousels.
     */
    private void updateUserProfile() {
        String uid = MesUser.getInstance().getUid();
        UserUtils.getUserProfile(this, uid, new OnTaskListener() {

            @Override
            public void onSuccess(BaseResponse resp) {
                lastCacheTime = (new Date()).getTime();
                UserProfileResp profile = (UserProfileResp) resp;
                setProfileInfo(profile);
                setPicList(profile.data.list.picList);
            }

        });
    }

    private void follow(String userId) {
        showProgressHUD("requstFollow");
        MesDataManager.getInstance().postData(this, new M508Req(userId), M508Resp.class, new IBeanTaskListener() {
            @Override
            public void onFinish(BaseResponseBean responseBean) {
                dissmisProgressHUD();

                M508Resp info = (M508Resp) responseBean;
                // Each known state shows its own toast. Any non-null state, known or not, then
                // clears the follow button, and a failure only closes the progress HUD.
                if (info != null && info.data.state != null) {
                	if(info.data.state.equals(STAR_FOLLOW_REJECTED)) {
                		Utils.showToast(UserProfileActivity.this, "关注被拒绝");
                	} else if(info.data.state.equals(STAR_FOLLOW_REQUIRED)) {
                		Utils.showToast(UserProfileActivity.this, "关注已请求");
                	} else if(info.data.state.equals(STAR_FOLLOW_ALREADY)) {
                		Utils.showToast(UserProfileActivity.this, "已关注");
                	} else if(info.data.state.equals(STAR_FOLLOW_SUCCESSFULLY)) {
                		Utils.showToast(UserProfileActivity.this, "关注成功");
                	}
                	mActionBar.setRightBtnStr("", null);
                }
            }

            @Override
            public void onFailure(JSONObject jsonObj) {

            	dissmisProgressHUD();

            }
        });
    }

    /**
     * Today is moved to 23:59:59 and the birthday is moved into the current year. If that date is
     * still after today, the birthday has not yet come this year and one is taken off. A birthday
     * on today's date counts fully, because the parsed time of 00:00 is not after 23:59:59. For
     * example, someone born in year Y whose birthday is later this year gets currentYear - Y - 1.
     * An unparseable or null string returns -1.
     */
    public static int getAge(String birthStr) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);

        Calendar birthdayCalendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        int age = -1;
        try {
            date = sdf.parse(birthStr);
            birthdayCalendar.setTime(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (date != null) {
            int birthdayYear = birthdayCalendar.get(Calendar.YEAR);
            birthdayCalendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
            if (birthdayCalendar.after(calendar)) {
                age = calendar.get(Calendar.YEAR) - birthdayYear - 1;
            } else {

                age = calendar.get(Calendar.YEAR) - birthdayYear;
            }
        }

        return age;
    }

    public String getConstellation(String birthStr) {
        String constellation = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;

        try {
            date = sdf.parse(birthStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (date != null) {
            // Date.getMonth is 0-based, so 1 is added to get months 1 to 12 for the table lookup.
            int month = date.getMonth() + 1;
            int day = date.getDate();

            // The name table has 13 entries, with the first and last the same, so that index month
            // is valid for December. A day before the month's edge day takes the entry at month -
            // 1, and any later day takes the next one. For example, March 25 gives edge[2] = 21,
            // and 25 >= 21 selects entry 3.
            String[] constellationArr = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };
            int[] constellationEdgeDay = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };
            if (day < constellationEdgeDay[month - 1]) {
                constellation = constellationArr[month - 1];
            } else {
                constellation = constellationArr[month];
            }
        }
        return constellation;
    }

}
