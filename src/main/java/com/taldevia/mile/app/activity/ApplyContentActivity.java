/*
 * Collects an applicant's profile on one screen (avatar, stage name, sex, birthday, height,
 * measurements, area, profession, emotional state, intro, photos and a video), then validates it
 * and submits the application. The intent extra "type" switches on modify mode, in which onResume
 * loads the stored profile into the widgets and most picker choices are posted at once through
 * updateInfo as single field/value pairs. The is* flags hold which required items are satisfied,
 * and saveInfo checks them in a fixed order before submit posts the request. Media uploads run in
 * two steps: files go to MesAliYunUploader, which returns ids, and the ids then go to
 * MesDataManager. onActivityResult routes crop, profession, recorder, preview and file-chooser
 * results by request code.
 */
package com.taldevia.mile.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldevia.mile.app.HornbillApplication;
import com.taldevia.mile.app.base.BaseActivity;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.ITaskListener;
import com.taldevia.mile.app.data.MesAliYunUploader;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.data.MesLevelDataConfig;
import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.data.PathInfo;
import com.taldevia.mile.app.dialog.ApplyContentWindow;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.M137Req;
import com.taldevia.mile.app.entity.requestbean.M404Req;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.entity.response.UserProfileResp;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M137Resp;
import com.taldevia.mile.app.entity.responsebean.M404Resp;
import com.taldevia.mile.app.entity.responsebean.M502Resp;
import com.taldevia.mile.app.pref.ApplyUserpref;
import com.taldevia.mile.app.utils.AndroidUtils;
import com.taldevia.mile.app.utils.MagicFileChooser;
import com.taldevia.mile.app.utils.ThumbUtils;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.app.utils.recorder.RecorderUtil;
import com.taldevia.mile.app.wediget.ZCrop.ZCrop;
import com.taldevia.mile.app.wediget.ZInputFilter;
import com.taldevia.mile.app.widget.OFActionBar;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请成为大使
 */
public class ApplyContentActivity extends BaseActivity implements View.OnClickListener {

    private OFActionBar actionbar ;
    private CheckBox agreeCheckBox;
    private TextView agreeBtn,tv_support_money;
    private RelativeLayout photoLayout,bottomLayout;
    private LinearLayout supportLayout;
    private ImageView photoBtn;
    private EditText stateNameEt,siginEt;
    private Button sexBtn,birthBtn,heightBtn,measureBtn,updatePicBtn,updateVideoBtn,
            areaBtn, professionalEt,bt_love_state;
    private ScrollView scrollView;
    private TextView updatePicTv,updateVideoTv,supportMoneyTv;
    private ApplyUserpref applyUserpref;
    /**
     * Tells the shared value callback in onClick which picker produced a value: 1 sex, 2 birthday,
     * 3 height, 4 measurements, 5 area; it must be set before applyContentWindow.show().
     */
    private int whichWheel;
    /**
     * Length filter on the stage-name field, built in listener() with a limit of 12; its callbacks
     * keep isStateNameMin and applyUserpref.userName current while typing.
     */
    private ZInputFilter filter;
    private ApplyContentWindow applyContentWindow;
    private Activity activity;
    private DisplayImageOptions circleOptions;
    private String[] loveStateArr;
    private AlertDialog.Builder lovestatedialog;
    /**
     * Read from the "type" extra on every onResume; when true, field changes, avatar uploads and
     * recorded videos are sent to the server straight away, and submit skips ChangeState.
     */
    private boolean isModify = false;
    /**
     * Request code compared in onActivityResult; a matching OK result must carry a PathInfo under
     * the "pathInfo" extra.
     */
    public static final int CROP_DATA = 10;
    /**
     * Completion flags that saveInfo(true) checks in order; they are set by the pickers, the
     * upload callbacks and getGirlInfo, and apart from isStateNameMin this class only ever sets
     * them to true.
     */
    private boolean isStateNameMin,isProfessionalMin,isSigin,isSex,isBirthday,
            isHeight,isMeasure,isArea,isUpdatePic,isUpdateVideo,isHead;
    /**
     * Local paths of the chosen or recorded video and of its thumbnail, filled in onActivityResult
     * and handed to girlUploadVideo.
     */
    private String videoPath,imgPath;
    /**
     * Copies of the server profile made in getGirlInfo; picNum is the photo count as text and is
     * later passed to ApplyContentPhotoActivity.
     */
    private String nickName,headPic,mesVedio,sex,birthDay,selfHight,sanWei,zhiye,location,picNum,loveState,show_sketch;

