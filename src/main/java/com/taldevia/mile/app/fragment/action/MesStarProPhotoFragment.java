/*
 * Shows a star's photos in a three-column grid taken from the cached profile, and on the user's
 * own profile lets them add photos, delete one or set one as avatar. initView registers a receiver
 * for "broadcast_ref", initData fills the adapter from CacheUtils and reports the grid height as
 * page 0, and listener then attaches the click handlers. A successful delete and the refresh
 * broadcast both go through updateUserProfile, which on success rereads the cache and rebuilds the
 * grid. Picking or capturing a new image is started for the parent fragment, so the result returns
 * there.
 */
package com.taldevia.mile.app.fragment.action;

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
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.data.MesLevelDataConfig;
import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.M020Req;
import com.taldevia.mile.app.entity.requestbean.M030Req;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.entity.response.UserProfileResp;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M020Resp;
import com.taldevia.mile.app.entity.responsebean.M030Resp;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.app.wediget.NoScrollGridView;
import com.taldevia.mile.app.wediget.ZCrop.ZCrop;
import com.taldevia.mldz.R;

import java.util.List;

import org.json.JSONObject;

public class MesStarProPhotoFragment extends BaseFragment {

	private NoScrollGridView gridView;

	private FansStarInfoPicAdapter fansStarInfoPicAdapter;

	private String mStarId;

	private UserProfileResp userProfileResp;

	/**
	 * Kept so onDestroy can unregister it; it is registered on the activity, not on the fragment.
	 */
	private HomeMainStarPhotoBroadReceiver homeMainStarPhotoBroadReceiver;

	private long cacheTime = 60000L;

