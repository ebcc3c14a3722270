/*
 * Frame that shows exactly one adapter-supplied view at a time, swapping its only child when the
 * adapter's data changes or when showNextView() is called. Whenever the adapter is missing or
 * supplies no view, the registered listener's onFinish() fires instead.
 */
package com.taldevia.mile.app.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.taldevia.mile.app.adapter.HaiXuanHeadAdapter;

public class HaiXuanHeadGallery extends FrameLayout {

    private DataSetObserver dataSetObserver;
    private View currentView;
    private HaiXuanHeadAdapter adapter;
    private OnGalleryListener listener;

    public HaiXuanHeadGallery(Context context) {

        super(context);
        init();
    }

    public HaiXuanHeadGallery(Context context, AttributeSet attrs) {

        super(context, attrs);
        init();
    }

    public HaiXuanHeadGallery(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        init();
    }

    private void init() {

        // Both a data change and an invalidation redisplay the adapter's current view, which may
        // trigger onFinish().
        dataSetObserver = new DataSetObserver() {

            @Override
            public void onChanged() {

                showCurrentView();
            }

            @Override
            public void onInvalidated() {

                showCurrentView();
            }
        };
    }

    /**
     * A null argument is ignored and the previous adapter is kept; a non-null adapter is shown
     * immediately.
     */
    public void setAdapter(HaiXuanHeadAdapter adapter) {

        if (adapter != null) {
            this.adapter = adapter;
            this.adapter.registerDataSetObserver(dataSetObserver);
            showCurrentView();
        }
    }

    public void showNextView() {

        if (adapter != null) {
            currentView = adapter.getNextView();
            if (currentView != null) {
                // All children are removed before the new one is added, so the frame never holds
                // more than one child.
                this.removeAllViews();
                this.addView(currentView);
            } else {
                complete();
            }
        } else {
            complete();
        }
    }

    public void showCurrentView() {

        if (adapter != null) {
            currentView = adapter.getCurrentView();
            if (currentView != null) {
                this.removeAllViews();
                this.addView(currentView);
            } else {
                complete();
            }
        } else {
            complete();
        }
    }

    /**
     * May fire many times: each data change after the adapter runs out of views calls onFinish()
     * again.
     */
    public void complete() {

        if (listener != null) {
            listener.onFinish();
        }
    }

    public interface OnGalleryListener {

        public void onFinish();
    }

    public void setOnGalleryListener(OnGalleryListener listener) {

        this.listener = listener;
    }
}
