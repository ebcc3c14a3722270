/*
 * Screen where the user picks a square MP4 clip, by recording one or by choosing a local file,
 * writes a caption and publishes it as a public or private video, optionally sharing it to QQ zone
 * or Weibo. A pick comes back through onActivityResult: local files are checked for shape and for
 * length against a per-user limit, then previewed in VideoShowActivity, and its result sets
 * videoPath, imgPath and shareImageUri. Sending uploads the video, then its thumbnail, then posts
 * both returned paths with the caption and visibility. After a successful post, getShareUrl asks
 * for share text and a link and hands them to the chosen platform. sharPlat and isToShare, set by
 * the two share checkboxes, decide whether and where that last share step runs.
 */
package com.taldevia.mile.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.taldevia.mile.app.AccessTokenKeeper;
import com.taldevia.mile.app.HornbillApplication;
import com.taldevia.mile.app.base.BaseActivity;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.ITaskListener;
import com.taldevia.mile.app.data.MesAliYunUploader;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.data.MesLevelDataConfig;
import com.taldevia.mile.app.data.PreUtil;
import com.taldevia.mile.app.dialog.PromptDialog;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.M197Req;
import com.taldevia.mile.app.entity.response.UserProfileResp;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M197Resp;
import com.taldevia.mile.app.manager.ShareManager;
import com.taldevia.mile.app.utils.AndroidUtils;
import com.taldevia.mile.app.utils.MagicFileChooser;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.app.utils.recorder.RecorderUtil;
import com.taldevia.mile.app.wediget.ZInputFilter;
import com.taldevia.mile.app.widget.OFActionBar;
import com.taldevia.mile.sinaopenapi.StatusesAPI;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布视图
 */
public class ReleaseVideoActivity extends BaseActivity {
    private OFActionBar actionBar;
    private RelativeLayout headLayout;
    private ImageView snapshotIv;
    private EditText ideaEt;
    private TextView txtNumTv;
    private RadioGroup shareHeadRadioGroup;
    private RadioButton publicShareBtn;
    private RadioButton privateShareBtn;
    private LinearLayout publicLayout;
    private LinearLayout privateLayout;
    private Button sendBtn;
    private RadioGroup privateShareToRg;
    private RadioButton fans1Btn;
    private RadioButton fans3Btn;
    private RadioButton fans20Btn;
    private LinearLayout publicShareToRg;
    private CheckBox qqBtn;
    private CheckBox sinaBtn;
    private DisplayImageOptions displayImageOptions;
    private String shareImageUri = null;
    /**
     * Sent as the "typevalue" field when a private video is published; it is not read for public
     * posts.
     */
    private int whichPrivate=2;
    private AuthInfo mAuthInfo;
    /** 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能  */
    private Oauth2AccessToken mAccessToken;
    /** 注意：SsoHandler 仅当 SDK 支持 SSO 时有效 */
    private SsoHandler mSsoHandler;
    public static final int SHARE_CLIENT = 1;
    public static final int SHARE_ALL_IN_ONE = 2;
    
