/*
 * Builds a dialog in code: a white column with a title bar (icon and title), a message, a frame
 * for an inflated layout, and a row of two equal-width buttons. Every part starts hidden, and each
 * setter fills one part and makes it visible. The button clicks are wired once in the constructor
 * and read the listener fields at click time, so listeners can be set before or after show(). Each
 * click runs its listener first and then closes the dialog through dismissSafely; sizes are given
 * in dp and converted by dip.
 */
package com.taldevia.mile.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 通用提示框：图标+标题、文字或自定义内容、取消/确定两个按钮
 * 两个按钮点击后先执行各自的监听再关闭对话框
 */
public class OFAlertDialog extends Dialog
{

    /**
     * Kept for resources and inflating after the constructor has run.
     */
    private Context mContext;
    private ImageView mIconView;
    private TextView mTitleView;
    private TextView mMessageView;
    private FrameLayout mCustomLayout;
    private Button mNegativeBtn;
    private Button mPositiveBtn;
    private View.OnClickListener mNegativeListener;
    private View.OnClickListener mPositiveListener;

    public OFAlertDialog(Context context)
    {
        super(context);
        mContext = context;
        // Must come before setContentView, because the platform only accepts window features
        // before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        int pad = dip(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // Keeps the dialog at least 280 dp wide even when every part is short.
        root.setMinimumWidth(dip(280));

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        // This half bottom padding plus the message's half top padding gives one full 16 dp gap
        // between title and message.
        titleBar.setPadding(pad, pad, pad, pad / 2);
        mIconView = new ImageView(context);
        mIconView.setVisibility(View.GONE);
        LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(dip(24), dip(24));
        iconLp.rightMargin = dip(8);
        titleBar.addView(mIconView, iconLp);
        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleView.setTextColor(Color.BLACK);
        titleBar.addView(mTitleView);
        // The whole bar stays hidden until setTitles shows it, so an icon set on its own does not
        // appear.
        titleBar.setVisibility(View.GONE);
        root.addView(titleBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mMessageView = new TextView(context);
        mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mMessageView.setTextColor(0xFF333333);
        mMessageView.setPadding(pad, pad / 2, pad, pad);
        mMessageView.setVisibility(View.GONE);
        root.addView(mMessageView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mCustomLayout = new FrameLayout(context);
        mCustomLayout.setVisibility(View.GONE);
        root.addView(mCustomLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setPadding(pad / 2, 0, pad / 2, pad / 2);
        mNegativeBtn = new Button(context);
        mNegativeBtn.setText("取消");
        // Each button stays hidden until a text or listener is set for it; with width 0 and weight
        // 1, two visible buttons split the row evenly and a single one takes the whole row.
        mNegativeBtn.setVisibility(View.GONE);
        mPositiveBtn = new Button(context);
        mPositiveBtn.setText("确定");
        mPositiveBtn.setVisibility(View.GONE);
        buttons.addView(mNegativeBtn, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(mPositiveBtn, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mNegativeBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mNegativeListener != null)
                {
                    mNegativeListener.onClick(v);
                }
                // The dismiss comes after the listener, so the listener still runs while the
                // dialog and its custom views are shown.
                dismissSafely();
            }
        });
        mPositiveBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mPositiveListener != null)
                {
                    mPositiveListener.onClick(v);
                }
                dismissSafely();
            }
        });

        setContentView(root);
    }

    /** 标题左侧图标，0 表示不显示 **/
    public void setIcon(int resId)
    {
        // 0 means no resource, so the icon is hidden instead of loaded.
        if (resId == 0)
        {
            mIconView.setVisibility(View.GONE);
        }
        else
        {
            mIconView.setImageResource(resId);
            mIconView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the title bar through the title view's parent, so an icon set earlier by setIcon
     * appears along with it.
     */
    public void setTitles(String title)
    {
        mTitleView.setText(title);
        ((View) mTitleView.getParent()).setVisibility(View.VISIBLE);
    }

    public void setTitles(int resId)
    {
        // Resolves the text with the constructor's context and then goes through the String
        // overload.
        setTitles(mContext.getResources().getString(resId));
    }

    public void setMessage(String message)
    {
        mMessageView.setText(message);
        mMessageView.setVisibility(View.VISIBLE);
    }

    /** 以布局作为内容，之后可用 findViewById 取得其中的控件 **/
    public void setCustomView(int layoutResId)
    {
        // Removes an earlier custom layout, so a second call replaces the content instead of
        // stacking it.
        mCustomLayout.removeAllViews();
        // With attachToRoot true the inflated views go straight into the frame, so findViewById on
        // the dialog reaches them.
        LayoutInflater.from(mContext).inflate(layoutResId, mCustomLayout, true);
        mCustomLayout.setVisibility(View.VISIBLE);
    }

    /** 显示取消按钮，text 为 null 时用“取消” **/
    public void setNegativeButton(String text)
    {
        mNegativeBtn.setText(text == null ? "取消" : text);
        // Shows the button even when no listener is set; a click then only closes the dialog.
        mNegativeBtn.setVisibility(View.VISIBLE);
    }

    public void setNegativeButtonListener(View.OnClickListener l)
    {
        mNegativeListener = l;
        // A null listener still shows the button, and its click then only dismisses.
        mNegativeBtn.setVisibility(View.VISIBLE);
    }

    public void setPositiveButtonListener(View.OnClickListener l)
    {
        mPositiveListener = l;
        // Shows the positive button with the text it was built with.
        mPositiveBtn.setVisibility(View.VISIBLE);
    }

    private void dismissSafely()
    {
        try
        {
            // Skips dismiss when the dialog is already closed, for example by the listener itself;
            // any exception from dismiss is printed instead of reaching the click handler.
            if (isShowing())
            {
                dismiss();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private int dip(float value)
    {
        // Converts dp to pixels using the display density and truncates the result; for example,
        // 16 dp at density 2.0 gives 32 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }
}
