/*
 * Wraps the app's account, profile and feed server calls as static helpers that take a Context and
 * report back through an OnTaskListener. Each helper builds a request object and sends it through
 * MesHttpManager, or through MesDataManager for the M-numbered requests. Its success handler
 * updates shared state (the MesUser singleton, the CacheUtils store, PreUtil and MesMsgManager's
 * static flags) before passing the response to the caller's listener. Register, reset and login
 * all end in handleRegResetLogin or handle3rdLogin, which fill MesUser from the reply and only
 * then start the chat login and a profile fetch that reads MesUser's uid. Methods named
 * WithoutLoading or NoProgress call doGet or doPost where their siblings call get or post.
 */
package com.taldevia.mile.app.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.taldevia.mile.app.activity.HomeTabActivity;
import com.taldevia.mile.app.activity.MesStarProActivity;
import com.taldevia.mile.app.activity.MesUserProActivity;
import com.taldevia.mile.app.activity.PlayerDetailsActivity;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.data.MesHttpManager;
import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.data.PreUtil;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.request.CheckCodeReq;
import com.taldevia.mile.app.entity.request.FeedDetailReq;
import com.taldevia.mile.app.entity.request.FeedListReq;
import com.taldevia.mile.app.entity.request.LoginBy3rdReq;
import com.taldevia.mile.app.entity.request.LoginByMobileReq;
import com.taldevia.mile.app.entity.request.PicReq;
import com.taldevia.mile.app.entity.request.RegisterReq;
import com.taldevia.mile.app.entity.request.ResetReq;
import com.taldevia.mile.app.entity.request.TokenReq;
import com.taldevia.mile.app.entity.request.UserInfoListReq;
import com.taldevia.mile.app.entity.request.UserProfileInfoReq;
import com.taldevia.mile.app.entity.request.UserProfileReq;
import com.taldevia.mile.app.entity.requestbean.M039Req;
import com.taldevia.mile.app.entity.requestbean.M172Req;
import com.taldevia.mile.app.entity.requestbean.M357Req;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.entity.response.FeedListResp;
import com.taldevia.mile.app.entity.response.RegResetLoginResp;
import com.taldevia.mile.app.entity.response.TokenResp;
import com.taldevia.mile.app.entity.response.UserInfoListResp;
import com.taldevia.mile.app.entity.response.UserProfileResp;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M039Resp;
import com.taldevia.mile.app.entity.responsebean.M172Resp;
import com.taldevia.mile.app.entity.responsebean.M357Resp;
import com.taldevia.mile.app.manager.MesMsgManager;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mldz.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds only static methods and constants, so every call works on the shared singletons rather
 * than on any state of its own.
 */
public class UserUtils {

	/**
	 * Opens the profile screen for userid, choosing MesUserProActivity for role USER and
	 * MesStarProActivity otherwise. A cached UserInfo gives an immediate jump plus a background
	 * refresh of that cache entry. With no cache entry, the screen opens only after the detail
	 * profile call succeeds.
	 */
	public static void openUser(Context context, String userid)
	{
		UserInfoListResp.UserInfo userInfo = CacheUtils.getInstance(context).getUserInfoData(userid);
		if(userInfo != null)
		{
			// Any cached role other than USER, including null, goes to the star screen, while the
			// network branch below opens nothing for roles other than USER or STAR.
			if(TextUtils.equals(userInfo.role, "USER"))
			{
				// Each activity gets its own pair of extra keys, userId/userName here and
				// starId/starName below, so a key must stay paired with its activity class.
				Intent intent = new Intent();
				intent.putExtra("userId", userInfo.userid);
				intent.putExtra("userName", userInfo.nickname);
				intent.setClass(context, MesUserProActivity.class);
				context.startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.putExtra("starId", userInfo.userid);
				intent.putExtra("starName", userInfo.nickname);
				intent.setClass(context, MesStarProActivity.class);
				context.startActivity(intent);
			}
			// After navigating, this user's info is fetched again so the cache entry is fresh next
			// time; the empty listener ignores the result.
			List<String> userIdList = new ArrayList<String>();
			userIdList.add(userid);
			getUserInfoList(context, userIdList, new OnTaskListener() {});
		}else{
			// With no cached info, the detail profile call both caches the reply (see
			// getUserDetailProfileWithoutLoading) and, once it succeeds, picks the screen from the
			// server's role.
			getUserDetailProfileWithoutLoading(context, userid, new OnTaskListener(){
				public void onSuccess(BaseResponse response) 
				{
					super.onSuccess(response);
					UserProfileResp rsp = (UserProfileResp) response;
					String role = rsp.data.role;
					// Id and nickname are taken from the reply rather than the method argument, so
					// the screen receives the server's values.
					String userid = rsp.data.userid;
					String userName = rsp.data.info.nickname;
					if(TextUtils.equals(role, "USER"))
					{
						Intent intent = new Intent();
						intent.putExtra("userId", userid);
						intent.putExtra("userName", userName);
						intent.setClass(context, MesUserProActivity.class);
						context.startActivity(intent);
					} 
					else if(TextUtils.equals(role, "STAR"))
					{
						Intent intent = new Intent();
						intent.putExtra("starId", userid);
						intent.putExtra("starName", userName);
						intent.setClass(context, MesStarProActivity.class);
						context.startActivity(intent);
					}
				}
				// On failure only the base handler runs and no screen opens.
				public void onFailure(int code, String msg) 
				{
					super.onFailure(code, msg);
				}
			});
		}
	}
	
