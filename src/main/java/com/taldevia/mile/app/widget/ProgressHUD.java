/*
 * Shows a loading indicator as a dialog built in code: a dark, translucent, rounded box holding a
 * spinning ProgressBar and an optional line of white text, centred on a transparent window. The
 * static show method is the entry point. It builds the dialog, applies the message and cancel
 * settings, tries to show it, and returns the dialog in either case.
 */
package com.taldevia.mile.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 网络请求时的loading框：半透明圆角底上一个转圈和一行可选文字
 */
public class ProgressHUD extends Dialog
{

    private TextView mMessageView;

    public ProgressHUD(Context context)
    {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        int pad = dip(context, 16);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        // The box is at least 90 dp square, so it keeps its size with no text or a short text.
        box.setMinimumWidth(dip(context, 90));
        box.setMinimumHeight(dip(context, 90));
        GradientDrawable bg = new GradientDrawable();
        // Black at alpha 0xB0, which is 176 of 255 and about 69% opaque.
        bg.setColor(0xB0000000);
        bg.setCornerRadius(dip(context, 8));
        box.setBackgroundDrawable(bg);

        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        box.addView(spinner, new LinearLayout.LayoutParams(dip(context, 40), dip(context, 40)));

        mMessageView = new TextView(context);
        mMessageView.setTextColor(Color.WHITE);
        mMessageView.setGravity(Gravity.CENTER);
        // Hidden until setMessage gets non-empty text, so the spinner alone stays centred.
        mMessageView.setVisibility(TextView.GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dip(context, 8);
        box.addView(mMessageView, lp);

        setContentView(box);
        // Replaces the dialog's default window background, so only the rounded box is drawn.
        if (getWindow() != null)
        {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setGravity(Gravity.CENTER);
        }
    }

    /** 设置提示文字，空则隐藏 **/
    private void setMessage(CharSequence message)
    {
        // Both null and the empty string hide the text line.
        if (TextUtils.isEmpty(message))
        {
            mMessageView.setVisibility(TextView.GONE);
        }
        else
        {
            mMessageView.setText(message);
            mMessageView.setVisibility(TextView.VISIBLE);
        }
    }

    /**
     * 创建并显示
     * indeterminate: the spinner always turns; the flag is kept for the callers' signature.
     */
    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
            boolean cancelable, DialogInterface.OnCancelListener cancelListener)
    {
        ProgressHUD dialog = new ProgressHUD(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        // Touches outside never cancel; with cancelable true, only the back key cancels and fires
        // cancelListener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        try
        {
            dialog.show();
        }
        catch (Exception e)
        {
            // The window of a closing activity can no longer take a dialog.
            e.printStackTrace();
        }
        // Returned even if show threw, so the caller still holds a dialog it can dismiss.
        return dialog;
    }

    private static int dip(Context context, float value)
    {
        // Converts dp to pixels and truncates toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