    /**
     * The layout is set before init() looks up views, and listener() needs the fields that init()
     * assigns, so those two calls must stay in this order.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_apply_content);
        super.onCreate(savedInstanceState);
        init();
        listener();
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, so the draft reload and the modify-mode profile
        // fetch repeat each time and overwrite the widget text with server values.
        super.onResume();
        setTitles(R.string.apply_content_info);

        // applyUserpref is created in init(), which onCreate runs before the first onResume.
        applyUserpref.load();

        // A missing extra defaults to false, meaning a new application with no immediate server
        // updates.
        isModify=getIntent().getBooleanExtra("type",false);

        if (isModify){
            getGirlInfo();
        }
    }

    /**
     * Looks up the views, builds the shared picker window, the avatar display options and the
     * draft store, and decides whether to show the support block.
     */
    private void init() {
        // Sets the default result the caller sees unless a later setResult replaces it.
        setResult(RESULT_CANCELED);
        activity = this;
        loveStateArr = getResources().getStringArray(R.array.love_state_array);
        lovestatedialog= new AlertDialog.Builder(activity);
        tv_support_money= (TextView) findView(R.id.tv_support_money);
        photoLayout = (RelativeLayout) findView(R.id.photoLayout);
        photoBtn = (ImageView) findView(R.id.photoBtn);
        stateNameEt = (EditText) findView(R.id.stateNameEt);
        sexBtn = (Button) findView(R.id.sexBtn);
        bt_love_state = (Button) findView(R.id.bt_love_state);
        birthBtn = (Button) findView(R.id.birthBtn);
        heightBtn = (Button) findView(R.id.heightBtn);
        measureBtn = (Button) findView(R.id.measureBtn);
        professionalEt = (Button) findView(R.id.professionalEt);
        areaBtn = (Button) findView(R.id.areaBtn);
        siginEt= (EditText) findView(R.id.siginEt);
        updatePicBtn = (Button) findView(R.id.updatePicBtn);
        updatePicTv = (TextView) findView(R.id.updatePicTv);
        updateVideoBtn = (Button) findView(R.id.updateVideoBtn);
        updateVideoTv = (TextView) findView(R.id.updateVideoTv);
        scrollView = (ScrollView) findView(R.id.scrollView);
        bottomLayout = (RelativeLayout) findView(R.id.bottomLayout);
        agreeCheckBox = (CheckBox) findView(R.id.agreeCheckBox);
        agreeBtn = (TextView) findView(R.id.agreeBtn);

        supportLayout= (LinearLayout) findView(R.id.supportLayout);
        supportMoneyTv= (TextView) findView(R.id.supportMoneyTv);

        applyContentWindow = new ApplyContentWindow(this, scrollView);

        // Shared by every avatar display on this screen: rounded with radius 150, a stub image
        // while loading or for an empty URI, and IN_SAMPLE_INT decoding to shrink large images.
        circleOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.loading_head_200_200)
                .showImageForEmptyUri(R.drawable.loading_head_200_200)
                .displayer(new RoundedBitmapDisplayer(150))
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        applyUserpref = new ApplyUserpref(mContext);
        String splitStr = "《蜜乐蜜星协议》";
        // Two colours rendered through Html.fromHtml; tapping agreeBtn opens WebShowActivity to
        // show the agreement, while agreeCheckBox records the consent.
        String str = "<font color='#ffffff'>同意</font><font color='#5c5c5c'>" + splitStr + "</font>";

        agreeBtn.setText(Html.fromHtml(str));

        // The cached 502 response decides whether the support block appears; when it is present
        // its data.money text is shown, otherwise the block is hidden.
        M502Resp data502 = CacheUtils.getInstance(this).get502Data();
        if (data502 != null) {
            supportLayout.setVisibility(View.VISIBLE);
            supportMoneyTv.setText(data502.data.money);
        } else {
            supportLayout.setVisibility(View.GONE);
        }