	/**
	 * String codes compared with values from server replies: STAR_NO is matched against room_id in
	 * getGirlIsBindRoom, and the two HAI_XUAN values against data.state in gotoHaixuanProActivity.
	 */
	private static final String STAR_YES             = "1";
	private static final String STAR_NO              = "0";
	private static final String HAI_XUAN_ONGOING = "3";
	private static final String HAI_XUAN_PART_INFO = "4";
	/**
	 * Shows a progress dialog and asks MesDataManager for an M357Resp for uid.
	 * PlayerDetailsActivity opens only when the reply has code "200", non-null data, and a state
	 * equal to HAI_XUAN_ONGOING or HAI_XUAN_PART_INFO. Every other outcome just closes the dialog.
	 */
	public static void gotoHaixuanProActivity(final Context context, final String uid) 
	{
		Utils.startProgressDialog(context);
    	MesDataManager.getInstance().getData(context, new M357Req(uid), M357Resp.class, new IBeanTaskListener() {
			public void onFinish(BaseResponseBean bean) {
				// The dialog is stopped before any check so it closes on every path, including the
				// early returns below.
				Utils.stopProgressDialog();
				M357Resp resp = (M357Resp) bean;
				if(resp == null) return;
				// The code is compared as the text "200"; any other value falls through with no
				// message.
				if(resp.code.equals("200"))
				{
					if(resp.data == null) return;
					// The constant is placed first in equals, so a null state is simply a
					// non-match.
					if(HAI_XUAN_ONGOING.equals(resp.data.state) || HAI_XUAN_PART_INFO.equals(resp.data.state))
					{
						Intent intent = new Intent();
						intent.setClass(context, PlayerDetailsActivity.class);
						intent.putExtra("nname", resp.data.nname);
						intent.putExtra("head", resp.data.head);
						intent.putExtra("zan_nums", resp.data.zan_nums);
						intent.putExtra("cai_nums", resp.data.cai_nums);
						// The uid from the reply is passed under the extra key aid.
						intent.putExtra("aid", resp.data.uid);
						context.startActivity(intent);
					}
				}
			}

			public void onFailure(JSONObject jsonObj) {
				Utils.stopProgressDialog();
			}
		});
	}
	
	/**
	 * Asks for an M172Resp for uid and saves its room_id under GIRL_ROOM_ID in PreUtil when data
	 * is present and room_id differs from STAR_NO. A null reply, missing data or a failure leaves
	 * any previously saved value as it was, since nothing here clears it.
	 */
	public static void getGirlIsBindRoom(final Context context, String uid)
	{

		MesDataManager.getInstance().getData(context, new M172Req(uid), M172Resp.class, new IBeanTaskListener() {
			public void onFinish(BaseResponseBean bean)
			{
				if(bean != null)
				{
					M172Resp rsp = (M172Resp) bean;
					if(rsp.data != null && !rsp.data.room_id.equals(STAR_NO))
					{
						PreUtil.saveStr("GIRL_ROOM_ID", rsp.data.room_id);
					}
				}
			}

			public void onFailure(JSONObject jsonObj) {
			}
		});
	}
	
