/*
 * Runs a filter popup for a user list, with sex, position and sort choices, and in the same layout
 * the text search for one person. show loads the choices from MesUser, the radio groups change
 * them, and searchBtn passes them to OnSearchResult. For same-city filtering the city comes from
 * ChoiceCityWindow or from device location in getCity. choiceCityClick and isChoiseCity together
 * decide whether searchBtn reports at once, starts locating, or uses a city chosen earlier. The
 * text search (toSearch, getIdentity) reports a TYPE_ constant through OnSearchMLResult.
 */
package com.taldevia.mile.app.dialog;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taldevia.mile.app.customview.ZPopupWindow;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.data.MesLocationManager;
import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.entity.MesUser;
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
 * 搜索模块
 * 
 */
public class SearchWindow extends ZPopupWindow {

	/**
	 * The result kinds are steps of 0x100: ordinary 256, star 512, audition 768 and no-such-person
	 * 1024; -1 is used when nothing matches.
	 */
	public static final int TYPE_ORDINARY = 0x100; // 普通用户
	public static final int TYPE_STAR = TYPE_ORDINARY + 1 * 0x100; // 明星
	public static final int TYPE_AUDITION = TYPE_ORDINARY + 2 * 0x100; // 试音
	public static final int TYPE_NON = TYPE_ORDINARY + 3 * 0x100; // 无此人

	private OnSearchResult onSearchResult;

	public interface OnSearchResult {
		/**
		 * 搜索回调
		 * 
		 * @param type
		 *            性别
		 * @param city
		 *            城市
		 * @param sort
		 *            排序
		 */
		void searchResult(int type, String city, int sort);
	}

	/**
	 * 搜索妙聊小窗口
	 */
	private OnSearchMLResult onSearchMLResult;

	public interface OnSearchMLResult {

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
		public void searchMLResult(int type, String uid, String nname, String head);
	}

	private int sexCheck = 0;// 性别 0:全部 1:女 2：男
	private int posCheck = 0;// 位置 0:全部 1:同城
	private int sortCheck = 0;// 排序 0:热门 1:最新
	/**
	 * The value "0" means no city filter; show derives posCheck from it.
	 */
	private String nowCity = "0";
	private EditText searchEt;
	private Button toSearchBtn;
	private TextView searchBtn;
	private RadioGroup sexRadioGroup;
	private RadioButton allSexBtn;
	private RadioButton maleSexBtn;
	private RadioButton femaleSexBtn;
	private RadioGroup distanceRadioGroup;
	private RadioButton allDistanceBtn;
	private RadioButton cityWideBtn;
	private RadioGroup sortRadioGroup;
	private RadioButton hotSortBtn;
	private RadioButton newSortBtn;
	private View headView;
	private View otherLayout;
	/**
	 * Counts taps on cityWideBtn and stops at 2. A value of 0 means same-city is not chosen yet, 1
	 * means it is chosen, and 2 means a repeat tap opened the city window.
	 */
	private int choiceCityClick = 0;
	/**
	 * Set once a city arrives from ChoiceCityWindow; nothing in this class resets it.
	 */
	private boolean isChoiseCity = false;
	private ChoiceCityWindow choiceCityWindow;
	private Activity mActivity;

	public SearchWindow(Activity context, View view) {
		mActivity = context;
		int width = Utils.getScreenWidth(context);
		// The height adds the same getTop value that pageData gives headView, so the 450 dp of
		// content sits below headView.
		int height = Utils.convertDipOrPx(context, 450) + Utils.getTop(context);

		this.init(context, view, R.layout.layout_search, width, height, 8);
	}

	@Override
	protected void pageInit() {
		searchEt = (EditText) this.getParent().findViewById(R.id.searchEt);
		toSearchBtn = (Button) this.getParent().findViewById(R.id.toSearchBtn);
		searchBtn = (TextView) this.getParent().findViewById(R.id.searchBtn);
		sexRadioGroup = (RadioGroup) this.getParent().findViewById(R.id.sexRadioGroup);
		allSexBtn = (RadioButton) this.getParent().findViewById(R.id.allSexBtn);
		maleSexBtn = (RadioButton) this.getParent().findViewById(R.id.maleSexBtn);
		femaleSexBtn = (RadioButton) this.getParent().findViewById(R.id.femaleSexBtn);
		distanceRadioGroup = (RadioGroup) this.getParent().findViewById(R.id.distanceRadioGroup);
		allDistanceBtn = (RadioButton) this.getParent().findViewById(R.id.allDistanceBtn);
		cityWideBtn = (RadioButton) this.getParent().findViewById(R.id.cityWideBtn);
		sortRadioGroup = (RadioGroup) this.getParent().findViewById(R.id.sortRadioGroup);
		hotSortBtn = (RadioButton) this.getParent().findViewById(R.id.hotSortBtn);
		newSortBtn = (RadioButton) this.getParent().findViewById(R.id.newSortBtn);
		headView = (View) this.getParent().findViewById(R.id.headView);
		otherLayout = (View) this.getParent().findViewById(R.id.otherLayout);

		// Created once here and reused on every show; its callback is installed in pageListener.
		choiceCityWindow = new ChoiceCityWindow(mActivity);

	}

