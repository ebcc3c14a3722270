/*
 * A ScrollView that, once scrolled to its top or bottom, moves its first child directly with the
 * finger instead of scrolling, then snaps it back when the finger lifts. Tracking runs in
 * dispatchTouchEvent alongside normal handling. A downward drag is clamped at maxHeight and can
 * mark PULL_DOWN. An upward drag at the bottom of more than 400 px can mark PULL_UP. On release,
 * animation restores the saved bounds and reports the marked pull to OnSlide. While no pull is
 * marked, computeScroll passes the scroll position to moveUp.
 */
package com.taldevia.mile.app.wediget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 自定义ScrollView
 * 
 */
public class ZScrollView extends ScrollView {
	private View inner;// 内部子控件
	private final int PULL_NORMAL = 0x100;// 0x100表示PULL_NORMAL
	private final int PULL_DOWN = 0x200;// 0x200表示PULL_DOWN
	private final int PULL_UP = 0x300;// 0x300表示PULL_UP
	private int NOW_STATUS = PULL_NORMAL;// 0x100表示PULL_NORMAL
	private float y;
	private float downY;// 按下时的Y坐标，用于判断下拉或上拉
	/**
	 * The child's resting bounds, captured on the first edge move of a drag; empty means there is
	 * no offset to undo.
	 */
	private Rect normal = new Rect();
	/**
	 * Only ever set to 0, so getMinHeight and moveUp always receive 0.
	 */
	private int height;
	private int maxHeight;// 最大可拉到的高度
	private int childHeight;// 子控件高度
	private boolean isCouldScroll = true;

	public ZScrollView(Context context) {
		super(context);
		init(context);

	}