	/**
	 * Requests a verification code for userName. Only success is handled, by showing the
	 * check_num_send toast; failure is left to OnTaskListener's own onFailure.
	 */
	public static void getCheckCode(final Context context, String userName)
	{
		CheckCodeReq request = new CheckCodeReq(userName);
		MesHttpManager.getInstance().get(context, "http://api.app.example:9080/mesapi/sms/getsmscode", 
				request, BaseResponse.class, new OnTaskListener() {
					public void onSuccess(BaseResponse response) {
						Utils.showToast(context, context.getString(R.string.check_num_send));
					}
		});
	}
	
	/**
	 * Registers with number, code and password. On success it runs the shared handleRegResetLogin
	 * with the request's getMd5Password() value, so MesUser keeps that value and not the password
	 * argument as passed.
	 */
	public static void register(final Context context, String userName, String checkCode, String password, final OnTaskListener listener)
	{
		final RegisterReq request = new RegisterReq(userName, checkCode, password);
		MesHttpManager.getInstance().get(context, "http://api.app.example:9080/mesapi/user/mobile", 
				request, RegResetLoginResp.class, new OnTaskListener() {
					public void onSuccess(BaseResponse response) {
						// handleRegResetLogin, and with it the caller's listener, runs before the
						// success toast is shown.
						UserUtils.handleRegResetLogin(context, request.getUserName(), request.getMd5Password(), response, listener);
						Utils.showToast(context, context.getString(R.string.regist_success));
					}
					public void onFailure(int code, String msg) {
						UserUtils.handleError(code, msg, listener);
					}
		});
	}

	/**
	 * Follows the same flow as register, but with a ResetReq built from newPwd and sent to the
	 * same path; on success MesUser is filled from the reply as for a login.
	 */
	public static void reset(final Context context, String userName, String checkCode, String newPwd, final OnTaskListener listener)
	{
		final ResetReq request = new ResetReq(userName, checkCode, newPwd);
		MesHttpManager.getInstance().get(context, "http://api.app.example:9080/mesapi/user/mobile", 
				request, RegResetLoginResp.class, new OnTaskListener() {
					public void onSuccess(BaseResponse response) {
						UserUtils.handleRegResetLogin(context, request.getUserName(), request.getMd5Password(), response, listener);
						Utils.showToast(context, context.getString(R.string.reset_success));
					}
					public void onFailure(int code, String msg) {
						UserUtils.handleError(code, msg, listener);
					}
		});
	}
	
	/**
	 * Logs in with a number and hash. The third LoginByMobileReq argument is false here and true
	 * in loginByMobileWithoutLoading, which otherwise differs only by posting via doPost and
	 * showing no toast.
	 */
	public static void loginByMobile(final Context context, String userName, String hash, final OnTaskListener listener) 
	{
		final LoginByMobileReq request = new LoginByMobileReq(userName, hash, false);
		MesHttpManager.getInstance().post(context, "http://api.app.example:9080/mesapi/user/login", 
				request, RegResetLoginResp.class, new OnTaskListener() {
					public void onSuccess(BaseResponse response) {
						UserUtils.handleRegResetLogin(context, request.getUserName(), request.getMd5Password(), response, listener);
						Utils.showToast(context, context.getString(R.string.login_success));
					}
					public void onFailure(int code, String msg) {
						UserUtils.handleError(code, msg, listener);
					}
		});
	}
	
	public static void loginByMobileWithoutLoading(final Context context, String userName, String hash, final OnTaskListener listener) 
	{
		final LoginByMobileReq request = new LoginByMobileReq(userName, hash, true);
		MesHttpManager.getInstance().doPost(context, "http://api.app.example:9080/mesapi/user/login", 
				request, RegResetLoginResp.class, new OnTaskListener() {
					public void onSuccess(BaseResponse response) {
						UserUtils.handleRegResetLogin(context, request.getUserName(), request.getMd5Password(), response, listener);
					}
					public void onFailure(int code, String msg) {
						UserUtils.handleError(code, msg, listener);
					}
		});
	}
	
