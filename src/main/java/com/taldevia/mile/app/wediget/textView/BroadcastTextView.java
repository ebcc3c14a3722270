/*
 * A TextView that rotates broadcast messages from the shared static list
 * HornbillApplication.broadcastInfoList, showing each one for three seconds. setData shows the
 * head item and schedules the view itself as a Runnable, and each run pops the next item and
 * reschedules. Once the list is empty, an OnHiddenListener, if set, is notified and the rotation
 * stops. Each message is HTML whose link spans are swapped for HtmlURLSpan, so clicks are routed
 * inside the app.
 */
package com.taldevia.mile.app.wediget.textView;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.taldevia.mile.app.HornbillApplication;

public class BroadcastTextView extends TextView implements Runnable{
    private Activity mActivity;
    private OnHiddenListener mOnHiddenListener;
    public BroadcastTextView(Context context) {
        super(context);
    }
    public BroadcastTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
    public BroadcastTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
    }

    /**
     * Precondition: the list must hold at least one item, or get(0) throws.
     */
    public void setData(Activity activity) {
        // mActivity must be set before stripUnderlines, since every new HtmlURLSpan captures it.
        mActivity = activity;
        setText(stripUnderlines(HornbillApplication.broadcastInfoList.get(0)));
        // Removing the head consumes the message, so the next run() shows the following one.
        HornbillApplication.broadcastInfoList.remove(0);
        postDelayed(this, 3000);
    }
    /**
     * Parses the HTML, then replaces every URLSpan with an HtmlURLSpan over the same start and
     * end, keeping the URL, so link colour and clicks follow the encoded URL.
     */
    private Spannable stripUnderlines(String htmlStr) {
        Spannable s = new SpannableString(Html.fromHtml(htmlStr));
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
           int start = s.getSpanStart(span);
           int end = s.getSpanEnd(span);
           s.removeSpan(span);
           span = new HtmlURLSpan(span.getURL(),mActivity);
           s.setSpan(span, start, end, 0);
        }
        return s;
     }
    @Override
    public void run() {
        if(HornbillApplication.broadcastInfoList.size() > 0){
            setText(stripUnderlines(HornbillApplication.broadcastInfoList.get(0)));
            HornbillApplication.broadcastInfoList.remove(0);
        }else{
            // Empty list with a listener: notify it and return without rescheduling, which ends
            // the rotation. Without a listener it falls through and polls again every 3 s, leaving
            // the last message on screen.
            if(mOnHiddenListener != null){
                mOnHiddenListener.onHidden();
                return;
            }
        }

        postDelayed(this, 3000);
    }
    public void setOnHiddenListener(OnHiddenListener onHiddenListener) {
        this.mOnHiddenListener = onHiddenListener;
    }

    public interface OnHiddenListener{
        public void onHidden();
    }
}