        // Needed both by the video source dialog and by the final fallback branch of
        // onActivityResult.
        magicFileChooser = new MagicFileChooser(this);
    }

    /**
     * Wires the click and focus handlers, the action-bar buttons and the stage-name length filter.
     */
    private void listener() {
        sexBtn.setOnClickListener(this);
        birthBtn.setOnClickListener(this);
        heightBtn.setOnClickListener(this);
        measureBtn.setOnClickListener(this);
        areaBtn.setOnClickListener(this);
        updatePicBtn.setOnClickListener(this);
        updateVideoBtn.setOnClickListener(this);
        agreeBtn.setOnClickListener(this);

        photoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addIcon();
            }
        });

        // Submits only when saveInfo(true) passes every completeness check; otherwise saveInfo has
        // already shown the reason as a toast.
        mActionBar.setRightBtnStr(getString(R.string.put_up), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (saveInfo(true)) {
                    submit();
                }
            }
        });

        mActionBar.setLeftBtnLitener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the "broadcast_info_ref" broadcast before closing so that listeners
                // elsewhere can refresh their profile data.
                Utils.sendBroadcast(mActivity, "broadcast_info_ref");
                finish();
            }
        });

        bt_love_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lovestatedialog.setTitle("请选择情感状态");
                // Item 0 is preselected each time the dialog opens, and the same builder is reused
                // for every open.
                lovestatedialog.setSingleChoiceItems(loveStateArr, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The button text changes even when the agreement is unchecked; only the
                        // server update depends on the checkbox.
                        bt_love_state.setText(loveStateArr[i]);
                        dialogInterface.dismiss();

                        if (!agreeCheckBox.isChecked()) {
                            Utils.showToast(getApplicationContext(), "请同意协议");
                        } else {
                            // Sends a 1-based code, so the first entry is sent as "1"; getGirlInfo
                            // turns codes 1 to 5 back into text.
                            updateInfo("affective_state",String.valueOf(i+1));
                        }

                    }
                });
                lovestatedialog.create().show();
            }
        });

        professionalEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the profession picker with request code 55, passing the mode and the
                // current text; onActivityResult writes the returned "selectName" and sets
                // isProfessionalMin.
                Intent intent =new Intent();
                intent.putExtra("isModify",isModify);
                intent.putExtra("professional",professionalEt.getText().toString());
                intent.setClass(activity,ZhiYeSelectActivity.class);
                startActivityForResult(intent,55);
            }
        });

        // Sends the intro only when the field loses focus, not on each keystroke, and only when
        // the agreement is checked.
        siginEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b){
                    if (!agreeCheckBox.isChecked()) {
                        Utils.showToast(getApplicationContext(), "请同意协议");
                    } else {
                        updateInfo("show_sketch", siginEt.getText().toString());
                    }

                }
            }
        });


        filter = new ZInputFilter(12);
        filter.setOnFullListener(new ZInputFilter.onFullListener() {

            @Override
            public void isFull(CharSequence source) {
                Utils.setSelectionPosEnd(source);
            }

            // Worked numbers for the rule below: len 5 gives 12 - 5 = 7 > 3 and sets the flag; len
            // 9 gives 3 and clears it. saveInfo later recomputes the flag with its own 4-8 range.
            @Override
            public void surplusLength(int len) {
                if (12 - len > 3) {
                    isStateNameMin = true;
                } else {
                    isStateNameMin = false;
                }
                // Keeps the draft name current on every edit; the draft is written to storage only
                // by saveInfoProef.
                applyUserpref.userName = stateNameEt.getText().toString();
            }
        });
        stateNameEt.setFilters(new ZInputFilter[] { filter });
    }

    // 添加头像
    private void addIcon() {
        // Lets the user take the avatar from the gallery or the camera through ZCrop; the image
        // comes back through onActivityResult, where ZCrop.onActivityResult sees every result
        // first.
        AlertDialog dialog = null;

        if (dialog == null) {
            dialog = new AlertDialog.Builder(this).setItems(
                    new String[] { "相册", "拍照" },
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

        if (!dialog.isShowing())
            dialog.show();
    }

    @Override
    public void onClick(View v) {
        // The callback is replaced on every click. It reads whichWheel when a value arrives, so
        // the switch below has to set whichWheel before showing the window.
        applyContentWindow.setOnGetValue(new ApplyContentWindow.OnGetValue() {

            @Override
            public void value(String getValue) {
                if (whichWheel == 1) {
                    sexBtn.setText(getValue);
                    if (!agreeCheckBox.isChecked()) {
                        Utils.showToast(getApplicationContext(), "请同意协议");
                    } else {
                        // "男" is sent as "2" and any other value as "1"; getGirlInfo reverses this
                        // by showing "女" for "1" and "男" otherwise.
                        if (getValue.equals("男")) {
                            updateInfo("sex","2");
                        } else {
                            updateInfo("sex","1");
                        }
                        isSex = true;
                    }
                } else if (whichWheel == 2) {
                    // Zero-pads the month and day of a value such as "1990-3-7" into "1990-03-07";
                    // this needs three dash-separated parts.
                    String[] tmp = getValue.split("-");
                    String str = tmp[0] + "-"
                            + (tmp[1].length() == 1 ? "0" + tmp[1] : tmp[1]) + "-"
                            + (tmp[2].length() == 1 ? "0" + tmp[2] : tmp[2]);
                    birthBtn.setText(str);
                    // Unlike the sex and emotional-state choices, the birthday, height,
                    // measurement and area choices are not gated on the agreement checkbox.
                    updateInfo("birthday",str);

                    isBirthday = true;
                } else if (whichWheel == 3) {
                    // Height is stored and sent with a "CM" suffix, so a wheel value of 165
                    // becomes "165CM".
                    heightBtn.setText(getValue + "CM");
                    updateInfo("height",getValue + "CM");

                    isHeight = true;
                } else if (whichWheel == 4) {
                    measureBtn.setText(getValue);
                    updateInfo("sanwei",getValue);

                    isMeasure = true;
                } else if (whichWheel == 5) {
                    areaBtn.setText(getValue);
                    updateInfo("location",getValue);
                    isArea = true;
                }
            }
        });
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.agreeBtn:
                Utils.openActivity(activity, WebShowActivity.class);
                break;
            case R.id.updatePicBtn:
                intent.setClass(activity, ApplyContentPhotoActivity.class);
                // picNum is empty or null before a profile has loaded, so 0 is passed instead of
                // parsing it.
                if (picNum!=null&&!picNum.equals("")){
                    intent.putExtra("picNum",Integer.parseInt(picNum));
                }else{
                    intent.putExtra("picNum",0);
                }
                intent.putExtra("isModify",isModify);
                startActivity(intent);
                // Saves the typed name and profession to the draft before leaving for the photo
                // screen.
                saveInfoProef();
                break;
            case R.id.updateVideoBtn:

               // "录制" opens the recorder and "本地" opens the file chooser limited to video/mp4;
               // both results come back through onActivityResult.
               CharSequence[] items = {"录制","本地"};
                new AlertDialog.Builder(mActivity)
                        .setTitle("请选择视频源")
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(which==0){
                                    RecorderUtil.openRecorderActivity(mActivity);
                                }else{
                                    magicFileChooser.showFileChooser("video/mp4", "选取本地视频");
                                }

                            }
                        })
                        .create()
                        .show();

                saveInfoProef();
                break;
            case R.id.sexBtn:
                whichWheel = 1;
                applyContentWindow.initStrWheelView(1, new String[] { "男", "女" }, new int[] { 0 });
                applyContentWindow.show();
                break;
            case R.id.birthBtn:
                whichWheel = 2;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
                String date = sdf.format(new Date());
                // Three numeric wheels bounded per column, from 1950-1-1 to 2000-12-31.
                applyContentWindow.initNumWheelView(3, new int[] { 1950, 1, 1 },
                        new int[] { 2000, 12, 31 }, new int[] { 0, 0, 0 });
                applyContentWindow.show();
                break;
            case R.id.heightBtn:
                whichWheel = 3;
                // One numeric wheel from 140 to 200; the chosen number is given the "CM" suffix in
                // the callback.
                applyContentWindow.initNumWheelView(1, new int[] { 140 }, new int[] { 200 },
                        new int[] { 25 });
                applyContentWindow.show();
                break;
            case R.id.measureBtn:
                whichWheel = 4;
                // Three numeric wheels, each from 60 to 120, for the three measurements.
                applyContentWindow.initNumWheelView(3, new int[] { 60, 60, 60 }, new int[] {
                        120, 120, 120
                }, new int[] { 20, 0, 20 });
                applyContentWindow.show();
                break;
            case R.id.areaBtn:
                whichWheel = 5;
                // A single string wheel over the province_item resource array.
                applyContentWindow.initStrWheelView(1, mContext.getResources()
                        .getStringArray(R.array.province_item), new int[] { 0 });
                applyContentWindow.show();
                break;
        }
    }


    /**
     * 异步获取女神信息
     */
    private void getGirlInfo() {
        // Fetches the current user's profile; on code 200 with basic info present, copies each
        // non-empty value into its widget and sets the matching completion flag.
        showProgressHUD("");
        UserUtils.getUserProfile(this, MesUser.getInstance().getUid(), new OnTaskListener() {

                    @Override
                    public void onSuccess(BaseResponse response) {
                        super.onSuccess(response);
                        UserProfileResp mResp = (UserProfileResp) response;
                        if (mResp.code.equals("200") && mResp.data != null
                                && mResp.data.starBasicInfor != null) {

                            nickName = mResp.data.starBasicInfor.girl_nname;
                            headPic = mResp.data.starBasicInfor.head;
                            mesVedio = mResp.data.starBasicInfor.show_video;
                            sex = mResp.data.starBasicInfor.sex;
                            birthDay = mResp.data.starBasicInfor.birthday;
                            selfHight = mResp.data.starBasicInfor.height;
                            sanWei = mResp.data.starBasicInfor.sanwei;
                            location = mResp.data.starBasicInfor.location;
                            zhiye = mResp.data.starBasicInfor.profession;
                            picNum=""+mResp.data.starpicInfor.size();
                            loveState=mResp.data.starBasicInfor.affectivestate;
                            show_sketch=mResp.data.starBasicInfor.show_sketch;

                            // Falls back to the intent's "photo" extra when the server has no
                            // avatar; isHead is set in both branches.
                            if (!headPic.equals("")) {
                                ImageLoader.getInstance().displayImage(headPic,photoBtn,circleOptions);
                                isHead=true;
                            }else{

                                ImageLoader.getInstance().displayImage(getIntent().getStringExtra("photo"),photoBtn,circleOptions);
                                isHead=true;
                            }

                            if (!nickName.equals("")) {
                                stateNameEt.setText(nickName);
                                // Same 4-8 length rule that saveInfo applies: a length of 3 or 9
                                // clears the flag.
                                int len = ZInputFilter.getLength(stateNameEt.getText().toString());
                                if ((len > 3) && (len < 9)) {
                                    isStateNameMin = true;
                                } else {
                                    isStateNameMin = false;
                                }
                            }

                            if (!sex.equals("")) {
                                if (sex.equals("1")) {
                                    sexBtn.setText("女");
                                } else {
                                    sexBtn.setText("男");
                                }
                                isSex = true;
                            }

                            if (!birthDay.equals("")) {
                                birthBtn.setText(birthDay);
                                isBirthday = true;
                            }

                            if (!selfHight.equals("")) {
                                heightBtn.setText(selfHight);
                                isHeight = true;
                            }

                            if (!sanWei.equals("")) {
                                measureBtn.setText(sanWei);
                                isMeasure = true;
                            }

                            if (!zhiye.equals("")) {
                                professionalEt.setText(zhiye);
                                isProfessionalMin = true;
                            }

                            if (!mesVedio.equals("")) {
                                updateVideoTv.setText("已上传");
                                isUpdateVideo = true;
                            }

                            if(picNum!=null){
                                updatePicTv.setText("已上传"+picNum+"张，最少3张，最多9张");
                                // Needs at least 3 photos, so a count of 2 leaves isUpdatePic
                                // false.
                                if(Integer.parseInt(picNum)>2){
                                    isUpdatePic = true;
                                }
                            }

                            if (!location.equals("")) {
                                areaBtn.setText(location);
                                isArea = true;
                            }
                            if(!loveState.isEmpty()){
                                // Codes 1 to 5 map to fixed labels; any other number leaves the
                                // button text unchanged.
                                int state =Integer.parseInt(loveState);
                                switch(state){
                                    case 1:
                                    bt_love_state.setText("保密");
                                        break;
                                    case 2:
                                        bt_love_state.setText("单身");
                                        break;
                                    case 3:
                                        bt_love_state.setText("恋爱中");
                                        break;
                                    case 4:
                                        bt_love_state.setText("已婚");
                                        break;
                                    case 5:
                                        bt_love_state.setText("同性");
                                        break;
                                    default:
                                        break;
                                }

                            }
                            if(!show_sketch.isEmpty()){
                             siginEt.setText(show_sketch);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errNo, String errMsg) {
                        super.onFailure(errNo, errMsg);
                    }
                });

    }

    /**
     * Writes the trimmed name and profession widget values into the draft fields and saves the
     * draft.
     */
    private void saveInfoProef(){
        applyUserpref.userName= stateNameEt.getText().toString().trim();
        applyUserpref.professional = professionalEt.getText().toString().trim();
        applyUserpref.intro = professionalEt.getText().toString().trim();
        applyUserpref.save();
    }

    /**
     * Does nothing outside modify mode, where values stay only in the widgets until submit.
     */
    private void updateInfo(String fieldName,String fieldValue) {
        if (isModify) {// 异步修改信息
            updateGirlInfo(fieldName,fieldValue);
        }
    }
    /**
     * 异步 提交修改资料信息
     */
    private void updateGirlInfo(String fieldName, String fieldValue) {
        // Posts one field per request to endpoint "3", with the column name under "fields" and its
        // value under "values".
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("uid", MesUser.getInstance().getUid());
        requestParams.put("fields", fieldName);
        requestParams.put("values", fieldValue);
        MesDataManager.getInstance().postData(activity, "3", requestParams, new ITaskListener() {

            @Override
            public void onFinish(JSONObject obj) throws JSONException {
                if (obj.getString("code").equals("201")) {

                }
            }

            @Override
            public void onFailure(JSONObject jsonObj) {
            }

        });
    }

    /**
     * 视频上传相关方法
     */
    String uploadPic,uploadVideo;
    private static final int ADDVIDEO = 11;
    private MagicFileChooser magicFileChooser;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ZCrop.onActivityResult(this, requestCode, resultCode, data);
        if (requestCode == 20 && resultCode == RESULT_OK) {
            // Code 20 carries the recorded video's "path" and the thumbnail's "imagePath"; they
            // are uploaded only in modify mode.
            videoPath = data.getStringExtra("path");
            imgPath = data.getStringExtra("imagePath");
            if (isModify)
                girlUploadVideo(videoPath, imgPath);
        }
        if(requestCode == 55&&resultCode==RESULT_OK){
            if (data != null) {
                String selectName = data.getStringExtra("selectName");
                professionalEt.setText(selectName);
                isProfessionalMin = true;
            }
        }else if (requestCode == CROP_DATA && resultCode == RESULT_OK) {

            PathInfo pathInfo = (PathInfo) data
                    .getSerializableExtra("pathInfo");
            if (pathInfo != null) {
                // Shows the cropped small image as a local file URI at once, before any upload
                // finishes.
                String smallUrl = Uri.fromFile(new File(pathInfo.smallPath)).toString();
                ImageLoader.getInstance().displayImage(smallUrl, photoBtn,circleOptions);
                //用户上传头像
                uploadPicture(pathInfo);

            }
        }else if(requestCode == 256 && resultCode == RESULT_OK){
           // Code 256 comes from VideoShowActivity, started below. The URI is read from this
           // activity's intent extra "uri" and falls back to
           // HornbillApplication.releaseVideoPicUri when that is empty.
           String uri = getIntent().getStringExtra("uri");
            if(AndroidUtils.isStringEmpty(uri)){
                uri = HornbillApplication.releaseVideoPicUri;
            }

            videoPath = MagicFileChooser.getAbsolutePathsFromUris(mActivity, new Uri[]{Uri.parse(uri)})[0];
          //获取视频缩略图路径
            imgPath = magicFileChooser.getVideoThumbnailPicPath(Uri.parse(uri));

            String shareImageUri = "file://"+imgPath;

            //显示视频的图片
            ImageLoader.getInstance().displayImage(shareImageUri, photoBtn,circleOptions);

            // Unlike the code-20 branch, this upload is not gated on isModify.
            girlUploadVideo(videoPath, imgPath);
        } else{
            //MP4格式，宽高比例，时长
           boolean isResult = magicFileChooser.onActivityResult(requestCode, resultCode, data);

            if(isResult){
                final Uri uri = magicFileChooser.getChosenUris()[0];
                File file = magicFileChooser.getChosenFiles()[0];

                if(!file.getPath().endsWith(".mp4")){

                    Toast.makeText(mActivity,"请选择MP4格式的视频",Toast.LENGTH_SHORT).show();
                }else{
                    Bitmap bt = magicFileChooser.getVideoOriginalPicBt(uri);
                    // Compares the original frame's width and height, so a 720x720 video passes
                    // and a 720x1280 one is rejected.
                    boolean couldVideoSize = bt.getWidth()==bt.getHeight();
                    if(!couldVideoSize){
                        Toast.makeText(mActivity,"请选择一个正方形的视频",Toast.LENGTH_SHORT).show();
                    }else{

                        // The allowed length is fetched for the current uid; the refusal message
                        // names the user's level and that limit.
                        MesLevelDataConfig.getVideoRecordTime(this, MesUser.getInstance().getUid(), new MesLevelDataConfig.GetConfigListener() {
                            @Override
                            public void onSucess(int result) {

                                // The MediaPlayer is created only to read the duration and is
                                // released right away.
                                MediaPlayer mp = MediaPlayer.create(ApplyContentActivity.this, uri);
                                int duration = mp.getDuration();
                                mp.release();
                                // toSeconds truncates, so 15900 ms counts as 15 s. With a limit of
                                // 15, that passes, while 16000 ms (16 s) is refused.
                                long second = TimeUnit.MILLISECONDS.toSeconds(duration);//这个是时长

                                if(second>result){
                                    Toast.makeText(mActivity,"您现在是"+MesUser.getInstance().getLevel()+"级，"
                                            + "请选择一个小于"+result+"秒的视频",Toast.LENGTH_SHORT).show();
                                } else{
                                    Intent intent = new Intent();
                                    intent.putExtra("uri",uri.toString());
                                    intent.setClass(ApplyContentActivity.this.mActivity,VideoShowActivity.class);
                                    // Request code 256 brings the accepted video back into the
                                    // branch above, where it is uploaded.
                                    startActivityForResult(intent,256);
                                }

                            }

                            @Override
                            public void onFail(int errCode, String errMsg) {

                            }
                        });
                    }

                }

            }



        }
    }

    /**
     * 提交（上传）视频信息
     */
    private void userUpload(PathInfo pathInfo) {

        // Posts the file in pathInfo to endpoint "134" as type "3" for the show_video field with
        // an empty field_value; a code of 200 marks the video as uploaded.
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("uid", MesUser.getInstance().getUid());
        requestParams.put("type", "3");
        requestParams.put("field_name", "show_video");
        requestParams.put("field_value", "");

        MesDataManager.getInstance().postFileData(activity, "134", requestParams,
                pathInfo, new ITaskListener() {

                    @Override
                    public void onFinish(JSONObject jsonObj) throws JSONException {
                        dissmisProgressHUD();
                        if (jsonObj.getInt("code") == 200) {
                            updateVideoTv.setText("已上传");
                            isUpdateVideo = true;
                        }
                    }

                    @Override
                    public void onFailure(JSONObject jsonObj) {
                        dissmisProgressHUD();
                        Utils.showToast(getApplicationContext(), "上传视频失败");
                    }
                });
    }

    /**
     * 上传图片
     * @param pathInfo
     */
    private void uploadPicture(PathInfo pathInfo){
        // Avatar uploads happen only in modify mode; otherwise only the local preview changes.
        if(isModify){
            girlUploadPhoto(pathInfo);
        }
    }

    private void uploadGirlPhoto(final PathInfo pathInfo){
        // Second step of the avatar upload: pathInfo.smallPath holds the id returned by the
        // uploader. On code 200, data.user_head is passed through ThumbUtils.bigHead and
        // displayed, and isHead is set.
        MesDataManager.getInstance().post91ImgData(activity, pathInfo,
                new ITaskListener() {

                    @Override
                    public void onFinish(JSONObject jsonObj)
                            throws JSONException {
                        dissmisProgressHUD();
                        if (jsonObj.getInt("code") == 200) {

                            isHead = true;

                            String head = ThumbUtils
                                    .bigHead(jsonObj
                                            .getJSONObject(
                                                    "data")
                                            .getString("user_head"));
                            ImageLoader.getInstance().displayImage(head, photoBtn,
                                    circleOptions);
                        }
                    }

                    @Override
                    public void onFailure(JSONObject jsonObj) {
                        dissmisProgressHUD();
                    }
                });
    }


    /**
     * 女神上传头像
     * @param pathInfo
     */
    private void girlUploadPhoto(PathInfo pathInfo) {

        // First step of the avatar upload: sends the local small image, then wraps the returned id
        // in a new PathInfo for uploadGirlPhoto. The progress HUD shown in onStart is dismissed by
        // either step's callbacks.
        new MesAliYunUploader(this,
                new MesAliYunUploader.MesImageUploadTaskListener() {

                    @Override
                    public void onSuccess(String id, String url) {
                        PathInfo pi = new PathInfo();
                        pi.smallPath = id;

                        uploadGirlPhoto(pi);
                    }

                    @Override
                    public void onFailure() {
                        dissmisProgressHUD();
                    }

                    @Override
                    public void onStart() {
                        showProgressHUD("girlUploadPhoto");
                    }
                }).upload(pathInfo.smallPath);
    }

    /**
     * 上传视频
     * @param vieo
     * @param pic
     */
    private void girlUploadVideo(String vieo, String pic) {
        // Chains three steps: the video file is uploaded first, its id is kept in uploadVideo,
        // then the thumbnail is uploaded, and both ids go to uploadGirlVideo. The thumbnail goes
        // up only after the video succeeds.
        updateVideoTv.setText("视频上传中");
        new MesAliYunUploader(this, new MesAliYunUploader.MesImageUploadTaskListener() {

            @Override
            public void onSuccess(String id, String url) {
                // Kept in a field so that the nested thumbnail callback can pass it on with
                // uploadPic.
                uploadVideo = id;
                new MesAliYunUploader(ApplyContentActivity.this, new MesAliYunUploader.MesImageUploadTaskListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String id, String url) {
                        uploadPic = id;
                        uploadGirlVideo(uploadVideo, uploadPic);
                    }

                    @Override
                    public void onFailure() {
                        dissmisProgressHUD();
                    }
                }).upload(pic);
            }

            @Override
            public void onFailure() {
                dissmisProgressHUD();
            }

            @Override
            public void onStart() {
                showProgressHUD("girlUploadVideo");
            }
        }).upload(vieo);
    }

    private void uploadGirlVideo(String vieo, String pic) {

        // Final step of the video upload: posts the two ids to endpoint "92" with the user id as
        // "gid" and an empty "text".
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("gid", MesUser.getInstance().getUid());
        requestParams.put("text", "");

        updateVideoTv.setText("视频上传中");

        MesDataManager.getInstance().postVideoData(activity, "92", requestParams,
                vieo,pic, new ITaskListener() {

                    @Override
                    public void onFinish(JSONObject jsonObj) throws JSONException {
                        dissmisProgressHUD();
                        if (jsonObj.getInt("code") == 200) {
                            updateVideoTv.setText("已上传");
                            isUpdateVideo = true;
                            Utils.showToast(getApplicationContext(), "上传视频成功");
                        }
                    }

                    @Override
                    public void onFailure(JSONObject jsonObj) {
                        dissmisProgressHUD();
                        Utils.showToast(getApplicationContext(), "上传视频失败");
                    }
                });
    }

    /**
     * 用户提交（上传）美女申请新
     */
    private void submit() {
        // Sends the application through M137Req. Any non-null response closes the screen; code 200
        // also clears the saved draft and broadcasts a refresh.
        showProgressHUD("submit");
        MesDataManager.getInstance().postData(activity, new M137Req(), M137Resp.class, new IBeanTaskListener() {
            @Override
            public void onFinish(BaseResponseBean responseBean) {
                if (responseBean!=null){
                    M137Resp asrb=(M137Resp) responseBean;
                    if (asrb.code.equals("200") ) {
                        applyUserpref.del();
                        // New applicants also have their status changed to "2" through
                        // ChangeState; in modify mode this request is skipped.
                        if(!isModify){
                            ChangeState("2");
                        }
                        Utils.sendBroadcast(activity, "broadcast_info_ref");
                        Utils.showToast(activity, "提交成功");
                    } else {
                        Utils.showToast(activity, "提交失败");
                    }
                    finish();
                    dissmisProgressHUD();
                }
            }

            @Override
            public void onFailure(JSONObject jsonObj) {
                Utils.showToast(activity, "网络异常");
                dissmisProgressHUD();
            }
        });
    }
    /**
     * 成为大使后改变状态
     */
    private void ChangeState(String value) {
        // Posts the given status through M404Req and closes the screen once the server answers
        // 200.
        MesDataManager.getInstance().postData(activity, new M404Req(value), M404Resp.class, new IBeanTaskListener() {
            @Override
            public void onFinish(BaseResponseBean responseBean) {
                if (responseBean!=null){
                    M404Resp cstate=(M404Resp) responseBean;
                    if (cstate.code.equals("200") ) {
                        finish();
                    }
                }
            }


            @Override
            public void onFailure(JSONObject jsonObj) {
            }
        });
    }
    /**
     * 验证资料信息的完整性和正确性
     */
    private boolean saveInfo(boolean isFinal) {
        // Returns false while the agreement is unchecked. With isFinal false, agreement alone is
        // enough; with isFinal true, the first unmet requirement shows its toast and the method
        // returns false.
        boolean result = false;
            if (!agreeCheckBox.isChecked()) {// 0.同意协议才能填写提交资料
                Utils.showToast(getApplicationContext(), "请同意协议");
            } else {
                String nickName = stateNameEt.getText().toString().trim();
                String professional = professionalEt.getText().toString().trim();
                String loveState = bt_love_state.getText().toString().trim();
                String show_sketch = siginEt.getText().toString().trim();

                if (isFinal) {// 3.申请大使时 判断
                    int len = ZInputFilter.getLength(nickName);
                    // Stage-name length must be 4 to 8 as counted by ZInputFilter.getLength, so 3
                    // fails, 8 passes and 9 fails.
                    if ((len > 3) && (len < 9)) {
                        isStateNameMin = true;
                    } else {
                        isStateNameMin = false;
                    }

                    // A profession text longer than 3 sets the flag, but a shorter text does not
                    // clear a flag set earlier by the picker or the profile load.
                    if ((ZInputFilter.getLength(professionalEt.getText().toString()) > 3)
                      ) {
                        isProfessionalMin = true;
                    }
                    // Checked in this order: avatar, photos, video, name length, sex, birthday,
                    // height, area, profession, emotional state.
                    if (!isHead) {
                        Utils.showToast(getApplicationContext(), "请上传头像");
                    } else if (!isUpdatePic) {
                        Utils.showToast(getApplicationContext(), "请上传高清照片");
                    }
                    else if (!isUpdateVideo) {
                        Utils.showToast(getApplicationContext(), "请上传视频");
                    }
                    else if (!isStateNameMin) {
                        Utils.showToast(mActivity, "艺名为4-8个字符");
                    } else if (!isSex) {
                        Utils.showToast(getApplicationContext(), "请选择性别");
                    } else if (!isBirthday) {
                        Utils.showToast(getApplicationContext(), "请选择生日");
                    } else if (!isHeight) {
                        Utils.showToast(getApplicationContext(), "请选择身高");
                    } else if (!isArea) {
                        Utils.showToast(getApplicationContext(), "请选择地区");
                    } else if (!isProfessionalMin) {
                        Utils.showToast(getApplicationContext(), "请选择职业");
                    } else if (loveState.isEmpty()||loveState.equals("点击选择")) {
                        Utils.showToast(getApplicationContext(), "请选择情感状态");
                    }else {
                        // In modify mode these push the final text values to the server before
                        // submit; for a new application they do nothing.
                        updateInfo("girl_nname",nickName);
                        updateInfo("profession",professional);
                        updateInfo("affective_state",loveState);
                        updateInfo("show_sketch",show_sketch);
                        result = true;
                    }
                } else {
                    result = true;
                }

            }
        return result;
    }
}