    private IWeiboShareAPI mWeiboShareAPI;
    private StatusesAPI statusesAPI;
    private boolean isFirstAuth = false;
    private boolean isFirstQZONEAuth = false;
	private MagicFileChooser magicFileChooser; 
	private String videoPath = null;
	private String imgPath = "";
    /**
     * Share target picked by the checkboxes: 7 means the QQ zone box, 2 means the Weibo box, -1
     * means neither has been checked yet. It keeps its last value after a box is unchecked, so
     * isToShare decides whether sharing happens at all.
     */
    private int sharPlat = -1;
    private PromptDialog promptDialog;
	private ZInputFilter filter;
	private static final int PUBLIC = 0x100;
	private static final int PRIVATE = 0x200;
	private String shareFlag = "蜜乐_视频发布_分享";
	/**
	 * True while one share checkbox is checked. upload() reads it after a successful post to
	 * decide between sharing and finishing.
	 */
	private boolean isToShare = false;
	private boolean isShareComplete = false;
	private Tencent mTencent;
	private String topicWord = "";
	private int mShareType = SHARE_ALL_IN_ONE;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// The share SDK objects are built before init(), data() and listener(), which is the order
		// those three need: data() and listener() use the views that init() looks up, and the
		// Weibo checkbox listener calls mSsoHandler.
		setContentView(R.layout.activity_release_video);
		super.onCreate(savedInstanceState);
		mAuthInfo = new AuthInfo(this, "YOUR_SINA_APP_KEY", "http://www.sina.com",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		mSsoHandler = new SsoHandler(ReleaseVideoActivity.this, mAuthInfo);
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(ReleaseVideoActivity.this, "YOUR_SINA_APP_KEY", true);
		mWeiboShareAPI.registerApp();
        mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", ReleaseVideoActivity.this);
		init();
		data();
		listener();
	}

