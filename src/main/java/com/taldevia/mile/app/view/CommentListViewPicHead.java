/*
 * Builds the header view shown above a comment list: poster avatar, name, date, optional text and
 * a grid of pictures. The constructor inflates the layout and binds its child views in init().
 * data() then reads the Serializable "mediaInfo" extra from the Intent, keeps it in whichever of
 * five typed fields matches its class, and fills the views and sizes the grid for that source. The
 * inner Adapter reads the same field to count and load the grid's images, and listener() opens
 * MesStarProActivity from the avatar using starId and starName; callers take the result from
 * getCommentListView().
 */
package com.taldevia.mile.app.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldevia.mile.app.activity.MesStarProActivity;
import com.taldevia.mile.app.entity.response.FeedListResp;
import com.taldevia.mile.app.entity.response.UserInfoListResp;
import com.taldevia.mile.app.entity.responsebean.M045Resp;
import com.taldevia.mile.app.entity.responsebean.M118Resp;
import com.taldevia.mile.app.entity.responsebean.M521Resp;
import com.taldevia.mile.app.entity.responsebean.StarActionsListBean;
import com.taldevia.mile.app.utils.TimeUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Not itself a View: it owns an inflated layout and its child views, and the caller must attach
 * getCommentListView() to its own hierarchy.
 */
public class CommentListViewPicHead {

	// 列表
	private View commentListView;
	/**
	 * Used as the Context for inflating, cache lookups and screen metrics, and to start the
	 * profile screen.
	 */
	private Activity activity;

	// 初始一次啊
	private TextView nameTv, contentTv, dateTv;
	private ImageView photoIv;
	private ProgressBar progressBar;
	private GridView picView;
	/**
	 * Built in data() and shared by every avatar load, including later setHead() calls; the
	 * constructor builds it before returning, so it is ready by the time any caller can reach
	 * setHead().
	 */
	private DisplayImageOptions circleOptions;

	// listview数据部分
	private FeedListResp.Feed feed;
	/**
	 * Together with feed above, at most one of these fields is non-null, because data() assigns
	 * them in an else-if chain; getCount, getItem and getView test them in that same order, feed
	 * first.
	 */
	private StarActionsListBean.ActionBean starActionBean;
	private M045Resp.LifeBean startLifBean;
	private M118Resp.MList topicBean;
	private M521Resp.Attetion attetionListPicBean;
	/**
	 * Read only when the avatar is clicked. They come from the feed's userid and cached nickname,
	 * or from a bean's girl_id and nname; data() assigns neither for a LifeBean.
	 */
	private String starId, starName;

	/**
	 * Order matters: init() must bind the child views before data() writes to them, and data()
	 * must build circleOptions before setHead() can use it.
	 */
	public CommentListViewPicHead(Activity activity, Intent intent) {
		commentListView = LayoutInflater.from(activity).inflate(
				R.layout.item_head_comment_pic, null);
		this.activity = activity;
		init();
		data(intent);
		// The click handler reads starId and starName when the click happens, not when it is
		// attached.
		listener();
	}

	/**
	 * Every later method dereferences these views, so this must run first.
	 */
	private void init() {
		progressBar = (ProgressBar) commentListView
				.findViewById(R.id.progressBar);
		photoIv = (ImageView) commentListView.findViewById(R.id.photoIv);
		nameTv = (TextView) commentListView.findViewById(R.id.nameTv);
		dateTv = (TextView) commentListView.findViewById(R.id.dateTv);
		picView = (GridView) commentListView.findViewById(R.id.picView);
		contentTv = (TextView) commentListView.findViewById(R.id.content);
	}

	/**
	 * Each argument is applied only when it is non-null and non-empty, so passing null keeps what
	 * data() showed. The head string is loaded as an image URI with the rounded options.
	 */
	public void setHead(String starName, String head) {
		if (starName != null && !starName.equals("")) {
			nameTv.setText(starName);
		}
		if (head != null && !head.equals("")) {
			ImageLoader.getInstance().displayImage(head, photoIv, circleOptions);
		}

	}

