/*
 * Builds pressed-state backgrounds for views whose background is a custom drawable, by wrapping
 * drawables in a StateListDrawable and assigning it to the view. All three public methods follow
 * one pattern. The pressed state shows a LayerDrawable with the normal image below and the
 * highlight on top, and the unpressed state shows the normal image. Resources come from the
 * Context held by the shared instance.
 */
package com.ralletec.lib.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.example.fanshapplib.R;

/**
 * <p>
 * 由于当View的背景图为自定义的背景图时  我们无法使用setSelector()来设置点击事件
 * 因此本类是为了提供此类问题的解决方法
 */

public class DrawableHelp
{

    private Context mContext;

    public static DrawableHelp instance;

    private DrawableHelp(Context ct)
    {
        this.mContext = ct;
    }

    /**
     * Lazily creates the shared instance; the Context from the first call is kept, and later
     * arguments are ignored.
     */
    public static DrawableHelp getInstance(Context ct)
    {
        if (null == instance) {
            instance = new DrawableHelp(ct);
        }
        return instance;
    }

    /**
     * 设置按压后的背景图，高亮模式
     *
     * @param v       需要设置背景图的view
     * @param pressdrawId 按压时的背景图ID
     */
    @SuppressWarnings("deprecation")
    public void setPressedBackground(View v, int pressdrawId)
    {
        Resources r = mContext.getResources();

        // The view's current background becomes the unpressed image, so call this after the
        // background is set; a second call wraps the StateListDrawable built by the first.
        Drawable normal = v.getBackground(), press;
        press = r.getDrawable(pressdrawId);

        // With no existing background, the highlight drawable is used alone for the pressed state.
        if (null != normal) {
            Drawable[] array = new Drawable[]{normal, press};
            press = new LayerDrawable(array);
        }

        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, press);
        drawable.addState(new int[]{-android.R.attr.state_pressed}, normal);
        v.setBackgroundDrawable(drawable);
    }

    /**
     * Same as setPressedBackground, but the highlight is the library's of_pressed drawable.
     */
    @SuppressWarnings("deprecation")
    public void setdefalutPressedBackground(View v)
    {
        Resources r = mContext.getResources();

        Drawable normal = v.getBackground(), press;
        press = r.getDrawable(R.drawable.of_pressed);

        if (null != normal) {
            Drawable[] array = new Drawable[]{normal, press};
            press = new LayerDrawable(array);
        }

        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, press);
        drawable.addState(new int[]{-android.R.attr.state_pressed}, normal);
        v.setBackgroundDrawable(drawable);
    }

    /**
     * 对于特殊的view可以设置不同状态下的背景图
     */
    @SuppressWarnings("deprecation")
    public void setBackground(View v, int drawid, int hldrawid)
    {
        // Unlike the other methods, the normal image comes from drawid rather than from the view's
        // current background.
        Drawable normal = mContext.getResources().getDrawable(
                drawid);
        Drawable[] drawlist = new Drawable[2];
        drawlist[0] = normal;
        drawlist[1] = mContext.getResources().getDrawable(hldrawid);
        Drawable press = new LayerDrawable(drawlist);

        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, press);
        drawable.addState(new int[]{-android.R.attr.state_pressed}, normal);
        v.setBackgroundDrawable(drawable);
    }

}
