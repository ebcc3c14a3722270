/*
 * Previews a profile picture identified by the photoId, userId and userHead extras, shown as a
 * square at screen width. When the picture belongs to the signed-in user, a bottom bar offers
 * making it the avatar or deleting it. Either action finishes with RESULT_OK after its server call
 * succeeds; otherwise the result stays cancelled.
 */
package com.taldevia.mile.app.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldevia.mile.app.base.BaseActivity;
import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.request.UserProfileInfoReq;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UserPicActivity extends BaseActivity {
    private LinearLayout bottom;
    private String mUserId;
    private String mPhotoId;
    private String mUserHeadUrl;
    private DisplayImageOptions mPicOptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_pic_preview);
        // initData runs before initView because it may finish the activity when an extra is
        // missing, which initView checks through isFinishing.
        initData();
        initView();
        super.onCreate(savedInstanceState);

    }

    void initData() {
        setResult(RESULT_CANCELED);
        mPhotoId = getIntent().getStringExtra("photoId");
        mUserId = getIntent().getStringExtra("userId");
        mUserHeadUrl = getIntent().getStringExtra("userHead");
        // All three extras must be non-null and non-empty. Otherwise the activity finishes without
        // building image options.
        if (mUserId == null || mUserId.equals("") || mUserHeadUrl == null || mUserHeadUrl.equals("") || mPhotoId == null || mPhotoId.equals("")) {
            finish();
        } else {
            // Disk caching only, so the full-size image is not kept in the memory cache.
            mPicOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(false)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
    }

    void initView() {
        // 参数不完整时已结束页面
        if (isFinishing()) {
            return;
        }
        bottom = (LinearLayout) findView(R.id.bottom);
        // The actions appear only when userId equals the signed-in user's uid. For other users,
        // INVISIBLE hides the bar but keeps its space in the layout.
        if (mUserId.equals(MesUser.getInstance().getUid())) {
            bottom.setVisibility(View.VISIBLE);
            TextView setHead = (TextView) findView(R.id.set_head);
            setHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setHead();
                }
            });
            TextView delete = (TextView) findView(R.id.delete);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delete();
                }
            });
        } else {
            bottom.setVisibility(View.INVISIBLE);
        }
        ImageView image = (ImageView) findView(R.id.image);

        // Width and height both equal the screen width, so the image is shown as a square.
        int width = Utils.getScreenWidth(this);
        ViewGroup.LayoutParams lp = image.getLayoutParams();
        lp.width = width;
        lp.height = width;
        image.setLayoutParams(lp);

        ImageLoader.getInstance().displayImage(mUserHeadUrl, image, mPicOptions);
    }

    private void setHead() {
        MesUser me = MesUser.getInstance();
        UserProfileInfoReq request = new UserProfileInfoReq();
        // Sets this picture's URL as the avatar and resends the other profile fields unchanged
        // from the MesUser singleton.
        request.addHead(mUserHeadUrl);
        request.addSex(me.getSex());
        request.addBirthday(me.getBirthday());
        request.addCity(me.getCity());
        request.addDesc(me.getDesc());
        request.addNickName(me.getNname());
        UserUtils.setUserProfileInfo(this, request, new OnTaskListener() {
            @Override
            public void onSuccess(BaseResponse resp) {
                Utils.showToast(UserPicActivity.this, getString(R.string.user_pic_set_head_ok));
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void delete() {
        // The deletion request carries both the photo id and its URL.
        UserUtils.deleteUserProfilePic(this, mPhotoId, mUserHeadUrl, new OnTaskListener() {
            @Override
            public void onSuccess(BaseResponse resp) {
                Utils.showToast(UserPicActivity.this, getString(R.string.user_pic_delete_ok));
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