	/**
	 * Picks one source from the Intent, then lays out the grid and fills the name, avatar and date
	 * for it. Each branch ends by installing a new Adapter after the grid has been sized.
	 */
	private void data(Intent intent) {
		// ==数据
		circleOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_200_200)
				.showImageForEmptyUri(R.drawable.loading_200_200)
				.displayer(new RoundedBitmapDisplayer(100))
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
		// A missing extra gives null, which fails every instanceof test, so no source field is set
		// and none of the display branches below runs.
		Serializable object = intent.getSerializableExtra("mediaInfo");
		if (object instanceof FeedListResp.Feed) {
			feed = (FeedListResp.Feed) object;
			starId = feed.feedbase.userid;
			// The nickname comes from the local user cache keyed by the feed's userid. If that
			// user is not cached, starName stays null.
			UserInfoListResp.UserInfo userInfo = CacheUtils.getInstance(
					activity).getUserInfoData(starId);
			if (userInfo != null) {
				starName = userInfo.nickname;
			}
		} else if (object instanceof StarActionsListBean.ActionBean) {
			starActionBean = (StarActionsListBean.ActionBean) object;
			starId = starActionBean.girl_id;
			starName = starActionBean.nname;
		} else if (object instanceof M045Resp.LifeBean) {
			startLifBean = (M045Resp.LifeBean) object;
		} else if (object instanceof M118Resp.MList) {
			topicBean = (M118Resp.MList) object;
			starId = topicBean.girl_id;
			starName = topicBean.nname;
		} else if (object instanceof M521Resp.Attetion) {
			attetionListPicBean = (M521Resp.Attetion) object;
			starId = attetionListPicBean.girl_id;
			starName = attetionListPicBean.nname;
		}

