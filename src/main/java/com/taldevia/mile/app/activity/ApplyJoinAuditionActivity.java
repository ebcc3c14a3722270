/*
 * Drives a form for applying to the audition. On create it wires the injected views, builds the
 * sex picker and sizes the photo, then fetches the support amount and any audition data already on
 * file, which prefills the form. A photo picked from the album or camera comes back through
 * onActivityResult as a cropped PathInfo, and its small image is shown. Submitting checks the
 * fields, uploads the small image through MesAliYunUploader, then posts the form with the returned
 * path under request 352. Prefilled data sets isRefillData, which blocks submission until a new
 * photo is cropped.
 */
package com.taldevia.mile.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.taldevia.mile.app.adapter.SexPopuWindowAdapter;
import com.taldevia.mile.app.base.BaseActivity;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.ITaskListener;
import com.taldevia.mile.app.data.MesAliYunUploader;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.data.PathInfo;
import com.taldevia.mile.app.dialog.ApplyContentWindow;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.M357Req;
import com.taldevia.mile.app.entity.requestbean.M502Req;
import com.taldevia.mile.app.entity.response.UserProfileResp;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.HaiXuanListData;
import com.taldevia.mile.app.entity.responsebean.M357Resp;
import com.taldevia.mile.app.entity.responsebean.M502Resp;
import com.taldevia.mile.app.utils.AVOSUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.app.wediget.ZCrop.ZCrop;
import com.taldevia.mile.app.widget.OFActionBar;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyJoinAuditionActivity extends BaseActivity {

    @ViewInject(R.id.bt_hx_area) private Button bt_hx_area;
    @ViewInject(R.id.et_mistart_name) private EditText mistarName;
    @ViewInject(R.id.et_mid) private EditText et_mid;
    @ViewInject(R.id.actionbar) private OFActionBar actionbar;
    @ViewInject(R.id.tv_support_star) private TextView rzStarCount;
    @ViewInject(R.id.tv_support_money) private TextView smoney;
    /**
     * Request code whose RESULT_OK result carries the cropped PathInfo under the extra "pathInfo";
     * onActivityResult hands every other result to ZCrop.
     */
    public static final int CROP_DATA = 10;
    @ViewInject(R.id.iv_upload_display) private ImageView starPhoto;
    private String location;
    @ViewInject(R.id.tv_hx_sex) private TextView tvSex;
    private String miStarName;
    private PopupWindow popWindow;
    private ListView listView;
    private ArrayList<String> msgList;
    private String sex;
    /**
     * File URI of the cropped small image. It stays null until a crop returns, and submit refuses
     * to proceed while it is null.
     */
    private String path;
    private String mid;
    public  boolean isRefillData;//是否是重新填写这个表
    private ApplyContentWindow applyContentWindow;
    /**
     * Last cropped result; uploadInfo sends its smallPath.
     */
    private PathInfo pathInfo;
    private DisplayImageOptions imageOptions;
    private boolean isCouldClick = true;
    @ViewInject(R.id.sv_audition) private ScrollView sv_audition;
    @ViewInject(R.id.bt_uploadphoto) private Button btn_photo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audition);
        ViewUtils.inject(this);
        // Order matters: initView creates applyContentWindow and initData creates listView and
        // msgList, and setListener uses all three, so it must run after both.
        initView();
        initData();
        getSupportMoney();
        getUserHaiXuanInfo();
        setListener();

    }

    /**
     * Asks for M502 and shows its money and star count in the two text views, then stores the
     * response in CacheUtils.
     */
    private void getSupportMoney(){
        MesDataManager.getInstance().getData(mActivity, new M502Req(), M502Resp.class, new IBeanTaskListener() {
            @Override
            public void onFinish(BaseResponseBean baseBean) {
                M502Resp data = (M502Resp) baseBean;
                if(data != null){
                    smoney.setText(data.data.money);
                    rzStarCount.setText(data.data.star_nums);
                }
                CacheUtils.getInstance(mActivity).save502Data(data);
            }

            @Override
            public void onFailure(JSONObject result) {
                Utils.showToast(mActivity, "请求网络失败");
            }

        });
    }
    @Override
    protected void onResume(){
        // Runs the AVOSUtils audit subscription on every resume, before the base class resume.
        AVOSUtils.getInstance(mContext).toHXAuditSubscribe();
        super.onResume();
    }
    private void setListener() {
        starPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addIcon();
            }
        });
        tvSex.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup is built on the first tap, using tvSex's width at that moment, and
                // later taps reuse it. The background drawable together with outside-touchable and
                // focusable lets a tap outside the popup close it.
                if (popWindow == null) {
                    int width = tvSex.getWidth();
                    popWindow = new PopupWindow(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                    popWindow.setContentView(listView);
                    popWindow.setBackgroundDrawable(new BitmapDrawable());
                    popWindow.setOutsideTouchable(true);
                    popWindow.setFocusable(true);
                }

                popWindow.showAsDropDown(tvSex, 0, 0);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes msgList, the same list the adapter shows, so position 0
                // gives "男" and 1 gives "女".
                tvSex.setText(msgList.get(position));
                popWindow.dismiss();
            }
        });

        bt_hx_area.setOnClickListener(new View.OnClickListener() {//选择地区弹框
            @Override
            public void onClick(View view) {
                // Moving focus to the button takes it off the text fields. 100 ms later, a soft
                // input state that is still unspecified is set to hidden, so the keyboard does not
                // show while the region wheel is open.
                bt_hx_area.setFocusable(true);
                bt_hx_area.setFocusableInTouchMode(true);
                bt_hx_area.requestFocus();
                applyContentWindow.initStrWheelView(1, mActivity.getResources().getStringArray(R.array.province_item), new int[]{0});
                applyContentWindow.show();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if(getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED){
                            getWindow().setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        }
                    }
                }, 100);
            }
        });

        // The region chosen in the window becomes the button text, which submit later reads as
        // location.
        applyContentWindow.setOnGetValue(new ApplyContentWindow.OnGetValue() {
            @Override
            public void value(String text) {
                bt_hx_area.setText(text);
            }
        });
    }
    /**
     * Offers album (item 0) or camera (any other item). Both go through ZCrop, and the cropped
     * result comes back in onActivityResult.
     */
    private void addIcon() {
            android.app.AlertDialog dialog = null;
            if (dialog == null) {
                dialog = new AlertDialog.Builder(this).setItems(new String[]{"相册", "拍照"}, new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which)
                    {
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

    protected void initView() {
        // The region window is tied to the scroll view and must exist before setListener attaches
        // its callbacks.
        applyContentWindow = new ApplyContentWindow(this,sv_audition);
        tvSex = (TextView) findViewById(R.id.tv_hx_sex);
        actionbar.setTitles("参加海选");
        actionbar.setLeftBtnLitener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ApplyJoinAuditionActivity.this.finish();
            }
        });

        actionbar.setRightBtnStr("提交", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The values are kept in fields because upload later reads sex, miStarName and
                // location from them, not from the views.
                miStarName = mistarName.getText().toString().trim();
                mid = et_mid.getText().toString().trim();
                sex = tvSex.getText().toString();
                location = bt_hx_area.getText().toString().trim();
                // Length is counted in GBK bytes: a Chinese character counts as 2 and an ASCII
                // letter as 1. So "星星" gives 4 and passes, "abc" gives 3 and fails, and five
                // Chinese characters give 10 and fail.
                int miName = EncodingUtils.getBytes(miStarName, "gbk").length;
                if (miStarName.isEmpty()) {
                    Utils.showToast(mActivity, "请输入艺名");
                    return;
                }else if(!(miName>=4 && miName<=8)){
                    Utils.showToast(mActivity, "昵称为4-8个字符");
                    return;
                }
                // Each picker choice is one character, so text longer than three characters counts
                // as no choice made.
                if (sex.length()>3) {
                    Utils.showToast(mActivity, "请选择性别");
                    return;
                }
                // "地区" is the button's unchanged text, which means no region was picked.
                if (location.equals("地区")) {
                    Utils.showToast(mActivity,"请选择地区");
                    return;
                }
                // Prefilled data leaves this true, and only a successful crop clears it.
                if(isRefillData){
                    Utils.showToast(mActivity,"请重新上传图片后再提交");
                    return;
                }
                if(path==null){
                    Utils.showToast(mActivity,"请上传图片后再提交");
                    return;
                }else if(path!=null && !isRefillData){
                    // Only the image upload starts here. The form post follows in the uploader's
                    // success callback.
                    uploadInfo(pathInfo,mid);
                }
            }
        });
    }

    protected void initData() {
        //ImageLoader 初始化
        imageOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.loading_200_200)
                .showImageForEmptyUri(R.drawable.loading_200_200)
                .resetViewBeforeLoading(true)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .displayer(new FadeInBitmapDisplayer(300)).build();

        // The list built here is the sex popup's content and holds exactly two entries.
        listView = new ListView(this);
        listView.setBackgroundColor(Color.GRAY);
        msgList = new ArrayList<String>();
        msgList.add("男");
        msgList.add("女");
        listView.setVerticalScrollBarEnabled(false);
        SexPopuWindowAdapter adapter = new SexPopuWindowAdapter(mActivity, msgList);
        listView.setAdapter(adapter);

        // Makes the photo square at screen width minus 40dp. For example, a 1080px screen at
        // density 3 gives 1080 − 120 = 960, so the view is 960×960.
        int width = Utils.getScreenWidth(this) - Utils.convertDipOrPx(this, 40);
        ViewGroup.LayoutParams lp = starPhoto.getLayoutParams();
        lp.width = width;
        lp.height = width;
        starPhoto.setLayoutParams(lp);
    }


    /**
     * Uploads only the small image. The HUD is shown on start and hidden on either outcome; on
     * success the returned path goes to upload together with mid.
     */
    protected void uploadInfo(PathInfo pathInfo,final String mid) {
        MesAliYunUploader task = new MesAliYunUploader(this, new MesAliYunUploader.MesImageUploadTaskListener() {
            @Override
            public void onStart() {
                showProgressHUD("uploadInfo");
            }

            @Override
            public void onSuccess(String path, String url) {
                dissmisProgressHUD();
                // The new PathInfo carries only bigPath, set to the path the uploader returned,
                // and this is what postFilePic receives.
                PathInfo info = new PathInfo();
                info.bigPath = path;
                upload(info,mid);
            }

            @Override
            public void onFailure() {
                dissmisProgressHUD();
            }
        });
        task.upload(pathInfo.smallPath);
    }

    /**
     * Posts uid, sex, nickname, mid and region as request "352", along with the uploaded image
     * info.
     */
    protected void upload(PathInfo pathInfo,String mid) {
            showProgressHUD("");
            HashMap<String, String> param = new HashMap<>();
            param.put("uid", MesUser.getInstance().getUid());
            param.put("sex",sex);
            param.put("nname", miStarName);
            param.put("mid", mid);
            param.put("location", location);

            MesDataManager.getInstance().postFilePic(mActivity, "352", param, pathInfo, new ITaskListener() {
                @Override
                public void onFinish(JSONObject data) throws JSONException {
                    // 200 means accepted, 202 means the nickname is taken, and any other code
                    // shows the server's msg.
                    int code = data.getInt("code");
                    if(code == 200){
                        Utils.showToast(mContext, "提交成功!");
                        //申请成功把本地存的角色改成试唱 以便跳转显示页签正确
                        UserProfileResp userHxData = CacheUtils.getInstance(ApplyJoinAuditionActivity.this).getUserProfileRespData(MesUser.getInstance().getUid());
                        // The cached profile for the current uid is rewritten with role "AUDITION"
                        // and saved back before the screen finishes.
                        userHxData.data.role = "AUDITION";
                        CacheUtils.getInstance(ApplyJoinAuditionActivity.this).saveUserProfileRespData(userHxData,MesUser.getInstance().getUid());
                        MesUser.getInstance().setIsGirl(false);
                        MesUser.getInstance().setBecomeStarHelp(false);
                        finish();
                    }else if(code==202){
                        Utils.showToast(mContext, "该昵称已存在,请重新填写昵称");
                        // Puts focus back on the nickname field so the user can type a different
                        // name.
                        mistarName.setFocusable(true);
                        mistarName.setFocusableInTouchMode(true);
                        mistarName.requestFocus();
                    }else{
                        Utils.showToast(mContext,data.getString("msg"));
                    }
                    // Reached after each of the three code branches, so the HUD is hidden whatever
                    // code came back.
                    dissmisProgressHUD();
                }

                @Override
                public void onFailure(JSONObject result) {
                    dissmisProgressHUD();
                    Utils.showToast(getApplicationContext(), "网络异常,请稍后再试!");
                }
            });
    }

    @Override
    public void  onActivityResult(int requestCode, int resultCode, Intent data){
        // A good crop replaces pathInfo, shows the small image and clears isRefillData, which lets
        // submit proceed. A null pathInfo leaves the earlier path and flag unchanged.
        if(requestCode==CROP_DATA && resultCode==RESULT_OK){//裁剪后得到的图片路径
            pathInfo = (PathInfo)data.getSerializableExtra("pathInfo");
            if(pathInfo!=null){
                path = "file://"+pathInfo.smallPath;
                isRefillData = false;
                ImageLoader.getInstance().displayImage(path, starPhoto, imageOptions);
            }
        }else{
            // Album and camera results, and any failed crop, go to ZCrop.
            ZCrop.onActivityResult(this,requestCode,resultCode,data);
        }
    }

    /**
     * Asks for M357, the audition data the user already has on file, and uses it to prefill the
     * form.
     */
    private void getUserHaiXuanInfo(){
        MesDataManager.getInstance().getData(this, new M357Req(), M357Resp.class, new IBeanTaskListener() {
            @Override
            public void onFinish(BaseResponseBean result) {
                M357Resp data = (M357Resp) result;
                // The response code is compared as the string "200", and prefilling happens only
                // when data is present.
                if (data != null && data.code.equals("200") && data.data!=null) {
                    fillHaiXuanInfo(data.data);
                }
            }
            @Override
            public void onFailure(JSONObject result) {
                Utils.showToast(ApplyJoinAuditionActivity.this, "查询用户信息失败");
            }
        });
    }

    //填充海选信息，已有资料时需重新上传图片才能提交
    private void fillHaiXuanInfo(HaiXuanListData info){
        if(info == null){
            return;
        }
        // A null or empty field leaves its view unchanged, so placeholders such as "地区" stay and
        // submit validation still catches them.
        if(info.nname!=null && !info.nname.equals("")){
            mistarName.setText(info.nname);
        }
        if(info.mi_id!=null && !info.mi_id.equals("")){
            et_mid.setText(info.mi_id);
        }
        if(info.sex!=null && !info.sex.equals("")){
            tvSex.setText(info.sex);
        }
        if(info.location!=null && !info.location.equals("")){
            bt_hx_area.setText(info.location);
        }
        // The server photo is only shown; path and pathInfo are not set from it, so it cannot be
        // submitted.
        if(info.head1!=null && !info.head1.equals("")){
            ImageLoader.getInstance().displayImage(info.head1, starPhoto, imageOptions);
        }
        // Because of this flag, submit stays blocked until a new crop in onActivityResult sets it
        // back to false.
        isRefillData = true;//海选信息是半资料
    }

}