	/**
	 * Logs in with a third-party account. On success handle3rdLogin fills MesUser, then
	 * saveLogin3rdData caches the request so loginBy3rdWithoutLoading can send it again later.
	 * isGetUserData decides whether a profile fetch follows.
	 */
	public static void loginBy3rd(final Context context, String token, String nname, String faceUrl,
								 String gender, String openid, String type, boolean isGetUserData, final OnTaskListener listener)
	{
		// The provider type is matched without regard to case, so "Sina" or "SINA" also becomes
		// weibo; a null type is passed on unchanged.
		if(type != null && type.equalsIgnoreCase("sina")) {
			type = "weibo";
		}
		final LoginBy3rdReq request = new LoginBy3rdReq(type, openid, token, nname, faceUrl, gender);
		MesHttpManager.getInstance().post(context, "http://api.app.example:9080/mesapi/user/login", 
				request, RegResetLoginResp.class, new OnTaskListener() {
					public void onSuccess(BaseResponse response) {
						UserUtils.handle3rdLogin(context, isGetUserData, response, listener);
						// The request is cached only after handle3rdLogin, so the caller's
						// listener has already been told of success by this point.
						CacheUtils.getInstance(context).saveLogin3rdData(request);
						Utils.showToast(context, context.getString(R.string.login_success));
					}
					public void onFailure(int code, String msg) {
						// Failure stops the progress dialog even though this method never starts
						// one; the success path leaves it alone.
						Utils.stopProgressDialog();
						UserUtils.handleError(code, msg, listener);
					}
		});
	}
	
	/**
	 * Sends again the third-party login stored by loginBy3rd via getLogin3rdData, always fetching
	 * the profile afterwards, and saves the same request back on success. It uses post and shows
	 * the login_success toast, the same as loginBy3rd.
	 */
	public static void loginBy3rdWithoutLoading(final Context context, final OnTaskListener listener)
	{
		final LoginBy3rdReq request = CacheUtils.getInstance(context).getLogin3rdData();
		MesHttpManager.getInstance().post(context, "http://api.app.example:9080/mesapi/user/login", 
				request, RegResetLoginResp.class, new OnTaskListener() {
					public void onSuccess(BaseResponse response) {
						UserUtils.handle3rdLogin(context, true, response, listener);
						CacheUtils.getInstance(context).saveLogin3rdData(request);
						Utils.showToast(context, context.getString(R.string.login_success));
					}
					public void onFailure(int code, String msg) {
						Utils.stopProgressDialog();
						UserUtils.handleError(code, msg, listener);
					}
		});
	}
	
	/**
	 * Shared success path for register, reset and mobile login. It fills MesUser from the reply,
	 * stores the name and password value passed in, starts the chat login, and fetches the user's
	 * own profile. getUid is read only after setBasicData has applied the reply. The profile call
	 * gets a null listener, so its result lands only in MesUser and the cache.
	 */
	private static void handleRegResetLogin(Context context, String userName, String md5Password, BaseResponse response, OnTaskListener listener)
	{
		final RegResetLoginResp resp = (RegResetLoginResp) response;
		MesUser user = MesUser.getInstance();
		user.setBasicData(resp);
		user.setUserName(userName);
		user.setPassword(md5Password);
		
		// The chat login is asynchronous; this method does not wait for it before notifying the
		// listener.
		loginToHuanXin();
		
		getUserProfileWithoutLoading(context, user.getUid(), null);
		
		// The caller hears of success once the chat login and profile fetch have been started, not
		// once they have finished.
		if(!(null == listener))
			listener.onSuccess(response);
	}

	/**
	 * Works like handleRegResetLogin but stores no name or password. It sets the chat flag from
	 * getIsGirl, asks getGirlIsBindRoom to refresh the saved room id, and fetches the profile only
	 * when isGetUserData is true.
	 */
	private static void handle3rdLogin(Context context, boolean isGetUserData, BaseResponse response, OnTaskListener listener)
	{
		final RegResetLoginResp resp = (RegResetLoginResp) response;
		MesUser user = MesUser.getInstance();
		user.setBasicData(resp);
		loginToHuanXin();
		
		// setIsLoginForChat mirrors getIsGirl exactly: it is true only for users MesUser reports
		// as girls.
		if(user.getIsGirl())
			user.setIsLoginForChat(true);
		else
			user.setIsLoginForChat(false);
		
		UserUtils.getGirlIsBindRoom(context, user.getUid());
		if(isGetUserData)
			getUserProfileWithoutLoading(context, user.getUid(), null);
		
		if(!(null == listener))
			listener.onSuccess(response);
	}
	
