/*
 * Edits the signed-in user's profile: avatar, nickname, city, sex, birthday and signature. On
 * creation it fills the form from the locally cached profile, then again from the server response,
 * and keeps the avatar path in photoPath for saving. Picking an avatar goes through ZCrop, whose
 * cropped result comes back in onActivityResult and is uploaded. It is then written to the profile
 * at once, with the other fields taken from the MesUser singleton. The Done button checks lengths
 * and the avatar, sends every field as shown on screen, and finishes with RESULT_OK and a refresh
 * broadcast.
 */
package com.taldevia.mile.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.taldevia.mile.app.base.BaseActivity;
import com.taldevia.mile.app.data.MesAliYunUploader;
import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.data.PathInfo;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.request.UserProfileInfoReq;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.entity.response.UserProfileResp;
import com.taldevia.mile.app.utils.ThumbUtils;
import com.taldevia.mile.app.utils.TimeUtils;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.app.wediget.ZCrop.ZCrop;
import com.taldevia.mile.app.wediget.ZInputFilter;
import com.taldevia.mile.app.widget.OFDatePicker;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 修改用户信息
 */
public class UserInfoActivity extends BaseActivity {
    /**
     * 头像按钮
     */
    private ImageView photoBtn;
    /**
     * 昵称输入
     */
    private EditText nickNameEt, signEt;
    /**
     * 城市选择
     */
    private Spinner provinceSp;
    /**
     * 性别选择
     */
    private Button sexBtn;
    private Button birthdaryBtn;
    /**
     * 适配器
     */
    @SuppressWarnings("rawtypes")
    private ArrayAdapter provinceAdapter;
    /**
     * Shared by the initial profile display and the display of a newly uploaded avatar.
     */
    private DisplayImageOptions circleOptions;
    /**
     * Avatar path sent as the head field when saving. setProfileInfo fills it, and a successful
     * upload replaces it with the returned path. save refuses to run while it is null or empty.
     */
    private String photoPath;
    private File sdcardTempFile;
    /**
     * Request code checked in onActivityResult for the cropped picture, whose result Intent
     * carries a PathInfo under the pathInfo key.
     */
    public static final int CROP_DATA = 10;
    private OFDatePicker mCurDatePicker;
    private SimpleDateFormat formater;//日期比较
    private boolean isNickNameMin; //昵称是否小于最小输入===自动截取
    private boolean isSignMin; //签名是否小于最小输入===自动截取
    /**
     * Set only after an uploaded avatar has been saved to the profile. The back button then
     * broadcasts broadcast_info_ref so listeners reload.
     */
    private boolean isChangeInfo = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and the findView lookups in initView depend on
        // it.
        setContentView(R.layout.activity_modify_userinfo);
        super.onCreate(savedInstanceState);

