/*
 * Builds a title bar from view_head_bar, with configurable left and right buttons and a row of tab
 * titles between them, under which a cursor image slides to the selected tab. setTitles must run
 * before setCurrentItem, because it creates the textViews array and sizes the cursor to one tab's
 * width. setCurrentItem then attaches a click handler to one tab. A click on that tab animates the
 * cursor over from the previous tab and passes the position to OnItemListener.
 */
package com.taldevia.mile.app.wediget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;

public class HeadBar extends LinearLayout{

    private Context mContext;

    private RelativeLayout headLayout;
    private Button leftBtn;
    private Button rightBtn;
    private LinearLayout centerLayout;
    private TextView[] textViews;

    private LinearLayout cusorLayout;
    private ImageView cursor;
    /**
     * Pixel width of one tab, computed by setTitles and used as the step for cursor offsets.
     */
    private int cursorLength;
    /**
     * Tab the cursor rests on; it starts at 0 and only anim changes it.
     */
    private int currIndex;

    private OnItemListener onItemListener;

    public HeadBar(Context context) {
        super(context);
        init(context);
    }

    public HeadBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HeadBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @SuppressLint("WrongViewCast")
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_head_bar,this);
        headLayout =(RelativeLayout)findViewById(R.id.headLayout);
        leftBtn = (Button)findViewById(R.id.leftBtn);
        rightBtn = (Button)findViewById(R.id.rightBtn);
        centerLayout = (LinearLayout)findViewById(R.id.centerLayout);
        cusorLayout = (LinearLayout)findViewById(R.id.cusorLayout);
        cursor = (ImageView)findViewById(R.id.cursor);
    }

    /**
     * A width, height, color or text size of 0 keeps the button's current value, so a transparent
     * color of 0 cannot be set this way; resId and text are always applied, and the overloads
     * without resId pass 0, which removes the background. Width and height are changed in place on
     * the existing layout params, and the text size is in sp.
     */
    public void setLeftBtnListener(int resId,String text,int color,int textSize,int width,int height,View.OnClickListener listener) {
        leftBtn.setBackgroundResource(resId);
        leftBtn.setText(text);
        ViewGroup.LayoutParams lp = leftBtn.getLayoutParams();
        if(width != 0)
            lp.width = width;
        if(height != 0)
            lp.height = height;
        if(color != 0)
            leftBtn.setTextColor(color);
        if(textSize != 0)
            leftBtn.setTextSize(textSize);
        leftBtn.setOnClickListener(listener);
    }
    public void setLeftBtnListener(int resId,OnClickListener listener) {
        setLeftBtnListener(resId, "", 0, 0, 0, 0, listener);
    }
    public void setLeftBtnListener(String text,OnClickListener listener){
        setLeftBtnListener(0, text, 0, 0, 0, 0, listener);
    }
    public void setLeftBtnListener(int resId,String text,OnClickListener listener) {
        setLeftBtnListener(resId, text, 0, 0, 0, 0, listener);
    }

    /**
     * Same rules as setLeftBtnListener, applied to the right button.
     */
    public void setRightBtnListener(int resId,String text,int color,int textSize,int width,int height,OnClickListener listener) {
        rightBtn.setBackgroundResource(resId);
        rightBtn.setText(text);
        ViewGroup.LayoutParams lp = rightBtn.getLayoutParams();
        if(width != 0)
            lp.width = width;
        if(height != 0)
            lp.height = height;
        if(color != 0)
            rightBtn.setTextColor(color);
        if(textSize != 0)
            rightBtn.setTextSize(textSize);
        rightBtn.setOnClickListener(listener);
    }
    public void setRightBtnListener(int resId,OnClickListener listener) {
        setRightBtnListener(resId, "", 0, 0, 0, 0, listener);
    }
    public void setRightBtnListener(String text,OnClickListener listener){
        setRightBtnListener(0, text, 0, 0, 0, 0, listener);
    }
    public void setRightBtnListener(int resId,String text,OnClickListener listener) {
        setRightBtnListener(resId, text, 0, 0, 0, 0, listener);
    }

    public void setTitles(String[] titles) {
        // A null array leaves the bar unchanged.
        if(titles != null) {
            // Cursor width equals the screen width left between the buttons, divided by the number
            // of titles. The buttons are measured first, as this may run before layout; an empty
            // array divides by zero.
            leftBtn.measure(0, 0);
            rightBtn.measure(0, 0);
            // Example: a screen of 1080 px with two 120 px buttons and 3 titles gives (1080 - 240)
            // / 3 = 280 px per tab.
            cursorLength = (Utils.getScreenWidth(mContext)-leftBtn.getMeasuredWidth()-rightBtn.getMeasuredWidth())/titles.length;

            LinearLayout.LayoutParams cusorLayoutLP = (LinearLayout.LayoutParams)cusorLayout.getLayoutParams();
            // Insets the cursor row by the button widths, so position 0 sits under the first
            // title.
            cusorLayoutLP.setMargins(leftBtn.getMeasuredWidth(), 0, rightBtn.getMeasuredWidth(), 0);
            cusorLayout.setLayoutParams(cusorLayoutLP);

            ViewGroup.LayoutParams cursorLP = cursor.getLayoutParams();
            cursorLP.width = cursorLength;
            cursor.setLayoutParams(cursorLP);

            // Weight sum is the title count, and each TextView takes one share with its title.
            centerLayout.setWeightSum(titles.length);
            textViews = new TextView[titles.length];
            for(int i=0;i<titles.length;i++) {
                textViews[i] = new TextView(mContext);
                textViews[i].setText(titles[i]);
                // Inserted at index i, ahead of any children already in centerLayout.
                centerLayout.addView(textViews[i],i,new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,1));
                textViews[i].setTextSize(18);
                textViews[i].setTextColor(Color.WHITE);
                textViews[i].setGravity(Gravity.CENTER);
            }
        }
    }

    /**
     * Only registers the click handler for that tab; it neither moves the cursor nor calls the
     * listener now. textViews is null until setTitles runs, positions past the last tab are
     * ignored, and position must not be negative.
     */
    public void setCurrentItem(final int position) {
        if(position <= (textViews.length-1)) {
            textViews[position].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    anim(position);
                    if(onItemListener != null)
                        onItemListener.itemListener(position);
                }
            });
        }
    }

    private void anim(int position) {
        // Slides from the old tab's offset to the new one. Example: with cursorLength 280, going
        // from tab 0 to tab 2 moves from 0 to 560 px.
        Animation animation = new TranslateAnimation(cursorLength*currIndex,cursorLength*position,0,0);
        // Updated only after the start offset above has read the old value.
        currIndex = position;
        // Keeps the cursor at the end point, since the animation never changes the view's layout
        // position.
        animation.setFillAfter(true);
        animation.setDuration(300);
        cursor.startAnimation(animation);
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    public interface OnItemListener {
        void itemListener(int position);
    }
}
