/*
 * Draws a progress value as a circular arc or a filled pie slice sized to the view. The inner
 * CircleAttribute holds the drawing settings. The constructors fill its paint from code defaults
 * or XML attributes, onSizeChanged recomputes its oval from the new size, and onDraw sweeps an arc
 * over that oval in proportion to curProgress over maxProgress. Only setProgress clamps the value
 * and asks for a redraw, so the other setters show their change on the next draw.
 */
package com.taldevia.mile.app.wediget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.taldevia.mldz.R;

public class MyProgressBar extends View {

	private static final boolean DEFAULT_FILL_MODE = true;
	private static final int DEFAULT_INSIDE_VALUE = 0;

	/**
	 * Maximum used when the XML leaves it unset; with it, a progress of 15000 fills a quarter
	 * circle.
	 */
	public static final int DEFAULT_MAX_VALUE = 60000;

	public static int DEFAULT_PAINT_WIDTH = 5;
	public static int DEFAULT_PAINT_COLOR = R.color.text_gray;

	private CircleAttribute mCircleAttribute;
	private Drawable mBackgroundPicture;

	private int curProgress;
	private int maxProgress ;

	public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyProgressBar(Context context) {
		super(context);
		mCircleAttribute = new CircleAttribute();
		curProgress = 0 ;
		maxProgress = 100;
		mCircleAttribute.setFill(false);
		mCircleAttribute.setPaintWidth(6);
		mCircleAttribute.setPaintColor(Color.WHITE);
		mCircleAttribute.mSidePaintInterval = DEFAULT_INSIDE_VALUE;
	}

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		mCircleAttribute = new CircleAttribute();
		maxProgress = DEFAULT_MAX_VALUE ;
		curProgress = 0;

		// Attributes are read by index 0 to 4 of the CircleProgressBar styleable, in the order
		// max, fill, paint width, color and side interval, and the array is recycled once they are
		// read.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
		maxProgress = array.getInteger(0, DEFAULT_MAX_VALUE);

		boolean bFill = array.getBoolean(1, DEFAULT_FILL_MODE);
		int paintWidth = array.getInt(2, DEFAULT_PAINT_WIDTH);
		mCircleAttribute.setFill(bFill);
		
		// Stroke width only matters for the STROKE style, so it is applied only when fill is off.
		if(!bFill){
		    mCircleAttribute.setPaintWidth(paintWidth);
		}
		
		int paintColor = array.getColor(3, context.getResources().getColor(DEFAULT_PAINT_COLOR));
		mCircleAttribute.setPaintColor(paintColor);
		mCircleAttribute.mSidePaintInterval = array.getInt(4, DEFAULT_INSIDE_VALUE);
		array.recycle();
	}
	
	public int getCurProgress() {
        return curProgress;
    }

    /**
     * Stores the value as given, without the clamping or redraw that setProgress does.
     */
    public void setCurProgress(int curProgress) {
        this.curProgress = curProgress;
    }

    public CircleAttribute getmCircleAttribute() {
        return mCircleAttribute;
    }

    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// A background drawable replaces the spec sizes with its own minimum size before they are
		// resolved.
		mBackgroundPicture = getBackground();
		if (mBackgroundPicture != null) {
			widthSize = mBackgroundPicture.getMinimumWidth();
			heightSize = mBackgroundPicture.getMinimumHeight();
		}

		// height follows the width so the view stays square
		heightSize = resolveSize(widthSize, heightMeasureSpec);
		widthSize = resolveSize(widthSize, widthMeasureSpec);
		setMeasuredDimension(widthSize, heightSize);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The oval has to follow every size change, because onDraw reads it directly.
		mCircleAttribute.autoFix(w, h);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Example: 15000 of 60000 gives 0.25 and a 90 degree sweep, and starting at mDrawPos of
		// -90 the arc runs clockwise from the top to the right.
		float fPecentage = (float) curProgress / (float) maxProgress;
		float fDrawAngle = 360 * fPecentage;
		canvas.drawArc(mCircleAttribute.mRoundOval, mCircleAttribute.mDrawPos, fDrawAngle,
				mCircleAttribute.mBRoundPaintsFill, mCircleAttribute.mMainPaints);
	}

	/**
	 * Clamps to the range 0 to maxProgress, so -5 becomes 0 and 70000 with a max of 60000 becomes
	 * 60000, then invalidates to redraw.
	 */
	public void setProgress(int progress) {
	    
		curProgress = progress;
		if (curProgress < 0) {
			curProgress = 0;
		}
		if (curProgress >= maxProgress) {
			curProgress = maxProgress;
		}
		invalidate();
	}

	public int getMaxProgress() {
		return maxProgress;
	}

	/**
	 * Takes effect on the next draw, and curProgress is not clamped again here.
	 */
	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
	}

	/**
	 * Holds the paint and geometry shared by the constructors, onSizeChanged and onDraw; the paint
	 * style follows mBRoundPaintsFill, which decides whether a filled pie or a stroked ring is
	 * drawn.
	 */
	class CircleAttribute {
		public RectF mRoundOval;
		public boolean mBRoundPaintsFill;
		public int mSidePaintInterval;
		public int mPaintWidth;
		public int mPaintColor;

		public int mDrawPos;
		public Paint mMainPaints, mBottomPaint;

		public CircleAttribute() {
			mRoundOval = new RectF();
			mBRoundPaintsFill = true;
			mSidePaintInterval = DEFAULT_INSIDE_VALUE;
			mPaintWidth = 0;
			mPaintColor = 0;

			// Canvas angles start at 3 o'clock, so -90 puts the start of the sweep at 12 o'clock.
			mDrawPos = -90;
			mMainPaints = new Paint();
			mMainPaints.setAntiAlias(true);
			mMainPaints.setStyle(Paint.Style.FILL);
			mMainPaints.setStrokeWidth(mPaintWidth);
			mMainPaints.setColor(mPaintColor);
		}

		public void setPaintWidth(int width) {
			mMainPaints.setStrokeWidth(width);
		}

		public void setPaintColor(int color) {
			mMainPaints.setColor(color);
		}

		/**
		 * Keeps the useCenter flag passed to drawArc in step with the paint style: filled draws a
		 * pie wedge and stroked draws an open arc.
		 */
		public void setFill(boolean fill) {
			mBRoundPaintsFill = fill;
			if (fill) {
				mMainPaints.setStyle(Paint.Style.FILL);
			} else {
				mMainPaints.setStyle(Paint.Style.STROKE);
			}
		}

		/**
		 * Insets the oval by half of mPaintWidth, so a stroke centred on the edge stays inside the
		 * view. It adds mSidePaintInterval when that is non-zero and the view's padding otherwise.
		 * Example: w and h of 100, mPaintWidth 0 and an interval of 4 give the oval 4, 4, 96, 96.
		 */
		public void autoFix(int w, int h) {
			if (mSidePaintInterval != 0)
			{
				mRoundOval.set(mPaintWidth / 2 + mSidePaintInterval, mPaintWidth / 2 + mSidePaintInterval, w - mPaintWidth / 2
						- mSidePaintInterval, h - mPaintWidth / 2 - mSidePaintInterval);
			} else {
				int sl = MyProgressBar.this.getPaddingLeft();
				int sr = MyProgressBar.this.getPaddingRight();
				int st = MyProgressBar.this.getPaddingTop();
				int sb = MyProgressBar.this.getPaddingBottom();

				mRoundOval.set(mPaintWidth / 2 + sl, mPaintWidth / 2 + st, w - sr - mPaintWidth / 2, h - sb - mPaintWidth / 2);
			}
		}
	}
}