        initView();
        initData();
        // Runs before setListener. The cached profile is applied synchronously, because
        // runOnUiThread runs at once on the UI thread, so it is written into the fields before the
        // length filters are attached.
        getUserInfo();
        setListener();
    }

    public void initView() {
        photoBtn = (ImageView) findView(R.id.photoBtn);
        nickNameEt = (EditText) findView(R.id.nickNameEt);
        provinceSp = (Spinner) findView(R.id.provinceSp);
        sexBtn = (Button) findView(R.id.sexBtn);
        birthdaryBtn = (Button) findView(R.id.birthdaryBtn);
        signEt = (EditText) findView(R.id.signEt);
    }

    @SuppressWarnings("unchecked")
    public void initData() {
        // The default result is cancelled; only a successful save replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);

        setTitles("个人资料");

        provinceSp.setPrompt("请选择城市");
        // Spinner entries come from R.array.province_item, the same array setSpinSelection
        // searches, so their positions match.
        provinceAdapter = ArrayAdapter.createFromResource(UserInfoActivity.this, R.array.province_item,
                R.layout.simple_spinner_item);
        provinceAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        provinceSp.setAdapter(provinceAdapter);

        // Passed to RoundedBitmapDisplayer as the corner radius, which rounds the avatar. A
        // placeholder shows while loading or for an empty URI, and RGB_565 with power-of-two
        // sampling keeps the decoded bitmap small.
        int circle = Utils.convertDipOrPx(this, 90);
        circleOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.loading_200_200)
                .showImageForEmptyUri(R.drawable.loading_200_200).displayer(new RoundedBitmapDisplayer(circle))
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();

        // 弹出生日日期选择框
        mCurDatePicker = new OFDatePicker(UserInfoActivity.this, 0);

        // Picker dates and today's date are parsed with the same day-level pattern, so the
        // birthday check compares whole days.
        formater = new SimpleDateFormat("yyyy-MM-dd");

        // The sex and birthday buttons each take half of the screen width less a margin. With a
        // width of 1080 and a margin conversion of 90, each is 495 wide.
        int maxLength = Utils.getScreenWidth(this) - Utils.convertDipOrPx(this, 30);
        ViewGroup.LayoutParams lp;
        lp = sexBtn.getLayoutParams();
        lp.width = maxLength / 2;
        sexBtn.setLayoutParams(lp);
        lp = birthdaryBtn.getLayoutParams();
        lp.width = maxLength / 2;
        birthdaryBtn.setLayoutParams(lp);
    }

    public void setListener() {
        /**
         * 返回
         */
        mActionBar.setLeftBtnLitener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes with the result already set, which is cancelled unless a save
                // succeeded. It broadcasts only when an avatar change has already been saved to
                // the server.
                finish();
                if (isChangeInfo) {
                    Utils.sendBroadcast(mActivity, "broadcast_info_ref");
                }
            }
        });
        /**
         * 右边按钮
         */
        mActionBar.setRightBtnStr("完成", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });

        /**
         * 照相
         */
        photoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                addIcon();
            }
        });

        sexBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the current sex text. The chosen value returns under request code 2000
                // and is shown in onActivityResult, but it reaches the server only on save.
                Intent intent = new Intent();
                intent.putExtra("sex", sexBtn.getText().toString());
                intent.setClass(UserInfoActivity.this, ModiftySexActivity.class);
                startActivityForResult(intent, 2000);
            }
        });

        // 生日选择，
        birthdaryBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCurDatePicker.showDate(new OFDatePicker.DateCallBack() {
                    @Override
                    public void onDateSet(String date) {

                        // The picked date and today are both parsed at day precision. A date after
                        // today shows a toast and leaves the button text unchanged, while today
                        // itself is accepted. If parsing throws, the trace is printed and the
                        // picked date is still shown.
                        String todays = TimeUtils.getNowTime("yyyy-MM-dd");
                        Date selecteDate;
                        try {
                            selecteDate = formater.parse(date);
                            Date todaysDate = formater.parse(todays);
                            if(selecteDate.getTime() > todaysDate.getTime()){
                                //超过当前日期
                                Utils.showToast(mContext, getResources().getString(R.string.date_out));
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        birthdaryBtn.setText(date);
                    }
                });
            }
        });

        //昵称输入监听
        ZInputFilter filter = new ZInputFilter(12);
        filter.setOnFullListener(new ZInputFilter.onFullListener() {
            @Override
            public void isFull(CharSequence str) {
                //自动截取
                Utils.setSelectionPosEnd(str);
            }

            @Override
            public void surplusLength(int length) {
                // The flag is true while the reported length leaves more than 3 of the 12 units. A
                // length of 8 leaves 4 and sets it; a length of 9 leaves 3 and clears it.
                if (12 - length > 3) {
                    //剩余显示
                    isNickNameMin = true;
                } else {
                    //负数显示===自动截取
                    isNickNameMin = false;
                }
            }
        });
        nickNameEt.setFilters(new ZInputFilter[]{filter});
        ZInputFilter signFilter = new ZInputFilter(40);
        signFilter.setOnFullListener(new ZInputFilter.onFullListener() {
            @Override
            public void isFull(CharSequence str) {
                //自动截取
                Utils.setSelectionPosEnd(str);
            }

            @Override
            public void surplusLength(int length) {
                // True while the reported length is under the 40 limit; for example, 39 leaves 1.
                // A length of 40 or more clears it.
                if (40 - length > 0) {
                    //剩余显示
                    isSignMin = true;
                } else {
                    //负数显示
                    isSignMin = false;
                }
            }
        });
        signEt.setFilters(new ZInputFilter[]{signFilter});
    }

    // 保存
    private void save() {
        // Lengths are measured with ZInputFilter.getLength rather than String.length. The checks
        // run in the order nickname, signature, avatar, so only the first failing one is reported.
        int nnLength = ZInputFilter.getLength(nickNameEt.getText().toString());
        int signLength = ZInputFilter.getLength(signEt.getText().toString());

        // A short nickname or empty signature is refused by length, whatever the flags hold.
        if (nnLength < 4) {
            Utils.showToast(mActivity.getApplicationContext(), "昵称至少输入2个汉字或4个英文");
        } else if (signLength < 1) {
            Utils.showToast(mActivity.getApplicationContext(), "请输入签名");
        } else if (photoPath == null || photoPath.equals("")) {
            Utils.showToast(mActivity.getApplicationContext(), "请上传头像");
        } else {
            // Every field is taken from the screen as it stands, including a sex or birthday
            // chosen since loading. The city is the spinner's selected entry.
            UserProfileInfoReq request = new UserProfileInfoReq();
            request.addHead(photoPath);
            request.addSex(sexBtn.getText().toString());
            request.addBirthday(birthdaryBtn.getText().toString());
            request.addCity(provinceSp.getSelectedItem().toString());
            request.addDesc(signEt.getText().toString());
            request.addNickName(nickNameEt.getText().toString());
            UserUtils.setUserProfileInfo(this, request, new OnTaskListener() {
                @Override
                public void onSuccess(BaseResponse reponse) {
                    UserProfileResp user = (UserProfileResp) reponse;
                    MesUser me = MesUser.getInstance();
                    // Updates the shared MesUser with the returned profile, so later avatar
                    // uploads resend the saved values.
                    me.setProfileInfo(user.data.info);

                    Utils.showToast(UserInfoActivity.this, "修改成功");

                    // RESULT_OK replaces the cancelled default before finishing, and the broadcast
                    // asks listeners to reload the profile.
                    setResult(RESULT_OK);
                    finish();

                    Utils.sendBroadcast(mActivity, "broadcast_info_ref");
                }
            });
        }
    }

    // 添加头像
    @SuppressWarnings("deprecation")
    private void addIcon() {
        // A new dialog is built on every tap. Item 0 opens the album picker and any other item
        // opens the camera, both through ZCrop, which later delivers its result to
        // onActivityResult.
        AlertDialog dialog = null;
        if (dialog == null) {
            dialog = new AlertDialog.Builder(this).setItems(new String[]{"相册", "拍照"},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                ZCrop.activityPickImage(mActivity);
                            } else {
                                ZCrop.activityCameraPickImage(mActivity);
                            }
                        }
                    }).create();
        }

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode
        // 此处的 requestCode 可以用于区分其他 startActivityForResult 的 跳转，不做限制
        // 将回调分发给 Lib，收到自己关心的 resultCode 则进行处理
        ZCrop.onActivityResult(this, requestCode, resultCode, data);

        // 处理自己关心的回调
        if (requestCode == CROP_DATA && resultCode == RESULT_OK) {
            // The upload uses the small variant from the PathInfo. If the extra is absent, nothing
            // is uploaded.
            PathInfo pathInfo = (PathInfo) data.getSerializableExtra("pathInfo");
            if (pathInfo != null) {
                uploadPicture(pathInfo.smallPath);
            }
        } else if (requestCode == 2000 && resultCode == RESULT_OK) {
            if (data != null) {
                // Shows the sex chosen in ModiftySexActivity; it is not sent until the Done button
                // is pressed.
                String sex = data.getStringExtra("sex");
                sexBtn.setText(sex);
            }

        }

    }

    /**
     * 上传头像部分
     */
    private void uploadPicture(final String path) {
        // A progress dialog is shown when the upload starts. It is closed on failure, or after the
        // follow-up profile update succeeds.
        MesAliYunUploader uploader = new MesAliYunUploader(this, new MesAliYunUploader.MesImageUploadTaskListener() {
            @Override
            public void onStart() {
                Utils.startProgressDialog(mActivity, false);
            }

            @Override
            public void onFailure() {
                Utils.stopProgressDialog();
            }

            @Override
            public void onSuccess(final String photoPath, final String photoUrl) {
                // Stores the server-side path for later saves. It then writes that path as the
                // avatar at once, together with the sex, birthday, city, signature and nickname
                // held by MesUser, not the values that may have been edited on screen.
                UserInfoActivity.this.photoPath = photoPath;
                MesUser me = MesUser.getInstance();
                UserProfileInfoReq request = new UserProfileInfoReq();
                request.addHead(photoPath);
                request.addSex(me.getSex());
                request.addBirthday(me.getBirthday());
                request.addCity(me.getCity());
                request.addDesc(me.getDesc());
                request.addNickName(me.getNname());
                UserUtils.setUserProfileInfo(mActivity, request, new OnTaskListener() {
                    @Override
                    public void onSuccess(final BaseResponse resp) {
                        // Shows the local cropped file rather than the uploaded URL, and marks the
                        // profile as changed for the back button.
                        ImageLoader.getInstance().displayImage("file://" + path, photoBtn, circleOptions);
                        isChangeInfo = true;
                        Utils.stopProgressDialog();
                    }
                });
            }

        });
        uploader.upload(path);
    }

    /**
     * The cached profile shows immediately. The network response then overwrites every field,
     * including any edits made in the meantime.
     */
    private void getUserInfo() {
        getCachedUserInfo();
        getRealUserInfo();
    }

    private void getCachedUserInfo() {
        // The cache is keyed by the current user's uid. Nothing is shown if the entry or its data
        // is absent.
        UserProfileResp user = CacheUtils.getInstance(this).getUserProfileRespData(MesUser.getInstance().getUid());

        if (user != null && user.data != null) {
            //最终量
            final UserProfileResp resp = user;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setProfileInfo(resp);

                }
            });
        }
    }

    private void getRealUserInfo() {
        UserUtils.getUserDetailProfileWithoutLoading(this, MesUser.getInstance().getUid(), new OnTaskListener() {
            @Override
            public void onSuccess(BaseResponse reponse) {
                UserProfileResp user = (UserProfileResp) reponse;
                setProfileInfo(user);
            }
        });
    }

    private void setProfileInfo(UserProfileResp user) {
        // Requires user.data.info to be non-null. The raw avatar path is kept for saving, while
        // the value from ThumbUtils.bigHead is what gets displayed.
        photoPath = user.data.info.avatar;
        String photo = ThumbUtils.bigHead(photoPath);
        ImageLoader.getInstance().displayImage(photo, photoBtn, circleOptions);

        nickNameEt.setText(user.data.info.nickname);
        sexBtn.setText(user.data.info.sex);
        birthdaryBtn.setText(user.data.info.birthday);
        signEt.setText(user.data.info.description);
        setSpinSelection(user.data.info.city);
    }

    private void setSpinSelection(String city) {
        // Searches province_item in order for the exact city name. An empty, null or unmatched
        // city selects position 0, and a match on the third entry selects 2.
        int pos = 0;
        if (city != null && !city.equals("")) {
            String[] province = getResources().getStringArray(R.array.province_item);
            for (int i = 0; i < province.length; i++) {
                if (city.equals(province[i])) {
                    pos = i;
                    break;
                }
            }
        }
        provinceSp.setSelection(pos);
    }

}
