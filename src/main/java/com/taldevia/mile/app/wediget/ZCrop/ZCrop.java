/*
 * Starts a gallery pick or a camera capture from an Activity or a Fragment, then sends the
 * returned image to ZCropImageActivity for cropping. The launch methods use request codes
 * ZCROP_REQUEST_PICK or ZCROP_REQUEST_CAMERA, so the caller must pass its result callback on to
 * onActivityResult or onFragmentResult. Those handlers start the crop screen with request code
 * CROP_DATA and put the image location in the "source" extra. Camera capture shares state through
 * the static path field: the launcher stores the target file URI there before starting the camera,
 * and the result handler reads it back. Helper methods resolve content URIs to file paths and
 * create or delete files in the cache directory.
 */
package com.taldevia.mile.app.wediget.ZCrop;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.taldevia.mile.app.ConfigManager;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class ZCrop {
	/**
	 * These request codes are public mutable statics, and callers compare them with the
	 * requestCode they receive, so they must keep the values that were used at launch time.
	 */
	public static int ZCROP_REQUEST_PICK = 1;
	public static int ZCROP_REQUEST_CAMERA = 2;
	public static int ZCROP_TOCROP = 3;
	/**
	 * Request code for the crop screen; it has the same value, 10, as
	 * ZCropImageActivity.CROP_DATA.
	 */
	public static final int CROP_DATA = 10;
	public static String path = "";
	/**
	 * Holds the name most recently produced by getTempFile.
	 */
	public static String mFileName = "";
	
	/**
	 * 从activity调用，处理调用结果
	 * @param activity
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public static void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data){
		// 从相册选图
		if(requestCode == ZCROP_REQUEST_PICK && resultCode == Activity.RESULT_OK){
			// The gallery branch runs only on RESULT_OK and expects data to carry the picked URI.
			Intent intent = new Intent();
			intent.putExtra("source", data.getData().toString());
			BitmapFactory.Options op = new BitmapFactory.Options();  
	         // With a bounds-only decode, decodeFile fills outWidth and outHeight without
	         // allocating pixels.
	         op.inJustDecodeBounds = true; 
	         String tempPath = data.getData().toString();
	        if(tempPath.startsWith("file://")){
	        	tempPath = tempPath.replace("file://", "");
		    }else{
		    	tempPath = getRealPathFromURI(activity, Uri.parse(tempPath));
		    }
	         BitmapFactory.decodeFile(tempPath, op);
			// Rejects images under 320 pixels on either side: a 640x300 image fails because 300 <
			// 320. A failed decode also leaves the bounds below 320, so that image is rejected
			// too.
			if(op.outWidth < 320 || op.outHeight < 320){
				Utils.showToast(activity, "请选一个大一点的图片");
				return;
			}
			// The crop screen receives the original URI string, not the resolved path.
			intent.setClass(activity,ZCropImageActivity.class);
			activity.startActivityForResult(intent, CROP_DATA);
		}
		// 相机获取成功
		if(requestCode == ZCROP_REQUEST_CAMERA && resultCode == Activity.RESULT_OK){
			// The camera branch ignores the result data. The capture intent wrote to EXTRA_OUTPUT,
			// so the location comes from the static path saved at launch.
			Intent intent = new Intent();
			intent.putExtra("source", path);
			intent.setClass(activity,ZCropImageActivity.class);
			activity.startActivityForResult(intent, CROP_DATA);
		}
		
	}
	
	/**
	 * Queries the media store DATA column for the URI and returns the value in the first row. It
	 * returns "" when the cursor is null, and on any exception it shows a toast and also returns
	 * "". The finally block always closes the cursor.
	 */
	public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        String realPath = "";
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
            if(cursor != null){
	            int column_index = cursor
	                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	            cursor.moveToFirst();
	            realPath = cursor.getString(column_index);
            }
        } catch (Exception e) {
        	Utils.showToast(context, "不能选取该图像");
        	e.printStackTrace();
        }finally{
        	if(cursor != null){
				cursor.close();
        	}
        }
        return realPath;
    }
	
	
	/**
	 * 从activity获取相册图片
	 * @param activity
	 */
	public static void activityPickImage(Activity activity){
        // ACTION_PICK restricted to images; the result comes back under ZCROP_REQUEST_PICK.
        final Intent intent = new Intent(Intent.ACTION_PICK).setType("image/*");
        try {
        	// A picker that is unsupported or missing produces a toast; any other exception is
        	// only logged.
        	activity.startActivityForResult(intent, ZCROP_REQUEST_PICK);
        } catch (UnsupportedOperationException e) {
            Toast.makeText(activity, R.string.crop__pick_not_supported, Toast.LENGTH_SHORT).show();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.crop__pick_error, Toast.LENGTH_SHORT).show();
        } catch (Exception e){
        	e.printStackTrace();
        }
	}
	
	/**
	 * 从activity获取相机图片
	 * @param activity
	 */
	public static void activityCameraPickImage(Activity activity){
		try {
			// Register the target file in the media store and let the camera write into it
			String name = new Date().getTime()+".jpg";
	        // The file name is a millisecond timestamp, so captures launched in different
	        // milliseconds get distinct names.
	        ContentValues values = new ContentValues();
	        values.put(MediaStore.Images.Media.TITLE, name);
	        values.put(MediaStore.Images.Media.DESCRIPTION,
	                "Image capture by camera");
	        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
	        values.put(MediaStore.Images.ImageColumns.DATA,ConfigManager.getCachePath(activity, ConfigManager.PIC)+name);
			path = "file://"+ConfigManager.getCachePath(activity, ConfigManager.PIC)+name;
	        Uri imageUri = activity.getContentResolver().insert(
	                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	        Intent intent = new Intent(
	                android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
	        // The camera writes the full-size image to the media store URI inserted above.
	        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
	        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			activity.startActivityForResult(intent, ZCROP_REQUEST_CAMERA);
		} catch (UnsupportedOperationException e) {
			Toast.makeText(activity, R.string.crop__pick_not_supported,
					Toast.LENGTH_SHORT).show();
		} catch (ActivityNotFoundException e) {
			// The toast uses the application context rather than the activity.
			Utils.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.crop__pick_error));
		} catch (Exception e){
        	e.printStackTrace();
        }
	}
	
	
	/**
	 * 从fragment调用，处理调用结果
	 * @param fragment
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public static void onFragmentResult(Fragment fragment,int requestCode, int resultCode, Intent data){
		// 从相册选图
		if(requestCode == ZCROP_REQUEST_PICK && resultCode == Activity.RESULT_OK){
			// Unlike the activity variant, this branch does no size check and passes the URI
			// straight to the crop screen.
			Intent intent = new Intent();
			intent.putExtra("source", data.getData().toString());
			intent.setClass(fragment.getActivity(),ZCropImageActivity.class);
			// Starting through the fragment delivers the crop result to the fragment's own
			// onActivityResult.
			fragment.startActivityForResult(intent, CROP_DATA);
		}
		// 相机获取成功
		if(requestCode == ZCROP_REQUEST_CAMERA && resultCode == Activity.RESULT_OK){
			Intent intent = new Intent();
			intent.putExtra("source", path);
			intent.setClass(fragment.getActivity(),ZCropImageActivity.class);
			fragment.startActivityForResult(intent, CROP_DATA);
		}
		
	}
	
	/**
	 * 从fragment获取相册图片
	 * @param fragment
	 */
	public static void fragmentPickImage(Fragment fragment){
        final Intent intent = new Intent(Intent.ACTION_PICK).setType("image/*");
        try {
        	// Same flow as activityPickImage, except the result returns to the fragment.
        	fragment.startActivityForResult(intent, ZCROP_REQUEST_PICK);
        } catch (UnsupportedOperationException e) {
            Toast.makeText(fragment.getActivity(), R.string.crop__pick_not_supported, Toast.LENGTH_SHORT).show();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(fragment.getActivity(), R.string.crop__pick_error, Toast.LENGTH_SHORT).show();
        } catch (Exception e){
        	e.printStackTrace();
        }
	}
	
	/**
	 * 从fragment获取相机图片
	 * @param fragment
	 */
	public static void fragmentCameraPickImage(Fragment fragment){
		try {
			// Register the target file in the media store and let the camera write into it
			String name = new Date().getTime()+".jpg";
	        ContentValues values = new ContentValues();
	        values.put(MediaStore.Images.Media.TITLE, name);
	        values.put(MediaStore.Images.Media.DESCRIPTION,
	                "Image capture by camera");
	        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
	        // Same target setup as activityCameraPickImage, using the fragment's host activity for
	        // the cache path and content resolver.
	        values.put(MediaStore.Images.ImageColumns.DATA,ConfigManager.getCachePath(fragment.getActivity(), ConfigManager.PIC)+name);
			path = "file://"+ConfigManager.getCachePath(fragment.getActivity(), ConfigManager.PIC)+name;
	        Uri imageUri = fragment.getActivity().getContentResolver().insert(
	                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	        Intent intent = new Intent(
	                android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
	        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
	        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			fragment.startActivityForResult(intent, ZCROP_REQUEST_CAMERA);
		} catch (UnsupportedOperationException e) {
			Toast.makeText(fragment.getActivity(), R.string.crop__pick_not_supported,
					Toast.LENGTH_SHORT).show();
		} catch (ActivityNotFoundException e) {
			Utils.showToast(fragment.getActivity(), fragment.getResources().getString(R.string.crop__pick_error));
		} catch (Exception e){
        	e.printStackTrace();
        }
	}
	
	
	// 获得照片在sdcard上的路径
	public static String getTmpFileUri(Activity activity) {
		Uri photoUri = Uri.fromFile(getTempFile(activity));
		return photoUri.toString();
	}

	// 生成照片在取得文件
	@TargetApi(Build.VERSION_CODES.FROYO)
	public static File getTempFile(Activity activity) {
		// Every call overwrites mFileName.
		mFileName = new Date().getTime()+".jpg";
			File file = new File(ConfigManager
				.getCachePath(activity, ConfigManager.PIC), mFileName);
			try {
				// A failure here is only logged, and the File is returned regardless.
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		return file;
	}

	// 删除取照片时产生的临时文件
	@TargetApi(Build.VERSION_CODES.FROYO)
	public static void rmTempFile(Activity activity) {
		try {
			File file = null;
			// Targets the fixed name "temp.jpg" in the directory given by the single-argument
			// getCachePath, not the timestamped files from getTempFile.
			file = new File(ConfigManager.getCachePath(activity),
					"temp.jpg");
			file = new File(file.getAbsolutePath());
			// The delete result is ignored, so a missing file changes nothing.
			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
