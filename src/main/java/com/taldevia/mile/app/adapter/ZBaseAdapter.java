package com.taldevia.mile.app.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

/**
 * Base of the feed list adapters: keeps the activity that shows the list, which rows use for
 * inflating, dialogs, toasts and opening other screens.
 */
public abstract class ZBaseAdapter extends BaseAdapter
{
    /**
     * Set once in the constructor, so an adapter should not outlive its activity.
     */
    protected Activity mActivity;

    public ZBaseAdapter(Activity activity)
    {
        super();
        this.mActivity = activity;
    }
}
