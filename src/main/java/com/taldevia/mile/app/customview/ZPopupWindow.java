/*
 * Abstract wrapper around PopupWindow. A subclass calls one init overload, which inflates the
 * layout into parent, runs the page hooks and only then creates the PopupWindow. Flags, offsets
 * and the placement code are stored by setters and applied only when show runs. Dismissal can be
 * routed to an OnDissmissListener through openDissmissListener.
 */
package com.taldevia.mile.app.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.taldevia.mile.app.utils.Utils;

/**
 * 类描述：popupWindow的封装
 */
public abstract class  ZPopupWindow {
	private Context context;						//上下文
	private Activity activity;
	private View view;								//锚点视图
	private View parent;							//PopupWindow的内容视图
	private LayoutInflater layoutInflater;			//视图解析器
	private PopupWindow popupWindow;				//PopupWindow
	/**
	 * These are offsets for the gravity-based placements. TOP, LEFT, RIGHT, ALIGN_TOP and BOTTOM
	 * ignore them.
	 */
	private int popupX = 0;							//展示的横坐标
	private int popupY = 0;							//展示的纵坐标
	private boolean outSideTouchable = false;		//点击诶界面外是否小时
	private boolean backBtnEnable = true;			//设计返回键是否有效
	private boolean focusable = true;				//设置窗口是否可以获取焦点
	private int animTime = 3000;
	private int[] popLocations = new int[2];

	private OnDissmissListener onDissmissListener;

	public static final int CENTER = 1;				//中部
	public static final int BOTTOM = 2;				//底部
	public static final int TOP = 3;				//顶部
	public static final int LEFT = 4;				//左
	public static final int RIGHT = 5;				//右
	public static final int SCREEN_BOTTOM = 6;		//屏幕底
	public static final int SCREEN_CENTER = 7;		//窗口中部
	public static final int SCREEN_TOP = 8;			//屏幕顶
	public static final int SCREEN_TOP_RIGHT = 9;	//屏幕顶右
	public static final int SCREEN_TOP_LEFT = 16;   //屏幕顶左
	public static final int SCREEN_BOTTOM_RIGHT = 17;   //屏幕底右
	public static final int SCREEN_BOTTOM_LEFT = 18;    //屏幕底左
	public static final int ALIGN_TOP = 19;         //在view上方

	/**
	 * BOTTOM is the default, so the popup drops down under the anchor unless the six-argument init
	 * sets another code.
	 */
	private int position = BOTTOM;					//popupWindow 展示的位置

	/*
	 * 初始化PopupWindow
	 * */
	protected void init(Context context, int layoutID, int popWidth, int popHeight) {


		this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.parent = layoutInflater.inflate(layoutID, null);      //加载布局

		// The hooks run before popupWindow is created, so they may use parent but must not touch
		// popupWindow, setAnim or isShow.
		pageInit();        //控件初始化
		pageData();        //页面数据
		pageListener();    //点击监听

		// When this overload is used, view stays null, so show centers the popup on the screen and
		// ignores position.
		this.popupWindow = new PopupWindow(parent, popWidth ,popHeight);
	}

	/*
	 * 初始化PopupWindow
	 * */
	protected void init(Context context, View v, int layoutID, int popWidth, int popHeight) {
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.context = context;
		this.parent = layoutInflater.inflate(layoutID, null);
		this.view = v;

		pageInit();        //初始化控件
		pageData();        //页面数据
		pageListener();    //点击监听

		this.popupWindow = new PopupWindow(parent, popWidth ,popHeight);
	}

	/*
	 * 初始化PopupWindow
	 * */
	protected void init(Context context, View v, int layoutID, int popWidth, int popHeight, int position) {
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.context = context;
		this.parent = layoutInflater.inflate(layoutID, null);
		this.view = v;

		pageInit();           //控件初始化
		pageData();           //页面数据
		pageListener();       //点击监听

		this.popupWindow = new PopupWindow(parent, popWidth ,popHeight);
		this.position = position;
	}

	/*
	 * 初始化PopupWindow
	 * */
	protected void init(Activity activity, Context context, View v, int layoutID, int popWidth, int popHeight) {
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.context = context;
		this.activity = activity;
		this.parent = layoutInflater.inflate(layoutID, null);
		this.view = v;

		// This overload runs only pageInit, not pageData or pageListener, and it also records the
		// activity.
		pageInit();

		this.popupWindow = new PopupWindow(parent, popWidth ,popHeight);
	}

	/**
	 * pageInit
	 */
	protected abstract void pageInit();

	/**
	 * pageData
	 */
	protected abstract void pageData();

	/**
	 * pageListener
	 */
	protected abstract void pageListener();

	/**
	 * getter
     */
	public View getParent() {
		return parent;
	}

