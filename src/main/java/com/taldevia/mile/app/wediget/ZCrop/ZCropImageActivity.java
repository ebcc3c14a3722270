/*
 * Shows the image named by the "source" extra in a CropImageView. When the right action-bar button
 * is pressed, it crops the image and, on a worker thread, saves the crop together with a 256x256
 * thumbnail. The resulting PathInfo goes back to the caller as the "pathInfo" extra with
 * RESULT_OK. onCreate must run init before data and listener, because both use the views that init
 * looks up. If a screen started from here returns RESULT_OK, that result is passed through
 * unchanged to this activity's caller.
 */
package com.taldevia.mile.app.wediget.ZCrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.taldevia.mile.app.base.BaseActivity;
import com.taldevia.mile.app.data.PathInfo;
import com.taldevia.mile.app.utils.BitmapUtils;
import com.taldevia.mile.app.utils.FileUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.widget.OFActionBar;
import com.taldevia.mldz.R;

public class ZCropImageActivity extends BaseActivity{
	private OFActionBar actionBar;
	private CropImageView cropImageView;
	/**
	 * Written on the UI thread and then read by the save thread.
	 */
	private Bitmap croppedImage;
	private String source;
	
	private String filePath;
	private Uri filePathUri;
	/**
	 * Has the same value as ZCrop.CROP_DATA.
	 */
	public static final int CROP_DATA = 10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cropimage);
		init();
		data();
		listener();
	}
	
	private void init(){
		actionBar = (OFActionBar)findView(R.id.actionBar);
		cropImageView = (CropImageView)findView(R.id.cropImageView);
	}
	
	private void data(){
		actionBar.setTitles("裁剪图片");
		source = getIntent().getStringExtra("source");
		cropImageView.loaderImage(source);
	}
	
	private void listener(){
		actionBar.setLeftBtnLitener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZCropImageActivity.this.finish();
			}
		});
		actionBar.setRightBtnStr("下一步",new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click handler already runs on the UI thread, so runOnUiThread executes this
				// immediately. That sets croppedImage before the worker thread below starts.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						 croppedImage = cropImageView.getCroppedImage();
						 Utils.startProgressDialog(ZCropImageActivity.this.mActivity.getApplicationContext(), false);
						 Utils.showToast(ZCropImageActivity.this.mContext.getApplicationContext(), "处理中,请稍后");
					}
				});
				 new Thread(){
					 @Override
						public void run() {
							Utils.stopProgressDialog();
							 // This runs off the UI thread. saveAndFinish posts its Toast to the UI
							 // thread and calls finish from this worker thread.
							 saveAndFinish(croppedImage);
							super.run();
						}
				 }.start();
			}
		});
	}
	
	/**
	 * Whenever it receives a message, this handler dismisses the HUD and opens ZEffectActivity
	 * with filePathUri. That screen's result returns through onActivityResult.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dissmisProgressHUD();
			Intent i = new Intent();
			i.putExtra("uri",filePathUri.toString());
			i.setClass(mContext, ZEffectActivity.class);
			startActivityForResult(i, CROP_DATA);
		}
	};
	private void saveAndFinish(Bitmap bitmapOrg){
		// With no bitmap, the activity finishes without calling setResult, so the caller receives
		// RESULT_CANCELED.
		if(bitmapOrg == null){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mActivity, "图片剪切失败,请重新选择图片", Toast.LENGTH_SHORT).show();
				}
			});
			finish();
			return;
		}
		// Builds a 256x256 thumbnail from the crop before both bitmaps are written out.
		Bitmap smallBitmap = BitmapUtils.extractThumbnail(bitmapOrg, 256, 256, 0, false);
		PathInfo pathInfo = FileUtils.makeTwoBitmap(bitmapOrg, smallBitmap, this);
       // Both bitmaps are recycled after makeTwoBitmap, so the croppedImage field now points to a
       // recycled bitmap and must not be drawn.
       if(smallBitmap != null) smallBitmap.recycle();
       if(bitmapOrg != null) bitmapOrg.recycle();
       System.gc();
		Intent intent = new Intent().putExtra("pathInfo", pathInfo);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK result is forwarded and closes this screen; any other result leaves it
		// open for another crop.
		if(resultCode == Activity.RESULT_OK){
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}
}
