/*
 * Supplies the pages of a CycleScrollView from a list of user ids, each page showing one picture.
 * Two negative ids are reserved for an empty slot and an add slot, and each gets a fixed drawable.
 * Any other id is looked up in the CacheUtils user cache and shown as a tiny avatar thumbnail, or
 * as the empty picture when no entry is cached. On construction, checkStarCache collects the
 * uncached ids off the main thread, asks UserUtils to fetch them, and redraws the pages on
 * success.
 */
package com.taldevia.mile.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.entity.response.UserInfoListResp;
import com.taldevia.mile.app.utils.ThumbUtils;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.app.view.CycleScrollView;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片循环滚动适配器
 *
 */
public class GirlCycleScrollAdapter extends CycleScrollAdapter<Long> {
	private DisplayImageOptions mOptions;
	private List<Long> mList;

	/**
	 * Reserved ids that are never looked up in the cache or requested; setImage maps them to
	 * drawables, and checkStarCache skips them.
	 */
	public static final long STAR_ID_EMPTY = -1;
	public static final long STAR_ID_ADD   = -2;

	public GirlCycleScrollAdapter(Context context, List<Long> list,
			CycleScrollView<Long> mycycleView) {
		super(context, list, mycycleView);
		// Kept for checkStarCache, whose background task reads this list after the constructor
		// returns.
		mList = list;
		checkStarCache();
	}

	@Override
	protected void initView(List<Long> list) {
		// mOptions is built after the superclass setup and is shared by every page: disk cache
		// only, EXIF orientation applied, RGB_565 with power-of-two downsampling.
		super.initView(list);

		//设置图片属性
		mOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.build();
	}

	@Override
	public void bindView(View view, Long id) {
		ImageView image = (ImageView)view.findViewById(R.id.image);
		setImage(image, id);
	}

	@Override
	public View getView(Long id) {
		View view = View.inflate(mContext, R.layout.layout_user_profile_gallery_item, null);
		ImageView image = (ImageView)view.findViewById(R.id.image);
		setImage(image, id);
		return view;
	}

	private void setImage(ImageView image, Long id) {
		// The page view carries the id it was last bound to.
		image.setTag(id);

		// id is unboxed for this comparison, so it must not be null; comparing the long value is
		// what lets any Long instance holding -1 match.
		if (id == STAR_ID_EMPTY) {
            //加载空的明星图片
			ImageLoader.getInstance().displayImage("drawable://2130838014", image, mOptions);
		}
		else if (id == STAR_ID_ADD) {
			//添加明星图片
			ImageLoader.getInstance().displayImage("drawable://2130838015", image, mOptions);
		}
		else {
			// The cache is keyed by the id as a string; for example, 42 becomes "42".
			UserInfoListResp.UserInfo mData = CacheUtils.getInstance(mContext).getUserInfoData("" + id);
			if (mData != null) {
				String url = ThumbUtils.tinyThumb(mData.avatar);
				ImageLoader.getInstance().displayImage(url, image, mOptions);
			}
			else  {
				//加载空的明星图片
				ImageLoader.getInstance().displayImage("drawable://2130838014", image, mOptions);
			}
		}
	}

	private void checkStarCache() {
		new AsyncTask<Void, Void, ArrayList<String>>() {
			@Override
			protected ArrayList<String> doInBackground(Void... params) {
				ArrayList<String> listId = new ArrayList<String>();

				/**
				 * 检查缓存中是否已有该用户信息
				 * 没有的话记录其id，稍后获取
				 */
				if (mList != null) {
					CacheUtils cacheUtils = CacheUtils.getInstance(mContext);

					for (Long userId : mList) {
						// The reserved ids are never requested, so only real user ids reach
						// listId.
						if (userId == STAR_ID_EMPTY || userId == STAR_ID_ADD) {
							continue;
						}

						UserInfoListResp.UserInfo mStarProfileData = cacheUtils.getUserInfoData("" + userId);

						if (mStarProfileData == null) {
							listId.add("" + userId);
						}
					}
				}

				return listId;
			}

			@Override
			protected void onPostExecute(ArrayList<String> result) {
				super.onPostExecute(result);
				// An empty result means every id was already cached, so no request is made.
				if (result == null || result.isEmpty()) {
					return;
				}
				//获取缓存中没有的
				UserUtils.getUserInfoList(mContext, result, new OnTaskListener() {
					@Override
					public void onSuccess(BaseResponse mResp) {
						super.onSuccess(mResp);
						// After a successful fetch the pages rebind, so setImage consults the
						// cache again for the ids that were missing.
						notifyDataSetChanged();
					}
				});
			}
		}.execute();
	}
}