	@Override
	protected void pageData() {

		ViewGroup.LayoutParams headViewLp = headView.getLayoutParams();
		headViewLp.height = Utils.getTop(mActivity);
		headView.setLayoutParams(headViewLp);

		// 设置各选项按钮的宽
		int width = (Utils.getScreenWidth(mActivity) - Utils.convertDipOrPx(mActivity, 60)) / 3;

		// This cast holds only while each button is a direct child of a RadioGroup.
		RadioGroup.LayoutParams lp = (RadioGroup.LayoutParams) allSexBtn.getLayoutParams();
		lp.width = width;
		allSexBtn.setLayoutParams(lp);

		lp = (RadioGroup.LayoutParams) maleSexBtn.getLayoutParams();
		lp.width = width;
		maleSexBtn.setLayoutParams(lp);

		lp = (RadioGroup.LayoutParams) femaleSexBtn.getLayoutParams();
		lp.width = width;
		femaleSexBtn.setLayoutParams(lp);

		lp = (RadioGroup.LayoutParams) allDistanceBtn.getLayoutParams();
		lp.width = width;
		allDistanceBtn.setLayoutParams(lp);

		lp = (RadioGroup.LayoutParams) cityWideBtn.getLayoutParams();
		lp.width = width;
		cityWideBtn.setLayoutParams(lp);

		lp = (RadioGroup.LayoutParams) hotSortBtn.getLayoutParams();
		lp.width = width;
		hotSortBtn.setLayoutParams(lp);

		lp = (RadioGroup.LayoutParams) newSortBtn.getLayoutParams();
		lp.width = width;
		newSortBtn.setLayoutParams(lp);

	}

	@Override
	public void show() {

		// The saved selections are reloaded on every show. Choices made in an earlier showing but
		// not written to MesUser elsewhere are replaced.
		sexCheck = MesUser.getInstance().getSelectSex();
		nowCity = MesUser.getInstance().getSelectCity();
		sortCheck = MesUser.getInstance().getSelectSort();

		// Any city other than "0" counts as same-city.
		if (TextUtils.equals(nowCity, "0")) {
			posCheck = 0;
		} else {
			posCheck = 1;
		}

		// A stored value other than 0, 1 or 2 checks nothing and leaves the previous radio state.
		if (sexCheck == 0) {
			allSexBtn.setChecked(true);
		} else if (sexCheck == 1) {
			femaleSexBtn.setChecked(true);
		} else if (sexCheck == 2) {
			maleSexBtn.setChecked(true);
		}

		if (posCheck == 0) {
			choiceCityClick = 0;
			allDistanceBtn.setChecked(true);
		} else if (posCheck == 1) {
			cityWideBtn.setChecked(true);
			// With same-city already active, the count starts at 1, so the first tap on
			// cityWideBtn makes it 2 and opens the city window straight away.
			choiceCityClick = 1;
		}

		if (sortCheck == 0) {
			hotSortBtn.setChecked(true);
		} else if (sortCheck == 1) {
			newSortBtn.setChecked(true);
		}

		// The radio states are set before the popup appears. setChecked triggers the group
		// listeners, which write matching values back.
		super.show();
	}