	public ZScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ZScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		height = 0;
		// Each term uses integer division; for example, a 1080 px width gives 720 − 480 = 240 px.
		maxHeight = (getScreenWidth(context) * 2 / 3)
				- (getScreenWidth(context) * 4 / 9);// 最大下拉距离为宽度的2/9
	}

	/**
	 * 关闭下拉缩放的控制
	 */
	public void closePullDown() {
		// Scrolls back to the top before disabling both drag tracking and normal scrolling.
		scrollTo(0, 0);
		isCouldScroll = false;
	}

	/**
	 * 开启下拉缩放的控制
	 */
	public void openPullDown() {
		isCouldScroll = true;
	}

	private void initViewMargin() {
	}

	@Override
	protected void onFinishInflate() {
		if (getChildCount() > 0) {
			inner = getChildAt(0);
			initViewMargin();
		}
		super.onFinishInflate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (inner != null && isCouldScroll) {
			commOnTouchEvent(ev);
		}
		// Tracking never consumes the event; ScrollView still handles every touch.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 触摸事件
	 * 
	 * @param ev
	 */
	private void commOnTouchEvent(MotionEvent ev) {

		int action = ev.getAction();
		switch (action) {

		case MotionEvent.ACTION_DOWN:
			// downY stays fixed as the gesture origin, while y is updated on every move to measure
			// deltas.
			y = ev.getY();
			downY = y;
			break;
		case MotionEvent.ACTION_UP:
			/**
			 * 移动结束之后就开始复原
			 */
			if (isNeedAnimation()) {
				animation();
			}

			break;
		case MotionEvent.ACTION_CANCEL:
			if (isNeedAnimation()) {
				// A cancelled gesture is forced back to normal, so no pull callback fires.
				NOW_STATUS = PULL_NORMAL;
				animation();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float preY = y;// 上一次的Y坐标
			float nowY = ev.getY();
			// Positive when the finger moves up; subtracting it from the child's top moves the
			// child the same way the finger moved.
			int deltaY = (int) (preY - nowY);// 本次移动的距离
			// 记录本次的Y坐标
			y = nowY;
			// 当滚动到最上或者最下时就不会再滚动，这时移动布局
			if (isNeedMove()) {
				// Captures the bounds once per drag, so the restore returns to the true resting
				// position.
				if (normal.isEmpty()) {
					// 保存正常的布局位置
					normal.set(inner.getLeft(), inner.getTop(),
							inner.getRight(), inner.getBottom());
				}
				childHeight = inner.getBottom() - inner.getTop();
				// 超过最大下拉高度后固定在最大高度
				if (inner.getTop() - deltaY > maxHeight) {

					// Clamps the top edge; for example, with maxHeight 240, top 230 and deltaY
					// −20, 250 exceeds 240, so top is fixed at 240.
					inner.layout(inner.getLeft(), maxHeight, inner.getRight(),
							maxHeight + childHeight);
					// Marked only while the finger is below where it went down.
					if (onSlide != null && downY - ev.getY() < 0)
						NOW_STATUS = PULL_DOWN;
				} else {
					inner.layout(inner.getLeft(), inner.getTop() - deltaY,
							inner.getRight(), inner.getBottom() - deltaY);
					// Requires being at the bottom and the finger being more than 400 px above its
					// down position.
					if (onSlide != null && isScorllBottom()
							&& downY - ev.getY() > 400)
						NOW_STATUS = PULL_UP;
				}
			} else {
				// Any move in mid-scroll cancels a pending pull mark.
				NOW_STATUS = PULL_NORMAL;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When disabled, normal scrolling is refused and dispatchTouchEvent skips the drag
		// tracking.
		return isCouldScroll ? super.onTouchEvent(ev) : false;

	}

	/**
	 * 是否滚动到最底部 <br>
	 * true表示底部 false表示没滚动到底部。
	 */
	private boolean isScorllBottom() {
		int offSet = inner.getMeasuredHeight() - getHeight();
		return getScrollY() == offSet;
	}

	@Override
	public void computeScroll() {
		if (onSlide != null && NOW_STATUS == PULL_NORMAL)
			onSlide.moveUp(getScrollY(), height);
		super.computeScroll();
	}

	/**
	 * 复原布局并通知拉动结果
	 */
	private void animation() {
		// Clearing normal afterwards makes isNeedAnimation false until the next edge drag.
		inner.layout(normal.left, normal.top, normal.right, normal.bottom);
		normal.setEmpty();
		if (onSlide != null)
			switch (NOW_STATUS) {
			case PULL_UP:
				onSlide.pullUp();
				break;
			case PULL_DOWN:
				onSlide.pullDown();
				break;
			default:
				break;
			}
		NOW_STATUS = PULL_NORMAL;

	}

	/**
	 * 是否需要复原布局
	 * 
	 * @return true 需要
	 */
	private boolean isNeedAnimation() {
		return !normal.isEmpty();
	}

	/**
	 * 是否需要移动，滚动到最上或者最下时布局开始移动
	 * 
	 * @return true 需要移动
	 */
	private boolean isNeedMove() {

		// This is the largest scrollY; if the content is shorter than the view it is negative, and
		// then only scrollY == 0 qualifies.
		int offset = inner.getMeasuredHeight() - getHeight();// 计算偏移量
		int scrollY = getScrollY();

		if (scrollY == 0 || scrollY == offset) {
			return true;
		}
		return false;
	}

	/**
	 * 获取屏幕的宽度
	 * 
	 * @param ctx
	 *            上下文
	 * @return 宽度(像素)
	 */
	private int getScreenWidth(Context ctx) {
		// Stays 0 if reading the display metrics fails, which makes maxHeight 0.
		int ScreenWidth = 0;
		try {
			ScreenWidth = ctx.getResources().getDisplayMetrics().widthPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ScreenWidth;

	}

	public int getVideoMaxHeight() {
		return maxHeight;
	}

	public int getMinHeight() {
		return height;
	}

	/**
	 * 面板状态改变事件
	 * 
	 */
	private OnSlide onSlide;

	public void setOnSlide(OnSlide onSlide) {
		this.onSlide = onSlide;
	}

	public interface OnSlide {
		public void pullUp();

		public void pullDown();

		public void moveUp(float ScrollHeight, float minHeight);
	}

}