	/**
	 * getter
	 */
	public Activity getActivity() {
		return activity;
	}

	/**
	 * getter
	 */
	public Context getContext() {
		return this.context;
	}

	/**
	 * pop窗口偏移坐标
	 */
	public void setPosition(int x,int y) {
		this.popupX = x;
		this.popupY = y;
	}

	/**
	 * view的findView
	 */
	public <T extends View> T findView(View v, int id) {
		return (T)v.findViewById(id);
	}


	/**设置PopupWindow间的外部事件的传递*/
	public void setOutSideTouchable(boolean b) {
		this.outSideTouchable = b;
	}

	/**
	 * 设置返回按钮有效
	 */
	public void setBackBtnEnable(boolean b) {
		this.backBtnEnable = b;
	}

	/**
	 * 设置可获取焦点
	 */
	public void setFocusable(boolean b) {
		this.focusable = b;
	}

	/**
	 * 通过View 展示PopupWindow
	 * */
	public void show() {

		// Flags are applied here rather than in the setters, so setter calls made after show take
		// effect only on the next show.
		popupWindow.setFocusable(focusable);
		popupWindow.setOutsideTouchable(outSideTouchable);//设置PopupWindow间的外部事件的传递
		// A non-null background is what lets a PopupWindow react to the back key and to outside
		// touches.
		if (backBtnEnable)
			popupWindow.setBackgroundDrawable(new BitmapDrawable());

		if (view == null) {
			popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		} else {
			int[] location = new int[2];
			// The anchor's screen position feeds the manual placements. For example, with the
			// anchor at (100, 500), 80 px tall, 300 px wide, and a popup of 150×200: TOP shows at
			// (100, 300), ALIGN_TOP at (100, 420), LEFT at (-50, 500) and RIGHT at (400, 500).
			view.getLocationOnScreen(location);

			switch (position) {

				case CENTER:
					popupWindow.showAtLocation(view, Gravity.CENTER, popupX, popupY);
					break;

				case BOTTOM:
					popupWindow.showAsDropDown(view);
					break;

				case TOP:
					// getHeight returns the height given to the constructor, so a WRAP_CONTENT
					// height does not give the drawn size.
					popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] - popupWindow.getHeight());
					break;
				case ALIGN_TOP:
					popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0],
							location[1] - view.getHeight());
					break;
				case LEFT:
					popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - popupWindow.getWidth(), location[1]);
					break;

				case RIGHT:
					popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth(), location[1]);
					break;

				case SCREEN_TOP_RIGHT:
					popupWindow.showAtLocation(view, Gravity.RIGHT | Gravity.TOP, popupX, popupY);
					break;

				case SCREEN_BOTTOM_RIGHT:
					popupWindow.showAtLocation(view, Gravity.RIGHT | Gravity.BOTTOM, popupX, popupY);
					break;
				case SCREEN_TOP_LEFT:
					popupWindow.showAtLocation(view, Gravity.LEFT | Gravity.TOP, popupX, popupY);
					break;
				case SCREEN_BOTTOM_LEFT:
					popupWindow.showAtLocation(view, Gravity.LEFT | Gravity.BOTTOM, popupX, popupY);
					break;
				case SCREEN_CENTER:
					popupWindow.showAtLocation(view, Gravity.CENTER, popupX, popupY);
					break;

				case SCREEN_TOP:
					popupWindow.showAtLocation(view, Gravity.TOP, popupX, popupY);
					break;

				case SCREEN_BOTTOM:
					popupWindow.showAtLocation(view, Gravity.BOTTOM, popupX, popupY);
					break;

				// Codes without a case, including zero or unknown values, fall back to the
				// drop-down placement.
				default:
					popupWindow.showAsDropDown(view);
			}
		}
	}

	/**
	 * 取消
	 */
	public void close() {
		// close runs before init, and a repeated dismiss is caught here.
		try {
			popupWindow.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isShow()
	{
		return popupWindow.isShowing();
	}
	/**
	 * 设置弹出/消失的动画
	 * @param styleId
	 */
	public void setAnim(int styleId)
	{
		popupWindow.setAnimationStyle(styleId);
	}

	/**
	 * This must be called after init, because it attaches the callback to popupWindow. Without a
	 * registered listener, each dismiss shows a toast instead.
	 */
	public void openDissmissListener() {
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (onDissmissListener == null)
					Utils.showToast(context, "请实现接口OnDissmissListener");
				else
					onDissmissListener.onDismiss();
			}

		});
	}

	public void setOnDissmissListener(OnDissmissListener onDissmissListener) {
		this.onDissmissListener = onDissmissListener;
	}

	public interface OnDissmissListener {

		void onDismiss();
	}

}