	/**
	 * Starts the chat login through MesMsgManager and records the outcome in its static
	 * isConnected and isLogin flags. Both flags are set true together on success and false
	 * together on error.
	 */
	private static void loginToHuanXin()
	{
		MesMsgManager.getInstance().logintoHuanxin(new EMCallBack() {
			@Override
			public void onSuccess() { 
				//修改用户昵称
				EMChatManager.getInstance().updateCurrentUserNick(MesUser.getInstance().getNname());
				// The flags are set only after the nickname update call has returned.
				MesMsgManager.isConnected = true;
				MesMsgManager.isLogin = true;
			}
			@Override
			public void onProgress(int progress, String status) {
			}
			@Override
			public void onError(int code, String message) {
				// Progress callbacks are ignored; only a final error resets the two flags.
				MesMsgManager.isConnected = false;
				MesMsgManager.isLogin = false;
			} 
		});
	}
	
	/**
	 * Passes a failure to the caller when one was given; with a null listener, failures are
	 * silent.
	 */
	private static void handleError(int code, String msg, OnTaskListener listener)
	{
		if(!(null == listener))
			listener.onFailure(code, msg);
	}
	
	/**
	 * Posts with no request body and hands the caller's listener straight to MesHttpManager, so
	 * nothing here clears MesUser, the cache or the chat flags.
	 */
	public static void logout(final Context context, final OnTaskListener listener)
	{
		MesHttpManager.getInstance().post(context, "http://api.app.example:9080/mesapi/user/logout", 
				null, BaseResponse.class, listener);
	}
	
	/**
	 * Fetches userId's profile with get, caches it, and copies it into MesUser only when userId
	 * equals the logged-in uid; a null uid in MesUser means nothing is copied.
	 * getUserProfileWithoutLoading does the same with doGet, and
	 * getUserDetailProfileWithoutLoading also adds the details argument to the request.
	 */
	public static void getUserProfile(final Context context, final String userId, final OnTaskListener listener)
	{
		final UserProfileReq request = new UserProfileReq(userId);
		MesHttpManager.getInstance().get(context, "http://api.app.example:9080/mesapi/user/profile", 
				request, UserProfileResp.class, new OnTaskListener() {
					public void onSuccess(BaseResponse response) {
						MesUser me = MesUser.getInstance();
						UserProfileResp rsp = (UserProfileResp) response;
						if(me.getUid() != null && me.getUid().equals(userId))
							MesUser.getInstance().setProfileData(rsp);
						// The cache key comes from rsp.data.userid and not from the requested
						// userId, so the entry is filed under whatever id the server returns.
						CacheUtils.getInstance(context).saveUserProfileRespData(rsp, rsp.data.userid);
						if(listener != null)
							listener.onSuccess(response);
					}
					public void onFailure(int code, String msg) {
						UserUtils.handleError(code, msg, listener);
					}
		});
	}
	
	public static void getUserProfileWithoutLoading(final Context context, final String userId, final OnTaskListener listener)
	{
		final UserProfileReq request = new UserProfileReq(userId);
		MesHttpManager.getInstance().doGet(context, "http://api.app.example:9080/mesapi/user/profile", 
				request, UserProfileResp.class, new OnTaskListener() {
					public void onSuccess(BaseResponse response) {
						MesUser me = MesUser.getInstance();
						UserProfileResp rsp = (UserProfileResp) response;
						// After login, handleRegResetLogin calls this with MesUser's own uid, so
						// this check passes and MesUser gets the profile; opening another user's
						// page updates only the cache.
						if(me.getUid() != null && me.getUid().equals(userId))
							MesUser.getInstance().setProfileData(rsp);
						CacheUtils.getInstance(context).saveUserProfileRespData(rsp, rsp.data.userid);
						if(listener != null)
							listener.onSuccess(response);
					}
					public void onFailure(int code, String msg) {
						UserUtils.handleError(code, msg, listener);
					}
		});
	}
	
