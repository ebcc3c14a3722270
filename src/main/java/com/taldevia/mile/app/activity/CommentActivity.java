/*
 * Shows a media post's comment thread and lets the user comment, reply, delete their own comments
 * or send a gift. The launching Intent's "mediaInfo" extra can be one of five bean types; data()
 * copies its ids into shared fields, adds a picture, video or voice header view and requests the
 * first page of comments. getCommentListData() fills or creates the CommentListAdatper, and
 * pull-to-refresh and load-more call it again. Tapping a comment sets lastComment, which becomes
 * the parent of the next comment sent or the target of a delete. New comments and gifts are
 * appended to the list locally by showComment() while SendManager takes the comment task.
 */
package com.taldevia.mile.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.taldevia.mile.app.adapter.CommentListAdatper;
import com.taldevia.mile.app.base.BaseActivity;
import com.taldevia.mile.app.data.CommentTree;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.dialog.SendGiftWindow;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.M012Req;
import com.taldevia.mile.app.entity.requestbean.M102Req;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.entity.response.FeedListResp;
import com.taldevia.mile.app.entity.response.UserInfoListResp;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M012Resp;
import com.taldevia.mile.app.entity.responsebean.M045Resp;
import com.taldevia.mile.app.entity.responsebean.M102Resp;
import com.taldevia.mile.app.entity.responsebean.M118Resp;
import com.taldevia.mile.app.entity.responsebean.M521Resp;
import com.taldevia.mile.app.entity.responsebean.StarActionsListBean;
import com.taldevia.mile.app.manager.SendManager;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.app.view.CommentListViewPicHead;
import com.taldevia.mile.app.view.CommentListViewVideoHead;
import com.taldevia.mile.app.view.CommentListViewVoiceHead;
import com.taldevia.mile.app.wediget.ZInputFilter;
import com.taldevia.mile.app.wediget.freshlistview.XListView;
import com.taldevia.mile.app.widget.OFActionBar;
import com.taldevia.mldz.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 评论列表
 */
public class CommentActivity extends BaseActivity {

	/**
	 * Match the type values in the media beans: data() assigns a bean's type to NOWSTATUS and
	 * switches on it against these constants.
	 */
	private static final int PIC = 1, VIDEO = 2, VOICE = 3;
	/**
	 * Static, so every instance of this activity shares it, and the most recent data() call
	 * decides which header destory() stops; a type other than 1–3 makes destory() stop nothing.
	 */
	private static int NOWSTATUS = PIC;//1图片2视频3语音

	private OFActionBar actionBar;
	private XListView listView;
	private EditText speakEt;
	private Button sendBtn;

	private CommentListAdatper commentListAdatper;
	private CommentListViewPicHead commentListViewPicHead;// 图片
	private CommentListViewVoiceHead commentListViewVoiceHead;// 语音
	private CommentListViewVideoHead commentListViewVideoHead;// 视频