	@Override
	protected void pageListener() {

		/**
		 * 性别
		 */
		sexRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == allSexBtn.getId()) {
					sexCheck = 0;
				} else if (checkedId == maleSexBtn.getId()) {
					// The male button maps to 2 and the female button to 1, as the field comment
					// on sexCheck states.
					sexCheck = 2;
				} else if (checkedId == femaleSexBtn.getId()) {
					sexCheck = 1;
				}
			}
		});

		/**
		 * 位置
		 */
		distanceRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == allDistanceBtn.getId()) {
					posCheck = 0;
					// Choosing "all" resets the tap count, so a later same-city choice starts from
					// the beginning.
					choiceCityClick = 0;
				} else if (checkedId == cityWideBtn.getId()) {
					posCheck = 1;
				}
			}
		});

		cityWideBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Starting from "all", the first tap only selects same-city (count 1). A second
				// tap makes 2 and opens the city window, and further taps reopen it with the count
				// held at 2.
				choiceCityClick = choiceCityClick + 1;
				if (choiceCityClick >= 2) {
					choiceCityClick = 2;
					choiceCityWindow.show();
				}
			}
		});

		/**
		 * 排序
		 */
		sortRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == hotSortBtn.getId()) {
					sortCheck = 0;
				} else if (checkedId == newSortBtn.getId()) {
					sortCheck = 1;
				}
			}
		});

		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing happens while no OnSearchResult is set.
				if (onSearchResult != null) {
					// （同城 && 单击<2）
					if (posCheck == 1 && choiceCityClick < 2) {
						// Same-city with fewer than two taps: with no city chosen yet, getCity
						// locates the device; otherwise the city stored earlier is reported.
						if (!isChoiseCity) {
							getCity();// 获取城市
						} else {
							onSearchResult.searchResult(sexCheck, nowCity, sortCheck);
							close();
						}
					} else if (posCheck == 0) {// 全部
						// "All" resets nowCity to "0", the value meaning no city filter.
						nowCity = "0";
						onSearchResult.searchResult(sexCheck, nowCity, sortCheck);
						close();

					} else if (posCheck == 1 && choiceCityClick == 2) {// 同城两次单击（更换城市）
						// A city picked after a repeat tap is reported here, and the count is
						// reset so the next tap on cityWideBtn goes to 1.
						choiceCityClick = 0;
						onSearchResult.searchResult(sexCheck, nowCity, sortCheck);
						close();

					}
				}
			}
		});

		headView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				close();
			}
		});

		otherLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				close();
			}
		});

		choiceCityWindow.setOnChoiceResult(new ChoiceCityWindow.OnChoiceResult() {

			@Override
			public void choiceCity(final String city) {
				// The chosen city is applied 500 ms later on a Handler bound to the calling
				// thread's looper. When a repeat tap opened the window (count 2), the city is only
				// stored for searchBtn to report. Otherwise, as when getCity opened it, it is
				// reported and the popup closes.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						nowCity = city;
						isChoiseCity = true;
						if (choiceCityClick != 2) {
							onSearchResult.searchResult(sexCheck, nowCity, sortCheck);
							close();
						}
					}
				}, 500);

			}
		});

		toSearchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toSearch();
			}
		});

		// Any way of closing the popup hides the soft keyboard that searchEt opened.
		super.setOnDissmissListener(new OnDissmissListener() {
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
	}

	private void getCity() {

		// The progress dialog stays visible until the location callback arrives.
		Utils.startProgressDialog(mActivity);
		MesLocationManager.getInstance().startLocation(new MesLocationManager.LocationCallBack() {

			@Override
			public void onFinish(String city) {

				Utils.stopProgressDialog();
				// An empty or null city opens the city window for manual choice, and that window's
				// callback then reports, because the count is below 2.
				if (!TextUtils.isEmpty(city)) {
					MesLocationManager.getInstance().stopLocation();
					// A name ending in 市 loses that last character (N characters keep the first
					// N-1) and is reported at once. Any other ending opens the city window
					// instead.
					if (city.substring(city.length() - 1, city.length()).equals("市")) {
						nowCity = city.substring(0, city.length() - 1);
						onSearchResult.searchResult(sexCheck, nowCity, sortCheck);
						close();
					} else {
						choiceCityWindow.show();
					}
				} else {
					choiceCityWindow.show();
				}
			}

		});
	}

	/**
	 * Checks onSearchMLResult and delivers the result to it.
	 */
	private void toSearch() {
		// Without a listener, only a toast is shown and no request is sent.
		if (onSearchMLResult == null) {
			Utils.showToast(mActivity.getApplicationContext(), "请实现onSearchMLResult接口");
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
										// (768), and "1" or "3" are passed to getIdentity. Other
										// types are reported with -1.
										int type = -1;
										if (resp.data.user_id.equals("0")) {
											type = TYPE_NON;
										} else if (TextUtils.equals(resp.data.type, "2")) {
											type = TYPE_AUDITION;
										} else if (TextUtils.equals(resp.data.type, "1")
												|| TextUtils.equals(resp.data.type, "3")) {
											getIdentity(resp.data.user_id, resp.data.nname, resp.data.head);
											// Returning skips stopProgressDialog, so the dialog
											// stays visible until getIdentity's callbacks stop it.
											return;
										}

										onSearchMLResult.searchMLResult(type, resp.data.user_id, resp.data.nname,
												resp.data.head);

									}
								}

								// This line is reached for a null bean, a code other than 200 and
								// each result reported at once. In the first two cases no callback
								// is made.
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
		// -1. The nickname and head from the search reply are passed on unchanged.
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

				onSearchMLResult.searchMLResult(type, uid, name, head);
			}

			@Override
			public void onFailure(int code, String msg) {
				super.onFailure(code, msg);
				Utils.stopProgressDialog();
				// On failure no callback is made; the user only sees a toast.
				Utils.showToast(mActivity.getApplicationContext(), "搜索失败");
			}
		});
	}

	/**
	 * 设置咩聊窗口匹配
	 * 
	 * @param onSearchMLResult
	 */
	public void setOnSearchMLResult(OnSearchMLResult onSearchMLResult) {
		// Must be set before a text search, or toSearch only shows a toast.
		this.onSearchMLResult = onSearchMLResult;
	}

	/**
	 * @param onSearchResult
	 *            the onSearchResult to set
	 */
	public void setOnSearchResult(OnSearchResult onSearchResult) {
		// searchBtn ignores taps while this is null. The city callbacks call it without checking,
		// so it must be set before a city can be chosen.
		this.onSearchResult = onSearchResult;
	}

}
