/*
 * Shows a full-width popup, 150 dp tall, where the user types a query and gets back one classified
 * person through OnSearchResult. The search button and the keyboard's search action both lead to
 * toSearch, which sends an M503Req and maps the reply to a TYPE_ constant. Replies of type "1" or
 * "3" need a second request, getIdentity, which picks ordinary or star by the profile role. A
 * progress dialog is started before the first request and is stopped by whichever callback ends
 * the chain.
 */
package com.taldevia.mile.app.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taldevia.mile.app.customview.ZPopupWindow;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.entity.requestbean.M503Req;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.entity.response.UserProfileResp;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M503Resp;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;

import org.json.JSONObject;

/**
 * 查找妙聊的popwindow
 * 
 */
public class SearchMLWindow extends ZPopupWindow {

	/**
	 * The result kinds are steps of 0x100: ordinary 256, star 512, audition 768 and no-such-person
	 * 1024. A value of -1 is passed when no rule matches.
	 */
	public static final int TYPE_ORDINARY = 0x100; // 普通用户
	public static final int TYPE_STAR = TYPE_ORDINARY + 1 * 0x100; // 明星
	public static final int TYPE_AUDITION = TYPE_ORDINARY + 2 * 0x100; // 试音
	public static final int TYPE_NON = TYPE_ORDINARY + 3 * 0x100; // 无此人

	private View headView;
	private EditText searchEt;
	private Button toSearchBtn;
	private Activity mActivity;

	/**
	 * toSearch checks this for null before any request is sent, so the later callbacks use it
	 * without checking.
	 */
	private OnSearchResult onSearchResult;

	public interface OnSearchResult {

		/**
		 * 所找人的返回
		 * 
		 * @param type
		 *            类型
		 * @param uid
		 *            id
		 * @param nname
		 *            昵称
		 * @param head
		 *            头像
		 */
		public void searchResult(int type, String uid, String nname, String head);
	}

	public SearchMLWindow(Activity context, View view) {
		this.mActivity = context;
		int width = Utils.getScreenWidth(context);
		int height = Utils.convertDipOrPx(context, 150);

		this.init(context, view, R.layout.layout_search_ml, width, height, 8);
	}

	@Override
	protected void pageInit() {
		// pageListener dereferences these views, so they must be found before it runs.
		searchEt = (EditText) this.getParent().findViewById(R.id.searchEt);
		toSearchBtn = (Button) this.getParent().findViewById(R.id.toSearchBtn);
		headView = (View) this.getParent().findViewById(R.id.headView);
	}

	@Override
	protected void pageData() {

	}

	@Override
	protected void pageListener() {
		toSearchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toSearch();
			}
		});

		// Any way of closing the popup hides the soft keyboard that searchEt opened.
		this.setOnDissmissListener(new OnDissmissListener() {
			@Override
			public void onDismiss() {
				/**
				 * 将显示的软键盘关闭
				 */
				Utils.softInput(false, searchEt, mActivity);
			}
		});

		searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:
					toSearch();

					break;
				default:
					break;
				}
				// Returning false lets the editor's default handling of the action run as well.
				return false;
			}
		});

		// headView works as a tap area that closes the popup.
		headView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				close();
			}
		});
	}

	private void toSearch() {
		if (onSearchResult == null) {
			Utils.showToast(mActivity.getApplicationContext(), "请实现onSearchResult接口");
		} else {
			if (Utils.isEmpty(searchEt.getText().toString())) {
				Utils.showToast(mActivity.getApplicationContext(), "请填写要查询的信息");
			} else {
				/**
				 * 搜索数据
				 */
				Utils.startProgressDialog(mActivity);
				MesDataManager.getInstance().getData(mActivity, new M503Req(searchEt.getText().toString()),
						M503Resp.class, new IBeanTaskListener() {

							@Override
							public void onFinish(BaseResponseBean bean) {
								if (bean != null) {
									M503Resp resp = (M503Resp) bean;
									if (resp.code == 200) {
										// If user_id is "0", the result is TYPE_NON (1024)
										// whatever the type is. Type "2" gives TYPE_AUDITION
										// (768), and "1" or "3" are passed to getIdentity. Any
										// other type is still reported, with -1.
										int type = -1;
										if (resp.data.user_id.equals("0")) {
											type = TYPE_NON;
										} else if (TextUtils.equals(resp.data.type, "2")) {
											type = TYPE_AUDITION;
										} else if (TextUtils.equals(resp.data.type, "1")
												|| TextUtils.equals(resp.data.type, "3")) {
											getIdentity(resp.data.user_id, resp.data.nname, resp.data.head);
											// Returning here skips stopProgressDialog, so the
											// dialog stays visible during the profile request;
											// getIdentity's callbacks stop it.
											return;
										}

										onSearchResult.searchResult(type, resp.data.user_id, resp.data.nname,
												resp.data.head);

									}
								}

								// This line is reached for a null bean, a code other than 200 and
								// each result reported at once. In the first two cases the
								// listener is not called.
								Utils.stopProgressDialog();
							}

							@Override
							public void onFailure(JSONObject jsonObj) {
								Utils.stopProgressDialog();
							}
						});
			}
		}
	}

	/**
	 * 获取咩聊人员的身份
	 * 
	 * @param uid
	 * @param name
	 * @param head
	 */
	private void getIdentity(final String uid, final String name, final String head) {

		// Role "USER" maps to TYPE_ORDINARY (256), "STAR" to TYPE_STAR (512) and anything else to
		// -1. The nickname and head passed on come from the search reply, not from the profile.
		UserUtils.getUserDetailProfileWithoutLoading(mActivity, uid, new OnTaskListener() {

			@Override
			public void onSuccess(BaseResponse response) {
				super.onSuccess(response);
				Utils.stopProgressDialog();

				UserProfileResp resp = (UserProfileResp) response;

				String role = resp.data.role;
				int type = -1;

				if (TextUtils.equals(role, "USER")) {
					type = TYPE_ORDINARY;
				} else if (TextUtils.equals(role, "STAR")) {
					type = TYPE_STAR;
				}

				onSearchResult.searchResult(type, uid, name, head);
			}

			@Override
			public void onFailure(int code, String msg) {
				super.onFailure(code, msg);
				Utils.stopProgressDialog();
				// On failure the listener is not called; the user only sees a toast.
				Utils.showToast(mActivity.getApplicationContext(), "搜索失败");
			}
		});
	}

	/**
	 * This must be set before a search, or toSearch only shows a toast.
	 */
	public void setOnSearchResult(OnSearchResult onSearchResult) {
		this.onSearchResult = onSearchResult;
	}

}