	public static void getUserDetailProfileWithoutLoading(final Context context, final String userId, final OnTaskListener listener)
	{
		// The extra details argument is the only difference from getUserProfileWithoutLoading;
		// openUser relies on this call when no cached info exists.
		final UserProfileReq request = new UserProfileReq(userId, "details");
		MesHttpManager.getInstance().doGet(context, "http://api.app.example:9080/mesapi/user/profile", 
				request, UserProfileResp.class, new OnTaskListener() {
					public void onSuccess(BaseResponse response) {
						MesUser me = MesUser.getInstance();
						UserProfileResp rsp = (UserProfileResp) response;
						if(me.getUid() != null && me.getUid().equals(userId))
							MesUser.getInstance().setProfileData(rsp);
						CacheUtils.getInstance(context).saveUserProfileRespData(rsp, rsp.data.userid);
						if(listener != null)
							listener.onSuccess(response);
					}
					public void onFailure(int code, String msg) {
						UserUtils.handleError(code, msg, listener);
					}
		});
	}
	
	/**
	 * Posts a PicReq carrying one picture path to the profile path and only passes the outcome on;
	 * MesUser and the cache are not updated here.
	 */
	public static void uploadUserProfilePic(final Context context, String path, final OnTaskListener listener)
	{
		final PicReq request = new PicReq();
		request.addPic(path);
		MesHttpManager.getInstance().post(context, "http://api.app.example:9080/mesapi/user/profile", 
				request, BaseResponse.class, new OnTaskListener() {
					public void onSuccess(BaseResponse response) {
						if(listener != null)
							listener.onSuccess(response);
					}
					public void onFailure(int code, String msg) {
						UserUtils.handleError(code, msg, listener);
					}
		});
	}
	
	/**
	 * Builds a delete PicReq from mid and pidUrl. The reply is parsed as UserProfileResp but, as
	 * with upload, is only passed to the listener.
	 */
	public static void deleteUserProfilePic(final Context context, String mid, String pidUrl, final OnTaskListener listener)
	{
		final PicReq request = new PicReq();
		request.deletePic(mid, pidUrl);
		MesHttpManager.getInstance().post(context, "http://api.app.example:9080/mesapi/user/profile", 
				request, UserProfileResp.class, new OnTaskListener() {
					public void onSuccess(BaseResponse response) {
						if(listener != null)
							listener.onSuccess(response);
					}
					public void onFailure(int code, String msg) {
						UserUtils.handleError(code, msg, listener);
					}
		});
	}
	
	/**
	 * Posts a UserProfileInfoReq built by the caller and passes the reply on without touching
	 * MesUser or the cache, so local profile data stays as it was until the next profile fetch.
	 */
	public static void setUserProfileInfo(final Context context, UserProfileInfoReq request, final OnTaskListener listener)
	{
		MesHttpManager.getInstance().post(context, "http://api.app.example:9080/mesapi/user/profile", 
				request, UserProfileResp.class, new OnTaskListener() {
					public void onSuccess(BaseResponse response) {
						if(listener != null)
							listener.onSuccess(response);
					}
					public void onFailure(int code, String msg) {
						UserUtils.handleError(code, msg, listener);
					}
		});
	}
	