	/**
	 * Starts as true, but initData replaces it with the argument, which reads as false when the
	 * key is absent.
	 */
	private boolean couldModifyPhoto = true;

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
		// 注册刷新广播，收到后重新加载图片
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("broadcast_ref");
		// Unregisters an earlier receiver before registering a new one, so a repeated initView
		// leaves only one registered.
		if (homeMainStarPhotoBroadReceiver != null) {
			getActivity().unregisterReceiver(homeMainStarPhotoBroadReceiver);
		}
		homeMainStarPhotoBroadReceiver = new HomeMainStarPhotoBroadReceiver();
		getActivity().registerReceiver(homeMainStarPhotoBroadReceiver,
				intentFilter);
	}

	private void initData() {
		fansStarInfoPicAdapter = new FansStarInfoPicAdapter(getActivity());
		gridView.setAdapter(fansStarInfoPicAdapter);
		// Without arguments the star id stays null and nothing is loaded, but the listeners are
		// still attached afterwards.
		if (getArguments() != null) {
			mStarId = getArguments().getString("starId");
			couldModifyPhoto = getArguments().getBoolean("couldModifyPhoto");
			getStarInfo();
		}
		gridView.setLongClickable(true);
	}

	/**
	 * Reads only from the cache and dereferences its data field directly, so the cache must
	 * already hold an entry for mStarId.
	 */
	private void getStarInfo() {
		userProfileResp = CacheUtils.getInstance(getActivity())
				.getUserProfileRespData(mStarId);
		setData(userProfileResp.data.starpicInfor);
	}

	private void setData(List<UserProfileResp.StarpicInfor> starpicInfor) {
		// Edit mode "self" goes to the adapter only when the star is the logged-in user and the
		// argument allows changes; otherwise an empty string is passed.
		String which = "";
		if (TextUtils.equals(mStarId, MesUser.getInstance().getUid())
				&& couldModifyPhoto) {
			which = "self";
		}
		gridView.setNumColumns(3);
		fansStarInfoPicAdapter.setStarDataSource(starpicInfor, which);

		// Reports the grid height as page 0 and caches it per star, alongside the info page, which
		// uses index 1.
		Intent intent = new Intent();
		intent.setAction("broadcast_modify_size");
		intent.putExtra("height", fansStarInfoPicAdapter.getHeight());
		intent.putExtra("activePage", 0);
		getActivity().sendBroadcast(intent);
		CacheUtils.getInstance(getActivity()).cacheViewPageHeight(mStarId, 0,
				fansStarInfoPicAdapter.getHeight());
	}

	private void listener() {
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Position 0 is excluded because that cell can hold the add entry; the long click
				// is consumed even when no dialog opens.
				if (position != 0
						&& TextUtils.equals(mStarId, MesUser.getInstance().getUid())
						&& couldModifyPhoto) {
					new AlertDialog.Builder(activity)
							.setTitle("请选择")
							.setItems(new CharSequence[] { "删除", "设为头像" },
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Photo ids arrive as strings in either entry type and
											// are parsed to int; an item of any other type leaves
											// the id at 0.
											Object object = fansStarInfoPicAdapter
													.getItem(position);
											int picId = 0;
											if (object instanceof UserProfileResp.StarpicInfor) {
												picId = Integer
														.parseInt(((UserProfileResp.StarpicInfor) object).id);
											} else if (object instanceof UserProfileResp.PicInfo) {
												picId = Integer
														.parseInt(((UserProfileResp.PicInfo) object).id);
											}
											// Item 0 is delete and item 1 is set as avatar, in the
											// order of the dialog items.
											if (which == 0) {
												delPhoto(picId);
											} else {
												setGirlPhoto(picId);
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
					int position, long id) {
				// Only position 0 is checked for the add entry, which is recognised by the id
				// "add" in either item type.
				if (position == 0) {
					Object object = fansStarInfoPicAdapter.getItem(position);
					if (object instanceof UserProfileResp.StarpicInfor) {
						if (TextUtils.equals(((UserProfileResp.StarpicInfor) object).id,
								"add")) {
							// A limit of -1 means no limit; otherwise adding is allowed while the
							// grid count, which includes the add entry, is at most the limit, e.g.
							// limit 6 with the add entry plus 5 photos gives count 6 and allows a
							// sixth photo, after which count 7 shows the toast.
							int num = MesLevelDataConfig.getUserPicNum(
									getActivity(), mStarId);
							if (num == -1) {
								addImage();
							} else {
								if (fansStarInfoPicAdapter.getCount() <= num) {
									addImage();
								} else {
									Toast.makeText(
											getActivity(),
											"您的蜜星等级不够添加超过" + num + "张图片",
											Toast.LENGTH_SHORT).show();
								}
							}
							return;
						}
					} else if (object instanceof UserProfileResp.PicInfo) {
						if (TextUtils.equals(((UserProfileResp.PicInfo) object).id, "add")) {
							int num = MesLevelDataConfig.getUserPicNum(
									getActivity(), mStarId);
							if (num == -1) {
								addImage();
							} else {
								if (fansStarInfoPicAdapter.getCount() <= num) {
									addImage();
								} else {
									Toast.makeText(
											getActivity(),
											"您的蜜星等级不够添加超过" + num + "张图片",
											Toast.LENGTH_SHORT).show();
								}
							}
							return;
						}
					}
				}

				// When the first picture is the fixed drawable URI it is dropped and the position
				// is shifted down by one so it still points at the tapped photo, e.g. position 3
				// becomes index 2 in the shorter array.
				String[] pics = fansStarInfoPicAdapter.getPictures();
				// 去掉首位的添加按钮图片
				if (TextUtils.equals(pics[0], "drawable://2130838015")) {
					String[] tmps = new String[pics.length - 1];
					for (int i = 0; i < tmps.length; i++) {
						tmps[i] = pics[i + 1];
					}
					pics = tmps;
					position = position - 1;
				}
				Intent intent = new Intent();
				intent.setClass(getActivity(), ShowPicturesActivity.class);
				intent.putExtra("show_pictures", pics);
				intent.putExtra("show_position", position);
				startActivity(intent);
			}
		});
	}

	/**
	 * 添加图片
	 */
	private void addImage() {
		AlertDialog dialog = null;
		if (dialog == null) {
			dialog = new AlertDialog.Builder(getActivity())
					.setItems(new CharSequence[] { "相册", "拍照" },
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (which == 0) {
										// The parent fragment (我的) starts the pick, so the picked or
										// captured image comes back to its crop and upload code.
										ZCrop.fragmentPickImage(getParentFragment());
									} else {
										ZCrop.fragmentCameraPickImage(getParentFragment());
									}
								}
							}).create();
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * 删除照片
	 * 
	 * @param pid
	 */
	private void delPhoto(long pid) {
		Utils.startProgressDialog(getActivity());
		// On code "200" it shows success and refreshes the profile so the grid drops the deleted
		// photo; other codes and request failures show the failure toast, and a null bean only
		// closes the progress dialog.
		MesDataManager.getInstance().getData(getActivity(),
				new M030Req(pid + ""), M030Resp.class, new IBeanTaskListener() {
					@Override
					public void onFinish(BaseResponseBean bean) {
						Utils.stopProgressDialog();
						if (bean != null) {
							M030Resp resp = (M030Resp) bean;
							if (resp.code.equals("200")) {
								Utils.showToast(
										activity.getApplicationContext(),
										"删除成功");
								updateUserProfile();
							} else {
								Utils.showToast(
										activity.getApplicationContext(),
										"删除失败");
							}
						}
					}

					@Override
					public void onFailure(JSONObject jsonObj) {
						Utils.stopProgressDialog();
						Utils.showToast(activity.getApplicationContext(),
								"删除失败");
					}
				});
	}

	/**
	 * 设置头像
	 * 
	 * @param pid
	 */
	private void setGirlPhoto(long pid) {
		Utils.startProgressDialog(getActivity());
		// Same request flow as delPhoto but with no profile refresh afterwards, so the grid is not
		// rebuilt after the avatar changes.
		MesDataManager.getInstance().getData(getActivity(),
				new M020Req(pid + ""), M020Resp.class, new IBeanTaskListener() {
					@Override
					public void onFinish(BaseResponseBean bean) {
						Utils.stopProgressDialog();
						if (bean != null) {
							M020Resp resp = (M020Resp) bean;
							if (resp.code.equals("200")) {
								Utils.showToast(
										activity.getApplicationContext(),
										"设置成功");
							} else {
								Utils.showToast(
										activity.getApplicationContext(),
										"设置失败");
							}
						}
					}

					@Override
					public void onFailure(JSONObject jsonObj) {
						Utils.stopProgressDialog();
						Utils.showToast(activity.getApplicationContext(),
								"设置失败");
					}
				});
	}

	/** 更新最新的用户信息 */
	private void updateUserProfile() {
		// When the profile request succeeds, getStarInfo rereads the cache and setData rebuilds
		// the grid and reports its new height.
		Utils.startProgressDialog(getActivity());
		UserUtils.getUserDetailProfileWithoutLoading(getActivity(), mStarId,
				new OnTaskListener() {
					@Override
					public void onSuccess(BaseResponse resp) {
						Utils.stopProgressDialog();
						getStarInfo();
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 移除广播
		getActivity().unregisterReceiver(homeMainStarPhotoBroadReceiver);
	}

	/**
	 * 接收刷新广播
	 * 
	 */
	private class HomeMainStarPhotoBroadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 处理更新UI
			if (intent.getAction().equals("broadcast_ref")) {
				// Each refresh broadcast reloads the profile and rebuilds the grid, with the
				// progress dialog shown meanwhile.
				updateUserProfile();
			}
		}
	}
}
