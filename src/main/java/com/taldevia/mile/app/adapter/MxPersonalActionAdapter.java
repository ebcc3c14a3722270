/*
 * Feeds a list with one row per M045Resp.LifeBean post. Each row shows an image grid, a video
 * player or a voice-with-picture player according to the post's type, with gift, comment and share
 * buttons below. getView reuses or inflates a row through Holder, fills the media section, applies
 * a lock to paid content of other users and wires click handlers that look the bean up by position
 * when tapped. Tapping a locked item runs selectPrivate, which requests an order and shows a buy
 * dialog; buyPrivate then marks the post visible and calls setVisiable on the same holder. One
 * SendGiftWindow serves every row, with currentIndex and lastClickGift recording which row opened
 * it.
 */
package com.taldevia.mile.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldevia.mile.app.activity.CommentActivity;
import com.taldevia.mile.app.activity.RegisterActivity;
import com.taldevia.mile.app.activity.ShowPicturesActivity;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.data.PreUtil;
import com.taldevia.mile.app.dialog.PromptDialog;
import com.taldevia.mile.app.dialog.SendGiftWindow;
import com.taldevia.mile.app.dialog.SharePopupWindow;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.M331Req;
import com.taldevia.mile.app.entity.requestbean.M332Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M045Resp;
import com.taldevia.mile.app.entity.responsebean.M331Resp;
import com.taldevia.mile.app.entity.responsebean.M332Resp;
import com.taldevia.mile.app.utils.AndroidUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.wediget.ZVideoView;
import com.taldevia.mile.app.wediget.ZVoicePictureView;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.orm.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class MxPersonalActionAdapter extends BaseAdapter{
	/**
	 * Values of LifeBean.type that choose the media section; any other value leaves all three
	 * sections as they were but still fills the texts and buttons.
	 */
	public static final int Media_Image=1;
	public static final int Media_Video=2;
	public static final int Media_Voice=3;
	
	private LayoutInflater layoutInflater;
	private Activity activity;
	/**
	 * Rows in display order; getCount, getItem and every click handler index into it by adapter
	 * position.
	 */
	private ArrayList<M045Resp.LifeBean> attentionStarsList;
	
	private DisplayImageOptions options;
	private DisplayImageOptions circleOptions;
	
	/**
	 * Both popup windows are built once in the constructor and shared by every row.
	 */
	private SharePopupWindow shareWindow;
	/**
	 * TextView of the row whose gift button was pressed last; sendGift writes the new count and
	 * icon into it.
	 */
	private TextView lastClickGift;
	private SendGiftWindow sendGiftWindow;
	/**
	 * Passed to CommentActivity as extras; set only by the two-argument setDataSource.
	 */
	private String starName;
	private String starHead;
	private String girlId;
	/**
	 * Position of the row that opened the gift window; stays -1 until a gift button has been
	 * pressed.
	 */
	private int currentIndex = -1;
	private int lastIndex = 0;
	private boolean isVisable = true;
	private int giftValue = 0;
	private Handler mHandler = new Handler();
	/**
	 * The view argument is handed to both popup windows, and the list starts empty until
	 * setDataSource supplies one.
	 */
	@SuppressWarnings("deprecation")
	public MxPersonalActionAdapter(Activity activity,View view,String girlId) {
		this.activity=activity;
		this.girlId=girlId;
		layoutInflater=LayoutInflater.from(activity);
		attentionStarsList =new ArrayList<M045Resp.LifeBean>();
		// Both option sets cache on disk but not in memory, decode as RGB_565 and downsample by
		// powers of two; one rounds images with radius 100, the other fades them in over 300 ms.
		circleOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.loading_200_200).cacheInMemory(false).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).displayer(new RoundedBitmapDisplayer(100)).build();
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.loading_200_200).showImageForEmptyUri(R.drawable.loading_200_200).resetViewBeforeLoading(true).cacheInMemory(false).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).displayer(new FadeInBitmapDisplayer(300)).build();
		shareWindow = new SharePopupWindow(activity, view);
		sendGiftWindow = new SendGiftWindow(activity, view);
	}
	
	@Override
	public int getCount() {
		return attentionStarsList.size();
	}

	@Override
	public M045Resp.LifeBean getItem(int position) {
		return attentionStarsList.get(position);
	}

	/**
	 * Every row reports id 0, so item ids carry no meaning here.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Counts getView calls over the adapter's lifetime and is only written to the log.
	 */
	private int length = 0;
	/**
	 * Binds in four stages: obtain a holder, fill the media section by type, fill the title and
	 * counts, then attach handlers. Handlers capture position and read the bean again when
	 * clicked, so they see later edits to it.
	 */
	@Override
	public View getView(final int position, View arg1, ViewGroup arg2) {
		View view=null;
		final Holder holder;
		final M045Resp.LifeBean actionBean=attentionStarsList.get(position);
		final int type = attentionStarsList.get(position).type;
		if (arg1 == null) {
			holder =new Holder();
			view = initView(arg1,holder);
		}
		else{
			// A recycled view whose video is loaded but not playing is replaced by a fresh one
			ZVideoView videoView = (ZVideoView) arg1.findViewById(R.id.textureVideoView);
			// The recycled player is inspected only when the new row is a video (type 2); in every
			// other case the holder is reused.
			if (type==2&&
					videoView.getFastVideoView().getMediaPlayer()!=null&&
					!videoView.getFastVideoView().getMediaPlayer().isPlaying()) {
				view = null;
				holder =new Holder();
				view = initView(view,holder);
			}
			else{
				// A reused row is paused and shows its snapshot image before refilling, so the
				// previous item's video does not keep playing under new content.
				holder = (Holder) arg1.getTag();
				holder.textureVideoView.pause();
				holder.textureVideoView.getShotIv().setVisibility(View.VISIBLE);
				view = arg1;
			}
		}
		
		switch (type) {
		case Media_Image://图片
			holder.textureVideoView.setVisibility(View.GONE);
			holder.pictureLayout.setVisibility(View.VISIBLE);
			holder.voicePrctureView.setVisibility(View.GONE);
			// A post is locked when res_type is not "1", is_show is "0" and the poster is not the
			// current user; tapping the lock starts the purchase flow. With is_show "1" the lock
			// is still drawn, but a tap only hides it. In any other case the lock is hidden. Video
			// and voice repeat this three-way test.
			if (!attentionStarsList.get(position).res_type.equals("1")&&attentionStarsList.get(position).is_show.equals("0")&&!attentionStarsList.get(position).girl_id.equals(MesUser.getInstance().getUid())) {
				holder.pictureLock.setVisibility(View.VISIBLE);
				holder.pictureLock.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						/**
						 * 解锁图片
						 */
						selectPrivate(holder,position);
					}
				});
			}else if (!attentionStarsList.get(position).res_type.equals("1")&&attentionStarsList.get(position).is_show.equals("1")&&!attentionStarsList.get(position).girl_id.equals(MesUser.getInstance().getUid())) {
				/**
				 * 加锁图片
				 */
				holder.pictureLock.setVisibility(View.VISIBLE);
				holder.pictureLock.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						holder.pictureLock.setVisibility(View.GONE);
					}
				});
			}	
			else{
				holder.pictureLock.setVisibility(View.GONE);
			}
			// A fresh picture adapter is made on every bind, so the grid never keeps the previous
			// row's pictures.
			ActionStarsPicAdapter actionStarsPicAdapter = new ActionStarsPicAdapter(activity);
			holder.vPictureGridView.setAdapter(actionStarsPicAdapter);
			// Columns grow with the picture count: 1 picture gives 1 column, 3 give 2 and 5 give
			// 3. With 0 no branch runs and the grid keeps its earlier column count.
			int x = actionBean.mediainfo.size();
			if (1<= x && x < 2) {
				holder.vPictureGridView.setNumColumns(1);
			} else if (2<=x&&x<=4) {
				holder.vPictureGridView.setNumColumns(2);
			} else if (4<x) {
				holder.vPictureGridView.setNumColumns(3);
			}
			actionStarsPicAdapter.setDataSource(actionBean.mediainfo);
			// The listener keeps this row's position, so a tap on any picture opens the viewer for
			// this post.
			holder.vPictureGridView.setOnItemClickListener(new MyOnItemClicListener(position,actionStarsPicAdapter));
			break;
		case Media_Video://视频
			holder.voicePrctureView.setVisibility(View.GONE);
			holder.pictureLayout.setVisibility(View.GONE);
			holder.textureVideoView.setVisibility(View.VISIBLE);
			// Only the first mediainfo entry is used for video, passing its video and pic fields.
			holder.textureVideoView.setDataSource(activity,actionBean.mediainfo.get(0).video,actionBean.mediainfo.get(0).pic);
			//加锁
			if (!attentionStarsList.get(position).res_type.equals("1")&&attentionStarsList.get(position).is_show.equals("0")&&!attentionStarsList.get(position).girl_id.equals(MesUser.getInstance().getUid())) {
				// Play is disabled in both locked states; for is_show "1" a tap on the lock image
				// enables it without a purchase.
				holder.textureVideoView.setUnLock(false);
				holder.textureVideoView.getLockImg().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						selectPrivate(holder,position);
					}
				});
			}else if (!attentionStarsList.get(position).res_type.equals("1")&&attentionStarsList.get(position).is_show.equals("1")&&!attentionStarsList.get(position).girl_id.equals(MesUser.getInstance().getUid())) {
				holder.textureVideoView.setUnLock(false);
				holder.textureVideoView.getLockImg().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						holder.textureVideoView.setUnLock(true);
					}
				});
			}
			else{
				holder.textureVideoView.setUnLock(true);
				holder.textureVideoView.getPlayBtn().setVisibility(View.VISIBLE);
				holder.textureVideoView.getLockImg().setVisibility(View.GONE);
			}
			// Fills slots 0 to 2 with the top ranking entry's head, nname and mixing; with no
			// ranking all four slots stay null.
			holder.textureVideoView.setOnOpeningAnimListener(new ZVideoView.OnOpeningAnimListener() {
				
				@Override
				public String[] getOpeningAnimInfo() {
					String[] tmps = new String[4];
					if (attentionStarsList.get(position).ranking_list!=null
							&&attentionStarsList.get(position).ranking_list.size()>0) {
						tmps[0] = attentionStarsList.get(position).ranking_list.get(0).head;
						tmps[1] = attentionStarsList.get(position).ranking_list.get(0).nname;
						tmps[2] = attentionStarsList.get(position).ranking_list.get(0).mixing+"";	
					}
					return tmps;
				}
			});
			holder.textureVideoView.setOnPauseAnimListener(new ZVideoView.OnPauseAnimListener() {
				
				@Override
				public String[] getPauseAnimInfo() {
					// Only slot 0 is filled, with the user's own user_mixing, and only when a
					// ranking exists.
					String[] tmps = new String[4];
					if (attentionStarsList.get(position).ranking_list!=null
							&&attentionStarsList.get(position).ranking_list.size()>0) {
						tmps[0] = attentionStarsList.get(position).user_mixing+"";
					}
					return tmps;
				}
			});
			
			break;
		case Media_Voice://声音
			holder.textureVideoView.setVisibility(View.GONE);
			holder.voicePrctureView.setVisibility(View.VISIBLE);
			holder.pictureLayout.setVisibility(View.GONE);
			// Like video, only the first mediainfo entry is used, passing its pic and audio.
			holder.voicePrctureView.setUrl(activity,actionBean.mediainfo.get(0).pic, actionBean.mediainfo.get(0).audio);
			if (!attentionStarsList.get(position).res_type.equals("1")&&attentionStarsList.get(position).is_show.equals("0")&&!attentionStarsList.get(position).girl_id.equals(MesUser.getInstance().getUid())) {
				holder.voicePrctureView.setIsAllowPlay(false);
				holder.voicePrctureView.getLockImg().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						selectPrivate(holder,position);
					}
				});
			}else if (!attentionStarsList.get(position).res_type.equals("1")&&attentionStarsList.get(position).is_show.equals("1")&&!attentionStarsList.get(position).girl_id.equals(MesUser.getInstance().getUid())) {
				holder.voicePrctureView.setIsAllowPlay(false);
				holder.voicePrctureView.getLockImg().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						holder.voicePrctureView.setIsAllowPlay(true);
					}
				});
			}
			else{
				holder.voicePrctureView.setIsAllowPlay(true);
				holder.voicePrctureView.getPlayBtn().setVisibility(View.VISIBLE);
				holder.voicePrctureView.getLockImg().setVisibility(View.GONE);
			}
			// When the voice view allows it, giftAnim starts the animation on this row.
			// getProvideInfo returns the top ranking's head, nname and mixing, and adds
			// user_mixing in slot 3.
			holder.voicePrctureView.setOnDisVisable(new ZVoicePictureView.OnDisVisable() {
				
				@Override
				public void playAnim(boolean couldStartAnim) {
					giftAnim(holder,position,couldStartAnim,Media_Voice);
				}

				@Override
				public void getPlayStatus(boolean isPlaying) {
					
				}

				@Override
				public String[] getProvideInfo() {
					String[] tmps = new String[4];
					if (attentionStarsList.get(position).ranking_list!=null
							&&attentionStarsList.get(position).ranking_list.size()>0) {
						tmps[0] = attentionStarsList.get(position).ranking_list.get(0).head;
						tmps[1] = attentionStarsList.get(position).ranking_list.get(0).nname;
						tmps[2] = attentionStarsList.get(position).ranking_list.get(0).mixing+"";
						tmps[3] = attentionStarsList.get(position).user_mixing+"";
					}
					return tmps;
				}
			});
			break;

		default:
			break;
		}
		// The title is rendered into topicContentTv through Utils.createTopic.
		String content = attentionStarsList.get(position).title;
		Utils.createTopic(activity,holder.topicContentTv, content, null);
		Drawable drawable;
		// With gifts, prop_num is shown with the highlighted icon if the user has given
		// (user_mixing above 0), else with the plain icon. With none, a placeholder label and the
		// plain icon appear. setBounds comes first because setCompoundDrawables needs drawables
		// whose bounds are already set.
		if (attentionStarsList.get(position).prop_num>0) {
			if (attentionStarsList.get(position).user_mixing>0) {
				drawable = activity.getResources().getDrawable(R.drawable.bt_gift_c);
			}else {
				drawable = activity.getResources().getDrawable(R.drawable.bt_gift);
			}
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.giftTv.setText(""+attentionStarsList.get(position).prop_num);
			holder.giftTv.setCompoundDrawables(drawable, null, null, null);
		}else {
			drawable = activity.getResources().getDrawable(R.drawable.bt_gift);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.giftTv.setText("赞");
			holder.giftTv.setCompoundDrawables(drawable, null, null, null);
		}
		
		// review_num is a string count: empty, or a value of 0 or less, shows the placeholder
		// label; a positive value is shown as is.
		String	comment = attentionStarsList.get(position).review_num;
		if (Utils.isEmpty(comment)) {
			holder.commentTv.setText("评论");
		}else{
			if (Integer.parseInt(comment)>0) {
				holder.commentTv.setText(attentionStarsList.get(position).review_num);
			}else{
				holder.commentTv.setText("评论");
			}
		}
		
		
		// Each bind gives the shared gift window a new listener. It reads currentIndex rather than
		// this position, so the row that last pressed its gift button gets the update.
		sendGiftWindow.setOnSendGiftListener(new SendGiftWindow.OnSendGiftListener() {

			@Override
			public void sendGift(String gifgName, String rqValue) {
				// Example: prop_num 10, rqValue "5" and user_mixing 3 give prop_num 15 and tmpMy
				// 8. If the top ranking entry has mixing 6, it is overwritten with the user's
				// head, name and 8.
				giftValue = Integer.parseInt(rqValue);
				int p = currentIndex;
				M045Resp.LifeBean newResp = attentionStarsList.get(p);
				newResp.prop_num = newResp.prop_num + giftValue;
				if (lastClickGift!=null) {
					lastClickGift.setText(""+newResp.prop_num);
				}
				int tmpMy = giftValue + newResp.user_mixing;
				if (newResp.ranking_list!=null&&newResp.ranking_list.size()>0) {
					if (tmpMy>newResp.ranking_list.get(0).mixing) {
						newResp.ranking_list.get(0).head = MesUser.getInstance().getUserHead();
						newResp.ranking_list.get(0).nname = MesUser.getInstance().getNname();
						newResp.ranking_list.get(0).mixing = tmpMy;
					}
				}
				else{
					/*
					 * 如果礼物榜没有人
					 */
					newResp.ranking_list = new ArrayList<M045Resp.GiftRank>();
					// GiftRank is an inner class of M045Resp, so an M045Resp instance is created
					// only to construct it.
					M045Resp resp = new M045Resp();
					M045Resp.GiftRank giftRank = resp.new GiftRank();
					giftRank.head = MesUser.getInstance().getUserHead();
					giftRank.nname = MesUser.getInstance().getNname();
					giftRank.mixing = tmpMy;
					newResp.ranking_list.add(giftRank);
				}
				// The bean is changed in place, and set stores the same object back, so the next
				// bind shows the new counts.
				newResp.user_mixing = tmpMy;
				attentionStarsList.set(p, newResp);
				Drawable drawable = activity.getResources().getDrawable(R.drawable.bt_gift_c);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				// The icon switches to the highlighted version because the current user has now
				// given.
				lastClickGift.setCompoundDrawables(drawable, null, null, null);
			}

			@Override
			public void senGiftError(JSONObject jsonObj) {
				
			}
		});
		// Gift, comment and share act only when the negation of the lock test holds. For an
		// is_show "1" post they therefore work even while its lock is drawn.
		holder.giftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (attentionStarsList.get(position).res_type.equals("1")||!attentionStarsList.get(position).is_show.equals("0")||attentionStarsList.get(position).girl_id.equals(MesUser.getInstance().getUid())){
					// A stored level_mibi of 0 blocks sending with a low-balance toast before the
					// login check; a user without a uid is sent to RegisterActivity.
					if (PreUtil.getIntByName("level_mibi")==0) {
						Utils.showToast(activity, "您的蜜币余额不足");
					} else {
						if (AndroidUtils.isStringEmpty(MesUser.getInstance().getUid())) {
							Utils.openActivity(activity,RegisterActivity.class);
						} else {
							// lastClickGift and currentIndex must be set before show(), since
							// sendGift reads them when a gift is sent.
							lastClickGift=holder.giftTv;
							currentIndex = position;
							sendGiftWindow.setId(actionBean.girl_id,actionBean.id);
							sendGiftWindow.show();
						}
					}
				}
			}
		});
			
		
		holder.commentBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (attentionStarsList.get(position).res_type.equals("1")||!attentionStarsList.get(position).is_show.equals("0")||attentionStarsList.get(position).girl_id.equals(MesUser.getInstance().getUid())){
					Intent intent=new Intent();
					if (AndroidUtils.isStringEmpty(MesUser.getInstance().getUid())) {
						Utils.openActivity(activity,RegisterActivity.class);
					} else {
						// CommentActivity receives starHead, starName and the whole LifeBean, cast
						// to Serializable.
						intent.putExtra("head", starHead);
						intent.putExtra("starName", starName);
						intent.putExtra("mediaInfo", (Serializable) attentionStarsList.get(position));
						intent.setClass(activity, CommentActivity.class);
						activity.startActivity(intent);
					}
				}
			}
		});


		holder.shareBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (attentionStarsList.get(position).res_type.equals("1")||!attentionStarsList.get(position).is_show.equals("0")||attentionStarsList.get(position).girl_id.equals(MesUser.getInstance().getUid())){
					// The share image is the first picture's spic_1 for images and the first
					// entry's pic for video and voice; other types keep the window's previous
					// image.
					switch (type) {
					case Media_Image:
						shareWindow.setImageUrl(actionBean.mediainfo.get(0).spic_1);
						break;
					case Media_Video:
					case Media_Voice:
						shareWindow.setImageUrl(actionBean.mediainfo.get(0).pic);
						break;

					default:
						break;
					}
					shareWindow.setInfo(2,actionBean.girl_id, actionBean.id,2);
					// Only the poster's own posts get the delete option, with theme_id passed to
					// setDel.
					if (actionBean.girl_id.equals(MesUser.getInstance().getUid())) {
						shareWindow.setDel(actionBean.theme_id);
						shareWindow.setOnDeleteBack(new SharePopupWindow.OnDeleteBack() {
							
							@Override
							public void deleteBack(int errorCode) {
								// On 200 the bean is removed from the list and the list refreshed;
								// 202 reports that posts older than seven days cannot be deleted;
								// any other code shows a failure toast.
								if (errorCode==200) {
									attentionStarsList.remove(actionBean);
									MxPersonalActionAdapter.this.notifyDataSetChanged();
									Toast.makeText(activity, "删除成功",Toast.LENGTH_SHORT).show();
								}else if (errorCode == 202) {
									Toast.makeText(activity, "超过七天的动态不能删除",Toast.LENGTH_SHORT).show();
								}
								else {
									Toast.makeText(activity, "删除失败",Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
					shareWindow.show();
				}
			}
		});
		length++;
		Log.e("length="+length);
		return view;
	}
	
	
	/**
	 * Always inflates a new row and ignores the view passed in. It fills the holder with the row's
	 * child views and stores it as the tag that getView reads back on reuse.
	 */
	private View initView(View view,Holder holder){
		view = layoutInflater.inflate(R.layout.item_personal_action_list, null);
		holder.textureVideoView = (ZVideoView) view.findViewById(R.id.textureVideoView);
		holder.pictureLayout = (View) view.findViewById(R.id.pictureLayout);
		holder.vPictureGridView = (GridView) view.findViewById(R.id.action_star_gridview);
		holder.voicePrctureView= (ZVoicePictureView) view.findViewById(R.id.voicePrctureView);
		holder.topicContentTv = (TextView) view.findViewById(R.id.topicContentTv);
		holder.giftTv = (TextView) view.findViewById(R.id.giftTv);
		holder.giftBtn = (RelativeLayout) view.findViewById(R.id.giftBtn);
		holder.commentBtn = (RelativeLayout) view.findViewById(R.id.commentBtn);
		holder.shareBtn = (RelativeLayout) view.findViewById(R.id.shareBtn);
		holder.commentTv = (TextView) view.findViewById(R.id.commentTv);
		holder.pictureLock = (RelativeLayout) view.findViewById(R.id.pic_lock_img);
		view.setTag(holder);
		return view;
	}
	
	
	/**
	 * Keeps the caller's list itself, so later gift, purchase and delete edits change that same
	 * list.
	 */
	public void setDataSource(ArrayList<M045Resp.LifeBean> detailList){
		attentionStarsList=detailList;
		notifyDataSetChanged();
	}
	
	public void setDataSource(String starName,String starHead){
		this.starName = starName;
		this.starHead = starHead;
		notifyDataSetChanged();
	}
	
	/**
	 * Child views of one inflated row, kept as the view's tag so reused rows skip the lookups.
	 */
	class Holder{
		private RelativeLayout pictureLock;
		public ZVideoView textureVideoView; 
		public View pictureLayout;
		public GridView vPictureGridView;
		public ZVoicePictureView voicePrctureView;
		public RelativeLayout giftBtn;
		public TextView giftTv;
		public RelativeLayout commentBtn;
		public RelativeLayout shareBtn;
		public TextView topicContentTv;
		private TextView commentTv;
	}
	
	/**
	 * Opens ShowPicturesActivity with all the row's picture URLs and the tapped index.
	 */
	class MyOnItemClicListener implements android.widget.AdapterView.OnItemClickListener{
		private int listPosition=-1;
		private ActionStarsPicAdapter actionStarsPicAdapter;
		
		public MyOnItemClicListener(int position,ActionStarsPicAdapter actionStarsPicAdapter) {
			listPosition=position;
			this.actionStarsPicAdapter=actionStarsPicAdapter;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// listPosition is the list row, while position is the tapped picture inside the grid;
			// the unlock test uses the row.
			if (attentionStarsList.get(listPosition).res_type.equals("1")||!attentionStarsList.get(listPosition).is_show.equals("0")||attentionStarsList.get(listPosition).girl_id.equals(MesUser.getInstance().getUid())){
				Intent intent=new Intent();
				intent.setClass(activity, ShowPicturesActivity.class);
				intent.putExtra("show_pictures",actionStarsPicAdapter.getPictureUrl());
				intent.putExtra("show_position",position);
				activity.startActivity(intent);
			}
		}

	}
	/**
	 * 请求购买私密资源
	 */
	private void selectPrivate(final Holder holder,final int poisition){
		// Asks the server for an order on this post's id. A reply with data opens the buy dialog
		// with the order id and alert text; a failure or an empty reply does nothing.
		MesDataManager.getInstance().postData(activity.getApplicationContext(), new M331Req(attentionStarsList.get(poisition).id), M331Resp.class, new IBeanTaskListener() {
			
			@Override
			public void onFinish(BaseResponseBean bean) {
				M331Resp req = (M331Resp) bean;
				if (req!=null&&req.data!=null) {
					showBuyDialog(req.data.orderid,req.data.alert_text,poisition,holder);
				}
			}
			
			@Override
			public void onFailure(JSONObject jsonObj) {
				
			}
		});
	}
	
	
	/**
	 * Confirming calls buyPrivate with the order id and dismisses the dialog.
	 */
	private void showBuyDialog(final String orderid,String text,final int position,final Holder holder){
		final PromptDialog dialog = new PromptDialog(activity,"需要解锁",text);
		dialog.setSureTitle("购买");
		dialog.setCancelTitle("取消");
		dialog.setSureListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				buyPrivate(orderid,holder,position);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	
	private void buyPrivate(String orderid,final Holder holder,final int poisition){
		MesDataManager.getInstance().postData(activity.getApplicationContext(), new M332Req(orderid), M332Resp.class, new IBeanTaskListener() {
			
			@Override
			public void onFinish(BaseResponseBean bean) {
				M332Resp req = (M332Resp) bean;
				if (req!=null&&req.data!=null) {
					// Status "0" and "1" only show a toast. On "2" the user's money is set from
					// the returned mibi and is_show becomes "1", so later binds take the branch
					// where the lock hides on tap. setVisiable then opens this holder at once.
					// Other statuses do nothing.
					if ("0".equals(req.data.status)) {
						Utils.showToast(activity.getApplicationContext(), "网络连接失败");
					} else if ("1".equals(req.data.status)) {
						Utils.showToast(activity.getApplicationContext(), "余额不足");
					} else if ("2".equals(req.data.status)) {
						Utils.showToast(activity.getApplicationContext(), "购买成功");
						MesUser.getInstance().setMoney(Integer.parseInt(req.data.mibi));
						attentionStarsList.get(poisition).is_show="1";
						setVisiable(holder,poisition);
					} 
				}
			}
			
			@Override
			public void onFailure(JSONObject jsonObj) {
				
			}
		});
	}
	
	/**
	 * 设置可见性
	 */
	private void setVisiable(Holder holder,int position){
		// Opens the lock for the post's media type directly on the holder, without waiting for a
		// rebind.
		switch (attentionStarsList.get(position).type) {
		case Media_Image:
			holder.pictureLock.setVisibility(View.GONE);
			break;
		case Media_Video:
			holder.textureVideoView.getPlayBtn().setVisibility(View.VISIBLE);
			holder.textureVideoView.setVisibility(View.VISIBLE);
			holder.textureVideoView.setUnLock(true);
			break;
		case Media_Voice:
			holder.voicePrctureView.getPlayBtn().setVisibility(View.VISIBLE);
			holder.voicePrctureView.setVisibility(View.VISIBLE);
			holder.voicePrctureView.setIsAllowPlay(true);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 礼物动画
	 */
	private void giftAnim(final Holder holder, int position, boolean couldStartAnim, int which) {
		// Only voice rows animate; couldStartAnim false or any other which value does nothing.
		if (couldStartAnim) {
			switch (which) {
			case Media_Voice:
				holder.voicePrctureView.startAnim(); 
				break;

			default:
				break;
			}
		}
	}
	
	
}
