/*
 * Shows a user's photo album as a three-column grid filled from the locally cached profile, and
 * lets the owner add, delete or set a photo as avatar. The view is built first, and that step
 * registers a receiver for "broadcast_ref". After the activity is created, initData reads the
 * arguments and fills the grid from the cache through getUserInfo and setData, and listener
 * attaches the tap and long-press handlers. A successful delete, or a "broadcast_ref" broadcast,
 * fetches the profile from the server and then re-reads the cache. Each fill broadcasts and caches
 * the grid height.
 */
package com.taldevia.mile.app.fragment.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.taldevia.mile.app.activity.ShowPicturesActivity;
import com.taldevia.mile.app.adapter.FansStarInfoPicAdapter;
import com.taldevia.mile.app.base.BaseFragment;
import com.taldevia.mile.app.data.MesLevelDataConfig;
import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.request.UserProfileInfoReq;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.entity.response.UserProfileResp;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.app.wediget.NoScrollGridView;
import com.taldevia.mile.app.wediget.ZCrop.ZCrop;
import com.taldevia.mldz.R;

import java.util.List;

/**
 * 主页编辑 - 相册
 */
public class HomeMineUserPhotoFragment extends BaseFragment {
	private NoScrollGridView gridView;
	private FansStarInfoPicAdapter fansStarInfoPicAdapter;
	private String mUserId;
	private long cacheTime = 1000 * 60;
	private UserProfileResp userProfileResp;
	private HomeMainUserInfoBroadReceiver homeMainUserInfoBroadReceiver;
	/**
	 * Starts true, but initData overwrites it whenever arguments exist, and Bundle.getBoolean
	 * returns false when the "couldModifyPhoto" key is absent.
	 */
	private boolean couldModifyPhoto = true;

	public HomeMineUserPhotoFragment() {
		super();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	protected View onCreateFragmentContainer(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_gridview, null);
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
		listener();
	}

	@SuppressLint("WrongViewCast")
	private void initView(View view) {
		gridView = (NoScrollGridView) view.findViewById(R.id.gridView);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("broadcast_ref");
		homeMainUserInfoBroadReceiver = new HomeMainUserInfoBroadReceiver();
		// The receiver registered here is unregistered in onDestroy, so these two calls must stay
		// paired.
		getActivity().registerReceiver(homeMainUserInfoBroadReceiver,
				intentFilter);
	}

	private void initData() {

		fansStarInfoPicAdapter = new FansStarInfoPicAdapter(getActivity());
		gridView.setAdapter(fansStarInfoPicAdapter);

		// Without arguments, mUserId stays null and getUserInfo is never called, so the adapter is
		// set but never given data.
		if (getArguments() != null) {
			mUserId = getArguments().getString("userId");
			couldModifyPhoto = getArguments().getBoolean("couldModifyPhoto");
			getUserInfo();
		}
		// Needed for the long-press handler attached in listener() to receive events.
		gridView.setLongClickable(true);
	}

	private void getUserInfo() {
		// Reads only the cached profile for mUserId. Fresh data comes from updateUserProfile,
		// which refreshes the server copy before calling this.
		userProfileResp = CacheUtils.getInstance(getActivity())
				.getUserProfileRespData(mUserId);
		setData(userProfileResp.data.list.picList);
	}

	private void setData(List<UserProfileResp.PicInfo> picInfos) {
		String which = "";
		// The adapter gets "self" only when the grid shows the signed-in user's own album and
		// editing is allowed. Every other case passes an empty string.
		if (TextUtils.equals(mUserId, MesUser.getInstance().getUid()) && couldModifyPhoto) {
			which = "self";
		} else {
			which = "";
		}
		gridView.setNumColumns(3);

		fansStarInfoPicAdapter.setUserDataSource(picInfos, which);

		// The adapter computes its height only after setUserDataSource, so the broadcast and the
		// cached value below must come after that call. Page index 0 identifies this grid in both.
		Intent intent = new Intent();
		intent.setAction("broadcast_modify_size");
		intent.putExtra("height", fansStarInfoPicAdapter.getHeight());
		intent.putExtra("activePage", 0);
		this.getActivity().sendBroadcast(intent);

		CacheUtils.getInstance(getActivity()).cacheViewPageHeight(
				mUserId, 0,
				fansStarInfoPicAdapter.getHeight());

	}

