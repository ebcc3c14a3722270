/*
 * Shows the messages of one chat room as list rows. Each row is a raw message string that
 * ChatConversationUtil.getMsgMap turns into a map, and its "type" picks a voice, picture, video or
 * fallback layout. The constructor starts the first history request. Each reply is merged into
 * data by ChatCombineUtils.combineMsg, and the merged list's leading entry becomes lastId, the
 * cursor for the next request, before the rows are redrawn. Voice clips and videos that are not
 * local are fetched through MesDownloadManager, and view updates are posted back with
 * runOnUiThread, while isPullResfresh tells refresh whether a redraw came from a history load.
 */
package com.taldevia.mile.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldevia.mile.app.activity.ChatVideoDetailActivity;
import com.taldevia.mile.app.activity.ShowPicturesActivity;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.entity.requestbean.M184Req;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.entity.response.UserProfileResp;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.GetHistroyMsgResponseResponseBean;
import com.taldevia.mile.app.manager.MesDownloadManager;
import com.taldevia.mile.app.utils.AndroidUtils;
import com.taldevia.mile.app.utils.ChatCombineUtils;
import com.taldevia.mile.app.utils.ChatConversationUtil;
import com.taldevia.mile.app.utils.ThumbUtils;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class ChatVideoAdapter extends BaseAdapter {
	/**
	 * View type constants must stay within 0..3, because getViewTypeCount reports 4 and the list
	 * recycles views by type.
	 */
	private static final int FIELD_VOICE = 0;
	private static final int FIELD_MEDIA = 1;
	private static final int FIELD_PICTURE = 2;
	private static final int FIELD_NULL = 3;
	private static final String strUri = Environment.getExternalStorageDirectory() + File.separator + "ChatRoomFIle" + File.separator;

	private AdapterChangerListener changeListener;
	/**
	 * Paging cursor sent with each history request. It starts at 0 for the first page and is
	 * replaced by the leading entry of every merged reply.
	 */
	private int lastId = 0;
	private Activity mActivity;
	private String roomId;
	/**
	 * Raw message strings, one per row, parsed again by getMsgMap each time a row is typed or
	 * bound.
	 */
	public ArrayList<String> data;
	
	private DisplayImageOptions circleOptions;
	private DisplayImageOptions imageOptions;
	private String girlId = "";
	/**
	 * Head picture of the girlId profile, set from the cache or from the network reply in the
	 * constructor.
	 */
	String girlHead;
	
	public ChatVideoAdapter(Activity activity, String roomId, String girlId) {
		mActivity = activity;
		this.roomId = roomId;
		this.girlId = girlId;
		data = new ArrayList<String>();
		// The request is asynchronous, so data is still empty when the constructor returns, and
		// rows appear once a reply is merged.
		getHistroyMsg();
		
		// Round avatar options: disk caching only, with RGB_565 and power-of-two sampling to keep
		// decoded heads small.
		this.circleOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_head_200_200)
				.showImageForEmptyUri(R.drawable.loading_head_200_200)
				.displayer(new RoundedBitmapDisplayer(100))
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.build();
		// Options for message pictures and video thumbnails, cached on disk but not in memory.
		this.imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_640_640)
				.showImageForEmptyUri(R.drawable.loading_640_640)
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.build();
		
		// The local cache is read first, and only a cache miss goes to the network; a failed
		// lookup leaves girlHead null.
		UserProfileResp userProfileResp = CacheUtils.getInstance(activity).getUserProfileRespData(girlId);
		if(userProfileResp == null) {
			UserUtils.getUserProfileWithoutLoading(activity, girlId, new OnTaskListener() {
				@Override
				public void onSuccess(BaseResponse resp) {
					super.onSuccess(resp);
					UserProfileResp userData = (UserProfileResp) resp;
					girlHead = userData.data.starBasicInfor.head;
					// Redraw so that rows bound before the profile arrived are bound again.
					notifyDataSetChanged();
				}
				@Override
				public void onFailure(int code, String msg) {
					super.onFailure(code, msg);
				}
			});
		} else {
			this.girlHead = userProfileResp.data.starBasicInfor.head;
			notifyDataSetChanged();
		}
	}

	/**
	 * Set by getHistroyMsg just before it calls refresh, so a history load does not report a
	 * change. refresh clears it only when a change listener is registered, so without one the flag
	 * stays set and the next refresh that has a listener skips Changed once.
	 */
	private boolean isPullResfresh;

	public void refresh() {
		// A null list starts a new history request, and the redraw below still runs with zero
		// rows.
		if (data == null) {
			getHistroyMsg();
		}
		notifyDataSetChanged();
		if (changeListener != null) {
			if (!isPullResfresh) {
				changeListener.Changed();
			} else {
				isPullResfresh = false;
			}
		}
	}

	private RefreshOkListener refreshOkListener;

	/**
	 * Stores the listener, replacing any earlier one, and asks for the page after lastId. The
	 * listener fires only if the reply carries data.
	 */
	public void historyFefresh(RefreshOkListener listener) {
		refreshOkListener = listener;
		getHistroyMsg();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, and getItem likewise returns null instead of throwing.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so nothing can tell rows apart by item id.
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// A map without a "type" entry throws on equals; the catch keeps FIELD_NULL, and unknown
		// type strings also fall through to it. For example, "picture" gives 2.
		Map<String, Object> map = ChatConversationUtil.getMsgMap(data.get(position));
		int type = FIELD_NULL;
		try {
			if (map.get("type").equals("voice")) {
				type = FIELD_VOICE;
			} else if (map.get("type").equals("picture")) {
				type = FIELD_PICTURE;
			} else if (map.get("type").equals("media")) {
				type = FIELD_MEDIA;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Map<String, Object> map = ChatConversationUtil.getMsgMap(data.get(position));
		final Holder holder;
		// The type chooses the layout only when a view is inflated. A recycled convertView is
		// reused as it is, which relies on the list handing back views of the same type.
		int type = getItemViewType(position);
		if (convertView == null) {
			holder = new Holder();
			if (type == FIELD_VOICE) {// voice
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_chat_voice_recieve, null);
				holder.userImg = (ImageView) convertView.findViewById(R.id.chat_head);
				holder.voiceIcon = (ImageView) convertView.findViewById(R.id.chat_voice_icon);
				holder.voiceSecondTv = (TextView) convertView.findViewById(R.id.chat_voice_seond);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_sending);
				holder.voiceView = convertView.findViewById(R.id.chat_voice_lyt);
				holder.timestamp = (TextView)convertView.findViewById(R.id.timestamp);
			} else if (type == FIELD_PICTURE) {// pic
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_chat_pic_recieve, null);
				holder.userImg = (ImageView) convertView.findViewById(R.id.chat_head);
				holder.picImg = (ImageView) convertView.findViewById(R.id.chat_pic);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_sending);
				holder.timestamp = (TextView)convertView.findViewById(R.id.timestamp);
			} else if (type == FIELD_MEDIA) {// video
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_chat_video_recieve, null);
				holder.userImg = (ImageView) convertView.findViewById(R.id.chat_head);
				holder.picImg = (ImageView) convertView.findViewById(R.id.chat_video_img);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_sending);
				holder.playBtn = (Button) convertView.findViewById(R.id.chat_video_play_img);
				holder.timestamp = (TextView)convertView.findViewById(R.id.timestamp);
			}else if(type == FIELD_NULL){
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_chat_guest, null);
			}
			// The holder travels with the view, so a recycled row skips the findViewById calls.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		try {
		 
			String head = (String) map.get("user_pic");
			
			// Avatars load only when user_pic is non-empty, and they use the small-head thumbnail
			// URL.
			if (!AndroidUtils.isStringEmpty(head)) {
				String headUrl = ThumbUtils.smallHead(head);
	        	ImageLoader.getInstance().displayImage(headUrl, holder.userImg, circleOptions);
			}
			if (map.get("type").equals("voice")) {
				// add voice layout
				showVoice(map, holder);
			} else if (map.get("type").equals("picture")) {
				// add pic layout
				showPic(map, holder);
			} else if (map.get("type").equals("media")) {
				// add video layout
			    showMedia(map, holder);
			    
			}
			// The timestamp is hidden for every row that reaches this line.
			holder.timestamp.setVisibility(View.GONE);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	String file1;
	String file2=null;

	private void showVoice(final Map<String, Object> map, final Holder holder) {
		// Boolean.parseBoolean returns true only for "true" in any case, so a missing or other
		// "local" value takes the download path.
		boolean isLocal = Boolean.parseBoolean((String)map.get("local"));
		// The progress bar stays up until the play listener and the duration text are in place.
		holder.progressBar.setVisibility(View.VISIBLE);
		if(isLocal) {
			final String voicePath = (String)map.get("file1");
			// Called from getView on the UI thread, runOnUiThread runs the block at once.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					VoicePlayClickListener clickListener = new VoicePlayClickListener(voicePath, holder.voiceIcon,
							holder.voiceSecondTv, holder.progressBar, mActivity.getApplicationContext(),mActivity);
					clickListener.setPlayType(0);
					holder.voiceSecondTv.setText(Utils.formatVoiceSecond(voicePath));
					holder.voiceView.setOnClickListener(clickListener);
					holder.progressBar.setVisibility(View.GONE);
				}
			});
		} else {
			// Downloads file1 with an .mp3 suffix, and the view work in onFinish is posted to the
			// UI thread.
			MesDownloadManager.getInstance().downFile(mActivity,
					(String) map.get("file1"), new MesDownloadManager.DownLoadListener() {
						@Override
						public void onStart() {
						}

						@Override
						public void onFinish(final String localPath) {
							final String voicePath = localPath;
							mActivity.runOnUiThread( new Runnable() {
								
								@Override
								public void run() {
									VoicePlayClickListener clickListener = new VoicePlayClickListener(voicePath, holder.voiceIcon,
											holder.voiceSecondTv, holder.progressBar, mActivity.getApplicationContext(),mActivity);
									clickListener.setPlayType(0);
									holder.voiceSecondTv.setText(Utils.formatVoiceSecond(voicePath));
									holder.voiceView.setOnClickListener(clickListener);
									holder.progressBar.setVisibility(View.GONE);
								}
							});
						}

						@Override
						public void onProgress(float pro) {
						}
					}, ".mp3");
		}
	}

	private void showMedia(final Map<String, Object> map, final Holder holder) {
		boolean isLocal = Boolean.parseBoolean((String)map.get("local"));
		if(isLocal) {
			file2 = "file://" + (String)map.get("file2");
			final String imagePath = file2;
			// The thumbnail and the play button both open ChatVideoDetailActivity with the local
			// video path and the prefixed thumbnail URI.
			holder.picImg.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final String path = (String) map.get("file1");
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent();
					        intent.setClass(mActivity, ChatVideoDetailActivity.class);
					        intent.putExtra("path", path);
					        intent.putExtra("imagePath",imagePath);
					        mActivity.startActivity(intent);
					        holder.progressBar.setVisibility(View.GONE);
						}
					});
					
				}
			});
			
			holder.playBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final String path = (String) map.get("file1");
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent();
					        intent.setClass(mActivity, ChatVideoDetailActivity.class);
					        intent.putExtra("path", path);
					        intent.putExtra("imagePath",imagePath);
					        mActivity.startActivity(intent);
					        holder.progressBar.setVisibility(View.GONE);
						}
					});
				}
			});
			
		} else {
			// Remote videos are downloaded only when tapped. The detail screen then gets the
			// downloaded path and file2 as a string.
			file2 = (String)map.get("file2");	
			holder.picImg.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					MesDownloadManager.getInstance().downFile(mActivity.getApplicationContext(), (String) map.get("file1"), new MesDownloadManager.DownLoadListener() {
						@Override
						public void onStart() {
						}

						@Override
						public void onFinish(final String localPath) {
							final String path = localPath;
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Intent intent = new Intent();
							        intent.setClass(mActivity, ChatVideoDetailActivity.class);
							        intent.putExtra("path", (String)path);
							        intent.putExtra("imagePath","" + map.get("file2"));
							        mActivity.startActivity(intent);
							        holder.progressBar.setVisibility(View.GONE);
								}
							});
						}

						@Override
						public void onProgress(float pro) {
						}
					}, ".mp4");
				}
			});
			
			holder.playBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					MesDownloadManager.getInstance().downFile(mActivity.getApplicationContext(),
							(String) map.get("file1"), new MesDownloadManager.DownLoadListener() {
						@Override
						public void onStart() {
						}

						@Override
						public void onFinish(final String localPath) {
							final String voicePath = localPath;
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Intent intent = new Intent();
							        intent.setClass(mActivity, ChatVideoDetailActivity.class);
							        intent.putExtra("path", voicePath);
							        intent.putExtra("imagePath","" + map.get("file2"));
							        mActivity.startActivity(intent);
							        holder.progressBar.setVisibility(View.GONE);
								}
							});
						}

						@Override
						public void onProgress(float pro) {
						}
					}, "mp4");
				}
			});
			
		}
		// file2 is a shared field, read here in the same call that just set it. In this listener,
		// only cancellation hides the progress bar.
		ImageLoader.getInstance().displayImage(file2, holder.picImg, imageOptions, new SimpleImageLoadingListener(){

			@Override
			public void onLoadingStarted(String s, View view) {
			}

			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {
			}

			@Override
			public void onLoadingCancelled(String s, View view) {
				holder.progressBar.setVisibility(View.GONE);
			}
		});
	}

	private void showPic(final Map<String, Object> map, final Holder holder) {
		boolean isLocal = Boolean.parseBoolean((String)map.get("local"));
		file1 = null;
		if(isLocal) {
			file1 = "file://"+(String)map.get("file1");
		} else {
			file1 = (String)map.get("file1");
		}
		
		// The URL is kept as the view tag so the click handler opens the picture the view
		// currently shows, even after the view is rebound for another row.
		holder.picImg.setTag(file1);
		
		// The progress bar is shown while loading and hidden on success, failure or cancellation.
		ImageLoader.getInstance().displayImage(file1, holder.picImg, imageOptions, new SimpleImageLoadingListener(){

			@Override
			public void onLoadingStarted(String s, View view) {
				holder.progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {
				holder.progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				holder.progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingCancelled(String s, View view) {
				holder.progressBar.setVisibility(View.GONE);
			}
		});
		
		holder.picImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String file = (String)holder.picImg.getTag();
				Intent intent = new Intent();
				intent.setClass(mActivity, ShowPicturesActivity.class);
				// ShowPicturesActivity gets a one-element array and starts at index 0.
				intent.putExtra("show_pictures", new String[]{file});
				intent.putExtra("show_position", 0);
				mActivity.startActivity(intent);
			}
		});
	}

	private void getHistroyMsg() {
		// Requests roomId's messages after lastId, with "2" passed both to the request and to
		// combineMsg.
		M184Req m184Req = new M184Req(""+lastId,roomId,"2");
		MesDataManager.getInstance().getData(mActivity,m184Req,GetHistroyMsgResponseResponseBean.class, new IBeanTaskListener() {

			@Override
			public void onFinish(BaseResponseBean bean) {
				if(bean!=null){
					GetHistroyMsgResponseResponseBean responseBean = (GetHistroyMsgResponseResponseBean) bean;
					if(responseBean.data!=null){
						// combineMsg returns the merged list with the next cursor as its first
						// entry. That entry must exist and be numeric, or parseInt throws.
						data = ChatCombineUtils.combineMsg(data, responseBean,"2");
						// the first entry of the combined list carries the id for the next page
						lastId = Integer.parseInt(data.get(0));
						// Dropping the cursor entry leaves only message strings for the rows.
						data.remove(0);
						// The flag is set before refresh so that this redraw does not fire the
						// change listener.
						isPullResfresh = true;
						refresh();
						if (refreshOkListener != null) {
							refreshOkListener.refreshOK();
						}
					}
				}
			}

			// Failures are ignored, so data, lastId and the listeners stay as they were.
			@Override
			public void onFailure(JSONObject jsonObj) {
				
			}
		});
		
	}

	/**
	 * Row views found once per inflated view. Only the fields for that row's type are set, and the
	 * rest stay null.
	 */
	static class Holder {
		public ImageView userImg;
		public ImageView voiceIcon;
		public TextView voiceSecondTv;
		public ProgressBar progressBar;
		public View voiceView;
		public TextView timestamp;

		public ImageView picImg;

		public Button playBtn;
	}

	/**
	 * Called after each history reply that carries data, once the rows have been redrawn.
	 */
	public interface RefreshOkListener {
		public void refreshOK();
	}

	/**
	 * Called from refresh for redraws that did not come from a history load.
	 */
	public interface AdapterChangerListener {
		public void Changed();
	}

	/**
	 * Replaces any previous listener, and passing null turns notifications off.
	 */
	public void setonAdapterChangeListener(AdapterChangerListener l) {
		changeListener = l;
	}
}