	/**
	 * Only one of these bean fields is set per launch, chosen by the runtime class of the
	 * "mediaInfo" extra; the rest stay null.
	 */
	private FeedListResp.Feed feed;//作品
	/**
	 * "0" asks for the first page and makes getCommentListData() replace the list. No shown code
	 * reassigns this field, so refresh always reloads from the start.
	 */
	private String pid = "0", girlId = "", themeId = "";
	private String themeTitle = "", aid = "", starName = "", head = "";
	private StarActionsListBean.ActionBean starActionBean;
	private M045Resp.LifeBean startLifBean;
	private M118Resp.MList topicBean;
	private M521Resp.Attetion attetionBean;
	/**
	 * Set by a tap on a comment and cleared on send, on dialog cancel and after a successful
	 * server delete; when set, its id is the parent id of the next comment and the target of
	 * deleteComment().
	 */
	private M012Resp.Data lastComment;//最近点击的评论
	private ZInputFilter filter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);

		// init() must run first because data() and listener() use the views it looks up.
		init();
		data();
		listener();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destory();
	}

	/**
	 * Stops playback only in the header built for the current NOWSTATUS. Both onDestroy() and the
	 * back-key path call it, so stop() can run twice for one screen.
	 */
	private void destory() {
		if (NOWSTATUS == VOICE) {
			if (commentListViewVoiceHead != null) {
				commentListViewVoiceHead.stop();
			}
		} else if (NOWSTATUS == VIDEO) {
			if (commentListViewVideoHead != null) {
				commentListViewVideoHead.stop();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.KEYCODE_BACK) {
			destory();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void init() {
		actionBar = (OFActionBar) findView(R.id.actionBar);
		listView = (XListView) findView(R.id.listView);
		speakEt = (EditText) findView(R.id.speakEt);
		sendBtn = (Button) findView(R.id.sendBtn);
	}

	public void data() {
		actionBar.setTitles(getString(R.string.comment));

		try {
			// Both values go only to the header views' setHead(); they are null if the extras are
			// absent.
			head = getIntent().getStringExtra("head");
			starName = getIntent().getStringExtra("starName");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Each branch below copies the same four values (owner id, theme id, title, item id) from
		// its bean type. Any other extra leaves them at "" and no header or comments are loaded.
		Serializable obj = getIntent().getSerializableExtra("mediaInfo");
		if (obj instanceof FeedListResp.Feed) {
			feed = (FeedListResp.Feed) obj;
			girlId = feed.feedbase.userid;
			themeId = feed.feedbase.themeid;
			themeTitle = feed.feedbase.feedtxt;
			aid = feed.feedid;
		} else if (obj instanceof StarActionsListBean.ActionBean) {
			starActionBean = (StarActionsListBean.ActionBean) obj;
			girlId = starActionBean.girl_id;
			themeId = starActionBean.theme_id;
			themeTitle = starActionBean.title;
			aid = starActionBean.id;
		} else if (obj instanceof M045Resp.LifeBean) {
			startLifBean = (M045Resp.LifeBean) obj;
			girlId = startLifBean.girl_id;
			themeId = startLifBean.theme_id;
			themeTitle = startLifBean.title;
			aid = startLifBean.id;
		} else if (obj instanceof M118Resp.MList) {
			topicBean = (M118Resp.MList) obj;
			girlId = topicBean.girl_id;
			themeId = topicBean.theme_id;
			themeTitle = topicBean.title;
			aid = topicBean.id;
		} else if (obj instanceof M521Resp.Attetion) {
			attetionBean = (M521Resp.Attetion) obj;
			girlId = attetionBean.girl_id;
			themeId = attetionBean.theme_id;
			themeTitle = attetionBean.title;
			aid = attetionBean.id;
		}

		// The five branches differ only in their bean. Each adds the header view for its media
		// type and then loads the first page for the bean's theme id; an unknown type adds no
		// header but comments still load.
		if (feed != null) {
			NOWSTATUS = feed.feedbase.type;
			switch (feed.feedbase.type) {
			case PIC:
				commentListViewPicHead = new CommentListViewPicHead(this, getIntent());
				commentListViewPicHead.setHead(starName, head);
				listView.addHeaderView(commentListViewPicHead.getCommentListView());
				listView.setStackFromBottom(false);
				break;
			case VIDEO:
				commentListViewVideoHead = new CommentListViewVideoHead(this, getIntent());
				commentListViewVideoHead.setHead(starName, head);
				listView.addHeaderView(commentListViewVideoHead.getListViewHeadLayout());
				listView.setStackFromBottom(false);
				break;
			case VOICE:
				commentListViewVoiceHead = new CommentListViewVoiceHead(this, getIntent());
				commentListViewVoiceHead.setHead(starName, head);
				listView.addHeaderView(commentListViewVoiceHead.getListViewHeadLayout());
				listView.setStackFromBottom(false);
				break;
			}
			getCommentListData(feed.feedbase.themeid, pid);
			listView.setAdapter(commentListAdatper);
			listView.setPullLoadEnable(true);
		} else if (starActionBean != null) {
			NOWSTATUS = starActionBean.type;
			switch (starActionBean.type) {
			case PIC:
				commentListViewPicHead = new CommentListViewPicHead(this, getIntent());
				commentListViewPicHead.setHead(starName, head);
				listView.addHeaderView(commentListViewPicHead.getCommentListView());
				listView.setStackFromBottom(false);
				break;
			case VIDEO:
				commentListViewVideoHead = new CommentListViewVideoHead(this, getIntent());
				commentListViewVideoHead.setHead(starName, head);
				listView.addHeaderView(commentListViewVideoHead.getListViewHeadLayout());
				listView.setStackFromBottom(false);
				break;
			case VOICE:
				commentListViewVoiceHead = new CommentListViewVoiceHead(this, getIntent());
				commentListViewVoiceHead.setHead(starName, head);
				listView.addHeaderView(commentListViewVoiceHead.getListViewHeadLayout());
				listView.setStackFromBottom(false);
				break;
			}
			getCommentListData(starActionBean.theme_id, pid);
			listView.setAdapter(commentListAdatper);
			listView.setPullLoadEnable(true);
		} else if (startLifBean != null) {
			NOWSTATUS = startLifBean.type;
			switch (startLifBean.type) {
			case PIC:
				commentListViewPicHead = new CommentListViewPicHead(this, getIntent());
				commentListViewPicHead.setHead(starName, head);
				listView.addHeaderView(commentListViewPicHead.getCommentListView());
				listView.setStackFromBottom(false);
				break;
			case VIDEO:
				commentListViewVideoHead = new CommentListViewVideoHead(this, getIntent());
				commentListViewVideoHead.setHead(starName, head);
				listView.addHeaderView(commentListViewVideoHead.getListViewHeadLayout());
				listView.setStackFromBottom(false);
				break;
			case VOICE:
				commentListViewVoiceHead = new CommentListViewVoiceHead(this, getIntent());
				commentListViewVoiceHead.setHead(starName, head);
				listView.addHeaderView(commentListViewVoiceHead.getListViewHeadLayout());
				listView.setStackFromBottom(false);
				break;
			}
			getCommentListData(startLifBean.theme_id, pid);
			listView.setAdapter(commentListAdatper);
			listView.setPullLoadEnable(true);
		} else if (topicBean != null) {
			NOWSTATUS = topicBean.type;
			switch (topicBean.type) {
			case PIC:
				commentListViewPicHead = new CommentListViewPicHead(this, getIntent());
				listView.addHeaderView(commentListViewPicHead.getCommentListView());
				listView.setStackFromBottom(false);
				break;
			case VIDEO:
				commentListViewVideoHead = new CommentListViewVideoHead(this, getIntent());
				listView.addHeaderView(commentListViewVideoHead.getListViewHeadLayout());
				listView.setStackFromBottom(false);
				break;
			case VOICE:
				commentListViewVoiceHead = new CommentListViewVoiceHead(this, getIntent());
				listView.addHeaderView(commentListViewVoiceHead.getListViewHeadLayout());
				listView.setStackFromBottom(false);
				break;
			}
			getCommentListData(topicBean.theme_id, pid);
			listView.setAdapter(commentListAdatper);
			listView.setPullLoadEnable(true);
		} else if (attetionBean != null) {
			NOWSTATUS = attetionBean.type;
			switch (attetionBean.type) {
			case PIC:
				commentListViewPicHead = new CommentListViewPicHead(this, getIntent());
				commentListViewPicHead.setHead(starName, head);
				listView.addHeaderView(commentListViewPicHead.getCommentListView());
				listView.setStackFromBottom(false);
				break;
			case VIDEO:
				commentListViewVideoHead = new CommentListViewVideoHead(this, getIntent());
				commentListViewVideoHead.setHead(starName, head);
				listView.addHeaderView(commentListViewVideoHead.getListViewHeadLayout());
				listView.setStackFromBottom(false);
				break;
			case VOICE:
				commentListViewVoiceHead = new CommentListViewVoiceHead(this, getIntent());
				commentListViewVoiceHead.setHead(starName, head);
				listView.addHeaderView(commentListViewVoiceHead.getListViewHeadLayout());
				listView.setStackFromBottom(false);
				break;
			}
			getCommentListData(attetionBean.theme_id, pid);
			listView.setAdapter(commentListAdatper);
			listView.setPullLoadEnable(true);
		}
	}

	public void listener() {
		actionBar.setLeftBtnLitener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//添加限制字符
		filter = new ZInputFilter(120);
		// Once the filter reports the input full, the cursor is moved to the end of the text.
		filter.setOnFullListener(new ZInputFilter.onFullListener() {
			@Override
			public void isFull(CharSequence charSequence) {
				Utils.setSelectionPosEnd(charSequence);
			}
			
			@Override
			public void surplusLength(int charLength) {
				//do nothing
			}
		});
		speakEt.setFilters(new ZInputFilter[] { filter });
		speakEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The send button has two roles: with text it shows "发送" on a transparent
				// background and sends a comment; when empty it shows the gift image and opens the
				// gift window.
				if (s != null && s.toString().length() > 0) {
					sendBtn.setBackgroundColor(Color.TRANSPARENT);
					sendBtn.setText("发送");
				} else {
					sendBtn.setBackgroundResource(R.drawable.comment_gift);
					sendBtn.setText("");
				}
			}
		});

		sendBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String message = speakEt.getText().toString();
				if (message != null && !message.equals("")) {//发送评论
					comment(message);
				} else {//送礼物
					sendGift();
				}
			}
		});

		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refreshes with the field pid ("0"), so the first page replaces the list.
				getCommentListData(themeId, pid);
				listView.stopRefresh();
			}

			@Override
			public void onLoadMore() {
				// The adapter's last comment id is the paging cursor; this local pid hides the
				// field, so the next page is appended. stopLoadMore() runs straight after the
				// request is issued, not when the reply arrives.
				if (commentListAdatper != null) {//获取更多评论
					String pid = commentListAdatper.getLastId() + "";
					getCommentListData(themeId, pid);
				}
				listView.stopLoadMore();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Subtracts two, so list position 2 maps to adapter item 0. A position outside
					// the adapter throws, and the exception is caught and logged.
					CommentTree.Node node = commentListAdatper.getItem(position - 2);
					if (node != null) {
						commentClicked(node.getData());
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	private void comment(String message) {
		// A selected comment makes this a reply whose parent id is that comment's id; otherwise
		// parent "0" makes it top-level.
		if (lastComment != null) {
			toComment(themeId, themeTitle, lastComment.id + "", message);
		} else {
			toComment(themeId, themeTitle, "0", message);

		}
		// Clearing the text fires afterTextChanged, which turns the button back into the gift
		// button.
		speakEt.setText("");
		focusChanged(false);
	}

	//输入为空时点击发送按钮赠送礼物
	private void sendGift() {//送礼物
		focusChanged(false);

		//赠送礼物
		RelativeLayout layout = (RelativeLayout) findView(R.id.layout);
		SendGiftWindow sendGiftWindow = new SendGiftWindow(this, layout);
		sendGiftWindow.setId(girlId, aid);
		sendGiftWindow.setOnSendGiftListener(new SendGiftWindow.OnSendGiftListener() {
			@Override
			public void sendGift(String giftName, String rqValue) {
				// rqValue must be a decimal integer, or parseInt throws NumberFormatException. The
				// gift line is added to the list and the toast shown only for values above zero.
				int giftValue = Integer.parseInt(rqValue);
				if (giftValue > 0) {
					showGift(themeId, giftName, rqValue);
					Utils.showToast(getApplicationContext(), "赠送成功");
				}
			}
			
			@Override
			public void senGiftError(JSONObject jsonObj) {
				
			}
		});
		sendGiftWindow.show();
	}

	private void commentClicked(M012Resp.Data lastComment) {
		this.lastComment = lastComment;
		if (lastComment != null) {
			String uid = MesUser.getInstance().getUid();
			// A user_id of 0 or one equal to the logged-in uid counts as the user's own comment
			// and opens the delete dialog; any other comment starts a reply.
			if (lastComment.user_id == 0 || (uid != null && uid.equals("" + lastComment.user_id))) {
				//删除评论
				makeChoice(lastComment.user_id);
			} else {//写评论
				replyComment();
			}
		}
	}
	
	private void headClicked(M012Resp.Data lastComment) {
		if (lastComment != null) {
			final String userId = lastComment.user_id + "";
			// Checks the local cache first. On a miss it requests this one user and opens the
			// profile whose userid matches; if none matches, nothing opens.
			UserInfoListResp.UserInfo user = CacheUtils.getInstance(this).getUserInfoData(userId);
			if (user != null) {
				openUser(user);
			} else {
				final List<String> list = new ArrayList<String>();
				list.add(userId);
				UserUtils.getUserInfoListNoProgress(CommentActivity.this, list, new OnTaskListener(){
					@Override
					public void onSuccess(BaseResponse resp) {
						UserInfoListResp result = (UserInfoListResp) resp;
						if (result.data != null) {
							for (UserInfoListResp.UserInfo user : result.data) {
								if (user.userid != null && user.userid.equals(userId)) {
									openUser(user);
									break;
								}
							}
						}
					}
				});
			}
		}
	}

	private void openUser(UserInfoListResp.UserInfo user) {
		if(user != null) {
			Intent intent = new Intent();
			// A role of "STAR", in any letter case, opens the star profile screen; any other role
			// or a null role opens the ordinary user profile.
			if(user.role != null && user.role.equalsIgnoreCase("STAR")) {
				intent.putExtra("starId", user.userid);
				intent.putExtra("starName", user.nickname);
				intent.setClass(mActivity, MesStarProActivity.class);
			}else {
				intent.putExtra("userId", user.userid);
				intent.putExtra("userName", user.nickname);
				intent.setClass(mActivity, MesUserProActivity.class);
			}
			startActivity(intent);
		}
	}

	private void makeChoice(long userId) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).setItems(R.array.comment_choice, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the first entry of R.array.comment_choice deletes. Picking the second
				// closes the dialog without clearing lastComment, so the next message sent is a
				// reply to that comment.
				switch (which) {
				case 0:
					deleteComment();
					break;
				case 1:
					break;
				default:
					//do nothing
					break;
				}
			}
		}).create();
		// Cancelling the dialog, for example with the back key, clears the selection, so the next
		// message sent is top-level.
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				lastComment = null;
			}
		});
		alertDialog.show();
	}

	//回复评论
	private void replyComment() {
		// The field must be focusable in touch mode before requestFocus() can succeed;
		// focusChanged() then shows the keyboard only if focus was actually taken.
		speakEt.setFocusable(true);
		speakEt.setFocusableInTouchMode(true);
		speakEt.requestFocus();

		focusChanged(speakEt.isFocused());
	}

	//删除评论
	private void deleteComment() {
		if (lastComment != null) {
			// Comments added by showComment() have id 0 and exist only in the adapter, so they are
			// removed locally by content; any other id is deleted through the server.
			if (lastComment.id == 0) {//本地列表中评论
				commentListAdatper.remove(lastComment.getContent());
				commentListAdatper.notifyDataSetChanged();
			} else {//删除调api中的
				showProgressHUD("");
				MesDataManager.getInstance().postData(this, new M102Req(lastComment.id), M102Resp.class, new IBeanTaskListener() {
					@Override
					public void onFinish(BaseResponseBean bean) {
						dissmisProgressHUD();
						if (bean != null) {
							M102Resp resp = (M102Resp) bean;
							// Only a "200" code reloads the first page and clears the selection.
							// On failure or another code, lastComment stays set.
							if (resp.code.equals("200")) {
								getCommentListData(themeId, pid);
								lastComment = null;
							}
						}
					}
					
					@Override
					public void onFailure(JSONObject jsonObj) {
						dissmisProgressHUD();
					}
				});
			}
		}
	}

	/**
	 * Runs 100 ms later on a Handler bound to the calling thread's looper. true shows the keyboard
	 * through toggleSoftInput; false hides it from speakEt's window.
	 */
	private void focusChanged(boolean hasFocus) {
		final boolean isFocus = hasFocus;
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (isFocus) {
					inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					inputManager.hideSoftInputFromWindow(speakEt.getWindowToken(), 0);
				}
			}
		}, 100);
	}

	/**
	 * Shows a progress HUD, then requests one page of comments for theme tid, with pid as the
	 * cursor ("0" for the first page).
	 */
	private void getCommentListData(String tid, final String pid) {
		showProgressHUD("");
		MesDataManager.getInstance().getData(this, new M012Req(tid, pid), M012Resp.class, new IBeanTaskListener() {
			@Override
			public void onFinish(BaseResponseBean bean) {
				dissmisProgressHUD();
				if (bean != null) {
					M012Resp resp = (M012Resp) bean;
					if (resp.code.equals("200")) {
						if (resp.data != null && resp.data.size() > 0) {
							// The first non-empty response creates the adapter, wires the comment
							// and avatar click listeners and attaches it to the list.
							if (commentListAdatper == null) {
								commentListAdatper = new CommentListAdatper(CommentActivity.this);
								commentListAdatper.setListData(resp.data);
								commentListAdatper.setOnCommentClickListener(onCommentClickListener);
								commentListAdatper.setOnHeadClickListener(onHeadClickListener);
								listView.setAdapter(commentListAdatper);
							} else {
								// pid "0" replaces the current data (refresh); any other pid
								// appends it (load more).
								if ("0".equals(pid)) {
									commentListAdatper.setListData(resp.data);
								}else {
									commentListAdatper.addListData(resp.data);
								}
								commentListAdatper.notifyDataSetChanged();
							}
						} else if ("0".equals(pid) && commentListAdatper != null) {
							commentListAdatper.setListData(new ArrayList<M012Resp.Data>());
							commentListAdatper.notifyDataSetChanged();
						}
					}
				}
				// Runs for any response, including a null bean or a code other than "200", but not
				// in onFailure.
				listView.stopRefresh();
			}
			
			@Override
			public void onFailure(JSONObject jsonObj) {
				dissmisProgressHUD();
			}
		});
	}

	private void toComment(String themeId, String themeTitle, String parentId, String message) {
		SendManager manager = SendManager.getInstance(this);
		SendManager.CommentTask task = manager.new CommentTask();
		task.setCommentInfo(girlId, themeId, themeTitle, parentId, message);
		// The task receives the comment being replied to, which may be null for a top-level
		// comment. lastComment is cleared after sending, so the next message is a top-level
		// comment unless another comment is picked.
		task.setLastComment(lastComment);
		lastComment = null;
		// The message is appended to the list right after the task is queued, whatever the task's
		// outcome.
		manager.putTask(task);
		showComment(themeId, parentId, message);
	}

	/**显示评论内容*/
	private void showComment(String themeId, String parentId, String message) {
		// Wraps one locally built comment in an M012Resp so the adapter receives the same list
		// type the server returns. Its id is never set, which is how deleteComment() recognises it
		// as local-only.
		M012Resp resp = new M012Resp();
		resp.data = new ArrayList<M012Resp.Data>();
		M012Resp.Data data = resp.new Data();

		// The uid, parentId and themeId must be decimal numbers, or Long.parseLong throws
		// NumberFormatException before anything is added.
		data.user_id = Long.parseLong(MesUser.getInstance().getUid());
		data.content = message;
		data.parent_id = Long.parseLong(parentId);
		data.theme_id = Long.parseLong(themeId);
		// user_type 2 marks a sender whose MesUser reports a girl account; every other sender gets
		// 1.
		if (MesUser.getInstance().getIsGirl()) {
			data.user_type = 2;
		} else {
			data.user_type = 1;
		}
		// Stored in whole seconds, truncated: a clock reading of 5,999 ms becomes 5.
		data.create_time = new Date().getTime() / 1000;
		data.user_nname = MesUser.getInstance().getNname();
		data.user_head = MesUser.getInstance().getUserHead();

		resp.data.add(data);

		// Same setup as the first server page, so a comment sent into an empty thread creates the
		// adapter itself.
		if (commentListAdatper == null) {
			commentListAdatper = new CommentListAdatper(CommentActivity.this);
			commentListAdatper.setListData(resp.data);
			commentListAdatper.setOnCommentClickListener(onCommentClickListener);
			commentListAdatper.setOnHeadClickListener(onHeadClickListener);
			listView.setAdapter(commentListAdatper);
		} else {
			commentListAdatper.addListData(resp.data, false);
			commentListAdatper.notifyDataSetChanged();
		}
	}

	/**显示赠送礼物内容*/
	private void showGift(String themeId, String giftName, String rqValue) {
		// Formats the gift name and value into the R.string.comment_gift text and adds it as a
		// local top-level comment with parent "0"; the text is not sent as a comment task.
		String gift = String.format(getString(R.string.comment_gift), giftName, rqValue);
		showComment(themeId, "0", gift);
	}

	/**
	 * Passed to every adapter this activity creates; a tap on a comment inside a row has the same
	 * effect as a tap on the row.
	 */
	CommentListAdatper.OnCommentClickListener onCommentClickListener = new CommentListAdatper.OnCommentClickListener() {
		@Override
		public void onCommentClicked(M012Resp.Data data) {
			commentClicked(data);
		}
	};
	
	/**
	 * Opens the commenter's profile through headClicked(), which uses the cache or a server
	 * lookup.
	 */
	CommentListAdatper.OnHeadClickListener onHeadClickListener = new CommentListAdatper.OnHeadClickListener() {
		@Override
		public void onHeadClicked(M012Resp.Data lastComment) {
			headClicked(lastComment);
		}
	};
}
