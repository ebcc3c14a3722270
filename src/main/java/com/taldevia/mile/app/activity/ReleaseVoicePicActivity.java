/*
 * Publishes a picture with a recorded voice clip. The user picks and crops an image, records audio
 * in the record view, types a caption and chooses public or private visibility. One button starts
 * and stops recording and, once a clip is ready, publishes; the record view reports each state,
 * which sets nowStatus, mVoicePath and the button text. Publishing chains three asynchronous
 * steps: the voice file is uploaded, then the large image, then both resulting paths are posted
 * with the caption and visibility. After a successful post a share-text request follows, and the
 * cropped thumbnail is shared to whichever share checkboxes are ticked.
 */
package com.taldevia.mile.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldevia.mile.app.base.BaseActivity;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.ITaskListener;
import com.taldevia.mile.app.data.MesAliYunUploader;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.data.PathInfo;
import com.taldevia.mile.app.dialog.PromptDialog;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.M197Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M197Resp;
import com.taldevia.mile.app.manager.ShareManager;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.wediget.ZCrop.ZCrop;
import com.taldevia.mile.app.wediget.ZInputFilter;
import com.taldevia.mile.app.wediget.ZRecordVoiceView;
import com.taldevia.mile.app.widget.OFActionBar;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ReleaseVoicePicActivity.java
 * @Description: 发布有声图片
 */
public class ReleaseVoicePicActivity extends BaseActivity {

    private OFActionBar actionBar;
    private RelativeLayout headLayout;
    private ImageView snapshotIv;
    private EditText ideaEt;
    private TextView txtNumTv;

    private RadioGroup shareHeadRadioGroup;
    private RadioButton publicShareBtn;
    private RadioButton privateShareBtn;

    private LinearLayout publicLayout;
    private LinearLayout publicShareToRg;
    private CheckBox qqBtn;
    private CheckBox sinaBtn;

    private LinearLayout privateLayout;
    private RadioButton fans1Btn;
    private RadioButton fans3Btn;
    private RadioButton fans20Btn;

    private ZRecordVoiceView recordVoiceView;
    private Button sendBtn;
    /**
     * Sent as the private type value when publishing privately; it starts at 2, so a private post
     * sends typevalue "2".
     */
    private int whichPrivate = 2;

    /**
     * Arguments for setVisable that pick which visibility panel is shown and highlighted.
     */
    private static final int PUBLIC = 0x0100;
    private static final int PRIVATE = 0x0200;

    private String mVoicePath = null;
    /**
     * Last recording state reported by the record view; -1 means no report yet, and the send
     * button treats it like 0x30 and 0x40 by starting a recording.
     */
    private int nowStatus = -1;
    private ZInputFilter filter;

