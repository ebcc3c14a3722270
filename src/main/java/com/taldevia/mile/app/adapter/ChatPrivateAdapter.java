/*
 * Builds chat rows for one EaseMob conversation. getItemViewType reads each message's "type"
 * attribute and its direction to pick one of ten row types. getView inflates the matching layout
 * once, caches its views in a Holder, then fills in the avatar, the body and a timestamp shown at
 * day changes. Voice, picture and video rows go through showVoice, showPic and showMedia, which
 * use local file paths directly or pass remote ones to MesDownloadManager, and then set click
 * handlers that open other activities. The conversation comes from the first constructor, setUid
 * or refresh, and while it is null the list stays empty.
 */
package com.taldevia.mile.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;
import com.taldevia.mile.app.activity.ChatVideoDetailActivity;
import com.taldevia.mile.app.activity.MesStarProActivity;
import com.taldevia.mile.app.activity.MesUserProActivity;
import com.taldevia.mile.app.activity.ShowPicturesActivity;
import com.taldevia.mile.app.entity.MesContact;
import com.taldevia.mile.app.manager.MesDownloadManager;
import com.taldevia.mile.app.manager.MesMsgManager;
import com.taldevia.mile.app.utils.ChatCombineUtils;
import com.taldevia.mile.app.utils.ChatUtils;
import com.taldevia.mile.app.utils.ThumbUtils;
import com.taldevia.mile.app.utils.TimeUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Date;
import java.util.Map;

public class ChatPrivateAdapter extends BaseAdapter {

	private final static String TAG = "ChatPrivateAdapter";
	private Activity mActivity;
	/**
	 * Source of every row; getCount, getItem and getView all read it, and a null value makes the
	 * adapter report zero rows.
	 */
	private EMConversation conversation;
	private String starId;
	/**
	 * Only one listener is kept; addChangedListener replaces any earlier one, and refresh calls it
	 * after notifying the list.
	 */
	private PrivateAdapterChangedListener adapterChangedListener;
	/**
	 * Avatar options: a large corner radius on the small head thumbnails, disk caching only,
	 * RGB_565 and power-of-two down-sampling to keep the decoded bitmaps small.
	 */
	private DisplayImageOptions circleOptions;
	/**
	 * Options for picture and video thumbnails: a larger stub, a small corner radius and disk
	 * caching only.
	 */
	private DisplayImageOptions imageOptions = null;
	
	private String uid;

	/**
	 * Looks up the conversation at once, keyed by starId, so the adapter can show rows straight
	 * after construction.
	 */
	public ChatPrivateAdapter(Activity activity, String starId) {
		mActivity = activity;
		this.starId = starId;
		conversation = EMChatManager.getInstance().getConversation(starId);

		circleOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_200_200)
				.showImageForEmptyUri(R.drawable.loading_200_200)
				.displayer(new RoundedBitmapDisplayer(100)).cacheInMemory(false)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();

		imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_640_640)
				.showImageForEmptyUri(R.drawable.loading_640_640)
				.displayer(new RoundedBitmapDisplayer(10))
				.cacheInMemory(false).cacheOnDisk(true)
				.build();
	}
	
	/**
	 * Stores uid but fetches no conversation and ignores starId, so getCount returns 0 until
	 * setUid or refresh supplies a conversation.
	 */
	public ChatPrivateAdapter(Activity activity,String uid,String starId) {
		mActivity = activity;
		this.uid = uid;

		circleOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_head_200_200)
				.showImageForEmptyUri(R.drawable.loading_head_200_200)
				.displayer(new RoundedBitmapDisplayer(100))
				.cacheInMemory(false).cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.build();
		
		imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_640_640)
				.showImageForEmptyUri(R.drawable.loading_640_640)
				.displayer(new RoundedBitmapDisplayer(15))
				.cacheInMemory(false).cacheOnDisk(true)
				.build();
	}
	
	/**
	 * Swaps in the given conversation before notifyDataSetChanged, so the list redraws from the
	 * new messages, and only then tells the listener.
	 */
	public void refresh(EMConversation conversation) {
		this.conversation = conversation;
		notifyDataSetChanged();
		if (adapterChangedListener != null) {
			adapterChangedListener.adapterChanged();
		}
	}
	
	/**
	 * Keys the conversation lookup by uid, but it does not call notifyDataSetChanged; the caller
	 * must trigger a redraw.
	 */
	public void setUid(String uid) {
		this.uid = uid;
		conversation = EMChatManager.getInstance().getConversation(uid);
	}

	@Override
	public int getCount() {
		return conversation == null ? 0 : conversation.getMsgCount();
	}

	@Override
	public Object getItem(int position) {
		return conversation == null ? null : conversation.getMessage(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot be used to tell rows apart.
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must be at least one more than the largest value getItemViewType returns (9), or
		// recycled views could be handed to rows of the wrong layout.
		return 10;
	}

	@Override
	public int getItemViewType(int position) {
		// If the conversation is null, msg is null and the first attribute read throws; the catch
		// below then leaves the default type 2.
		EMMessage msg = (EMMessage) getItem(position);
		// Type 2 is the fallback for received text, for any unknown "type" value, and for any
		// exception while reading the attribute.
		int type = 2;
		try {
			// Even types are received messages and odd ones sent, except that received text keeps
			// the fallback 2; for example, a sent "picture" gives 7 and a received "voice" gives
			// 0.
			if ("text".equals(msg.getStringAttribute("type"))) {// 文字消息
				if (msg.direct != EMMessage.Direct.RECEIVE) {
					type = 3;
				}
			} else if ("voice".equals(msg.getStringAttribute("type"))) {// 语音
				if (msg.direct == EMMessage.Direct.RECEIVE) {
					type = 0;
				} else {
					type = 1;
				}
			} else if ("media".equals(msg.getStringAttribute("type"))) {// 视频
				if (msg.direct == EMMessage.Direct.RECEIVE) {
					type = 4;
				} else {
					type = 5;
				}
			} else if ("picture".equals(msg.getStringAttribute("type"))) {// 图片类型
				if (msg.direct == EMMessage.Direct.RECEIVE) {
					type = 6;
				} else {
					type = 7;
				}
			}else if ("sys".equals(msg.getStringAttribute("type"))) {// 系统消息
				if (msg.direct == EMMessage.Direct.RECEIVE) {
					type = 8;
				} else {
					type = 9;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return type;
	}

	@Override
	public View getView(int position, View convertView,
			final ViewGroup viewGroup) {
		int type = getItemViewType(position);
		Holder holder;
		final EMMessage msg = (EMMessage) getItem(position);
		// Views are built only when the list has no recycled view; a recycled view is guaranteed
		// by the view-type contract to come from the same type, so its Holder fields match.
		if (convertView == null) {
			holder = new Holder();
			switch (type) {
			case 0:
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.item_chat_voice_recieve, null);
				holder.head = (ImageView) convertView.findViewById(R.id.chat_head);
				holder.voiceIcon = (ImageView) convertView.findViewById(R.id.chat_voice_icon);
				holder.voiceSecondTv = (TextView) convertView.findViewById(R.id.chat_voice_seond);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_sending);
				holder.voiceView = convertView.findViewById(R.id.chat_voice_lyt);
				convertView.setTag(holder);
				break;
			case 1:
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.item_chat_voice_send, null);
				holder.head = (ImageView) convertView.findViewById(R.id.chat_head);
				holder.voiceIcon = (ImageView) convertView.findViewById(R.id.chat_voice_icon);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_sending);
				holder.voiceSecondTv = (TextView) convertView.findViewById(R.id.chat_voice_seond);
				holder.voiceView = convertView.findViewById(R.id.chat_voice_lyt);
				convertView.setTag(holder);
				break;
			// System messages (8 and 9) reuse the text layouts; in these rows the avatar ImageView
			// is stored in content, and head stays null.
			case 2:
			case 8:
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.item_chat_text_recieve, null);
				holder.starContent = (TextView) convertView.findViewById(R.id.chat_content);
				holder.content = (ImageView) convertView.findViewById(R.id.chat_head);
				convertView.setTag(holder);
				break;
			case 3:
			case 9:
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.item_chat_text_send, null);
				holder.starContent = (TextView) convertView.findViewById(R.id.chat_content);
				holder.content = (ImageView) convertView.findViewById(R.id.chat_head);
				convertView.setTag(holder);
				break;
			case 4:
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.item_chat_video_recieve, null);
				holder.head = (ImageView) convertView.findViewById(R.id.chat_head);
				holder.content = (ImageView) convertView.findViewById(R.id.chat_video_img);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_sending);
				holder.playBtn = (Button) convertView.findViewById(R.id.chat_video_play_img);
				convertView.setTag(holder);
				break;
			case 5:
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.item_chat_video_send, null);
				holder.head = (ImageView) convertView.findViewById(R.id.chat_head);
				holder.content = (ImageView) convertView.findViewById(R.id.chat_video_img);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_sending);
				holder.playBtn = (Button) convertView.findViewById(R.id.chat_video_play_img);
				convertView.setTag(holder);
				break;
			case 6:
				convertView = LayoutInflater.from(mActivity)
						.inflate(R.layout.item_chat_pic_recieve, null);
				holder.head = (ImageView) convertView.findViewById(R.id.chat_head);
				holder.content = (ImageView) convertView.findViewById(R.id.chat_pic);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_sending);
				convertView.setTag(holder);
				break;
			case 7:
				convertView = LayoutInflater.from(mActivity)
						.inflate(R.layout.item_chat_pic_send, null);
				holder.head = (ImageView) convertView.findViewById(R.id.chat_head);
				holder.content = (ImageView) convertView.findViewById(R.id.chat_pic);
				holder.progressBar =(ProgressBar) convertView.findViewById(R.id.pb_sending);
				convertView.setTag(holder);
				break;
			}
			// Every layout is expected to carry a timestamp view, since it is read for each row
			// below.
			holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Rows built while the conversation is null are returned unfilled.
		if (conversation != null) {
			// 加载内容
			TextMessageBody textBody = (TextMessageBody) msg.getBody();
			Map<String, String> msgStr = ChatCombineUtils.getMsgStrMap(msg);
			Log.e(TAG, "refresh--json:" + textBody.getMessage());
			// One handler per row: it looks up the sender by the "name" attribute and opens the
			// star profile or the user profile. Any failure, such as an unknown name, is only
			// printed.
			View.OnClickListener listener = new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					try {
						String name = msg.getStringAttribute("name");
						MesContact contact = MesMsgManager.getInstance().getContactByName(name);
						boolean isStar = contact.getIsStar();
						if(isStar){
							Intent intent = new Intent();
							intent.putExtra("starId", contact.getUId());
							intent.putExtra("starName", contact.getName());
							intent.setClass(mActivity, MesStarProActivity.class);
							mActivity.startActivity(intent);	
						}else{
							Intent intent = new Intent();
							intent.putExtra("userId", contact.getUId());
							intent.putExtra("userName", contact.getName());
							intent.setClass(mActivity, MesUserProActivity.class);
							mActivity.startActivity(intent);	
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			try {
				String headUrl;
				switch (type) {
				case 0:
				case 1:
					// Guarded because head is looked up by id and may be absent from a layout.
					if(holder.head != null){
						headUrl = ThumbUtils.smallHead(msg.getStringAttribute("user_pic"));
						ImageLoader.getInstance().displayImage(headUrl,holder.head, circleOptions);
					}
					showVoice(msgStr, holder, type);
					break;
				case 2:
				case 3:
					headUrl = ThumbUtils.smallHead(msg.getStringAttribute("user_pic"));
					// Text rows draw the sender's avatar into content, which holds the chat_head
					// view for these layouts.
					ImageLoader.getInstance().displayImage(headUrl,holder.content, circleOptions);
					holder.starContent.setText(textBody.getMessage());
					holder.content.setOnClickListener(listener);
					break;
				case 4:
				case 5:
					if(holder.head != null){
						headUrl = ThumbUtils.smallHead(msg.getStringAttribute("user_pic"));	
						ImageLoader.getInstance().displayImage(headUrl,holder.head, circleOptions);
					}
					
					showMedia(msgStr, holder);
					break;
				case 6:
				case 7:
					if(holder.head != null){
						headUrl = ThumbUtils.smallHead(msg.getStringAttribute("user_pic"));
						ImageLoader.getInstance().displayImage(headUrl,holder.head, circleOptions);
					}
					showPic(msgStr, holder);
					break;
				case 8:
				case 9:
					headUrl = ThumbUtils.smallHead(msg.getStringAttribute("user_pic"));
					ImageLoader.getInstance().displayImage(headUrl,holder.content, circleOptions);
					holder.starContent.setText(textBody.getMessage());
					holder.content.setOnClickListener(listener);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Text and system rows have no head, so their avatar gets this handler through content
			// in the switch above.
			if(holder.head != null){
				holder.head.setOnClickListener(listener);
			}
			// The first row always shows a full timestamp; any later row shows one only when its
			// day differs from the previous message's. For example, messages at 09:00 and 15:00 on
			// the same day show the time only above the first.
			if (position == 0) {
				holder.timestamp.setText(DateUtils.getTimestampString(new Date(
						msg.getMsgTime())));
				holder.timestamp.setVisibility(View.VISIBLE);
			} else {
				if (ChatUtils.areSameDay(
						new Date(msg.getMsgTime()),
						new Date(conversation.getMessage(position - 1)
								.getMsgTime()))) {
					holder.timestamp.setVisibility(View.GONE);
				} else {
					holder.timestamp.setText(TimeUtils
							.getCommentTime(new Date(msg.getMsgTime())));
					holder.timestamp.setVisibility(View.VISIBLE);
				}
			}
		}
		return convertView;
	}

	public void addChangedListener(PrivateAdapterChangedListener listener) {
		this.adapterChangedListener = listener;
	}

	private static class Holder {
		public ImageView content;
		public TextView starContent;
		public ImageView voiceIcon;
		public TextView voiceSecondTv;
		public ImageView head;
		public TextView timestamp;
		public View voiceView;
		public ProgressBar progressBar;
		public Button playBtn;
	}

	/**
	 * Shared by all rows and rewritten by showPic on each call; each row keeps its own value in
	 * the content view's tag.
	 */
	String file1 = null;
	/**
	 * Shows the progress bar, then binds a play listener once the audio file path is known: at
	 * once for local files, or after MesDownloadManager finishes downloading a remote file.
	 */
	private void showVoice(Map<String, String> map, final Holder holder,
			final int type) {
		boolean local = Boolean.parseBoolean(map.get("local"));
		holder.progressBar.setVisibility(View.VISIBLE);
		// The map instance serves as an identity token on voiceView. A recycled row gets a new
		// map, so a late download result can detect that the row now shows another message.
		final Object bound = map;
		holder.voiceView.setTag(bound);
		// 播放语音
		if (local) {
			final String voicePath = map.get("file1");
			// Even for local files the binding is posted through runOnUiThread, so it runs after
			// getView has returned.
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					VoicePlayClickListener listener = new VoicePlayClickListener(voicePath,
							holder.voiceIcon, holder.voiceSecondTv,
							holder.progressBar, mActivity.getApplicationContext(), mActivity);
					listener.setPlayType(type);
					// The duration label is worked out from the file itself, which is why it is
					// only set once a local path exists.
					holder.voiceSecondTv.setText(Utils.formatVoiceSecond(voicePath));
					holder.voiceView.setOnClickListener(listener);
					holder.progressBar.setVisibility(View.GONE);
				}
			});
		} else {
			// The ".mp3" argument is passed as the file suffix for the downloaded copy; onStart
			// and onProgress are ignored, so the spinner stays visible until onFinish.
			MesDownloadManager.getInstance().downFile(mActivity, map.get("file1"),
					new MesDownloadManager.DownLoadListener() {

						@Override
						public void onStart() {

						}

						@Override
						public void onProgress(float pro) {

						}

						@Override
						public void onFinish(String voicePath) {
							final String path = voicePath;
							mActivity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// Drops the result if this view has been rebound to another
									// message while the download ran.
									if (holder.voiceView.getTag() != bound) {
										return;
									}
									VoicePlayClickListener listener = 
											new VoicePlayClickListener(path,
											holder.voiceIcon, holder.voiceSecondTv,
											holder.progressBar, mActivity.getApplicationContext(), mActivity);
									listener.setPlayType(type);
									holder.voiceSecondTv.setText(Utils.formatVoiceSecond(path));
									holder.voiceView.setOnClickListener(listener);
									holder.progressBar.setVisibility(View.GONE);
								}
							});
						}
					}, ".mp3");
		}

	}

	private void showPic(final Map<String, String> map, final Holder holder) {
		boolean local = Boolean.parseBoolean(map.get("local"));
		file1 = null;
		if (local) {
			file1 = "file://" + map.get("file1");
		}else{
			file1 = map.get("file1");
		}
		// Storing the URI on the view lets the click handler open whatever picture the recycled
		// view is currently showing, not a value captured earlier.
		holder.content.setTag(file1);
		ImageLoader.getInstance().displayImage(file1, holder.content,
				imageOptions,new SimpleImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap bitmap) {
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
		holder.content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String image = (String) holder.content.getTag();
				Intent intent = new Intent();
				intent.setClass(mActivity, ShowPicturesActivity.class);
				// The viewer receives a one-element array with position 0, so only this picture is
				// shown.
				intent.putExtra("show_pictures", new String[] { image });
				intent.putExtra("show_position", 0);
				mActivity.startActivity(intent);
			}
		});
	}

	/**
	 * Shared thumbnail URI, rewritten by every showMedia call before it is displayed at the end of
	 * that call.
	 */
	String file2 = null;
	/**
	 * file1 in the map is the video and file2 its thumbnail. Local videos open the detail screen
	 * at once; remote ones are downloaded first on each tap, and the detail screen then gets the
	 * downloaded path.
	 */
	private void showMedia(final Map<String, String> map, final Holder holder) {
		boolean local = Boolean.parseBoolean(map.get("local"));
		if( local ){
			file2 =	"file://" + map.get("file2");
			// file2 is shared by all rows, so each row keeps its own copy
			final String imagePath = file2;
			// The thumbnail and the play button open the same screen with the same extras, so
			// either tap target behaves alike.
			holder.content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final String path = map.get("file1");
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent();
							intent.setClass(mActivity,ChatVideoDetailActivity.class);
							intent.putExtra("path",path);
							intent.putExtra("imagePath",imagePath);
							mActivity.startActivity(intent);
							// The progress bar is hidden only after a tap reaches this point, or
							// when thumbnail loading is cancelled.
							holder.progressBar.setVisibility(View.GONE);
						}
					});
				}
			});
			holder.playBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final String path = map.get("file1");
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent();
							intent.setClass(mActivity,ChatVideoDetailActivity.class);
							intent.putExtra("path",path);
							intent.putExtra("imagePath",imagePath);
							mActivity.startActivity(intent);
							holder.progressBar.setVisibility(View.GONE);
						}
					});
				}
			});
		}else{
			file2 = map.get("file2");
			holder.content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MesDownloadManager.getInstance().downFile(mActivity.getApplicationContext(),
							map.get("file1"), new MesDownloadManager.DownLoadListener() {
		
								@Override
								public void onStart() {
		
								}
		
								@Override
								public void onProgress(float pro) {
		
								}
		
								@Override
								public void onFinish(String voicePath) {
									final String path = voicePath;
									mActivity.runOnUiThread(new Runnable() {
		
										@Override
										public void run() {
											Intent intent = new Intent();
											intent.setClass(mActivity,ChatVideoDetailActivity.class);
											intent.putExtra("path",path);
											intent.putExtra("imagePath",""+map.get("file2"));
											mActivity.startActivity(intent);
											holder.progressBar.setVisibility(View.GONE);
										}
									});
								}
							},".mp4");
				}
			});
			holder.playBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MesDownloadManager.getInstance().downFile(mActivity.getApplicationContext(),
							map.get("file1"), new MesDownloadManager.DownLoadListener() {
		
								@Override
								public void onStart() {
		
								}
		
								@Override
								public void onProgress(float pro) {
		
								}
		
								@Override
								public void onFinish(String voicePath) {
									final String path = voicePath;
									mActivity.runOnUiThread(new Runnable() {
		
										@Override
										public void run() {
											Intent intent = new Intent();
											intent.setClass(mActivity,ChatVideoDetailActivity.class);
											intent.putExtra("path",path);
											intent.putExtra("imagePath",""+map.get("file2"));
											mActivity.startActivity(intent);
											holder.progressBar.setVisibility(View.GONE);
										}
									});
								}
							},"mp4");
				}
			});
		}		
		Log.d("视频图片","   "+map);
		// Runs after either branch has set file2, so the thumbnail is drawn from the value just
		// chosen for this row.
		ImageLoader.getInstance().displayImage(file2, holder.content,imageOptions,new SimpleImageLoadingListener(){

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				holder.progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingStarted(String s, View view) {

			}

			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {

			}
		});

	}
	/**
	 * Lets the screen holding the list react after refresh has redrawn it.
	 */
	public interface PrivateAdapterChangedListener {
		void adapterChanged();
	}
}
