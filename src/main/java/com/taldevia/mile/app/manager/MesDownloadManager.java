/*
 * Downloads a remote file through RequestManager and reports start, progress and the final local
 * path, or null on failure, to a DownLoadListener. The three-argument downFile keeps the saved
 * path in PreUtil keyed by URL. The suffix variants keep it in DbDaos and name the new file from
 * the MD5 of the URL plus the suffix. The four-argument variant picks the target directory and
 * passes it to the five-argument one.
 */
package com.taldevia.mile.app.manager;

import android.content.Context;
import android.os.Environment;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.taldevia.mile.app.ConfigManager;
import com.taldevia.mile.app.data.PreUtil;
import com.taldevia.mile.app.data.RequestManager;
import com.taldevia.mile.app.utils.AndroidUtils;
import com.taldevia.mile.app.utils.db.DbDaos;
import com.taldevia.mile.app.utils.db.bean.ZFileUrl;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;

public class MesDownloadManager {
	public static final String FILE_MP3=".mp3";
	public static final String FILE_MP4=".mp4";
	public static final String FILE_ZIP=".zip";
	
	private static MesDownloadManager dMgr;
	private MesDownloadManager(){		
	}
	
	public static MesDownloadManager getInstance(){
		if(dMgr==null){
			dMgr=new MesDownloadManager();
		}
		return dMgr;
	}
	
	/**
	 * onFinish receives a local path on success or on a cache hit, and null on failure.
	 */
	public interface DownLoadListener{
		public void onProgress(float progress);
		public void onStart();
		public void onFinish(String path);
	}
	
	public void downFile(final Context context,final String fileUrl,final DownLoadListener listener,String suffix){
		try{		
			File dir=null;
			// The configured cache path is used only when external storage is mounted; if the File
			// cannot be built, dir stays null and the app's internal cache dir is used.
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				String cachePath=ConfigManager.getCachePath(context);
				try{
					dir=new File(cachePath);
					if(!dir.exists()){
						dir.mkdirs();
					}
				}catch(Exception e){e.printStackTrace();}
			}
			if(dir==null){
				dir=context.getCacheDir();
			}
			downFile(context, fileUrl, listener, suffix,dir.getPath());
		}catch(Exception e){e.printStackTrace();}
	}
	
	public void downFile(final Context context,final String fileUrl,final DownLoadListener listener){
		// A saved path is reused only when it is non-empty and the file still exists; otherwise
		// the file is fetched again and the new path is saved under the URL.
		String path=PreUtil.getStrByName(fileUrl);
		if(AndroidUtils.isStringEmpty(path)||!new File(path).exists()){
			RequestManager.get(fileUrl, null, new FileAsyncHttpResponseHandler(context) {
				@Override
				public void onStart() {
					super.onStart();
					if(listener!=null){
						listener.onStart();
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,Throwable throwable, File file) {			
					if(listener!=null){
						listener.onFinish(null);
					}
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						File response) {
					if(listener!=null&&response!=null){
						PreUtil.saveStr(fileUrl, response.getPath());
						listener.onFinish(response.getPath());
					}else if(listener!=null){
						listener.onFinish(null);
					}
				}
				@Override
				public void onProgress(int bytesWritten, int totalSize) {
					super.onProgress(bytesWritten, totalSize);
					if(listener!=null){
						// Progress is a percentage computed in double: 512 of 2048 bytes gives
						// 25.0. A totalSize of 0 gives Infinity or NaN, not an exception.
						listener.onProgress((float)(1.0*bytesWritten/totalSize*100));
					}
				}
			});
		}else{
			if(listener!=null){
				listener.onFinish(path);
			}
		}
	}
	
	public void downFile(final Context context,final String fileUrl,final DownLoadListener listener,String suffix,String filePath){
		// The local path comes from the db entry for this URL. Any existing non-empty file there
		// counts as already downloaded.
		String localArr=DbDaos.getDbFilePathByUrl(fileUrl);
		// The download is skipped only when this file exists and has a length greater than zero.
		final File file=new File(localArr);
		if(!file.exists()||file.length()==0){
			try {
				// An empty file is created at the stored path, but the download writes to filePath
				// under the MD5 name, and on success the DbDaos entry is replaced with that path.
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// With suffix FILE_MP3 the file is the URL's MD5 followed by ".mp3" inside filePath.
			RequestManager.get(fileUrl, null, new FileAsyncHttpResponseHandler(new File(filePath, com.taldevia.mile.lib.util.MD5.PHP2JAVAMD5(fileUrl) + suffix)) {
				@Override
				public void onStart() {
					super.onStart();
					if(listener!=null){
						listener.onStart();
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,Throwable throwable, File file) {			
					if(listener!=null){
						listener.onFinish(null);
					}
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						File response) {
					if(listener!=null&&response!=null){
						DbDaos.saveDbFilePath(new ZFileUrl(fileUrl,response.getPath()));
						listener.onFinish(response.getPath());
					}else if(listener!=null){
						listener.onFinish(null);
					}
				}
				@Override
				public void onProgress(int bytesWritten, int totalSize) {
					super.onProgress(bytesWritten, totalSize);
					if(listener!=null){
						listener.onProgress((float)(1.0*bytesWritten/totalSize*100));
					}
				}
			});
		}else{
			if(listener!=null){
				// A cache hit returns the stored path at once, with no onStart or onProgress
				// calls.
				listener.onFinish(localArr);
			}
		}
	}
}