	/**
	 * Fetches several users' brief info in one get and caches each entry under its own userid. A
	 * null or empty list returns at once without calling the listener. For example, openUser
	 * passes a one-element list, giving one request and one cache write per returned entry.
	 */
	public static void getUserInfoList(final Context context, List<String> userIdList, final OnTaskListener listener)
	{
		if(null == userIdList || userIdList.isEmpty()) return;
		final UserInfoListReq request = new UserInfoListReq(userIdList);
		MesHttpManager.getInstance().get(context, "http://api.app.example:9080/mesapi/user/profile", 
				request, UserInfoListResp.class, new OnTaskListener() {
					public void onSuccess(BaseResponse response) {
						UserInfoListResp rsp = (UserInfoListResp) response;
						if(rsp != null && rsp.data != null)
						{
							for(UserInfoListResp.UserInfo info : rsp.data)
							{
								CacheUtils.getInstance(context).saveUserInfoData(info, info.userid);
							}
						}
						if(listener != null)
							listener.onSuccess(response);
					}
					public void onFailure(int code, String msg) {
						UserUtils.handleError(code, msg, listener);
					}
		});
	}
	/**
	 * Same as getUserInfoList except that the request goes through doGet.
	 */
	public static void getUserInfoListNoProgress(final Context context, List<String> userIdList, final OnTaskListener listener)//没有进度条
{
	if(null == userIdList || userIdList.isEmpty()) return;
	final UserInfoListReq request = new UserInfoListReq(userIdList);
        MesHttpManager.getInstance().doGet(context, "http://api.app.example:9080/mesapi/user/profile",
                request, UserInfoListResp.class, new OnTaskListener() {
            public void onSuccess(BaseResponse response) {
                UserInfoListResp rsp = (UserInfoListResp) response;
                if(rsp != null && rsp.data != null)
                {
                    for(UserInfoListResp.UserInfo info : rsp.data)
                    {
                        CacheUtils.getInstance(context).saveUserInfoData(info, info.userid);
                    }
                }
                if(listener != null)
                    listener.onSuccess(response);
            }
            public void onFailure(int code, String msg) {
                UserUtils.handleError(code, msg, listener);
            }
        });
}
	/**
	 * Both public detail lookups build a FeedDetailReq, by feed id here and by theme id in
	 * getFeedDetailByThemeId, and share the private overload below.
	 */
	public static void getFeedDetail(final Context context, String feedId, final OnTaskListener listener)
	{
		FeedDetailReq req = new FeedDetailReq();
		req.buildWithFeedId(feedId);
		getFeedDetail(context, req, listener);
	}
	
	public static void getFeedDetailByThemeId(final Context context, String themeId, final OnTaskListener listener)
	{
		FeedDetailReq req = new FeedDetailReq();
		req.buildWithThemeId(themeId);
		getFeedDetail(context, req, listener);
	}
	
	/**
	 * Parses the reply as FeedListResp.Feed and only passes it on; unlike getFeedList, nothing is
	 * cached.
	 */
	private static void getFeedDetail(final Context context, final FeedDetailReq req, final OnTaskListener listener)
	{
		MesHttpManager.getInstance().get(context, "http://api.app.example:9080/mesapi/feed/feeddetail", 
				req, FeedListResp.Feed.class, new OnTaskListener() {
					public void onSuccess(BaseResponse response) {
						if(listener != null)
							listener.onSuccess(response);
					}
					public void onFailure(int code, String msg) {
						UserUtils.handleError(code, msg, listener);
					}
		});
	}
	
	/**
	 * The page index decides load-more: index 0 is a fresh first page, and any positive index,
	 * e.g. 2, reaches saveFeedListData with isLoadMore true.
	 */
	public static void getHotFeedList(final Context context, int index,
									 boolean isShowProgress, OnTaskListener listener)
	{
		FeedListReq req = new FeedListReq();
		req.buildSquareFeedReq(index);
		getFeedList(context, req, index > 0, isShowProgress, listener);
	}
	
	public static void getNewFeedList(final Context context, String feedId,
									 boolean isShowProgress, OnTaskListener listener)
	{
		FeedListReq req = new FeedListReq();
		req.buildLatestFeedReq(feedId);
		// A feed id that is null, empty or "0" means a first load; any other id, e.g. "1234", acts
		// as a cursor, so isLoadMore is true.
		getFeedList(context, req, !(feedId == null || feedId.equals("") || feedId.equals("0")), isShowProgress, listener);
	}
	
	public static void getStarFeedList(final Context context, String userId, int index,
									  boolean isShowProgress, OnTaskListener listener)
	{
		FeedListReq req = new FeedListReq();
		req.buildStarFeedReq(userId, index);
		getFeedList(context, req, index > 0, isShowProgress, listener);
	}
	
	public static void getFavFeedList(final Context context, String feedId,
									 boolean isShowProgress, OnTaskListener listener)
	{
		FeedListReq req = new FeedListReq();
		req.buildFavFeedReq(feedId);
		getFeedList(context, req, !(feedId == null || feedId.equals("") || feedId.equals("0")), isShowProgress, listener);
	}
	
