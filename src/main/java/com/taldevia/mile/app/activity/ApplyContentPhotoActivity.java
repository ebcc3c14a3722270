/*
 * Shows a grid of up to nine photos, uploads new ones and deletes them, in one of two modes picked
 * by the "isModify" extra: false uses the M135/M141 requests and the "134" post, true uses
 * M006/M030/M020 and the "8" post. The mode is set in init before data loads the list, and every
 * load, upload and delete branches on it. A picked image comes back through ZCrop or the CROP_DATA
 * result and is uploaded in two steps, large then small, before the server is told about it. After
 * any successful change the shared list mThumbIds is cleared and reloaded from the server rather
 * than edited in place.
 */
package com.taldevia.mile.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.taldevia.mile.app.base.BaseActivity;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.ITaskListener;
import com.taldevia.mile.app.data.MesAliYunUploader;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.data.PathInfo;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.M006Req;
import com.taldevia.mile.app.entity.requestbean.M020Req;
import com.taldevia.mile.app.entity.requestbean.M030Req;
import com.taldevia.mile.app.entity.requestbean.M135Req;
import com.taldevia.mile.app.entity.requestbean.M141Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M006Resp;
import com.taldevia.mile.app.entity.responsebean.M020Resp;
import com.taldevia.mile.app.entity.responsebean.M030Resp;
import com.taldevia.mile.app.entity.responsebean.M135Resp;
import com.taldevia.mile.app.entity.responsebean.M141Resp;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.wediget.ZCrop.ZCrop;
import com.taldevia.mile.app.widget.OFActionBar;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyContentPhotoActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Request code for the crop screen's result; onActivityResult sends every other code to ZCrop,
	 * so ZCrop's own codes must differ from 10.
	 */
	public final static int CROP_DATA = 10;

	private Activity activity;
	private OFActionBar headBar;
	private LayoutInflater layoutInflater;
	private GridView photoListGv;
	private Button addPhotoBtn;

	/**
	 * Backing list for the grid adapter, filled by the list callbacks in the same order as the
	 * response data, which getItemId depends on to map a cell to a server id.
	 */
	private ArrayList<PathInfo> mThumbIds;
	private PhotoGridAdapter adapter;

	/**
	 * Last list responses, kept so getItemId can read the id at a grid position; only the one for
	 * the current mode is read.
	 */
	private M135Resp m135Resp;
	private M006Resp m006Resp;

	/**
	 * Scratch holder reassigned for each cell in getView.
	 */
	private PathInfo pathInfo;

	/**
	 * Starts from the "picNum" extra (0 if absent) and is raised by one before each user-mode
	 * upload is posted.
	 */
	private int picNum;
	private boolean isModify = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applycontent_photo_update);
		init();
		data();
		listener();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void init() {
		activity = this;
		headBar = (OFActionBar) findViewById(R.id.headBar);
		addPhotoBtn = (Button) findView(R.id.addPhotoBtn);
		photoListGv = (GridView) findView(R.id.photoListGv);

		mThumbIds = new ArrayList<PathInfo>();

		Intent intent = getIntent();
		picNum = intent.getIntExtra("picNum", 0);
		isModify = intent.getBooleanExtra("isModify", false);
	}

	public void data() {
		headBar.setActivity(this);
		headBar.setTitles("");
		layoutInflater = LayoutInflater.from(this);
		adapter = new PhotoGridAdapter();
		photoListGv.setAdapter(adapter);
		// Makes the grid a square as wide as the screen.
		android.view.ViewGroup.LayoutParams lp = photoListGv.getLayoutParams();
		lp.width = Utils.getScreenWidth(this);
		lp.height = Utils.getScreenWidth(this);
		photoListGv.setLayoutParams(lp);

		// The add button is three quarters of the screen width, e.g. 810 px on a 1080 px screen.
		lp = addPhotoBtn.getLayoutParams();
		lp.width = Utils.getScreenWidth(this) * 3 / 4;
		addPhotoBtn.setLayoutParams(lp);
		getPhotoList();
	}

	/**
	 * Clears nothing itself; callers that reload after a change must empty mThumbIds first or the
	 * entries would be added twice.
	 */
	private void getPhotoList() {
		if (!isModify) {
			getUserPhotoList();
		} else {
			getGirlPhotoList();
		}
	}

	private void listener() {
		addPhotoBtn.setOnClickListener(this);
		// The right action-bar button only closes the screen, since each upload or delete has
		// already been sent to the server.
		headBar.setRightBtnStr("完成", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		photoListGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, final long id) {

				// The id passed here is whatever getItemId returned for the tapped cell; only the
				// modify mode offers the second option, which sets that photo as the avatar.
				if (!isModify) {
					new AlertDialog.Builder(activity)
							.setTitle("请选择")
							.setItems(new CharSequence[] { "删除" },
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											if (which == 0) {
												delPhoto(id);
											}
										}
									}).create().show();
				} else {
					new AlertDialog.Builder(activity)
							.setTitle("请选择")
							.setItems(new CharSequence[] { "删除", "设为头像" },
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											if (which == 0) {
												delPhoto(id);
											} else {
												setGirlPhoto(id);
											}
										}
									}).create().show();
				}
			}
		});

		// Returning false leaves the long press unconsumed.
		photoListGv.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addPhotoBtn:
			// Caps the grid at nine photos; with nine or more the picker dialog is not shown.
			if (mThumbIds.size() < 9) {
				CharSequence[] items = { "相册", "拍照" };
				AlertDialog dlg = new AlertDialog.Builder(activity)
						.setTitle("请选择图片源")
						.setItems(items,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										if (which == 0) {
											ZCrop.activityPickImage(activity);
										} else {
											ZCrop.activityCameraPickImage(activity);
										}
									}
								}).create();
				dlg.show();
			} else {
				Utils.showToast(activity.getApplicationContext(), "已经上传9张照片");
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only a successful crop result carries a "pathInfo" extra; a cancelled crop with code 10
		// goes to ZCrop as well.
		if (requestCode == CROP_DATA && resultCode == RESULT_OK) {
			PathInfo pathInfo = (PathInfo) intent
					.getSerializableExtra("pathInfo");
			if (pathInfo != null) {
				upload(pathInfo);
			}
		} else {
			ZCrop.onActivityResult(this, requestCode, resultCode, intent);
		}
	}

	private void getUserPhotoList() {
		showProgressHUD("");
		MesDataManager.getInstance().getData(activity, new M135Req(),
				M135Resp.class, new IBeanTaskListener() {

					@Override
					public void onFinish(BaseResponseBean baseResponseBean) {
						dissmisProgressHUD();
						if (baseResponseBean != null) {
							m135Resp = (M135Resp) baseResponseBean;
							// Any code other than "200", or an empty or null data list, leaves the
							// grid with whatever mThumbIds already holds.
							if (m135Resp.code.equals("200")) {
								if (m135Resp.data != null) {
									if (m135Resp.data.size() > 0) {
										for (int i = 0; i < m135Resp.data.size(); i++) {
											PathInfo info = new PathInfo();
											info.bigPath = m135Resp.data.get(i).path;
											info.smallPath = m135Resp.data.get(i).other_path;
											mThumbIds.add(info);
										}
									}
								}
							}
						}
						// Runs even on a null response so the grid redraws after the list was
						// cleared by a caller.
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(JSONObject jsonObj) {
						dissmisProgressHUD();
					}
				});
	}

	private void getGirlPhotoList() {
		showProgressHUD("");
		MesDataManager.getInstance().getData(this, new M006Req(),
				M006Resp.class, new IBeanTaskListener() {

					@Override
					public void onFinish(BaseResponseBean baseResponseBean) {
						dissmisProgressHUD();
						if (baseResponseBean == null) {
							return;
						}
						m006Resp = (M006Resp) baseResponseBean;
						// As in the M135 branch, a null data list leaves the grid empty.
						if (m006Resp.code.equals("200") && m006Resp.data != null && m006Resp.data.size() > 0) {
							for (int i = 0; i < m006Resp.data.size(); i++) {
								PathInfo info = new PathInfo();
								info.bigPath = m006Resp.data.get(i).photourl;
								info.smallPath = m006Resp.data.get(i).thumburl;
								mThumbIds.add(info);
							}
						}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(JSONObject jsonObj) {
						dissmisProgressHUD();
					}
				});
	}

	/**
	 * Picks the upload chain for the current mode; both chains upload bigPath then smallPath
	 * before registering the pair with the server.
	 */
	private void upload(PathInfo pathInfo) {
		if (!isModify) {
			userUpload(pathInfo);
		} else {
			girlUpload(pathInfo);
		}
	}

	/**
	 * Registers an uploaded pair in modify mode, passing both stored paths and the user id; on
	 * finish the list is rebuilt from the server.
	 */
	private void girlImageUpload(PathInfo pathInfo) {
		showProgressHUD("");
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("uid", MesUser.getInstance().getUid());
		MesDataManager.getInstance().postPicData(this, "8", paramMap,
				pathInfo.smallPath, pathInfo.bigPath, new ITaskListener() {

					@Override
					public void onFinish(JSONObject jsonObj) throws JSONException {
						dissmisProgressHUD();
						jsonObj.getInt("code");
						// Cleared before the reload because getPhotoList appends to the list.
						mThumbIds.clear();
						getPhotoList();

					}

					@Override
					public void onFailure(JSONObject jsonObj) {
						dissmisProgressHUD();
						if (mThumbIds.size() > 0) {
							mThumbIds.remove(mThumbIds.size() - 1);
							adapter.notifyDataSetChanged();
						}
						Utils.showToast(activity.getApplicationContext(), "上传图片失败");
					}
				});
	}

	/**
	 * The outer uploader's listener holds newPathInfo, which the inner listener fills in; the
	 * progress HUD shown in onStart is dismissed on either failure or once the second upload
	 * succeeds.
	 */
	private void girlUpload(PathInfo pathInfo) {
		new MesAliYunUploader(this, new MesAliYunUploader.MesImageUploadTaskListener() {
			PathInfo newPathInfo = new PathInfo();

			@Override
			public void onStart() {
				showProgressHUD("girlUpload");
			}

			@Override
			public void onSuccess(String imagePath, final String imageUrl) {
				// The path returned by the uploader, not the local path, is what gets sent on to
				// the server.
				newPathInfo.bigPath = imagePath;
				// The small image is uploaded only after the large one succeeds, so a failure at
				// the first step sends nothing further.
				new MesAliYunUploader(ApplyContentPhotoActivity.this,
						new MesAliYunUploader.MesImageUploadTaskListener() {

							@Override
							public void onStart() {

							}

							@Override
							public void onSuccess(String imagePath, String imageUrl) {
								dissmisProgressHUD();
								newPathInfo.smallPath = imagePath;
								// Both paths are set at this point, so the registering call always
								// receives a complete pair.
								girlImageUpload(newPathInfo);
							}

							@Override
							public void onFailure() {
								dissmisProgressHUD();
							}
						}).upload(pathInfo.smallPath);
			}

			@Override
			public void onFailure() {
				dissmisProgressHUD();
			}
		}).upload(pathInfo.bigPath);
	}

	/**
	 * Same two-step chain as girlUpload, ending in userImageUpload instead.
	 */
	private void userUpload(PathInfo pathInfo) {
		new MesAliYunUploader(this, new MesAliYunUploader.MesImageUploadTaskListener() {
			PathInfo newPathInfo = new PathInfo();

			@Override
			public void onStart() {
				showProgressHUD("userUpload");
			}

			@Override
			public void onSuccess(String imagePath, final String imageUrl) {
				newPathInfo.bigPath = imagePath;
				new MesAliYunUploader(ApplyContentPhotoActivity.this,
						new MesAliYunUploader.MesImageUploadTaskListener() {

							@Override
							public void onStart() {

							}

							@Override
							public void onSuccess(String imagePath, String imageUrl) {
								dissmisProgressHUD();
								newPathInfo.smallPath = imagePath;
								userImageUpload(newPathInfo);
							}

							@Override
							public void onFailure() {
								dissmisProgressHUD();
							}
						}).upload(pathInfo.smallPath);
			}

			@Override
			public void onFailure() {
				dissmisProgressHUD();
			}
		}).upload(pathInfo.bigPath);
	}

	/**
	 * Posts the pair with the photo count as the "photo_nums" field value; for example picNum 3
	 * becomes 4 and is sent as "4".
	 */
	private void userImageUpload(PathInfo pathInfo) {
		showProgressHUD("");
		// Incremented before the post so the sent count already includes this photo.
		picNum += 1;
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("uid", MesUser.getInstance().getUid());
		paramMap.put("type", "4");
		paramMap.put("field_name", "photo_nums");
		paramMap.put("field_value", picNum + "");
		MesDataManager.getInstance().postFileData(this, "134", paramMap,
				pathInfo, new ITaskListener() {

					@Override
					public void onFinish(JSONObject jsonObj) throws JSONException {
						// On finish the grid is rebuilt from the server so it shows the new photo
						// with its server id.
						dissmisProgressHUD();
						jsonObj.getInt("code");
						mThumbIds.clear();
						getPhotoList();
					}

					@Override
					public void onFailure(JSONObject jsonObj) {
						dissmisProgressHUD();
						if (mThumbIds.size() > 0) {
							mThumbIds.remove(mThumbIds.size() - 1);
							adapter.notifyDataSetChanged();
						}
						Utils.showToast(activity.getApplicationContext(), "上传图片失败");
					}
				});
	}

	/**
	 * Opens CropAndEffectActivity with the image URI as a string; its result arrives in
	 * onActivityResult under CROP_DATA.
	 */
	private void beginCrop(Uri source) {
		Intent intent = new Intent(activity, CropAndEffectActivity.class);
		intent.putExtra("uri", source.toString());
		startActivityForResult(intent, CROP_DATA);
	}

	/**
	 * Reads mThumbIds for counts and cells, and the stored mode response for ids.
	 */
	private class PhotoGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mThumbIds.size();
		}

		@Override
		public Object getItem(int position) {
			return mThumbIds.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Parses the id at the same position in the mode's last response, so position 2 in the
			// grid maps to data entry 2 and its id string, e.g. "57" becomes 57.
			long id = 0;
			if (!isModify) {
				id = Long.parseLong(m135Resp.data.get(position).id);
			} else {
				id = Long.parseLong(m006Resp.data.get(position).id);
			}
			return id;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ImageView imageView;
			if (view == null) {
				view = layoutInflater.inflate(R.layout.item_photo_add, null);
				imageView = (ImageView) view.findViewById(R.id.imgAdd);
			} else {
				imageView = (ImageView) view.findViewById(R.id.imgAdd);
			}
			// Three cells per row: with a 1080 px screen and Utils.convertDipOrPx(activity, 30)
			// returning 90, each side is (1080 - 90) / 3 = 330 px.
			android.view.ViewGroup.LayoutParams lp = imageView.getLayoutParams();
			lp.width = (Utils.getScreenWidth(activity) - Utils.convertDipOrPx(
					activity, 30)) / 3;
			lp.height = (Utils.getScreenWidth(activity) - Utils.convertDipOrPx(
					activity, 30)) / 3;
			imageView.setLayoutParams(lp);
			pathInfo = mThumbIds.get(position);
			// Remote URLs load directly; anything else is treated as a local file path
			if (pathInfo.smallPath.split("http:").length > 1) {
				ImageLoader.getInstance().displayImage(pathInfo.smallPath,
						imageView);
			} else {
				File file = new File(pathInfo.smallPath);
				String smallUrl = Uri.fromFile(file).toString();
				ImageLoader.getInstance().displayImage(smallUrl, imageView);
			}

			return view;
		}
	}

	/**
	 * Dispatches on mode with the server id taken from getItemId.
	 */
	private void delPhoto(final long id) {
		if (!isModify) {
			delUserPhoto(id);
		} else {
			delGirlPhoto(id);
		}
	}

	/**
	 * Deletes a photo in user mode with M141 and, on code "200", reloads the user list.
	 */
	private void delUserPhoto(final long id) {
		showProgressHUD("");
		M141Req m141Req = new M141Req(id + "");
		MesDataManager.getInstance().postData(this, m141Req,
				M141Resp.class, new IBeanTaskListener() {

					@Override
					public void onFinish(BaseResponseBean baseResponseBean) {
						dissmisProgressHUD();
						if (baseResponseBean == null) {
							return;
						}
						M141Resp sbr = (M141Resp) baseResponseBean;
						if (sbr.code.equals("200")) {
							Utils.showToast(activity.getApplicationContext(), "删除成功");
							// Cleared first because getUserPhotoList appends to mThumbIds.
							mThumbIds.clear();
							getUserPhotoList();
						} else {
							Utils.showToast(activity.getApplicationContext(), "删除失败");
						}
					}

					@Override
					public void onFailure(JSONObject jsonObj) {
						dissmisProgressHUD();
						Utils.showToast(activity.getApplicationContext(), "删除失败");
					}
				});
	}

	/**
	 * Deletes a photo in modify mode with M030 and reloads the list the same way.
	 */
	private void delGirlPhoto(final long id) {
		showProgressHUD("");
		MesDataManager.getInstance().getData(this, new M030Req(id + ""),
				M030Resp.class, new IBeanTaskListener() {

					@Override
					public void onFinish(BaseResponseBean baseResponseBean) {
						dissmisProgressHUD();
						if (baseResponseBean == null) {
							return;
						}
						M030Resp sbr = (M030Resp) baseResponseBean;
						if (sbr.code.equals("200")) {
							Utils.showToast(activity.getApplicationContext(), "删除成功");
							// Cleared first because getGirlPhotoList appends to mThumbIds.
							mThumbIds.clear();
							getGirlPhotoList();
						} else {
							Utils.showToast(activity.getApplicationContext(), "删除失败");
						}
					}

					@Override
					public void onFailure(JSONObject jsonObj) {
						dissmisProgressHUD();
						Utils.showToast(activity.getApplicationContext(), "删除失败");
					}
				});
	}

	/**
	 * Sends M020 with the chosen photo's id; the grid is not reloaded, only a toast reports the
	 * result.
	 */
	private void setGirlPhoto(final long id) {
		showProgressHUD("");
		MesDataManager.getInstance().getData(this, new M020Req(id + ""),
				M020Resp.class, new IBeanTaskListener() {

					@Override
					public void onFinish(BaseResponseBean baseResponseBean) {
						dissmisProgressHUD();
						if (baseResponseBean == null) {
							return;
						}
						M020Resp sbr = (M020Resp) baseResponseBean;
						if (sbr.code.equals("200")) {
							Utils.showToast(activity.getApplicationContext(), "设置成功");
						} else {
							Utils.showToast(activity.getApplicationContext(), "设置失败");
						}
					}

					@Override
					public void onFailure(JSONObject jsonObj) {
						dissmisProgressHUD();
						Utils.showToast(activity.getApplicationContext(), "设置失败");
					}
				});
	}
}
