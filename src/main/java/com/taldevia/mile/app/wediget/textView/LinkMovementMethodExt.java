/*
 * Makes links in a TextView clickable without the rest of LinkMovementMethod's touch handling. A
 * press on a ClickableSpan selects the link's text, and lifting the finger over it runs its
 * onClick. Any touch off a link, and any action other than down and up, is returned unhandled, so
 * the TextView neither scrolls nor selects. findSpan maps the touch point to a character offset
 * through the text layout, and getInstance hands out one lazily created instance.
 */
package com.taldevia.mile.app.wediget.textView;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 只处理点在链接（ClickableSpan）上的触摸：点中链接时执行点击，
 * 其它触摸不消费，交给 TextView 自己（不会把文字滚动或选中）
 */
public class LinkMovementMethodExt extends LinkMovementMethod
{

    private static LinkMovementMethodExt sInstance;

    public static MovementMethod getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new LinkMovementMethodExt();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event)
    {
        int action = event.getAction();
        // Move and cancel are left to the TextView, because returning false does not consume them.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN)
        {
            return false;
        }
        ClickableSpan span = findSpan(widget, buffer, event);
        if (span == null)
        {
            // Clears a highlight left by an earlier down, for example when the finger lifts off
            // the link.
            Selection.removeSelection(buffer);
            return false;
        }
        if (action == MotionEvent.ACTION_UP)
        {
            span.onClick(widget);
        }
        else
        {
            // On down only the link's range is selected as press feedback; the click waits for up.
            Selection.setSelection(buffer, buffer.getSpanStart(span), buffer.getSpanEnd(span));
        }
        return true;
    }

    private ClickableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event)
    {
        // Turns view coordinates into layout coordinates by removing the padding and adding the
        // scroll.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null)
        {
            return null;
        }
        int line = layout.getLineForVertical(y);
        // A touch left or right of a line's text would otherwise map to the nearest offset at the
        // line's edge and could hit a link there.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line))
        {
            return null;
        }
        int off = layout.getOffsetForHorizontal(line, x);
        // The zero-length range returns spans that cover off; when several overlap, the first in
        // the array is used.
        ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
        return links.length > 0 ? links[0] : null;
    }
}