    private void init() {
    	actionBar = findView(R.id.actionBar);
    	headLayout = findView(R.id.headLayout);
    	snapshotIv = findView(R.id.snapshotIv);
    	ideaEt = findView(R.id.ideaEt);
    	txtNumTv = findView(R.id.txtNumTv);
    	shareHeadRadioGroup = findView(R.id.shareHeadRadioGroup);
    	publicShareBtn = findView(R.id.publicShareBtn);
    	privateShareBtn = findView(R.id.privateShareBtn);
    	publicLayout = findView(R.id.publicLayout);
    	publicShareToRg = findView(R.id.publicShareToRg);
    	qqBtn = findView(R.id.qqBtn);
    	sinaBtn = findView(R.id.sinaBtn);
    	privateLayout = findView(R.id.privateLayout);
    	sendBtn = findView(R.id.sendBtn);
    	magicFileChooser = new MagicFileChooser(ReleaseVideoActivity.this);
		// Thumbnail options: nothing is cached in memory, files are cached on disk, and images are
		// decoded as RGB_565 with power-of-two subsampling and shown with a 300 ms fade-in.
		displayImageOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.loading_200_200)
		.showImageForEmptyUri(R.drawable.loading_200_200)
        .resetViewBeforeLoading(true)
        .cacheInMemory(false) // default
        .cacheOnDisk(true)
        .considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
        .displayer(new FadeInBitmapDisplayer(300))
        .build();
    }

    private void data() {
    	// Run before listener() attaches the checkbox callbacks, so unchecking here cannot start a
    	// Weibo authorization or change isToShare.
    	sinaBtn.setChecked(false);
    	actionBar.setTitles("发布视频");
		// An optional "topicWord" extra fills the caption box so the post opens with that topic
		// already typed.
		if (getIntent().getExtras() != null) {
			topicWord = getIntent().getExtras().getString("topicWord");
	    	ideaEt.setText(topicWord);
		}
    	//调整 视频预览 与 发布按钮 的尺寸
    	int width = Utils.getScreenWidth(ReleaseVideoActivity.this)-Utils.convertDipOrPx(ReleaseVideoActivity.this, 40);
        // The preview is a square two fifths of the screen width less 40dp, and the header row
        // takes the same height. For example, a 1080px screen at density 3 gives 1080 - 120 = 960,
        // so the preview is 384 by 384px.
        ViewGroup.LayoutParams lp = snapshotIv.getLayoutParams();
        lp.width=width*2/5;
        lp.height=width*2/5;
        snapshotIv.setLayoutParams(lp);
        lp = headLayout.getLayoutParams();
        lp.height=width*2/5;
        headLayout.setLayoutParams(lp);
        
        lp = sendBtn.getLayoutParams();
        // The send button is three fifths of the full screen width, e.g. 648px on a 1080px screen.
        lp.width=Utils.getScreenWidth(ReleaseVideoActivity.this)*3/5;
        sendBtn.setLayoutParams(lp);
        // The screen opens on the public tab; the RadioGroup listener keeps the layouts in step
        // with later tab changes.
        setVisable(PUBLIC);
	}

    private void listener() {
    	shareHeadRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.publicShareBtn://公开视频
					setVisable(PUBLIC);
					break;

				case R.id.privateShareBtn://私密视频
					setVisable(PRIVATE);
					break;
				}
			}
		});
    	
    	qqBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Unchecking the other box comes before setting isToShare to true, because the
				// other box's listener sets isToShare to false when it is unchecked. The reverse
				// order would leave sharing off.
				if (isChecked) { // 分享到qq空间
                    sharPlat = 7;
                    sinaBtn.setChecked(false);
					isToShare = true;
				} else {
					isToShare = false;
				}
			}
		});
    	
    	sinaBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) { // 分享到新浪微博
                    sharPlat = 2;
                    // Weibo authorization starts only when the stored "isFirstAuth" flag is false;
                    // otherwise the box is checked without asking. AuthListener unchecks the box
                    // again if authorization fails or is cancelled.
                    isFirstAuth = PreUtil.getBoolByName("isFirstAuth");
                    if(!isFirstAuth)
                        mSsoHandler.authorize(new AuthListener());
                    qqBtn.setChecked(false);
					isToShare = true;
				} else {
					isToShare = false;
				}
			}
		});
    	
    	actionBar.setLeftBtnLitener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back from the action bar closes at once only when no video has been picked and
				// the caption is blank or only spaces; otherwise the user must confirm in
				// backDialog().
				if(videoPath==null&&ideaEt.getText().toString().trim().equals("")) {
					finish();
				} else {
					backDialog().show();
				}
			}
		});
    	
    	sendBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Publishing needs both a video path and a thumbnail path. imgPath starts as ""
				// and videoPath as null, so both kinds of empty value are rejected.
				if (videoPath==null||videoPath.equals("")||imgPath==null||imgPath.equals("")) {
					Utils.showToast(mContext, "请先上传视频");
					return;
				}
				
				switch (shareHeadRadioGroup.getCheckedRadioButtonId()) {
				case R.id.publicShareBtn://公开视频
					// Public posts send restype "1" with an empty value; private posts send
					// restype "2" with whichPrivate as the value.
					uploadVideo("1", "");
					break;
				
				case R.id.privateShareBtn://私密视频
					uploadVideo("2", ""+whichPrivate);
					break;
				}
			}
		});
    	
    	// This local filter, not the field of the same name, limits the caption. Its callbacks
    	// update the remaining-count label and move the selection to the end once the limit is
    	// reached.
    	ZInputFilter filter = new ZInputFilter(40);
		filter.setOnFullListener(new ZInputFilter.onFullListener() {
			@Override
			public void surplusLength(int limit) {
				// The remaining amount reported by the filter is halved before display, so a
				// reported 20 shows "10".
				txtNumTv.setText((limit/2)+"");
			}

			@Override
			public void isFull(CharSequence str) {
				Utils.setSelectionPosEnd(str);
			}
		});
		
		ideaEt.setFilters(new ZInputFilter[] {filter});//实时监听EdiText

		snapshotIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no thumbnail yet, a tap offers recording or a local MP4; once one exists, a
				// tap opens ChatVideoDetailActivity to play the picked video with its thumbnail.
				if (AndroidUtils.isStringEmpty(imgPath)) {
					final CharSequence[] items = { "录制", "本地" };   
			        AlertDialog dlg = new AlertDialog.Builder(mActivity).setTitle("请选择视频源")  
			                .setItems(items, new DialogInterface.OnClickListener() {  

			                    @Override  
			                    public void onClick(DialogInterface dialog, int which) {  
			                        if (which == 0) {
			                        	RecorderUtil.openRecorderActivity(mActivity);
									} else {
										magicFileChooser.showFileChooser("video/mp4", "选取本地视频");
									}
			                    }  
			                }).create();  
			        dlg.show(); 
				} else {
					Intent intent = new Intent();
					intent.setClass(mActivity, ChatVideoDetailActivity.class);
					intent.putExtra("path", videoPath);
					intent.putExtra("imagePath", "file://" + imgPath);
					mActivity.startActivity(intent);
				}
			}
		});
		
        snapshotIv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
            	// A long press asks for confirmation only when a video is already picked, then
            	// offers the same two sources. Returning false lets the view's normal click
            	// handling go ahead as well.
            	if (!AndroidUtils.isStringEmpty(imgPath)) {
            		final PromptDialog dialog = new PromptDialog(mActivity, "提示",
    						"是否重新录制");
    				dialog.setSureTitle("确定");
    				dialog.setCancelTitle("取消");
    				dialog.setSureListener(new View.OnClickListener() {
    					@Override
    					public void onClick(View v) {
    						dialog.hide();
							final CharSequence[] items = { "录制", "本地" };   
				            AlertDialog dlg = new AlertDialog.Builder(mActivity).setTitle("请选择视频源")  
				                    .setItems(items, new DialogInterface.OnClickListener() {  

				                        @Override  
				                        public void onClick(DialogInterface dialog, int which) {  
				                            if (which == 0) {
				                            	RecorderUtil.openRecorderActivity(mActivity);
											} else {
												magicFileChooser.showFileChooser("video/mp4", "选取本地视频");
											}
				                        }  
				                    }).create();  
				            dlg.show(); 
    					}
    				});
    				dialog.show();
				}
            	return false;
            }
        });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// One try block covers all result handling, so a missing extra or an empty chooser array
    	// is printed and the result is dropped without crashing the screen.
    	try {
			// Result from the recorder: it supplies both the video path and the thumbnail path, so
			// no length or shape check runs for it.
			if (requestCode == 20 && resultCode == Activity.RESULT_OK) {// 录制返回
				videoPath = data.getStringExtra("path");
				imgPath = data.getStringExtra("imagePath");
				Uri uri = Uri.fromFile(new File(imgPath));
				shareImageUri = "file://" + imgPath;
				ImageLoader.getInstance().displayImage(uri.toString(), snapshotIv, displayImageOptions);
			} else if (requestCode == 256 && resultCode == Activity.RESULT_OK) {
				// Result from VideoShowActivity after a local file passed the checks. The URI is
				// read from the "uri" extra, or from HornbillApplication.releaseVideoPicUri when
				// that is empty, and from it the file path and a thumbnail path are worked out.
				String uri = getIntent().getStringExtra("uri");
				if (AndroidUtils.isStringEmpty(uri)) {
					uri = HornbillApplication.releaseVideoPicUri;
				}
				// Only the first converted path is used, since exactly one URI is passed in.
				videoPath = MagicFileChooser.getAbsolutePathsFromUris(mActivity, new Uri[] { Uri.parse(uri) })[0];
				imgPath = magicFileChooser.getVideoThumbnailPicPath(Uri.parse(uri));
				shareImageUri = "file://" + imgPath;
				ImageLoader.getInstance().displayImage(shareImageUri, snapshotIv,
						displayImageOptions);
			}
	
			// The chooser is asked about every result; when it reports true, the result was its
			// own file pick and the checks below run.
			boolean isResult = magicFileChooser.onActivityResult(requestCode, resultCode, data);
			if (isResult) {// 本地文件回调
				final Uri uri = magicFileChooser.getChosenUris()[0];
				final File file = magicFileChooser.getChosenFiles()[0];
	
				// The extension test is case sensitive, so "clip.mp4" passes and "clip.MP4" is
				// rejected.
				if (!file.getPath().endsWith(".mp4")) {
					Toast.makeText(mActivity, "请选择MP4格式的视频", Toast.LENGTH_SHORT).show();
					return;
				}
				
				Bitmap videoPicBt = magicFileChooser.getVideoOriginalPicBt(uri);
				boolean isCouldVideoSize = false;
				// Only square frames pass: a 480x480 first frame is accepted and a 640x480 one is
				// rejected.
				if(videoPicBt.getWidth() == videoPicBt.getHeight()) {
					isCouldVideoSize = true;
				}
				if(!isCouldVideoSize) {
					Toast.makeText(mActivity, "请选择一个正方形的视频", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// The length limit is fetched for the current user, and the remaining checks run
				// only in the success callback.
				MesLevelDataConfig.getVideoRecordTime(this, MesUser.getInstance().getUid(),
						new MesLevelDataConfig.GetConfigListener() {

					@Override
					public void onSucess(int time) {
						// Level is parsed from the cached profile only to build the message. A
						// missing profile or a non-numeric level leaves it out of the message.
						String levelText = "";
						try {
							UserProfileResp userProfileResp = CacheUtils.getInstance(ReleaseVideoActivity.this).getUserProfileRespData(MesUser.getInstance().getUid());
							levelText = "您现在是" + Integer.parseInt(userProfileResp.data.starcharts.mi_level) + "级，";
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// A null player means the file cannot be opened as media; the player is
						// released right after its duration is read.
						MediaPlayer mp=MediaPlayer.create(ReleaseVideoActivity.this, uri);
						if (mp == null) {
							Toast.makeText(mActivity, "无法读取该视频", Toast.LENGTH_SHORT).show();
							return;
						}
				        int duration = mp.getDuration();
				        mp.release();
				    	// Milliseconds are truncated to whole seconds before the comparison, so
				    	// with a limit of 15 a 15900 ms clip counts as 15 and passes, while 16000
				    	// ms is rejected.
				    	long second = TimeUnit.MILLISECONDS.toSeconds(duration);
				    	if (second > time) {
							Toast.makeText(mActivity, levelText + "请选择一个小于"+time+"秒的视频", Toast.LENGTH_SHORT).show();
							return;
						} else {
							Intent intent = new Intent();
							intent.putExtra("uri", uri.toString());
							intent.setClass(mActivity, VideoShowActivity.class);
							// A clip that passes opens VideoShowActivity with request code 256;
							// its OK result comes back into the 256 branch above, which sets the
							// paths.
							startActivityForResult(intent, 256);
						}
					}
					
					@Override
					public void onFail(int code, String msg) {

					}
				});
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
    }
    
    /**
     * 设置界面
     * @param which
     */
    private void setVisable(int which) {
    	// Shows one of the two option layouts and marks its tab with the accent color and the
    	// triangle drawable below the text, while the other tab gets white text and a transparent
    	// drawable. A value other than PUBLIC or PRIVATE changes nothing.
    	Drawable triangleDrawable = getResources().getDrawable(R.drawable.radio_btn_bg);
		Drawable nullDrawable = getResources().getDrawable(android.R.color.transparent);
		switch (which) {
		case PUBLIC: //公开
			publicLayout.setVisibility(View.VISIBLE);
			privateLayout.setVisibility(View.GONE);
			publicShareBtn.setTextColor(0xffAD2C52);
			privateShareBtn.setTextColor(Color.WHITE);
			publicShareBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, triangleDrawable);
			privateShareBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, nullDrawable);
			break;

		case PRIVATE: //私密
			publicLayout.setVisibility(View.GONE);
			privateLayout.setVisibility(View.VISIBLE);
			publicShareBtn.setTextColor(Color.WHITE);
			privateShareBtn.setTextColor(0xffAD2C52);
			publicShareBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, nullDrawable);
			privateShareBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, triangleDrawable);
			break;
		}
    }

	/**
	 * Requests share content for the platform type and scene, then loads the thumbnail and passes
	 * it, with the returned text and link, to the platform chosen by sharPlat.
	 */
	private void getShareUrl(int type, int scene) {
		this.dissmisProgressHUD();
        Utils.startProgressDialog(mActivity, false);
        final M197Req req;
        String ownerId = MesUser.getInstance().getUid();
        req = new M197Req(type, scene, ownerId);

        MesDataManager.getInstance().postData(mActivity, req,
                M197Resp.class, new IBeanTaskListener() {
                    @Override
                    public void onFinish(BaseResponseBean beanData) {
                        Utils.stopProgressDialog();
                        if (beanData != null) {
                            final M197Resp resp = (M197Resp) beanData;
                            // Sharing goes ahead only when the response code is the string "200"
                            // and data is present; any other code shows a failure toast.
                            if (resp.code.equals("200") && resp.data != null) {
                                // 分享
                                if (shareImageUri != null) {
									// The thumbnail is loaded at 100x100. Weibo needs the decoded
									// bitmap, while QQ zone is given the URI string itself; a
									// failed load closes the screen without sharing.
									ImageLoader.getInstance().loadImage(shareImageUri,
											new ImageSize(100, 100),
											new ImageLoadingListener() {
												@Override
												public void onLoadingStarted(String imageUri, View view) {
												}

												@Override
												public void onLoadingFailed(String imageUri, View view,
														FailReason failReason) {
													Utils.stopProgressDialog();
													finish();
												}

												@Override
												public void onLoadingComplete(String imageUri, View view, Bitmap bt) {
													Utils.stopProgressDialog();
													// sharPlat picks the platform; any value other than
													// 7 or 2 just stops the progress dialog without
													// sharing.
													if (sharPlat == 7) {
														shareToQzone(shareImageUri, resp.data.content, resp.data.url);
													} else if (sharPlat == 2) {
														ShareManager.getInstance(ReleaseVideoActivity.this).shareToSinaSilently(bt,
																resp.data.content);
													}
													
												}

												@Override
												public void onLoadingCancelled(String imageUri, View view) {
													Utils.stopProgressDialog();
												}
											});
                                } else {
                                    Utils.stopProgressDialog();
                                }

                            } else {
                                Utils.stopProgressDialog();
                                Toast.makeText(mActivity, "获取分享信息失败",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Utils.stopProgressDialog();
                        }
                    }

                    @Override
                    public void onFailure(JSONObject jsonObj) {
                        Utils.stopProgressDialog();
                        Toast.makeText(mActivity, "网络请求失败",
                                Toast.LENGTH_SHORT).show();
                    }
                });
	}
	/**
	 * The returned content is used as both the title and the summary, and the single image is
	 * wrapped in a list because the share bundle expects an image list.
	 */
	private void shareToQzone(String shareImageUrl, String content, String url) {
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", content);// 标题
		params.putString("summary", content);// 摘要
		params.putString("targetUrl", url);// 内容地址
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(shareImageUrl);
		params.putStringArrayList("imageUrl", imageUrls); // 图片地址
		mTencent.shareToQzone(mActivity, params, null);
	}

	private void uploadVideo(final String resType, final String resValue) {
		// The two uploads are chained: the video goes first, its success starts the thumbnail
		// upload, and that success passes both returned paths to upload(). A failure at either
		// step stops the chain.
		if (videoPath != null && imgPath != null) {
			new MesAliYunUploader(ReleaseVideoActivity.this, new MesAliYunUploader.MesImageUploadTaskListener() {
				String newVideoPath ;
				String newImagePath ;
				@Override
				public void onStart() {
					dissmisProgressHUD();
					finish();
				}

				@Override
				public void onSuccess(String video, String url) {
					newVideoPath = video;
					new MesAliYunUploader(ReleaseVideoActivity.this,
							new MesAliYunUploader.MesImageUploadTaskListener() {
								@Override
								public void onStart() {
									
								}

								@Override
								public void onSuccess(String image, String url) {
									newImagePath = image;
									upload(resType, resValue, newVideoPath, newImagePath);
								}

								@Override
								public void onFailure() {
									dissmisProgressHUD();
								}
							}).upload(imgPath);
				}

				@Override
				public void onFailure() {
					dissmisProgressHUD();
				}
			}).upload(videoPath);
		}
	}

	/**
	 * Posts the uploaded video and image paths with restype, typevalue and the caption as "title".
	 * Nothing is posted unless both paths are non-null.
	 */
	private void upload(final String resType, final String resValue, String video, String img) {
		if (video != null && img != null) {
			showProgressHUD("");
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("restype", resType);
			map.put("typevalue", resValue);
			// The caption is sent exactly as typed, untrimmed and possibly empty.
			String picText = ideaEt.getText().toString();
			map.put("title", picText);
			MesDataManager.getInstance().postVideo(mActivity, map, video, img, new ITaskListener() {
				
				@Override
				public void onFinish(JSONObject jsonObj) {
					try {
						if (jsonObj.getInt("code") == 200) {
							Utils.showToast(mContext, "发布动态成功");
							if (isToShare) {
								// Maps the share checkbox to the request type: QQ zone (7) uses 5,
								// Weibo (2) uses 1, and 1 is also the default.
								int type = 1;
								if (sharPlat == 7) {
									type = 5;
								} else if (sharPlat == 2) {
									type = 1;
								}
								getShareUrl(type, 1);
							} else {
								dissmisProgressHUD();
								finish();
							}
						} else {
							Utils.showToast(mContext, "发布动态失败");
						}
						dissmisProgressHUD();
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(JSONObject jsonObj) {
					dissmisProgressHUD();
					Utils.showToast(mContext, "上传视频失败");
				}
			});
		}
	}
	
	
    @Override
	protected void onResume() {
		super.onResume();
		// isShareComplete makes the screen close as soon as it comes back to the foreground.
		if (isShareComplete) {
			finish();
		}
		
		// If the stored Weibo authorization is no longer valid on return, the Weibo box is
		// unchecked, which also sets isToShare to false through its listener.
		if (!ShareManager.getInstance(ReleaseVideoActivity.this).isSinaAuthValid()) {
			sinaBtn.setChecked(false);
		}
	}
    
    private PromptDialog backDialog() {
    	// The dialog is created once and reused, so later back presses show the same instance;
    	// cancel only dismisses it and confirm also closes the screen.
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
		// Back uses the same rule as the action bar button. Returning true consumes the key, so
		// the default back handling never runs for it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(videoPath==null&&ideaEt.getText().toString().trim().equals("")) {
				finish();
			} else {
				backDialog().show();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
    /**
     * 微博认证授权回调类。
     */
    private class AuthListener implements WeiboAuthListener {
        
        /**
         * Called by the SSO handler once Weibo authorization finishes. The token is parsed from
         * the returned bundle and saved only if its session is valid; otherwise the Weibo box is
         * unchecked and the user is told authorization failed.
         */
        @Override
        public void onComplete(Bundle values) {
        	Utils.showToast(mContext, "授权成功");
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {
                // 保存 Token 到 SharedPreferences
                AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
            } else {
                // 当您注册的应用程序签名不正确时，就会收到错误Code，请确保签名正确
            	sinaBtn.setChecked(false);
                String code = values.getString("code");
                String message = "授权失败";
                // Any error code returned in the bundle is added to the failure message shown to
                // the user.
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Utils.showToast(mContext, message);
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
        	// Errors and cancellation both uncheck the Weibo box, so isToShare goes back to false
        	// and no Weibo share is attempted.
        	sinaBtn.setChecked(false);
        	Utils.showToast(mContext, e.getMessage());
        }

        @Override
        public void onCancel() {
        	sinaBtn.setChecked(false);
        	Utils.showToast(mContext, "授权取消");
        }
    }
}