    private String shareFlag = "蜜乐_有声图片发布_分享";
    /**
     * Starts true, which makes a successful post also request share text in upload.
     */
    private boolean isToShare = true;
    private boolean isShareComplete = false;
    private boolean isFirstAuth = false;
    /**
     * Prefilled into the caption from the "topicWord" extra; without extras the caption starts
     * blank.
     */
    private String topicWord = "";
    /**
     * These flags mirror the two share checkboxes and are read only once the thumbnail has loaded
     * after a successful post.
     */
    public boolean shareToQQ = false;
    private boolean shareToSina = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_release_voicepic);
        super.onCreate(savedInstanceState);

        // init has to come first, because data and listener both use the views it looks up.
        init();

        data();

        listener();
    }

    private void init() {

        actionBar = (OFActionBar) findView(R.id.actionBar);

        headLayout = (RelativeLayout) findView(R.id.headLayout);
        snapshotIv = (ImageView) findView(R.id.snapshotIv);
        ideaEt = (EditText) findView(R.id.ideaEt);
        txtNumTv = (TextView) findView(R.id.txtNumTv);

        shareHeadRadioGroup = (RadioGroup) findView(R.id.shareHeadRadioGroup);
        publicShareBtn = (RadioButton) findView(R.id.publicShareBtn);
        privateShareBtn = (RadioButton) findView(R.id.privateShareBtn);
        publicLayout = (LinearLayout) findView(R.id.publicLayout);
        publicShareToRg = (LinearLayout) findView(R.id.publicShareToRg);
        qqBtn = (CheckBox) findView(R.id.qqBtn);
        sinaBtn = (CheckBox) findView(R.id.sinaBtn);
        privateLayout = (LinearLayout) findView(R.id.privateLayout);

        recordVoiceView = (ZRecordVoiceView) findView(R.id.recordVoiceView);
        sendBtn = (Button) findView(R.id.sendBtn);

    }

    private void data() {

        actionBar.setTitles("发布有声图片");
        if (getIntent().getExtras() != null) {
            topicWord = getIntent().getExtras().getString("topicWord");
            ideaEt.setText(topicWord);
        }

        // Available width is the screen width less the converted 40; the thumbnail is a square of
        // two fifths of it and the header row takes the same height so they line up. For example,
        // a 1080 px screen with the 40 converted to 120 px leaves 960, giving a 384 px square.
        int width = Utils.getScreenWidth(this) - Utils.convertDipOrPx(this, 40);
        ViewGroup.LayoutParams lp = snapshotIv.getLayoutParams();
        lp.width = width * 2 / 5;
        lp.height = width * 2 / 5;
        snapshotIv.setLayoutParams(lp);

        lp = headLayout.getLayoutParams();
        lp.height = width * 2 / 5;
        headLayout.setLayoutParams(lp);

        /**
         * 发布按钮自定义宽度
         */
        lp = sendBtn.getLayoutParams();
        // Based on the full screen width, not the reduced one: on a 1080 px screen the button is
        // 648 px wide.
        lp.width = Utils.getScreenWidth(this) * 3 / 5;
        sendBtn.setLayoutParams(lp);

        // Shows and highlights the public panel at start, before the radio group reports any
        // change.
        setVisable(PUBLIC);

    }

    private void listener() {

        // 添加照片
        snapshotIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Index 0 opens the gallery picker and 1 the camera; either result comes back
                // through onActivityResult, which passes it on to ZCrop.
                final CharSequence[] item = {"相册", "拍照"};
                AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity).setTitle("请选择图片源").setItems(item, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            ZCrop.activityPickImage(mActivity);
                        } else {
                            ZCrop.activityCameraPickImage(mActivity);
                        }
                    }
                });
                dialog.create().show();

            }
        });

        // 分享
        shareHeadRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                case R.id.publicShareBtn:
                    setVisable(PUBLIC);
                    break;

                case R.id.privateShareBtn:
                    setVisable(PRIVATE);
                    break;
                }

            }
        });

        qqBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking asks ShareManager to make sure the account is authorised; unticking only
                // clears the flag.
                shareToQQ = isChecked;
                if(isChecked) {
                    ShareManager.getInstance(ReleaseVoicePicActivity.this).makeSureQQGetAuth();
                }
            }
        });

        sinaBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same pattern as the other checkbox; onResume also unticks this one when
                // ShareManager reports its authorisation invalid, which clears this flag through
                // this listener.
                shareToSina = isChecked;
                if (isChecked) {
                    ShareManager.getInstance(ReleaseVoicePicActivity.this).makeSureSinaGetAuth();
                }
            }
        });

        // left btn listener
        actionBar.setLeftBtnLitener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaves at once only when no voice path is held and the caption is blank after
                // trimming; a picked image alone does not bring up the confirmation. Hardware back
                // in onKeyDown applies the same rule.
                if (mVoicePath == null && ideaEt.getText().toString().trim().equals("")) {
                    finish();
                } else {
                    backDialog().show();
                }
            }
        });

        // send btn listener: publish, start or stop recording
        sendBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Publishes only in state 0x20: public posts send restype "1" with an empty type
                // value, private posts "2" with whichPrivate. isAvaliable runs first, so missing
                // audio or image only shows a toast.
                if (nowStatus == 0x20) { // 发布
                    switch (shareHeadRadioGroup.getCheckedRadioButtonId()) {
                    case R.id.publicShareBtn:
                        if (isAvaliable()) {
                            uploadVoice("1", "");
                        }
                        break;
                    case R.id.privateShareBtn:
                        if (isAvaliable()) {
                            uploadVoice("2", "" + whichPrivate);
                        }

                        break;
                    }

                } else if (nowStatus == -1 || nowStatus == 0x30 || nowStatus == 0x40) {

                    // The record view is made visible on first use; this branch also serves
                    // re-recording after state 0x30 or 0x40.
                    if (recordVoiceView.getVisibility() == View.GONE) {
                        recordVoiceView.setVisibility(View.VISIBLE);
                    }

                    recordVoiceView.toStartRecord();

                } else if (nowStatus == 0x10) {
                    // While the view reports 0x10, the button shows the end-recording label and a
                    // tap stops recording.
                    recordVoiceView.toStopRecord();
                }
            }
        });

        // record voice ,bottom btn listenr
        recordVoiceView.setOnRecordVoiceResult(new ZRecordVoiceView.OnRecordVoiceResult() {

            @Override
            public void result(int recordType, String voicePath) {
                // Every report overwrites both the state and mVoicePath, so the held path is
                // whatever the view sent with its latest state; codes outside the four cases leave
                // the button text unchanged.
                nowStatus = recordType;
                switch (nowStatus) {
                case 0x10:
                    sendBtn.setText("点击结束");
                    break;
                case 0x20:
                    sendBtn.setText("发布");
                    break;
                case 0x30:
                    sendBtn.setText("重新录音");
                    break;
                case 0x40:
                    sendBtn.setText("重新录音");
                    break;
                }

                mVoicePath = voicePath;
            }
        });

        // The remaining count from the filter is halved for display: 40 left shows 20, and 7 left
        // shows 3 by integer division.
        ZInputFilter filter = new ZInputFilter(40);
        // 单行中文 C，1个字符 算2个字节
        filter.setOnFullListener(new ZInputFilter.onFullListener() {

            @Override
            public void surplusLength(int charLength) {
                txtNumTv.setText("" + charLength / 2);
            }

            @Override
            public void isFull(CharSequence inputText) {
                Utils.setSelectionPosEnd(inputText);
            }
        });
        // setFilters replaces any filters set in the layout, so this is the only filter on the
        // caption.
        ideaEt.setFilters(new ZInputFilter[]{filter});
    }

    /**
     * 判断音频文件和图片是否可用
     */
    private boolean isAvaliable() {
        // Both checks run even when the first fails, so a user missing both audio and image sees
        // two toasts and gets false.
        boolean isAvaliable = true;
        if (mVoicePath == null || mVoicePath.equals("")) {
            Utils.showToast(mContext, "请先录音");
            isAvaliable = false;
        }
        if (bigImgPath == null || bigImgPath.equals("")) {
            Utils.showToast(mContext, "请先添加图片");
            isAvaliable = false;
        }
        return isAvaliable;
    }

    private String bigImgPath;
    private String smallImgPath;
    private String shareImageUri = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 10 is the one beginCrop uses. Only a successful crop is handled here; any
        // other code, or a cancelled crop, falls through to ZCrop and ShareManager.
        if (requestCode == 10 && resultCode == RESULT_OK) {

            // The crop result carries a large path, uploaded when publishing, and a small path,
            // shown in the thumbnail and later shared.
            PathInfo pathInfo = (PathInfo) intent.getSerializableExtra("pathInfo");
            bigImgPath = pathInfo.bigPath;
            smallImgPath = pathInfo.smallPath;
            shareImageUri = "file://" + smallImgPath;
            ImageLoader.getInstance().displayImage(Uri.fromFile(new File(pathInfo.smallPath)).toString(), snapshotIv);

        } else {
            ZCrop.onActivityResult(ReleaseVoicePicActivity.this, requestCode, resultCode, intent);
            ShareManager.getInstance(this).onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Opens CropAndEffectActivity on the given image with request code 10, so its result lands in
     * the first branch of onActivityResult.
     */
    private void beginCrop(Uri source) {
        Intent intent = new Intent(this, CropAndEffectActivity.class);
        intent.putExtra("uri", source.toString());
        startActivityForResult(intent, 10);
    }

    /**
     * 切换公开/私密分享区域
     */
    private void setVisable(int type) {
        // The selected tab gets the triangle drawable at its bottom and the other a transparent
        // one, and the two tabs swap text colours.
        final Drawable triangle = getResources().getDrawable(R.drawable.radio_btn_bg);
        Drawable dw = getResources().getDrawable(android.R.color.transparent);

        switch (type) {

        case PUBLIC:
            publicLayout.setVisibility(View.VISIBLE);
            privateLayout.setVisibility(View.GONE);

            publicShareBtn.setTextColor(0xffad2c52);
            privateShareBtn.setTextColor(0xffffffff);

            publicShareBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, triangle);
            privateShareBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, dw);
            break;

        case PRIVATE:
            publicLayout.setVisibility(View.GONE);
            privateLayout.setVisibility(View.VISIBLE);

            publicShareBtn.setTextColor(0xffffffff);
            privateShareBtn.setTextColor(0xffad2c52);

            publicShareBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, dw);
            privateShareBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, triangle);
            break;
        }
    }

    public static final int SHARE_CLIENT = 1;
    public static final int SHARE_ALL_IN_ONE = 2;
    /**
     * Starts at -1, which in upload leaves the share request type at SHARE_CLIENT.
     */
    private int sharPlat = -1;
    private int mShareType = SHARE_ALL_IN_ONE;
    private Oauth2AccessToken mAccessToken;
    /**
     * @Fields mWeiboShareAPI : 微博分享
     */
    private IWeiboShareAPI mWeiboShareAPI;


    /**
     * Does nothing when either path is null. Otherwise the progress HUD and disabled send button
     * last from the voice upload's start until a failure or the post's reply, blocking a second
     * publish meanwhile.
     */
    private void uploadVoice(final String resType, final String resValue) {
        if (mVoicePath != null && bigImgPath != null) {
            MesAliYunUploader voiceUploader = new MesAliYunUploader(this, new MesAliYunUploader.MesImageUploadTaskListener() {
                @Override
                public void onStart() {
                    showProgress();
                }

                @Override
                public void onSuccess(String realPath, String netPath) {
                    // The realPath values, not netPath, are what get passed on to upload for both
                    // files.
                    final String newVoicePath = realPath;
                    MesAliYunUploader imgUploader = new MesAliYunUploader(ReleaseVoicePicActivity.this, new MesAliYunUploader.MesImageUploadTaskListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(String realPath, String netPath) {
                            String newBigImgPath = realPath;
                            upload(resType, resValue, newVoicePath, newBigImgPath);
                        }

                        @Override
                        public void onFailure() {
                            dismissProgress();
                        }
                    });
                    // The image upload starts only after the voice upload succeeds, so a voice
                    // failure never sends the image.
                    imgUploader.upload(bigImgPath);
                }

                @Override
                public void onFailure() {
                    dismissProgress();
                }

            });
            voiceUploader.upload(mVoicePath);
        }
    }

    private void showProgress() {
        // Disabling the button while busy prevents duplicate posts; dismissProgress re-enables it.
        sendBtn.setEnabled(false);
        showProgressHUD("");
    }

    private void dismissProgress() {
        dissmisProgressHUD();
        sendBtn.setEnabled(true);
    }

    private void upload(String resType, String resValue,  String newVoicePath, String newBigImgPath) {
        if (newVoicePath != null && newBigImgPath != null) {
            // The caption is sent untrimmed as "title" alongside the two visibility fields.
            HashMap<String,String> map = new HashMap<String,String>();
            map.put("restype", resType);
            map.put("typevalue", resValue);
            String picText = ideaEt.getText().toString();
            map.put("title", picText);

            MesDataManager.getInstance().postVoice(this, map, newVoicePath, newBigImgPath, new ITaskListener() {

                @Override
                public void onFinish(JSONObject jsonObj) {
                    dismissProgress();
                    try {
                        int code = jsonObj.getInt("code");
                        if (code == 200) {
                            Utils.showToast(
                                    mContext,
                                    "发布有声图片成功");
                            // With sharPlat still -1 the type stays SHARE_CLIENT, which is 1; a
                            // sharPlat of 7 would give 5 and 2 would give 1. The scene is always 1
                            // here.
                            if (isToShare) {
                                int type = SHARE_CLIENT;
                                if (sharPlat == 7)
                                {
                                    type = 5;
                                } else if (sharPlat == 2) {
                                    type = 1;
                                }
                                getShareUrl(type, 1);

                            } else {
                                finish();
                            }

                        } else {
                            Utils.showToast(
                                    mContext,
                                    "发布有声图片失败");
                            return;
                        }
                        // This runs only after success; a server error returns above and keeps
                        // the screen open. When sharing, the share request is already in flight and
                        // finishes after the screen closes.
                        finish();

                    } catch (JSONException e) {
                        // A reply without an int code lands here after the progress was already
                        // dismissed, so the screen stays open with the button enabled.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(JSONObject jsonObj) {
                    dismissProgress();
                    Utils.showToast(
                            mContext,
                            "发布有声图片失败");

                }

            });
        }
    }

    private void getShareUrl(int type, int scene) {
        // Requests share content for the current user. Sharing needs a "200" code, non-null data
        // and a shareImageUri; with no image nothing is shared and no toast appears.
        final String uid = MesUser.getInstance().getUid();
        MesDataManager.getInstance().postData(this.mActivity, new M197Req(type, scene, uid), M197Resp.class, new IBeanTaskListener() {

            @Override
            public void onFinish(BaseResponseBean responseBean) {
                if (responseBean != null) {
                    final M197Resp message = (M197Resp) responseBean;
                    if (message.code.equals("200") && message.data != null) {
                        if(shareImageUri != null) {
                            // The thumbnail is decoded at 100 by 100. One target gets the file
                            // URI, the other the decoded bitmap, both with the same content text;
                            // a load failure closes the screen.
                            ImageLoader.getInstance().loadImage(shareImageUri, new ImageSize(100, 100), new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {
                                    finish();
                                }

                                @Override
                                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                    if(shareToQQ) {
                                        ShareManager.getInstance(ReleaseVoicePicActivity.this).shareToQzoneSilently(shareImageUri, message.data.content);
                                    }

                                    if(shareToSina) {
                                        ShareManager.getInstance(ReleaseVoicePicActivity.this).shareToSinaSilently(bitmap, message.data.content);
                                    }
                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {

                                }
                            });
                        }
                    } else {
                        Toast.makeText(mActivity, "获取分享信息失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(JSONObject jsonObj) {
                Toast.makeText(mActivity, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When isShareComplete is set, returning to the screen closes it before the authorisation
        // check.
        if(isShareComplete) {
            finish();
        }
        if(!ShareManager.getInstance(this).isSinaAuthValid()) {
            sinaBtn.setChecked(false);
        }
    }

    /**
     * @Description: 确认退出询问dialog
     */
    private PromptDialog promptDialog;

    private PromptDialog backDialog() {
        // Built once and reused, so the listeners are attached only once; confirming dismisses the
        // dialog before finishing.
        if (promptDialog == null) {
            promptDialog = new PromptDialog(this, "提示", "是否确认返回?");
            promptDialog.setCancelTitle("取消");
            promptDialog.setSureTitle("确定");

            promptDialog.setCancelListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    promptDialog.dismiss();
                }
            });

            promptDialog.setSureListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    promptDialog.dismiss();
                    finish();
                }
            });
        }
        return promptDialog;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are consumed (true is returned), so the system never closes the screen by
        // itself; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mVoicePath == null && ideaEt.getText().toString().trim().equals("")) {
                finish();
            } else {
                backDialog().show();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