	/**
	 * The two topic lists differ only in the first buildTopicFeedReq argument, talktime here and
	 * talkrenqi below; both use the same feed-id rule for isLoadMore.
	 */
	public static void getTimeTopicFeedList(final Context context, String topicId, String feedId,
										   boolean isShowProgress, OnTaskListener listener)
	{
		FeedListReq req = new FeedListReq();
		req.buildTopicFeedReq("talktime", topicId, feedId);
		getFeedList(context, req, !(feedId == null || feedId.equals("") || feedId.equals("0")), isShowProgress, listener);
	}
	
	public static void getRenqiTopicFeedList(final Context context, String topicId, String feedId,
											boolean isShowProgress, OnTaskListener listener)
	{
		FeedListReq req = new FeedListReq();
		req.buildTopicFeedReq("talkrenqi", topicId, feedId);
		getFeedList(context, req, !(feedId == null || feedId.equals("") || feedId.equals("0")), isShowProgress, listener);
	}
	
	/**
	 * Shared sender for every feed list. It shows the progress dialog if asked, requests the list
	 * with doGet, and on success saves it through saveFeedListData with the request and isLoadMore
	 * before telling the listener. The dialog is stopped on success and on failure only when
	 * isShowProgress was true, keeping start and stop paired.
	 */
	private static void getFeedList(final Context context, final FeedListReq req, final boolean isLoadMore,
								   	final boolean isShowProgress, final OnTaskListener listener)
	{
		if(isShowProgress)
			Utils.startProgressDialog(context);
		MesHttpManager.getInstance().doGet(context, "http://api.app.example:9080/mesapi/square/feedtoplist", 
				req, FeedListResp.class, new OnTaskListener() {
					public void onSuccess(BaseResponse response) {
						if(isShowProgress)
							Utils.stopProgressDialog();
						FeedListResp resp = (FeedListResp) response;
						if(resp != null)
							CacheUtils.getInstance(context).saveFeedListData(req, resp, isLoadMore);
						if(listener != null)
							listener.onSuccess(response);
					}
					public void onFailure(int code, String msg) {
						if(isShowProgress)
							Utils.stopProgressDialog();
						UserUtils.handleError(code, msg, listener);
					}
		});
	}
	
	/**
	 * Fetches a token for uid and, on success, overwrites MesUser's uid and token with the
	 * server's values. There is no caller listener, so failures go only to OnTaskListener's own
	 * onFailure.
	 */
	public static void getToken(final Context context, String uid){
		MesHttpManager.getInstance().doGet(context, "http://api.app.example:9080/mesapi/user/gettoken", 
				new TokenReq(uid), TokenResp.class, new OnTaskListener() {
					public void onSuccess(BaseResponse response) {
						TokenResp resp = (TokenResp) response;
						if(resp != null)
						{
							MesUser me = MesUser.getInstance();
							me.setUid(resp.data.uid);
							me.setToken(resp.data.token);
						}
					}
		});
	}
	
	/**
	 * Loads an M039Resp behind a progress dialog and then goes to HomeTabActivity whatever the
	 * outcome, sending broadcast_tofirstpage and broadcast_resume either way. The reply bean
	 * itself is not read here.
	 */
	public static void loadAttention(final Context context) {
		Utils.startProgressDialog(context);
    	MesDataManager.getInstance().getData(context, new M039Req(), M039Resp.class, new IBeanTaskListener() {
			public void onFinish(BaseResponseBean bean) {
				Utils.stopProgressDialog();
				Intent intent = new Intent(context, HomeTabActivity.class);  
				// On success the home screen starts in a new, cleared task, which drops the
				// earlier activities; the failure path uses Utils.openActivity instead.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);  
				context.startActivity(intent);    
				// The broadcasts go out right after startActivity returns, without waiting for the
				// new activity to be running.
				Utils.sendBroadcast(context, "broadcast_tofirstpage");
				Utils.sendBroadcast(context, "broadcast_resume");
			}

			public void onFailure(JSONObject jsonObj) {
				Utils.stopProgressDialog();
				Utils.openActivity(context, HomeTabActivity.class);
				Utils.sendBroadcast(context, "broadcast_tofirstpage");
				Utils.sendBroadcast(context, "broadcast_resume");
			}
		});
	}
	
}