	private void listener() {

		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Position 0 is never offered for delete or avatar; only later tiles of the user's
				// own photos open the menu. Returning true consumes the long press, so no click
				// follows it.
				if (position != 0 && TextUtils.equals(mUserId, MesUser.getInstance().getUid())
						&& couldModifyPhoto) {
					new AlertDialog.Builder(activity)
							.setTitle("请选择")
							.setItems(new CharSequence[] { "删除", "设为头像" },
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											// Here, which is the dialog item index: 0 is "删除" and
											// any other index is "设为头像". If the item is neither
											// type, picId stays 0 and picUrl stays empty. Ids go
											// through Integer.parseInt, which throws on a
											// non-numeric id such as "add"; the position != 0
											// guard above keeps that tile out.
											Object object = fansStarInfoPicAdapter
													.getItem(position);
											int picId = 0;
											String picUrl = "";
											// StarpicInfor items supply thumburl as the avatar
											// URL, while PicInfo items supply url.
											if (object instanceof UserProfileResp.StarpicInfor) {
												picId = Integer
														.parseInt(((UserProfileResp.StarpicInfor)object).id);
												picUrl = ((UserProfileResp.StarpicInfor)object).thumburl;
											} else if (object instanceof UserProfileResp.PicInfo) {
												picId = Integer
														.parseInt(((UserProfileResp.PicInfo)object).id);
												picUrl = ((UserProfileResp.PicInfo)object).url;
											}
											if (which == 0) {
												delPhoto(picId);
											} else {
												setHeadPhoto(picUrl);
											}
										}
									}).create().show();
				}
				return true;
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Only position 0 can be the "add" tile. A tap there whose id is not "add" falls
				// through and opens the viewer like any other photo.
				if (position == 0) {
					Object object = fansStarInfoPicAdapter.getItem(position);
					if (object instanceof UserProfileResp.StarpicInfor) {
						if (TextUtils.equals(
								((UserProfileResp.StarpicInfor) object).id, "add")) {
							// The limit is -1 when uploads are unlimited. Otherwise the adapter
							// count is compared to it: with num 9, a count of 10 shows the toast
							// and a count of 9 opens the picker.
							int num = MesLevelDataConfig
									.getUserPicNum(getActivity(),mUserId);
							if(num == -1){
								addImage();
							}else{
								if(fansStarInfoPicAdapter.getCount()>num){
									Toast.makeText(getActivity(), "您的财富等级不够添加超过"+num+"张图片", Toast.LENGTH_SHORT).show();
								}else{
									addImage();
								}
							}
							// Returning here keeps a tap on the "add" tile from also opening the
							// picture viewer.
							return;
						}
					} else if (object instanceof UserProfileResp.PicInfo) {
						// Same limit check as above, for when the tile is a PicInfo instead of a
						// StarpicInfor.
						if (TextUtils.equals(
								((UserProfileResp.PicInfo) object).id, "add")) {
							int num = MesLevelDataConfig
									.getUserPicNum(getActivity(),mUserId);
							if(num == -1){
								addImage();
							}else{
								if(fansStarInfoPicAdapter.getCount()>num){
									Toast.makeText(getActivity(), "您的财富等级不够添加超过"+num+"张图片", Toast.LENGTH_SHORT).show();
								}else{
									addImage();
								}
							}
							return;
						}
					}
				}
				int pos = position;
				String[] pics = fansStarInfoPicAdapter.getPictures();
				// drop the leading "add picture" tile from the gallery list
				if(TextUtils.equals(pics[0], "drawable://2130838015")){
					// Shifting the index keeps the tapped photo selected. With five entries
					// including the tile, tapping position 3 sends a four-entry array and index 2.
					String[] tmps = new String[pics.length - 1];
					for (int i = 0; i < tmps.length; i++) {
						tmps[i] = pics[i + 1];
					}
					pics = tmps;
					pos = position - 1;
				}

				Intent intent = new Intent();
				intent.setClass(getActivity(), ShowPicturesActivity.class);
				// ShowPicturesActivity gets the whole array plus the start index, so it opens on
				// the tapped photo.
				intent.putExtra("show_pictures", pics);
				intent.putExtra("show_position", pos);
				startActivity(intent);
			}
		});

	}

	private void delPhoto(int picId) {
		// Each callback stops the progress dialog. On success, updateUserProfile starts its own
		// dialog while it reloads the grid.
		Utils.startProgressDialog(getActivity());
		UserUtils.deleteUserProfilePic(getActivity(), picId + "", null,
				new OnTaskListener() {

					@Override
					public void onSuccess(BaseResponse resp) {
						Utils.stopProgressDialog();
						Toast.makeText(getActivity(), "删除成功!", Toast.LENGTH_SHORT)
								.show();
						updateUserProfile();
						super.onSuccess(resp);
					}

					@Override
					public void onFailure(int status, String msg) {
						Utils.stopProgressDialog();
						Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT)
								.show();
						super.onFailure(status, msg);
					}
				});
	}

	/**
	 * Sends the new avatar URL along with the sex, birthday, city, description and nickname
	 * already held by MesUser, so the request carries the current values of every field it sets.
	 * Only success is handled: it shows a toast and broadcasts "broadcast_info_ref" so listeners
	 * can reload profile info.
	 */
	private void setHeadPhoto(String mUserHeadUrl) {
		MesUser me = MesUser.getInstance();
		UserProfileInfoReq request = new UserProfileInfoReq();
		request.addHead(mUserHeadUrl);
		request.addSex(me.getSex());
		request.addBirthday(me.getBirthday());
		request.addCity(me.getCity());
		request.addDesc(me.getDesc());
		request.addNickName(me.getNname());
		UserUtils.setUserProfileInfo(getActivity(), request,
				new OnTaskListener() {

					@Override
					public void onSuccess(BaseResponse resp) {
						Utils.showToast(
								getActivity(),
								getString(R.string.user_pic_set_head_ok));
						Intent intent = new Intent();
						intent.setAction("broadcast_info_ref");
						getActivity().sendBroadcast(intent);
					}
				});
	}
	
	/**
	 * Offers gallery or camera. The picked image goes to the parent fragment, not this one, so
	 * upload and refresh happen outside this class.
	 */
	private void addImage() {
		AlertDialog dialog = null;
		if(dialog == null){
			dialog = new AlertDialog.Builder(getActivity())
					.setItems(new String[] { "相册", "拍照" },
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialogInterface,
										int which) {
									// Index 0 of the items picks an image from the gallery; index
									// 1 opens the camera. Both calls receive the parent fragment (我的),
									// whose onActivityResult crops and uploads the picture.
									if (which == 0) {
										ZCrop.fragmentPickImage(getParentFragment());
									} else {
										ZCrop.fragmentCameraPickImage(getParentFragment());
									}
								}
							}).create();
		}
		if(!dialog.isShowing()){
			dialog.show();
		}
	}

	/**
	 * Refreshes the profile from the server, then rebuilds the grid from the cache through
	 * getUserInfo. The progress dialog is stopped on both success and failure.
	 */
	private void updateUserProfile() {
		Utils.startProgressDialog(getActivity());
		UserUtils.getUserDetailProfileWithoutLoading(getActivity(), mUserId,
				new OnTaskListener() {

					@Override
					public void onSuccess(BaseResponse resp) {
						Utils.stopProgressDialog();
						getUserInfo();
					}

					@Override
					public void onFailure(int status, String msg) {
						Utils.stopProgressDialog();
						super.onFailure(status, msg);
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in initView.
		getActivity().unregisterReceiver(homeMainUserInfoBroadReceiver);
	}

	/**
	 * The filter only registers "broadcast_ref", and the action check repeats that. Each such
	 * broadcast triggers a server refresh and a regrid.
	 */
	private class HomeMainUserInfoBroadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("broadcast_ref")) {
				updateUserProfile();
			}
		}
	}
}