		// ====数据部分
		ViewGroup.LayoutParams lp = picView.getLayoutParams();
		// Worked example: with a screen width of 1080 and a 20dp margin that converts to 60,
		// minSize is 1020, min2Size is 510 and min3Size is 340. Integer division drops any
		// remainder.
		int min3Size = (Utils.getScreenWidth(activity) - Utils
				.convertDipOrPx(activity, 20)) / 3;
		int min2Size = (Utils.getScreenWidth(activity) - Utils
				.convertDipOrPx(activity, 20)) / 2;
		int minSize = Utils.getScreenWidth(activity)
				- Utils.convertDipOrPx(activity, 20);
		// Grid rule used by every branch: 1 picture gives 1 column; 2 give 2 columns in one row; 4
		// give a 2×2 grid; any other count gives 3 columns. With the example sizes, 5 pictures
		// give 3 columns and a height of 2 × 340 = 680.
		if (feed != null) {
			if (feed.feedbase.feedpic != null && feed.feedbase.feedpic.size() > 0) {
				int size = feed.feedbase.feedpic.size();
				if (size == 1) {
					picView.setNumColumns(1);
					lp.height = minSize;
				} else if (size == 2) {
					picView.setNumColumns(2);
					lp.height = min2Size;
				} else if (size == 4) {
					picView.setNumColumns(2);
					lp.height = min2Size * 2;
				} else {
					picView.setNumColumns(3);
					// Only a count of 3 reaches this test. Counts 1, 2 and 4 are handled above,
					// and the outer check excludes 0.
					if (size > 0 && size < 4) {
						lp.height = min3Size;
					} else if (size > 3 && size < 7) {
						lp.height = min3Size * 2;
					} else {
						// Seven or more pictures all get three rows, so the grid height stops
						// growing past 9 items.
						lp.height = min3Size * 3;
					}
				}
				picView.setLayoutParams(lp);
			}
			// A second cache lookup fills both the avatar and the name. If the user is not cached,
			// both views keep their layout defaults.
			UserInfoListResp.UserInfo userInfo = CacheUtils.getInstance(
					activity).getUserInfoData(starId);
			if (userInfo != null) {
				ImageLoader.getInstance().displayImage(userInfo.avatar,
						photoIv, circleOptions);
				nameTv.setText(userInfo.nickname);
			}
			Date date = new Date();
			// getCreateTime returns 0 for missing or unparsable text, so such a feed shows the
			// epoch instant.
			date.setTime(getCreateTime(feed));
			dateTv.setText(TimeUtils.getCommentTime(date));
			picView.setAdapter(new Adapter());
			// Only the feed source fills contentTv, passing the post text through
			// Utils.createTopic.
			Utils.createTopic(activity, contentTv, feed.feedbase.feedtxt, null);
		} else if (starActionBean != null) {
			// mediainfo is null-checked here and in getCount. A null or empty list skips sizing
			// but still sets the avatar, name and date.
			if (starActionBean.mediainfo != null
					&& starActionBean.mediainfo.size() > 0) {
				if (starActionBean.mediainfo.size() == 1) {
					picView.setNumColumns(1);
					lp.height = minSize;
				} else if (starActionBean.mediainfo.size() == 2) {
					picView.setNumColumns(2);
					lp.height = min2Size;
				} else if (starActionBean.mediainfo.size() == 4) {
					picView.setNumColumns(2);
					lp.height = min2Size * 2;
				} else {
					picView.setNumColumns(3);
					if (starActionBean.mediainfo.size() > 0
							&& starActionBean.mediainfo.size() < 4) {
						lp.height = min3Size;
					} else if (starActionBean.mediainfo.size() > 3
							&& starActionBean.mediainfo.size() < 7) {
						lp.height = min3Size * 2;
					} else {
						lp.height = min3Size * 3;
					}
				}
				picView.setLayoutParams(lp);
			}

			ImageLoader.getInstance().displayImage(starActionBean.user_head,
					photoIv, circleOptions);
			nameTv.setText(starActionBean.nname);
			Date date = new Date();
			// The L suffix makes the product a long, so a seconds value of int type cannot
			// overflow when scaled to milliseconds.
			date.setTime(starActionBean.create_time * 1000L);
			// Unlike the feed branch, which uses TimeUtils, this shows an absolute time, formatted
			// in the device's default locale and time zone.
			dateTv.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm")
					.format(date));
			picView.setAdapter(new Adapter());
		} else if (startLifBean != null) {
			// mediainfo is not null-checked here, so it must be non-null. An empty list falls to
			// the three-column case and, matching neither size range, gets the three-row height.
			if (startLifBean.mediainfo.size() == 1) {
				picView.setNumColumns(1);
				lp.height = minSize;
			} else if (startLifBean.mediainfo.size() == 2) {
				picView.setNumColumns(2);
				lp.height = min2Size;
			} else if (startLifBean.mediainfo.size() == 4) {
				picView.setNumColumns(2);
				lp.height = min2Size * 2;
			} else {
				picView.setNumColumns(3);
				if (startLifBean.mediainfo.size() > 0
						&& startLifBean.mediainfo.size() < 4) {
					lp.height = min3Size;
				} else if (startLifBean.mediainfo.size() > 3
						&& startLifBean.mediainfo.size() < 7) {
					lp.height = min3Size * 2;
				} else {
					lp.height = min3Size * 3;
				}
			}
			picView.setLayoutParams(lp);
			ImageLoader.getInstance().displayImage("", photoIv, circleOptions);
			// res_type must be non-null. Only the value "3" shows res_type_value as the name;
			// otherwise the name is hidden with INVISIBLE, which keeps its space in the layout.
			if (startLifBean.res_type.equals("3")) {
				nameTv.setText(startLifBean.res_type_value);
			} else {
				nameTv.setVisibility(View.INVISIBLE);
			}
			Date date = new Date();
			date.setTime(startLifBean.create_time * 1000L);
			dateTv.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm")
					.format(date));
			picView.setAdapter(new Adapter());
		} else if (topicBean != null) {
			// Same layout, name and date rules as the LifeBean branch, including the need for
			// non-null mediainfo and res_type.
			if (topicBean.mediainfo.size() == 1) {
				picView.setNumColumns(1);
				lp.height = minSize;
			} else if (topicBean.mediainfo.size() == 2) {
				picView.setNumColumns(2);
				lp.height = min2Size;
			} else if (topicBean.mediainfo.size() == 4) {
				picView.setNumColumns(2);
				lp.height = min2Size * 2;
			} else {
				picView.setNumColumns(3);
				if (topicBean.mediainfo.size() > 0
						&& topicBean.mediainfo.size() < 4) {
					lp.height = min3Size;
				} else if (topicBean.mediainfo.size() > 3
						&& topicBean.mediainfo.size() < 7) {
					lp.height = min3Size * 2;
				} else {
					lp.height = min3Size * 3;
				}
			}
			picView.setLayoutParams(lp);
			ImageLoader.getInstance().displayImage("", photoIv, circleOptions);
			if (topicBean.res_type.equals("3")) {
				nameTv.setText(topicBean.res_type_value);
			} else {
				nameTv.setVisibility(View.INVISIBLE);
			}
			Date date = new Date();
			date.setTime(topicBean.create_time * 1000L);
			dateTv.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm")
					.format(date));
			picView.setAdapter(new Adapter());
		} else if (attetionListPicBean != null) {
			// Same rules again. This is the last source checked, so it applies only when all four
			// earlier fields are null.
			if (attetionListPicBean.mediainfo.size() == 1) {
				picView.setNumColumns(1);
				lp.height = minSize;
			} else if (attetionListPicBean.mediainfo.size() == 2) {
				picView.setNumColumns(2);
				lp.height = min2Size;
			} else if (attetionListPicBean.mediainfo.size() == 4) {
				picView.setNumColumns(2);
				lp.height = min2Size * 2;
			} else {
				picView.setNumColumns(3);
				if (attetionListPicBean.mediainfo.size() > 0
						&& attetionListPicBean.mediainfo.size() < 4) {
					lp.height = min3Size;
				} else if (attetionListPicBean.mediainfo.size() > 3
						&& attetionListPicBean.mediainfo.size() < 7) {
					lp.height = min3Size * 2;
				} else {
					lp.height = min3Size * 3;
				}
			}
			picView.setLayoutParams(lp);
			ImageLoader.getInstance().displayImage("", photoIv, circleOptions);
			if (attetionListPicBean.res_type.equals("3")) {
				nameTv.setText(attetionListPicBean.res_type_value);
			} else {
				nameTv.setVisibility(View.INVISIBLE);
			}
			Date date = new Date();
			date.setTime(attetionListPicBean.create_time * 1000L);
			dateTv.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm")
					.format(date));
			picView.setAdapter(new Adapter());
		}

	}

	/**
	 * Passes starId and starName as extras, so the profile screen gets whatever data() stored,
	 * which is null for a LifeBean source.
	 */
	private void listener() {
		photoIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转明星简介
				Intent intent = new Intent();
				intent.putExtra("starId", starId);
				intent.putExtra("starName", starName);
				intent.setClass(activity, MesStarProActivity.class);
				activity.startActivity(intent);
			}
		});
	}

	public View getCommentListView() {
		return commentListView;
	}

	/**
	 * Treats createtime as seconds in a decimal string. For example, "1500000000" becomes
	 * 1500000000000 ms. It returns 0 when f or createtime is null or the text does not parse,
	 * after printing the exception. f.feedbase must be non-null.
	 */
	public long getCreateTime(FeedListResp.Feed f) {
		long createTime = 0;
		if (f != null && f.feedbase.createtime != null) {
			try {
				createTime = Long.parseLong(f.feedbase.createtime) * 1000;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return createTime;
	}

	/**
	 * Reads the outer source fields directly rather than holding its own copy of the data.
	 */
	protected class Adapter extends BaseAdapter {
		private LayoutInflater layoutInflater;

		public Adapter() {
			layoutInflater = LayoutInflater.from(activity);
		}

		/**
		 * Counts items from the first source that has a non-null list, in the order feed,
		 * starActionBean, startLifBean, topicBean, attetionListPicBean. It returns 0 if none has a
		 * list.
		 */
		public int getCount() {
			return feed != null && feed.feedbase.feedpic != null ? feed.feedbase.feedpic
					.size()
					: starActionBean != null && starActionBean.mediainfo != null ? starActionBean.mediainfo
							.size()
							: startLifBean != null && startLifBean.mediainfo != null ? startLifBean.mediainfo
									.size()
									: topicBean != null
											&& topicBean.mediainfo != null ? topicBean.mediainfo
											.size()
											: attetionListPicBean != null
													&& attetionListPicBean.mediainfo != null ? attetionListPicBean.mediainfo
													.size()
													: 0;
		}

		/**
		 * The index must be below getCount(). If feed, starActionBean, startLifBean and topicBean
		 * are all null, attetionListPicBean must be non-null.
		 */
		public Object getItem(int index) {
			return feed != null && feed.feedbase.feedpic != null ? feed.feedbase.feedpic
					.get(index)
					: starActionBean != null ? starActionBean.mediainfo
							.get(index) : startLifBean != null ? startLifBean.mediainfo
							.get(index) : topicBean != null ? topicBean.mediainfo.get(index)
							: attetionListPicBean.mediainfo.get(index);
		}

		/**
		 * The position doubles as the item id.
		 */
		public long getItemId(int id) {
			return id;
		}

		/**
		 * Reuses recycled rows through Holder, sizes each cell as a square matching the grid's
		 * column count, then loads the chosen picture URI.
		 */
		public View getView(int index, View view, ViewGroup arg2) {
			Holder holder = null;
			if (view == null) {
				holder = new Holder();
				view = layoutInflater.inflate(R.layout.item_photo_add, null);
				holder.imgAdd = (ImageView) view.findViewById(R.id.imgAdd);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}

			ViewGroup.LayoutParams lp = holder.imgAdd.getLayoutParams();
			try {
				// Only the feed's list is measured here, even when another source is showing.
				int picSize = feed.feedbase.feedpic.size();
				if (picSize > 0) {
					// 1 or 2 pictures give full or half width, 4 give half, and 3 or 5 and more
					// give a third. With the example width of 1020, 2 pictures give 510.
					if (picSize < 3) {
						lp.height = (Utils.getScreenWidth(activity) - Utils
								.convertDipOrPx(activity, 20))
								/ picSize;
					} else if (picSize == 4) {
						lp.height = (Utils.getScreenWidth(activity) - Utils
								.convertDipOrPx(activity, 20)) / 2;
					} else {
						lp.height = (Utils.getScreenWidth(activity) - Utils
								.convertDipOrPx(activity, 20)) / 3;
					}
				}
				// Copying height into width makes the cell square. When picSize is 0, width takes
				// whatever height was already set.
				lp.width = lp.height;
				holder.imgAdd.setLayoutParams(lp);
			} catch (Exception e) {
				e.printStackTrace();
			}

			String pic = "";
			if (feed != null && feed.feedbase.feedpic != null) {
				// Feed pictures are plain URI strings, used as they are.
				pic = feed.feedbase.feedpic.get(index);
			} else if (starActionBean != null) {
				// For media items, the first non-null of spic_1 through spic_9 is used. If all
				// nine are null, pic keeps its initial value.
				if (starActionBean.mediainfo.get(index).spic_1 != null) {
					pic = starActionBean.mediainfo.get(index).spic_1;
				} else if (starActionBean.mediainfo.get(index).spic_2 != null) {
					pic = starActionBean.mediainfo.get(index).spic_2;
				} else if (starActionBean.mediainfo.get(index).spic_3 != null) {
					pic = starActionBean.mediainfo.get(index).spic_3;
				} else if (starActionBean.mediainfo.get(index).spic_4 != null) {
					pic = starActionBean.mediainfo.get(index).spic_4;
				} else if (starActionBean.mediainfo.get(index).spic_5 != null) {
					pic = starActionBean.mediainfo.get(index).spic_5;
				} else if (starActionBean.mediainfo.get(index).spic_6 != null) {
					pic = starActionBean.mediainfo.get(index).spic_6;

				} else if (starActionBean.mediainfo.get(index).spic_7 != null) {
					pic = starActionBean.mediainfo.get(index).spic_7;

				} else if (starActionBean.mediainfo.get(index).spic_8 != null) {
					pic = starActionBean.mediainfo.get(index).spic_8;

				} else if (starActionBean.mediainfo.get(index).spic_9 != null) {
					pic = starActionBean.mediainfo.get(index).spic_9;
				}
			} else if (startLifBean != null) {
				if (startLifBean.mediainfo.get(index).spic_1 != null) {
					pic = startLifBean.mediainfo.get(index).spic_1;
				} else if (startLifBean.mediainfo.get(index).spic_2 != null) {
					pic = startLifBean.mediainfo.get(index).spic_2;
				} else if (startLifBean.mediainfo.get(index).spic_3 != null) {
					pic = startLifBean.mediainfo.get(index).spic_3;
				} else if (startLifBean.mediainfo.get(index).spic_4 != null) {
					pic = startLifBean.mediainfo.get(index).spic_4;
				} else if (startLifBean.mediainfo.get(index).spic_5 != null) {
					pic = startLifBean.mediainfo.get(index).spic_5;
				} else if (startLifBean.mediainfo.get(index).spic_6 != null) {
					pic = startLifBean.mediainfo.get(index).spic_6;

				} else if (startLifBean.mediainfo.get(index).spic_7 != null) {
					pic = startLifBean.mediainfo.get(index).spic_7;

				} else if (startLifBean.mediainfo.get(index).spic_8 != null) {
					pic = startLifBean.mediainfo.get(index).spic_8;

				} else if (startLifBean.mediainfo.get(index).spic_9 != null) {
					pic = startLifBean.mediainfo.get(index).spic_9;
				}
			} else if (topicBean != null) {
				if (topicBean.mediainfo.get(index).spic_1 != null) {
					pic = topicBean.mediainfo.get(index).spic_1;
				} else if (topicBean.mediainfo.get(index).spic_2 != null) {
					pic = topicBean.mediainfo.get(index).spic_2;
				} else if (topicBean.mediainfo.get(index).spic_3 != null) {
					pic = topicBean.mediainfo.get(index).spic_3;
				} else if (topicBean.mediainfo.get(index).spic_4 != null) {
					pic = topicBean.mediainfo.get(index).spic_4;
				} else if (topicBean.mediainfo.get(index).spic_5 != null) {
					pic = topicBean.mediainfo.get(index).spic_5;
				} else if (topicBean.mediainfo.get(index).spic_6 != null) {
					pic = topicBean.mediainfo.get(index).spic_6;

				} else if (topicBean.mediainfo.get(index).spic_7 != null) {
					pic = topicBean.mediainfo.get(index).spic_7;

				} else if (topicBean.mediainfo.get(index).spic_8 != null) {
					pic = topicBean.mediainfo.get(index).spic_8;

				} else if (topicBean.mediainfo.get(index).spic_9 != null) {
					pic = topicBean.mediainfo.get(index).spic_9;
				}
			} else if (attetionListPicBean != null) {
				if (attetionListPicBean.mediainfo.get(index).spic_1 != null) {
					pic = attetionListPicBean.mediainfo.get(index).spic_1;
				} else if (attetionListPicBean.mediainfo.get(index).spic_2 != null) {
					pic = attetionListPicBean.mediainfo.get(index).spic_2;
				} else if (attetionListPicBean.mediainfo.get(index).spic_3 != null) {
					pic = attetionListPicBean.mediainfo.get(index).spic_3;
				} else if (attetionListPicBean.mediainfo.get(index).spic_4 != null) {
					pic = attetionListPicBean.mediainfo.get(index).spic_4;
				} else if (attetionListPicBean.mediainfo.get(index).spic_5 != null) {
					pic = attetionListPicBean.mediainfo.get(index).spic_5;
				} else if (attetionListPicBean.mediainfo.get(index).spic_6 != null) {
					pic = attetionListPicBean.mediainfo.get(index).spic_6;
				} else if (attetionListPicBean.mediainfo.get(index).spic_7 != null) {
					pic = attetionListPicBean.mediainfo.get(index).spic_7;
				} else if (attetionListPicBean.mediainfo.get(index).spic_8 != null) {
					pic = attetionListPicBean.mediainfo.get(index).spic_8;
				} else if (attetionListPicBean.mediainfo.get(index).spic_9 != null) {
					pic = attetionListPicBean.mediainfo.get(index).spic_9;
				}
			}
			// Uses ImageLoader's default options rather than circleOptions, so grid cells are not
			// rounded.
			ImageLoader.getInstance().displayImage(pic, holder.imgAdd);
			return view;
		}

		/**
		 * Stored as the row view's tag, so a recycled row skips findViewById.
		 */
		private class Holder {
			public ImageView imgAdd;
		}
	}

}
