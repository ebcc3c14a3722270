/*
 * Sends the app's API requests through RequestManager and routes each reply to a MesHandler that
 * calls back the given listener. Most methods build a fresh HashMap with a millisecond timestamp
 * "t" and an interface number "faceid", merge the caller's parameters, then add "v" and a device
 * "uuid" with addMoreParam, or with addStaticParam for the statistic request. The same map yields
 * the URL through postStrGenarator or getStrGenarator and is also copied into RequestParams.
 * Methods taking a BaseRequestBean send its params as they are. The statistic request,
 * postVoiceForChat and the Noprogress variants use MesHandler.getNoPromptHandler; the rest use
 * getDefaultHandler.
 */
package com.taldevia.mile.app.data;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.BaseRequestBean;

import java.util.Date;
import java.util.HashMap;
import java.util.Map.Entry;

public class MesDataManager {
	/**
	 * Shared instance, created by getInstance on first use.
	 */
	static MesDataManager dataMgr;
	
	private MesDataManager() {
	}
	
	/**
	 * Returns the same instance after the first call; the class has no instance fields, so the
	 * instance only groups the request methods.
	 */
	public static MesDataManager getInstance() {
		if (dataMgr == null)
			dataMgr = new MesDataManager();
		return dataMgr;
	}
	
	
	/**
	 * 添加静态数据获取参数
	 * @param map
	 */
	public static HashMap<String, String> addStaticParam(
			HashMap<String, String> map, Context context) {
		// Writes "v" and "uuid" into the caller's map and returns that same map; entries already
		// there under those keys are replaced.
		map.put("v", "statics");
		// 设备标示
		TelephonyManager tm = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);  
		// getDeviceId needs the phone-state permission; without it the platform throws
		// SecurityException.
		String imei = tm.getDeviceId();  
		map.put("uuid", imei);
		return map;
	}
	
	/**
	 * 添加通用请求参数（版本号和设备标示）
	 * @param map
	 */
	public static HashMap<String, String> addMoreParam(
			HashMap<String, String> map, Context context) {
		// Differs from addStaticParam only in the "v" value. Every caller here runs it after
		// merging its own parameters, so its "v" and "uuid" override any the caller passed.
		map.put("v", "2.1");
		// 设备标示
		TelephonyManager tm = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);  
		String imei = tm.getDeviceId();  
		map.put("uuid", imei);
		return map;
	}
	
	/**
	 * Copies every entry into a new RequestParams; HashMap iteration gives no fixed order.
	 */
	public static RequestParams map2RequestParams(HashMap<String, String> map){
		RequestParams params = new RequestParams();
		for (Entry<String, String> entry : map.entrySet()) {
			params.put(entry.getKey(), entry.getValue());
		}
		return params;
	}
	
	/**
	 * 提交需要使用statistic头的请求
	 * @param faceid 接口编号
	 * @param getParam 附加参数
	 * @param iTaskListener 回调函数
	 */
	public void requestStatisticGetNet(Context context, String faceid,
			HashMap<String, String> getParam, ITaskListener iTaskListener) {
		HashMap<String, String> map_statistic = new HashMap<String, String>();
		Date date = new Date();
		map_statistic.put("t", date.getTime() + "");
		map_statistic.put("faceid", faceid);
		// Caller entries are merged after "t" and "faceid", so getParam can replace both;
		// addStaticParam then sets "v" and "uuid" last.
		if (getParam != null)
			map_statistic.putAll(getParam);

		
		addStaticParam(map_statistic, context);
		String url_long = RequestManager.getStrGenarator(map_statistic);
		// All values travel in the URL; no RequestParams are passed.
		RequestManager.get(url_long, null,
				MesHandler.getNoPromptHandler(context, iTaskListener));
	}
	
	/**
	 * 向服务器传照片数据
	 * 
	 * @param context
	 * @param pathInfo
	 * @param mesTaskListener
	 */
	public void post91ImgData(Context context, PathInfo pathInfo,
			ITaskListener mesTaskListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		Date date = new Date();
		map.put("t", date.getTime() + "");
		map.put("faceid", "91");
		// gid carries the current user's id from MesUser.
		map.put("gid", MesUser.getInstance().getUid());
		map.put("pic", "");
		map.put("is_oss", "1");
		map.put("pic", pathInfo.smallPath);
		addMoreParam(map, context);
		String url = RequestManager.postStrGenarator(map);
		RequestParams params = new RequestParams();
		for (Entry<String, String> entry : map.entrySet()) {
			params.put(entry.getKey(), entry.getValue());
		}
		// Logs the generated URL at error level under the tag "android-crop".
		Log.e("android-crop", url);
		RequestManager.post(url, params,
				MesHandler.getDefaultHandler(context, mesTaskListener));
	}

	/**
	 * 向服务器传照片数据
	 * 
	 * @param context
	 * @param uri
	 * @param mesTaskListener
	 */
	public void post61ImgData(Context context, String uri,
			ITaskListener mesTaskListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		Date date = new Date();
		map.put("t", date.getTime() + "");
		map.put("faceid", "61");
		map.put("type", "1");// 1 表示图片 2表示视频 3 表示语音
		// The user id goes under "uid" here, not "gid" as in post91ImgData.
		map.put("uid", MesUser.getInstance().getUid());
		map.put("value", "1");
		map.put("is_oss", "1");
		map.put("value", uri);
		addMoreParam(map, context);
		String url = RequestManager.postStrGenarator(map);
		RequestParams params = new RequestParams();
		for (Entry<String, String> entry : map.entrySet()) {
			params.put(entry.getKey(), entry.getValue());
		}
		Log.e("android-crop", url);
		RequestManager.post(url, params,
				MesHandler.getDefaultHandler(context, mesTaskListener));
	}
	
	/**
	 * 向服务器传文件数据
	 * @param context
	 * @param uri 接口编号
	 * @param getParam
	 * @param pathInfo
	 * @param mesTaskListener
	 */
	public void postFileData(Context context, String uri, HashMap<String, String> getParam, PathInfo pathInfo,
			ITaskListener mesTaskListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		Date date = new Date();
		map.put("t", date.getTime() + "");
		map.put("faceid", uri);
		map.put("is_oss", "1");
		// path and other_path carry pathInfo.bigPath and smallPath; caller entries merged next may
		// replace these keys.
		map.put("path", pathInfo.bigPath);
		map.put("other_path", pathInfo.smallPath);
		if(getParam != null)
			map.putAll(getParam);
		addMoreParam(map, context);
		String url = RequestManager.postStrGenarator(map);
		
		RequestParams params = new RequestParams();
		for (Entry<String, String> entry : map.entrySet()) {
			params.put(entry.getKey(), entry.getValue());
		}
		Log.e("android-crop", url);
		RequestManager.post(url, params,
				MesHandler.getDefaultHandler(context, mesTaskListener));
	}
	
	


	/**
	 * 向服务器传头像数据
	 * 
	 * @param context
	 * @param uri 接口编号
	 * @param getParam
	 * @param pathInfo
	 * @param mesTaskListener
	 */
	public void postFilePic(Context context, String uri,
			HashMap<String, String> getParam, PathInfo pathInfo, ITaskListener mesTaskListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		Date date = new Date();
		map.put("t", date.getTime() + "");
		map.put("faceid", uri);
		map.put("is_oss", "1");
		// Only pathInfo.bigPath is sent, under "head".
		map.put("head", pathInfo.bigPath);
		if(getParam != null)
			map.putAll(getParam);
		addMoreParam(map, context);
		String url = RequestManager.postStrGenarator(map);
		RequestParams params = new RequestParams();
		for (Entry<String, String> entry : map.entrySet()) {
			params.put(entry.getKey(), entry.getValue());
		}
		Log.e("android-crop", url);
		RequestManager.post(url, params,
				MesHandler.getDefaultHandler(context, mesTaskListener));
	}
	
	/**
	 * 向服务器传视频数据
	 * 
	 * @param context
	 * @param uri 接口编号
	 * @param getParam
	 * @param video
	 * @param pic
	 * @param mesTaskListener
	 */
	public void postVideoData(Context context, String uri,
			HashMap<String, String> getParam, String video, String pic, ITaskListener mesTaskListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		Date date = new Date();
		map.put("t", date.getTime() + "");
		map.put("faceid", uri);
		map.put("is_oss", "1");
		// video and pic are stored as given; getParam entries merged after them can replace them.
		map.put("video", video);
		map.put("pic", pic);
		if(getParam != null)
			map.putAll(getParam);
		addMoreParam(map, context);
		String url = RequestManager.postStrGenarator(map);
		RequestParams params = new RequestParams();
		for (Entry<String, String> entry : map.entrySet()) {
			params.put(entry.getKey(), entry.getValue());
		}
		Log.e("android-crop", url);
		RequestManager.post(url, params,
				MesHandler.getDefaultHandler(context, mesTaskListener));
	}
	
	
	/**
	 * 向服务器传图片数据
	 * 
	 * @param context
	 * @param uri 接口编号
	 * @param getParam
	 * @param thumbpic
	 * @param photopic
	 * @param mesTaskListener
	 */
	public void postPicData(Context context, String uri,
			HashMap<String, String> getParam, String thumbpic, String photopic, ITaskListener mesTaskListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		Date date = new Date();
		map.put("t", date.getTime() + "");
		map.put("faceid", uri);
		map.put("is_oss", "1");
		// thumbpic and photopic go into the map as given, and getParam can override them.
		map.put("thumbpic", thumbpic);
		map.put("photopic", photopic);
		if(getParam != null)
			map.putAll(getParam);
		addMoreParam(map, context);
		String url = RequestManager.postStrGenarator(map);
		RequestParams params = new RequestParams();
		for (Entry<String, String> entry : map.entrySet()) {
			params.put(entry.getKey(), entry.getValue());
		}
		Log.e("android-crop", url);
		RequestManager.post(url, params,
				MesHandler.getDefaultHandler(context, mesTaskListener));
	}
	
	
	
	/**
	 * 向服务器发送视频
	 * 
	 * @param context
	 * @param getParam
	 * @param videoPath
	 * @param imagePath
	 * @param mesTaskListener
	 */
	public void postVideo(Context context, HashMap<String, String> getParam,
			String videoPath, String imagePath, ITaskListener mesTaskListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		Date date = new Date();
		map.put("t", date.getTime() + "");
		// faceid is fixed at 5 and type at 2, and the user id goes under "girl_id"; unlike most
		// upload methods, nothing is logged.
		map.put("faceid", String.valueOf(5));
		map.put("girl_id", MesUser.getInstance().getUid());
		map.put("type", String.valueOf(2));// 1 表示图片 2表示视频 3 表示语音
		map.put("is_oss", "1");
		map.put("video", videoPath);
		map.put("pic", imagePath);
		if(getParam != null)
			map.putAll(getParam);
		addMoreParam(map, context);
		String url = RequestManager.postStrGenarator(map);
		RequestParams params = new RequestParams();
		for (Entry<String, String> entry : map.entrySet()) {
			params.put(entry.getKey(), entry.getValue());
		}
		RequestManager.post(url, params,
				MesHandler.getDefaultHandler(context, mesTaskListener));
	}
	
	/**
	 * 向服务器发送语音
	 * 
	 * @param context
	 * @param getParam
	 * @param voicePath
	 * @param imagePath
	 * @param mesTaskListener
	 */
	public void postVoice(Context context, HashMap<String, String> getParam,
			String voicePath, String imagePath, ITaskListener mesTaskListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		Date date = new Date();
		map.put("t", date.getTime() + "");
		// Same request as postVideo, with type 3 and the voice path under "audio" instead of
		// "video".
		map.put("faceid", String.valueOf(5));
		map.put("girl_id", MesUser.getInstance().getUid());
		map.put("type", String.valueOf(3));// 1 表示图片 2表示视频 3 表示语音
		map.put("is_oss", "1");
		map.put("audio", voicePath);
		map.put("pic", imagePath);
		if(getParam != null)
			map.putAll(getParam);
		addMoreParam(map, context);
		String url = RequestManager.postStrGenarator(map);
		RequestParams params = new RequestParams();
		for (Entry<String, String> entry : map.entrySet()) {
			params.put(entry.getKey(), entry.getValue());
		}
		RequestManager.post(url, params,
				MesHandler.getDefaultHandler(context, mesTaskListener));
	}
	
	/**
	 * 向服务器发送语音
	 * 
	 * @param context
	 * @param brbean
	 * @param bean
	 * @param path1
	 * @param path2
	 * @param mesTaskListener
	 */
	public static void postVoiceForChat(Context context, BaseRequestBean brbean,
			Class<?> bean, String path1, String path2, IBeanTaskListener mesTaskListener) {
		// The URL is built from brbean.params alone, before is_oss and the file entries are added,
		// so postStrGenarator never sees them.
		String url = RequestManager.postStrGenarator(brbean.params);
		RequestParams params = new RequestParams();
		// is_oss goes in first, so an "is_oss" entry in brbean.params replaces it.
		params.put("is_oss", "1");
		for (Entry<String, String> entry : brbean.params.entrySet()) {
			params.put(entry.getKey(), entry.getValue());
		}
		// file1 and file2 are added only when not null, as plain string values holding the given
		// paths.
		if (path1 != null) {
			params.put("file1", path1);
		}
		if (path2 != null) {
			params.put("file2", path2);
		}
		Log.d("android-crop", "post voice file      " + url);
		RequestManager.post(url, params,
				MesHandler.getNoPromptHandler(context, bean, mesTaskListener));
	}
	
	/**
	 * 向服务器发起post信息
	 * 
	 * @param context
	 * @param uri 接口编号
	 * @param getParam
	 * @param mesTaskListener
	 */
	public void postData(Activity context, String uri,
			java.util.Map<String, String> getParam, ITaskListener mesTaskListener) {
		// The caller's Map is copied into a new HashMap, so addMoreParam never modifies getParam.
		HashMap<String, String> map = new HashMap<String, String>();
		Date date = new Date();
		map.put("t", date.getTime() + "");
		map.put("faceid", uri);

		if(getParam != null)
			map.putAll(getParam);
		
		addMoreParam(map, context);
		String url = RequestManager.postStrGenarator(map);
		RequestParams params = new RequestParams();
		for (Entry<String, String> entry : map.entrySet()) {
			params.put(entry.getKey(), entry.getValue());
		}
		Log.e("android-crop", "post_" + map.get("faceid") + ": " + url);
		RequestManager.post(url, params,
				MesHandler.getDefaultHandler(context, mesTaskListener));
	}

	/**
	 * 向服务器发起post信息
	 * 
	 * @param context
	 * @param brbean
	 * @param bean
	 * @param mesTaskListener
	 */
	public void postData(Context context, BaseRequestBean brbean,
			Class<?> bean, IBeanTaskListener mesTaskListener) {
		// brbean.params is used unchanged: no timestamp, faceid, version or device id is added
		// here, so any such entries must already be in it.
		String url = RequestManager.postStrGenarator(brbean.params);
		Log.e("android-crop", "post_" + bean.getName() + ": " + url);
		RequestManager.post(url, MesDataManager.map2RequestParams(brbean.params),
				MesHandler.getDefaultHandler(context, bean, mesTaskListener));
	}
	
	/**
	 * 向服务器发起post信息
	 * 
	 * @param context
	 * @param brbean
	 * @param bean
	 * @param zBeanTaskListener
	 */
	public void postData(Context context, BaseRequestBean brbean,
			Class<?> bean, ZBeanTaskListener zBeanTaskListener) {
		// Same as the IBeanTaskListener overload, but MesHandler receives a ZBeanTaskListener.
		String url = RequestManager.postStrGenarator(brbean.params);
		Log.e("android-crop", "post_" + bean.getName() + ": " + url);
		RequestManager.post(url, MesDataManager.map2RequestParams(brbean.params),
				MesHandler.getDefaultHandler(context, bean, zBeanTaskListener));
	}
	
	
	/**
	 * 向服务器发起post信息 使用fastjson加载数据
	 * 
	 * @param context
	 * @param uri 接口编号
	 * @param getParam
	 * @param mesTaskListener
	 */
	public void postData(Activity context, String uri,
			HashMap<String, String> getParam, ZFastJsonTaskListener mesTaskListener) {
		// Builds the map like the ITaskListener overload; only the listener type differs, which
		// selects another getDefaultHandler overload.
		HashMap<String, String> map = new HashMap<String, String>();
		Date date = new Date();
		map.put("t", date.getTime() + "");
		map.put("faceid", uri);
		if (getParam != null)
			map.putAll(getParam);
		addMoreParam(map, context);
		String url = RequestManager.postStrGenarator(map);
		RequestParams params = new RequestParams();
		for (Entry<String, String> entry : map.entrySet()) {
			params.put(entry.getKey(), entry.getValue());
		}
		Log.e("android-crop", "post_" + map.get("faceid") + ": " + url);
		RequestManager.post(url, params,
				MesHandler.getDefaultHandler(context, mesTaskListener));
	}
	
	
	/**
	 * 以get方式获取阿里云图片地址
	 * @param context
	 * @param brbean
	 * @param bean
	 * @param mesTaskListener
	 */
	public void getImagePath(Context context, BaseRequestBean brbean,
			Class<?> bean, IBeanTaskListener mesTaskListener){
		// Uses a fixed upload-service address instead of RequestManager's URL builders; ext is
		// appended without encoding, and a missing ext becomes the text "null" through string
		// concatenation.
		String url = "http://api.upload.example:9080/mesfile/getpresignedurl" + "?ext=" + brbean.params.get("ext");
		String name = brbean.params.get("name");
		// name is appended only when present and non-empty.
		if(name != null && !name.equals(""))
			url += "&name=" + name;
		// brbean.params are passed as RequestParams as well, alongside the values already placed
		// in the URL.
		RequestManager.get(url, MesDataManager.map2RequestParams(brbean.params),
				MesHandler.getDefaultHandler(context, bean, mesTaskListener));
	}
	
	/**
	 * 向服务器发起get信息 使用fastjson加载数据
	 * 
	 * @param context
	 * @param brbean
	 * @param bean
	 * @param mesTaskListener
	 */
	public void getData(Context context, BaseRequestBean brbean,
			Class<?> bean, IFastJsonBeanListener mesTaskListener) {
		// Only the listener type differs from the IBeanTaskListener overload, selecting another
		// MesHandler.getDefaultHandler overload.
		String url = RequestManager.getStrGenarator(brbean.params);
		Log.e("android-crop", "get_" + bean.getName() + ": " + url);
		RequestManager.get(url, MesDataManager.map2RequestParams(brbean.params),
				MesHandler.getDefaultHandler(context, bean, mesTaskListener));
	}
	
	
	/**
	 * 向服务器发起get信息
	 * 
	 * @param context
	 * @param brbean
	 * @param bean
	 * @param mesTaskListener
	 */
	public void getData(Context context, BaseRequestBean brbean,
			Class<?> bean, IBeanTaskListener mesTaskListener) {
		String url = RequestManager.getStrGenarator(brbean.params);
		Log.e("android-crop", "get_" + bean.getName() + ": " + url);
		RequestManager.get(url, MesDataManager.map2RequestParams(brbean.params),
				MesHandler.getDefaultHandler(context, bean, mesTaskListener));
	}
	
	/**
	 * 向服务器发起get信息
	 * 
	 * @param context
	 * @param brbean
	 * @param bean
	 * @param mesTaskListener
	 */
	public void getData(Context context, BaseRequestBean brbean,
			Class<?> bean, ZBeanTaskListener mesTaskListener) {
		// Same as the other getData overloads, with a ZBeanTaskListener receiving the reply.
		String url = RequestManager.getStrGenarator(brbean.params);
		Log.e("android-crop", "get_" + bean.getName() + ": " + url);
		RequestManager.get(url, MesDataManager.map2RequestParams(brbean.params),
				MesHandler.getDefaultHandler(context, bean, mesTaskListener));
	}
	
	/**
	 * 向服务器发起get信息，不显示进度提示
	 * 
	 * @param context
	 * @param brbean
	 * @param bean
	 * @param mesTaskListener
	 */
	public void getDataNoprogress(Context context, BaseRequestBean brbean,
			Class<?> bean, IBeanTaskListener mesTaskListener) {
		// Same as getData with IBeanTaskListener, but with the no-prompt handler and no logging.
		String url = RequestManager.getStrGenarator(brbean.params);
		RequestManager.get(url, MesDataManager.map2RequestParams(brbean.params),
				MesHandler.getNoPromptHandler(context, bean, mesTaskListener));
	}
	
	/**
	 * 向服务器发起post信息，不显示进度提示
	 * 
	 * @param context
	 * @param brbean
	 * @param bean
	 * @param mesTaskListener
	 */
	public void postDataNoprogess(Context context, BaseRequestBean brbean,
			Class<?> bean, IBeanTaskListener mesTaskListener) {
		// POST counterpart of getDataNoprogress: brbean.params unchanged, no-prompt handler, no
		// logging.
		String url = RequestManager.postStrGenarator(brbean.params);
		RequestManager.post(url, MesDataManager.map2RequestParams(brbean.params),
				MesHandler.getNoPromptHandler(context, bean, mesTaskListener));
	}
}
